/*
 * Tests the problem-report section, bottom navigation item 3, and its location picker against
 * Backend. The first test walks the report form: it recovers from an unreachable and then a
 * failing backend, presses send once per missing field to check each toast, fills type, location,
 * description and photo, then reads the stored report. The second seeds reports and checks the
 * user's list. The third drives Lokacija_Picker directly. report() writes straight into
 * Backend.reports, so it has to run before the screen loads the list.
 */
package me.app.ozon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import backend.Backend;
import me.app.ozon.fragmenti.prijavi_problem_fragment.Lokacija_Picker;
import me.app.ozon.fragmenti.prijavi_problem_fragment.helper.Moji_Problemi_Fragment_tab;
import me.app.ozon.fragmenti.prijavi_problem_fragment.helper.Prijavi_Problem_Fragment_tab;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class PrijaviProblemTest extends OzonTest {

    @Test
    public void aVerifiedUserReportsAProblemAfterEachMissingFieldIsAskedFor() throws Exception {
        // Signing in before the activity is built means the section starts with a signed-in user
        // who went through email verification.
        signIn("mia@example.com");
        // Granted before the activity exists, so no permission request interrupts the photo step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA);
        // Three loads happen in turn: with Backend.down the first fails and shows ucitaj_opet;
        // with Backend.failing the retry gets an error status and must show the button again; only
        // the third load succeeds.
        Backend.down = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationViewEx) main.findViewById(R.id.navigation)).setCurrentItem(3);
        waitUntil("retry button", () -> main.findViewById(R.id.ucitaj_opet) != null && main.findViewById(R.id.ucitaj_opet).getVisibility() == View.VISIBLE);
        Backend.down = false;
        Backend.failing = true;
        main.findViewById(R.id.ucitaj_opet).performClick();
        waitUntil("retry button after an error status", () -> main.findViewById(R.id.ucitaj_opet).getVisibility() == View.VISIBLE);
        Backend.failing = false;
        main.findViewById(R.id.ucitaj_opet).performClick();
        Spinner types = main.findViewById(R.id.spinner_vrsta_problema);
        // Six entries mean the problem types arrived from the backend.
        waitUntil("problem types", () -> types.getCount() == 6);

        // The fields are filled in the order the form checks them, so each press of send names the
        // next missing one.
        send(main, "Morate izabrati vrstu problema!");
        // Position 4 is the type that later appears in the stored report as its vrsta.
        types.setSelection(4, false);
        send(main, "Morate odabrati lokaciju!");
        main.findViewById(R.id.postavi_lokaciju_btn).performClick();
        Lokacija_Picker picker = startedActivity(Lokacija_Picker.class);
        ((EditText) picker.findViewById(R.id.ulica)).setText("Njegoševa 12, Podgorica");
        ((ViewGroup) picker.findViewById(R.id.bottom_sheet)).getChildAt(2).performClick();
        picker.findViewById(R.id.save_lok_txt).performClick();
        // The picker's result is handed to main with the picker's own intent, result code and
        // data, since the two activities were built separately.
        shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Button lokacija = main.findViewById(R.id.postavi_lokaciju_btn);
        // The new button label is the sign that main accepted the location.
        waitUntil("location", () -> lokacija.getText().toString().equals("Lokacija \n izabrana"));

        send(main, "Morate unijeti opis!");
        ((EditText) main.findViewById(R.id.opis_problema)).setText("Posječena šuma kraj rijeke");
        // The photo is asked for last, after type, location and description are set.
        send(main, "Morate odabrati fotografiju");
        main.findViewById(R.id.postavi_foto_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.odabir_galerija).performClick();
        // The gallery intent is kept only to match the result delivered below.
        Intent gallery = shadowOf(main).getNextStartedActivity();
        File photo = File.createTempFile("sjeca", ".png");
        photo.deleteOnExit();
        // A blank 40x30 PNG is written to the temp file, and its file Uri is returned as the
        // gallery's pick.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil("photo", () -> ((Button) main.findViewById(R.id.postavi_foto_btn)).getText().toString().equals("Fotografija izabrana"));

        main.findViewById(R.id.posalji_problem_btn).performClick();
        // The success toast only appears after the upload goes through the main looper, so it is
        // waited for.
        waitUntil("reported", () -> "Problem prijavljen!".equals(ShadowToast.getTextOfLatestToast()));
        Backend.Report report = Backend.reports.get(0);
        assertEquals("Nelegalna sječa šume", report.vrsta);
        // The three fields are joined with "|", so one failure shows all of them.
        assertEquals("mia@example.com|Njegoševa 12, Podgorica|Posječena šuma kraj rijeke", report.email + "|" + report.lokacija_rucna + "|" + report.opis);
        // The uploaded bytes must decode back into an image.
        assertNotNull(ImageIO.read(new ByteArrayInputStream(report.photo)));
        // After success the form resets: the description is emptied and both buttons show their
        // starting labels again.
        assertEquals("", ((EditText) main.findViewById(R.id.opis_problema)).getText().toString());
        assertEquals("Prijavi \n lokaciju", lokacija.getText().toString());
        assertEquals("Dodaj fotografiju", ((Button) main.findViewById(R.id.postavi_foto_btn)).getText().toString());
    }

    @Test
    public void mojePrijaveListsTheUsersReportsColouredByStatusAndTheirSolutions() {
        signIn("mia@example.com");
        // Both reports are seeded before the activity is built, so the first load of the list
        // already holds them.
        report("Buka", "Prijavljen", "");
        report("Divlja deponija", "Riješen", "Otpad uklonjen.");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationViewEx) main.findViewById(R.id.navigation)).setCurrentItem(3);
        waitUntil("tabs", () -> main.findViewById(R.id.sliding_tabs_pp) != null);
        ((TabLayout) main.findViewById(R.id.sliding_tabs_pp)).getTabAt(1).select();
        RecyclerView list = main.findViewById(R.id.recyclerViewMojiProblemi);
        waitUntil("my reports", () -> list.getChildCount() == 2);

        // Expected row results in seeding order: Prijavljen in plava with the fixed text for no
        // solution, then Riješen in zelena with its rjesenje. The two expected prefixes differ by
        // one space, and that difference is checked exactly.
        int[] colours = {R.color.plava, R.color.zelena};
        String[] solutions = {"Rješenje: \n Nije riješen.", "Rješenje: \nOtpad uklonjen."};
        for (int i = 0; i < 2; i++) {
            TextView status = list.getChildAt(i).findViewById(R.id.status_problema);
            // Row i is checked against report i, so rows must come in the order the reports were
            // added.
            assertEquals(Backend.reports.get(i).status, status.getText().toString());
            // getColor resolves the colour resource to the int that getCurrentTextColor returns.
            assertEquals(main.getColor(colours[i]), status.getCurrentTextColor());
            list.getChildAt(i).performClick();
            // Clicking a row opens a dialog whose eventText holds the solution line.
            assertEquals(solutions[i], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.eventText)).getText().toString());
        }

        // loaded again with more reports than fit, the last row scrolled to shows its own report
        for (int i = 0; i < 10; i++)
            report("Buka " + i, "Prijavljen", "");
        TabLayout pp = main.findViewById(R.id.sliding_tabs_pp);
        // Switching to tab 0 and back reloads the list, now with 12 reports.
        pp.getTabAt(0).select();
        pp.getTabAt(1).select();
        waitUntil("twelve reports", () -> list.getAdapter().getItemCount() == 12);
        // Scrolling to position 11 and idling binds the last row; it must show the twelfth report,
        // "Buka 9", not the content of a reused row.
        list.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Buka 9", ((TextView) list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.vrsta_problema)).getText().toString());

        // the tabs leave with the report screen
        ((BottomNavigationViewEx) main.findViewById(R.id.navigation)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // After item 0 is shown, neither report tab may remain in the activity's fragment manager.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            assertFalse(f instanceof Moji_Problemi_Fragment_tab || f instanceof Prijavi_Problem_Fragment_tab);
    }

    @Test
    public void pickerReturnsTheTappedPointOrWithoutTheMapATypedStreetAndBackClearsIt() {
        // With write permission the picker shows its map; the denial further down takes the path
        // without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Lokacija_Picker picker = Robolectric.buildActivity(Lokacija_Picker.class).setup().get();
        MapView map = picker.findViewById(R.id.map);
        // Idling lays out the map, so its width and height are known before touches are sent.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A tap is a down and an up at the same centre point 50 ms apart.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        // Half a second of looper time lets the map handle the tap before the point is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        picker.findViewById(R.id.save_lok_txt).performClick();
        // lokacija_mapa holds the point as "latitude,longitude" text, split at the comma.
        String[] point = shadowOf(picker).getResultIntent().getStringExtra("lokacija_mapa").split(",");
        // Both coordinates are checked to within 0.01 degrees.
        assertEquals(42.7087, Double.parseDouble(point[0]), 0.01);
        assertEquals(19.3744, Double.parseDouble(point[1]), 0.01);

        Lokacija_Picker back = Robolectric.buildActivity(Lokacija_Picker.class).setup().get();
        ((EditText) back.findViewById(R.id.ulica)).setText("Bulevar 1");
        ((ViewGroup) back.findViewById(R.id.bottom_sheet)).getChildAt(2).performClick();
        ArrayList<View> nazad = new ArrayList<>();
        // Nazad is matched by content description, not by visible text.
        back.getWindow().getDecorView().findViewsWithText(nazad, "Nazad", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        nazad.get(0).performClick();
        Intent result = shadowOf(back).getResultIntent();
        // Concatenation turns a null extra into "null", so "|" proves both extras are empty
        // strings, not missing.
        assertEquals("|", result.getStringExtra("lokacija_mapa") + "|" + result.getStringExtra("lokacija_rucna"));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        Lokacija_Picker noMap = Robolectric.buildActivity(Lokacija_Picker.class).setup().get();
        // The permission result is delivered by hand with a denial, as the system would after
        // refusing, which switches the picker to typed input.
        noMap.onRequestPermissionsResult(101, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        ViewGroup sheet = noMap.findViewById(R.id.bottom_sheet);
        // In the no-map layout child 0 is pressed first, then the street is typed and child 2
        // confirms it.
        sheet.getChildAt(0).performClick();
        ((EditText) noMap.findViewById(R.id.ulica)).setText("Bulevar 1");
        sheet.getChildAt(2).performClick();
        noMap.findViewById(R.id.save_lok_txt).performClick();
        // Without the map, the typed street comes back as lokacija_rucna.
        assertEquals("Bulevar 1", shadowOf(noMap).getResultIntent().getStringExtra("lokacija_rucna"));
    }

    /**
     * Clicks send and compares the newest toast at once, so validation toasts must appear without
     * idling the looper.
     */
    private static void send(MainActivity main, String toast) {
        main.findViewById(R.id.posalji_problem_btn).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Appends a report for the test user; opis is derived from vrsta, e.g. "Opis: Buka". Appending
     * keeps seeding order, which the row checks rely on.
     */
    private static void report(String vrsta, String status, String rjesenje) {
        Backend.Report r = new Backend.Report();
        r.email = "mia@example.com";
        r.vrsta = vrsta;
        r.opis = "Opis: " + vrsta;
        r.status = status;
        r.rjesenje = rjesenje;
        Backend.reports.add(r);
    }

    /**
     * Creates the account, asks for verification, signs out and signs in again with the same
     * password, so the current user is the one that went through verification.
     */
    private static void signIn(String email) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, "tajna123");
        auth.getCurrentUser().sendEmailVerification();
        auth.signOut();
        auth.signInWithEmailAndPassword(email, "tajna123");
    }
}
