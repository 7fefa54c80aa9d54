/*
 * Part of the backend stand-in (see Backend): exam clues, study privileges and daily tasks, orders and payment, simulator orders.
 * Routes and state of this area; its state is seeded from the "clues" section of seed.json.
 */
package standin.backend;

final class Clues {

    /** This area's state, as the "clues" section of seed.json shapes it. */
    static class State {
    }

    private final Backend backend;
    final State state;

    Clues(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("clues", State.class);
    }
}
