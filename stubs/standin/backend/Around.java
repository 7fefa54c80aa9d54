/*
 * Part of the backend stand-in (see Backend): around the app: QR login, training records, web pages, activity feed, app update.
 * Routes and state of this area; its state is seeded from the "around" section of seed.json.
 */
package standin.backend;

final class Around {

    /** This area's state, as the "around" section of seed.json shapes it. */
    static class State {
    }

    private final Backend backend;
    final State state;

    Around(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("around", State.class);
    }
}
