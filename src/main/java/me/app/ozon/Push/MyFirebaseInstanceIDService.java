/*
 * Receives Firebase instance-ID token refresh callbacks and only logs the new token to logcat;
 * nothing here stores it or sends it elsewhere.
 */
package me.app.ozon.Push;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService{

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh(){

        // If no token is available yet, the string concatenation below logs the text "null"
        // instead of throwing.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        /***
         *
         * Ovo je refrest token, na ovaj token se salju push notifikacije
         *
         */
    }
}
