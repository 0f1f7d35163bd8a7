/*
 * Exercises the two forms reached from the cards of bottom navigation item 4. open builds
 * MainActivity, selects that item, taps the card and returns the activity it started. fill types
 * alternating id and text pairs. The volunteer test checks that the device's ANDROID_ID is stored,
 * a mail goes to the volunteer, the status_volonter preference is set and the volonteri topic can
 * be sent to. The contact test checks an empty message is refused, that taps during sending are
 * refused, and that exactly one escaped message reaches the office. It also checks the fields are
 * cleared and that the call button dials the office.
 */
package me.app.ozon;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;

import com.google.firebase.messaging.PushServerStandIn;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.Backend;
import backend.Mail;
import me.app.ozon.fragmenti.vise_fragment.helper.Kontakt;
import me.app.ozon.fragmenti.vise_fragment.helper.Volontiraj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViseTest extends OzonTest {

    @Test
    public void volunteeringStoresTheDeviceMailsAndSubscribesToVolonteri() throws Exception {
        // This value is the unique_id expected in the stored volunteer record after the success
        // toast.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Volontiraj form = open(R.id.card_volontiraj, Volontiraj.class);
        fill(form, R.id.volontiraj_ime, "Marko", R.id.volontiraj_prezime, "Marković", R.id.volontiraj_email, "marko@example.com", R.id.volontiraj_br_tel, "069555444");
        form.findViewById(R.id.volontiraj_prijavi_se).performClick();
        waitUntil("volunteered", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Uspješno ste ušli"));
        assertEquals("9774d56d682e549c", Backend.volunteers.get(0).get("unique_id"));
        waitUntil("mail", () -> Mail.received().length == 1);
        assertEquals("marko@example.com", Mail.received()[0].getAllRecipients()[0].toString());
        waitUntil("status_volonter", () -> PreferenceManager.getDefaultSharedPreferences(form).getBoolean("status_volonter", false));
        assertTrue(PushServerStandIn.send(form, "volonteri", Collections.singletonMap("title", "Akcija")));
    }

    @Test
    public void contactMailsTheOfficeAfterRefusingAnEmptyMessageAndDialsTheOffice() throws Exception {
        Kontakt form = open(R.id.card_kontakt, Kontakt.class);
        fill(form, R.id.kontakt_ime, "Ana Perić", R.id.kontakt_email, "ana@example.com");
        form.findViewById(R.id.kontakt_posalji).performClick();
        assertEquals("Morate unijeti poruku!", ShadowToast.getTextOfLatestToast());
        fill(form, R.id.kontakt_tekst, "Deponija <kod> škole");
        form.findViewById(R.id.kontakt_posalji).performClick();
        // If the mail has already arrived by now, the loop body never runs. Each pass otherwise
        // requires the in-flight toast.
        while (Mail.received().length == 0) { // taps while the mail is on its way are refused
            form.findViewById(R.id.kontakt_posalji).performClick();
            assertEquals("Poruka se šalje!", ShadowToast.getTextOfLatestToast());
            Thread.sleep(1);
        }
        waitUntil("sent", () -> "Poruka poslata!".equals(ShadowToast.getTextOfLatestToast()));
        // The wait gives any extra send the refused taps might have started time to arrive, so a
        // second mail would show in the count.
        Thread.sleep(500);
        assertEquals(1, Mail.received().length);
        assertEquals("office@mailhost.example", Mail.received()[0].getAllRecipients()[0].toString());
        // "<kod>" must arrive as "&lt;kod&gt;", so the message is HTML-escaped in the mail body.
        // The cast to String holds only for a single-part text body.
        assertTrue((String) Mail.received()[0].getContent(), ((String) Mail.received()[0].getContent()).contains("Deponija &lt;kod&gt; škole"));
        // The message and name are concatenated, so both must be empty after sending. The email
        // field is not checked.
        assertEquals("", ((EditText) form.findViewById(R.id.kontakt_tekst)).getText().toString() + ((EditText) form.findViewById(R.id.kontakt_ime)).getText());

        tap(form, "Pozovite nas");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Action and data are compared as one string, so a failure shows both values.
        assertEquals(Intent.ACTION_DIAL + " tel:+15550100", dial.getAction() + " " + dial.getData());
    }

    private static <T extends android.app.Activity> T open(int card, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationViewEx) main.findViewById(R.id.navigation)).setCurrentItem(4);
        waitUntil("Vise cards", () -> main.findViewById(card) != null);
        main.findViewById(card).performClick();
        return startedActivity(type);
    }

    private static void fill(android.app.Activity form, Object... idsAndTexts) {
        // Ids sit at even indexes and texts at odd ones. An odd-length argument list throws
        // ArrayIndexOutOfBoundsException on its last id, and a swapped pair throws
        // ClassCastException.
        for (int i = 0; i < idsAndTexts.length; i += 2)
            ((EditText) form.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
    }
}
