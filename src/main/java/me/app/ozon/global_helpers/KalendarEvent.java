/*
 * Immutable event carrying two ints, pozicija and godina, both fixed at construction.
 */
package me.app.ozon.global_helpers;

public class KalendarEvent {

    private final int pozicija;
    private final int godina;

    public KalendarEvent(int pozicija, int godina) {
        this.pozicija = pozicija;
        this.godina = godina;
    }

    public int getPozicija() {
        return pozicija;
    }

    public int getGodina() {
        return godina;
    }
}
