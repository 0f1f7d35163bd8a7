/*
 * Immutable event carrying two strings, the location picked on the map and the one typed by hand.
 * Either one may be null.
 */
package me.app.ozon.global_helpers;

public class LokacijaEvent {

    private final String lokacija_mapa;
    private final String lokacija_rucna;

    public LokacijaEvent(String mapa, String rucna) {
        this.lokacija_mapa = mapa;
        this.lokacija_rucna = rucna;
    }

    public String getLokacija_mapa() {
        return lokacija_mapa;
    }

    public String getLokacija_rucna() {
        return lokacija_rucna;
    }
}
