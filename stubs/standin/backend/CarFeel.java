/*
 * Part of the backend stand-in (see Backend): car-feel tasks, tickets, coin account and recharge; trick videos.
 * Routes and state of this area; its state is seeded from the "carFeel" section of seed.json.
 */
package standin.backend;

final class CarFeel {

    /** This area's state, as the "carFeel" section of seed.json shapes it. */
    static class State {
    }

    private final Backend backend;
    final State state;

    CarFeel(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("carFeel", State.class);
    }
}
