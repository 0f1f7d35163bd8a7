/*
 * Gson model for one entry in the list returned by get_my_problems. Fields are matched by their
 * @SerializedName keys. A key missing from the JSON leaves its field null. The plain
 * GsonConverterFactory.create() used by the service generators ignores @Expose, so that annotation
 * changes nothing here.
 */
package me.app.ozon.global_helpers.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MojiProblemiPojo {

    /**
     * The fields are public as well as having accessors, so they can be read or written without
     * the getters and setters.
     */
    @SerializedName("opis")
    @Expose
    public String opis;
    @SerializedName("rjesenje")
    @Expose
    public String rjesenje;
    @SerializedName("vrsta")
    @Expose
    public String vrsta;
    @SerializedName("status")
    @Expose
    public String status;

    /**
     * @return The opis
     */
    public String getOpis() {
        return opis;
    }

    /**
     * @param opis The opis
     */
    public void setOpis(String opis) {
        this.opis = opis;
    }

    /**
     * @return The rjesenje
     */
    public String getRjesenje() {
        return rjesenje;
    }

    /**
     * @param rjesenje The rjesenje
     */
    public void setRjesenje(String rjesenje) {
        this.rjesenje = rjesenje;
    }

    /**
     * @return The vrsta
     */
    public String getVrsta() {
        return vrsta;
    }

    /**
     * @param vrsta The vrsta
     */
    public void setVrsta(String vrsta) {
        this.vrsta = vrsta;
    }

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

}
