/*
 * One problem type from get_vrste_problema: the server's id and its name.
 */
package me.app.ozon.global_helpers.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VrstaProblemaPojo {

    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("vrsta")
    @Expose
    public String vrsta;
}
