/*
 * Runs SplashScreen under Robolectric. The first check requires the shown text to be one of the
 * eight strings splash_1 to splash_8, then moves the main looper clock in two steps to pin when
 * MainActivity starts. The second check seeds a volunteer record whose unique_id equals the
 * device's ANDROID_ID, then waits for the status_volonter preference and sends to the volonteri
 * topic.
 */
package me.app.ozon;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.google.firebase.messaging.PushServerStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashScreenTest extends OzonTest {

    @Test
    public void showsASplashTextThenOpensMainAfterFourSeconds() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        String shown = ((TextView) splash.findViewById(R.id.splash_text)).getText().toString();
        String[] texts = new String[8];
        for (int i = 0; i < 8; i++) {
            // getIdentifier finds each string by name. A ninth splash string needs both the array
            // size and the loop bound raised. A missing name gives 0, and getString(0) throws.
            texts[i] = splash.getString(splash.getResources().getIdentifier("splash_" + (i + 1), "string", splash.getPackageName()));
        }
        assertTrue(shown, Arrays.asList(texts).contains(shown));

        // Nothing may start within 3900 ms, but MainActivity must have started by 4100 ms (3900 +
        // 200). So the hand-off delay must lie above 3.9 s and at most 4.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        startedActivity(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aStoredVolunteersDeviceGetsTheVolunteerPrefAndTopic() {
        // "device-7" must equal the unique_id of the record added below, or the device does not
        // match the stored volunteer.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        Map<String, String> volunteer = new HashMap<>();
        volunteer.put("email", "vol@example.com");
        volunteer.put("unique_id", "device-7");
        Backend.volunteers.add(volunteer);

        Robolectric.buildActivity(SplashScreen.class).setup();
        waitUntil("status_volonter", () -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("status_volonter", false));
        assertTrue(PushServerStandIn.send(RuntimeEnvironment.getApplication(), "volonteri", new HashMap<>()));
    }
}
