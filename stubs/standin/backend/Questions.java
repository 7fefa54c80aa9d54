/*
 * Part of the backend stand-in (see Backend): the question bank: practice and exam records, results and history, collections, error book.
 * Routes and state of this area; its state is seeded from the "questions" section of seed.json.
 */
package standin.backend;

final class Questions {

    /** This area's state, as the "questions" section of seed.json shapes it. */
    static class State {
    }

    private final Backend backend;
    final State state;

    Questions(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("questions", State.class);
    }
}
