/*
 * Stand-in for the Firebase Cloud Messaging server (not served here). It keeps the topics this install
 * subscribed to and delivers a message sent to one of them as the system does: an intent with action
 * com.google.firebase.MESSAGING_EVENT, "from" = "/topics/<topic>" and the data as extras, started on
 * the service the app declares for that action. Under Robolectric startService only records the
 * intent: take it with shadowOf(app).getNextStartedService() and run the service with
 * Robolectric.buildService(class, intent).create().startCommand(0, 0).
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PushServerStandIn {

    private static final Set<String> topics = new HashSet<>();

    private PushServerStandIn() {
    }

    static synchronized void subscribe(String topic) {
        topics.add(topic);
    }

    /** Sends data to a topic; true when it was delivered (this install subscribed to it). */
    public static synchronized boolean send(Context context, String topic, Map<String, String> data) {
        if (!topics.contains(topic)) {
            return false;
        }
        Intent intent = new Intent(FirebaseMessagingService.ACTION);
        intent.putExtra("from", "/topics/" + topic);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return startService(context, intent);
    }

    /** Starts the app's service declared for the intent's action; false when the app declares none. */
    public static boolean startService(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null) {
            return false;
        }
        intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
        context.startService(intent);
        return true;
    }

    /** Stand-in only, for tests: forgets every subscription. */
    public static synchronized void reset() {
        topics.clear();
    }
}
