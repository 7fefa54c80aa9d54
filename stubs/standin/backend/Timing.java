/*
 * Part of the backend stand-in (see Backend): class-hour timing, face checks, class-hour upload and statistics, job training, OSS uploads.
 * Routes and state of this area; its state is seeded from the "timing" section of seed.json.
 */
package standin.backend;

final class Timing {

    /** This area's state, as the "timing" section of seed.json shapes it. */
    static class State {
    }

    private final Backend backend;
    final State state;

    Timing(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("timing", State.class);
    }
}
