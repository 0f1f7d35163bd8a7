/*
 * Immutable event carrying two strings. The constructor's data argument becomes lokacija_mapa and
 * rucna becomes lokacija_rucna. Either one may be null.
 */
package me.app.ozon.global_helpers;

public class LokacijaEvent {

    private final String lokacija_mapa;
    private final String lokacija_rucna;

    public LokacijaEvent(String data, String rucna) {
        this.lokacija_mapa = data;
        this.lokacija_rucna = rucna;
    }

    public String getLokacija_mapa() {
        return lokacija_mapa;
    }

    public String getLokacija_rucna() {
        return lokacija_rucna;
    }
}
