/*
 * Result of get_status_volontera. The JSON key response maps onto status_code, so renaming the
 * field keeps that key. If the key is absent, status_code stays 0.
 */
package me.app.ozon.global_helpers.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Status_volontera_pojo {

    @SerializedName("response")
    @Expose
    public int status_code;

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }
}
