/*
 * Part of the backend stand-in (see Backend): the mine tab: profile, settings, feedback, ratings, licence type, cheats, training contracts.
 * Routes and state of this area; its state is seeded from the "mine" section of seed.json.
 */
package standin.backend;

final class Mine {

    /** This area's state, as the "mine" section of seed.json shapes it. */
    static class State {
    }

    private final Backend backend;
    final State state;

    Mine(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("mine", State.class);
    }
}
