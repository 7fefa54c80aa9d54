/*
 * Part of the backend stand-in (see Backend): the question and video libraries: version checks, the library packages, record sync.
 * Routes and state of this area; its state is seeded from the "library" section of seed.json.
 */
package standin.backend;

final class Library {

    /** This area's state, as the "library" section of seed.json shapes it. */
    static class State {
    }

    private final Backend backend;
    final State state;

    Library(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("library", State.class);
    }
}
