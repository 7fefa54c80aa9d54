/*
 * Part of the backend stand-in (see Backend): video courses: video lists and URLs, watched time.
 * Routes and state of this area; its state is seeded from the "videos" section of seed.json.
 */
package standin.backend;

final class Videos {

    /** This area's state, as the "videos" section of seed.json shapes it. */
    static class State {
    }

    private final Backend backend;
    final State state;

    Videos(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("videos", State.class);
    }
}
