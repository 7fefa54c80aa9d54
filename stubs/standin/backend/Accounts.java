/*
 * Part of the backend stand-in (see Backend): accounts: password and SMS-code login, register, reset and change password, the legacy and JP3 logins.
 * Routes and state of this area; its state is seeded from the "login" section of seed.json.
 */
package standin.backend;

final class Accounts {

    /** This area's state, as the "login" section of seed.json shapes it. */
    static class State {
    }

    private final Backend backend;
    final State state;

    Accounts(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("login", State.class);
    }
}
