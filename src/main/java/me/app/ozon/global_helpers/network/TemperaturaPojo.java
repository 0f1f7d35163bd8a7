/*
 * Result of get_temp: the town's temperature as text and a short weather description (Clear,
 * Clouds, Rain, ...) that picks the icon.
 */
package me.app.ozon.global_helpers.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TemperaturaPojo {

    @SerializedName("temp")
    @Expose
    public String temp;
    @SerializedName("opis")
    @Expose
    public String opis;

    public String getTemp() {
        return temp;
    }

    public String getOpis() {
        return opis;
    }
}
