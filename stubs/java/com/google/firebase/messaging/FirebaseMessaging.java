/* Stand-in for Firebase Cloud Messaging (not served here): topic subscriptions go to PushServerStandIn. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        PushServerStandIn.subscribe(topic);
        return Tasks.forResult(null);
    }
}
