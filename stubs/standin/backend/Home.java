/*
 * Part of the backend stand-in (see Backend): the main screen and home tab: student document, school, settings, study figures, exam dates, onboarding.
 * Routes and state of this area; its state is seeded from the "home" section of seed.json.
 */
package standin.backend;

final class Home {

    /** This area's state, as the "home" section of seed.json shapes it. */
    static class State {
    }

    private final Backend backend;
    final State state;

    Home(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("home", State.class);
    }
}
