/*
 * Holds the integer response that insert_clan and insert_volonter return. A missing key leaves it
 * 0. @Parcel lets NoviClan$$Parcelable write the public response field directly.
 */
package me.app.ozon.global_helpers.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class NoviClan {

    @SerializedName("response")
    @Expose
    public int response;

    /**
     * @return The response
     */
    public int getResponse() {
        return response;
    }

    /**
     * @param response The response
     */
    public void setResponse(int response) {
        this.response = response;
    }
}
