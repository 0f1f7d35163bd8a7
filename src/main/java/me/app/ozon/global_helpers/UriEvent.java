/*
 * Immutable event carrying one Uri, possibly null, fixed at construction.
 */
package me.app.ozon.global_helpers;

import android.net.Uri;

public class UriEvent {

    private final Uri data;

    public UriEvent(Uri data) {
        this.data = data;
    }

    public Uri getData() {
        return data;
    }
}
