/*
 * Part of the backend stand-in (see Backend): the training ground, skills and PK matches.
 * Routes and state of this area; its state is seeded from the "training" section of seed.json.
 */
package standin.backend;

final class Training {

    /** This area's state, as the "training" section of seed.json shapes it. */
    static class State {
    }

    private final Backend backend;
    final State state;

    Training(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("training", State.class);
    }
}
