/*
 * One eco-calendar day from get_kalendar_by_date: its name, description, weekday name and day of
 * the month, all as text.
 */
package me.app.ozon.global_helpers.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KalendarPojo {

    @SerializedName("naziv")
    @Expose
    public String naziv;
    @SerializedName("opis")
    @Expose
    public String opis;
    @SerializedName("nedeljni_dan")
    @Expose
    public String nedeljni_dan;
    @SerializedName("numericki_dan")
    @Expose
    public String numericki_dan;
}
