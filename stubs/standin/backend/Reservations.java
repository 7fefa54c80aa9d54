/*
 * Part of the backend stand-in (see Backend): reservations: coaches, slots, theory classes, bookings, ratings.
 * Routes and state of this area; its state is seeded from the "reservations" section of seed.json.
 */
package standin.backend;

final class Reservations {

    /** This area's state, as the "reservations" section of seed.json shapes it. */
    static class State {
    }

    private final Backend backend;
    final State state;

    Reservations(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("reservations", State.class);
    }
}
