/*
 * Stand-in for Firebase Instance ID (not served here): this install's token, random, made once and
 * kept for the JVM. refreshToken stands in for the service replacing it: a new token, then the
 * app's service declared for com.google.firebase.INSTANCE_ID_EVENT is started.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.PushServerStandIn;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    /** Stand-in only: replaces the token and tells the app; false when it declares no service for it. */
    public boolean refreshToken(Context context) {
        synchronized (this) {
            token = UUID.randomUUID().toString();
        }
        return PushServerStandIn.startService(context, new Intent(FirebaseInstanceIdService.ACTION));
    }
}
