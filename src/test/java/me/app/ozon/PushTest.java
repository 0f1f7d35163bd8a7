/*
 * Checks push delivery from start to finish: topic sends through PushServerStandIn, the messaging
 * service each send starts, the notification it posts and the activity that notification opens,
 * plus the token-refresh service. push() sends naslov with an opis made from it, runs the next
 * started service once and returns the notification titled naslov, or null. Sends only succeed
 * after the splash screen and main screen have run, so the test sets up a volunteer device and
 * runs both first.
 */
package me.app.ozon;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.PushServerStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;
import me.app.ozon.Push.MyFirebaseInstanceIDService;
import me.app.ozon.Push.MyFirebaseMessagingService;
import me.app.ozon.Push.Volontiraj_Push_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends OzonTest {

    /**
     * The application shared by push() and the test for sending, preferences and started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends naslov to the topic, runs the service the message starts; the notification titled naslov, or null. */
    private Notification push(String topic, String naslov) {
        Map<String, String> data = new HashMap<>();
        data.put("naslov", naslov);
        data.put("opis", naslov + " opis");
        assertTrue(PushServerStandIn.send(app, topic, data));
        // The service is built from the intent the send started, then created and given one start
        // command, as the system would run it.
        Robolectric.buildService(MyFirebaseMessagingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 0);
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
            if (naslov.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        return null;
    }

    @Test
    public void topicMessagesPostNotificationsThatOpenTheAction() throws Exception {
        // Before any screen has run, sends to either topic report failure.
        assertFalse(PushServerStandIn.send(app, "korisnici", Collections.emptyMap()));
        assertFalse(PushServerStandIn.send(app, "volonteri", Collections.emptyMap()));

        // a registered volunteer: the splash screen subscribes to volonteri, then opens the main screen (korisnici)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "uredjaj-5");
        Map<String, String> volonter = new HashMap<>();
        volonter.put("unique_id", "uredjaj-5");
        Backend.volunteers.add(volonter);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Robolectric.buildActivity(SplashScreen.class).setup();
        waitUntil("volunteer status", () -> prefs.getBoolean("status_volonter", false));
        // Four seconds of looper time let the splash screen get as far as starting MainActivity,
        // which is then built so it runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        startedActivity(MainActivity.class);

        Notification n = push("korisnici", "Akcija");
        // The opis field arrives as the notification text.
        assertEquals("Akcija opis", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's saved content intent builds the activity a tap would open.
        Volontiraj_Push_Activity push = Robolectric.buildActivity(Volontiraj_Push_Activity.class,
                shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Akcija", ((TextView) push.findViewById(R.id.text_naslov_notif)).getText().toString());
        assertEquals("Akcija opis", ((TextView) push.findViewById(R.id.opis_akcije)).getText().toString());
        ArrayList<View> nazad = new ArrayList<>();
        push.getWindow().getDecorView().findViewsWithText(nazad, "Nazad", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        nazad.get(0).performClick();
        // Pressing Nazad finishes the push activity.
        assertTrue(push.isFinishing());

        assertTrue(push("volonteri", "Sadnja") != null);
        prefs.edit().putBoolean("status_volonter", false).apply();
        // With status_volonter false the volunteer message still arrives but posts no
        // notification; apply() updates the in-memory preferences at once, so the service reads
        // false.
        assertNull(push("volonteri", "Tiho"));

        // A successful refresh starts the token service; its first log line under that tag must
        // carry the new token.
        assertTrue(FirebaseInstanceId.getInstance().refreshToken(app));
        Robolectric.buildService(MyFirebaseInstanceIDService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 0);
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }
}
