/*
 * Immutable event carrying a single pozicija int, set once in the constructor.
 */
package me.app.ozon.global_helpers;

public class RepeatRequestEvent {

    private final int pozicija;

    public RepeatRequestEvent(int pozicija) {
        this.pozicija = pozicija;
    }

    public int getPozicija() {
        return pozicija;
    }
}
