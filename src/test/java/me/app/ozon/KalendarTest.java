/*
 * Drives the eco-calendar section of MainActivity under Robolectric: it opens the section from the
 * bottom navigation, checks the year spinner and the twelve month tabs, then reads the day cards
 * of single months through month(). month() finds the inner tab fragment whose mjesec argument
 * matches. Month content arrives asynchronously on the main looper, so every event post, year
 * change and section switch is followed by waitUntil or by idling the looper before views are
 * read.
 */
package me.app.ozon;

import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import me.app.ozon.fragmenti.kalendar_fragment.helper.Kalendar_inner_Fragment_tab;
import me.app.ozon.global_helpers.KalendarEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KalendarTest extends OzonTest {

    /** NATIVE graphics measures text for real, so a dialog too narrow or too short for its texts shows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMonthShowsItsEcoDaysForTheChosenYearACardOpensItsDialogAndAnEmptyMonthSaysSo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.eko_kalendar);
        // Idling runs the navigation's fragment transaction and its inflation, so the spinner and
        // tabs exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Spinner godina = main.findViewById(R.id.spinner_godina);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(3, godina.getCount());
        // Concatenation runs left to right, so year + 2 is added as a number before "" turns it
        // into text; position 2 must hold that later year.
        assertEquals(year + 2 + "", godina.getItemAtPosition(2));
        TabLayout tabs = main.findViewById(R.id.sliding_tabs_kalendar);
        assertEquals(12, tabs.getTabCount());
        // Tab indexes are 0-based, so index 5 is the sixth month, while month() and KalendarEvent
        // take 1-based months (6 for June).
        assertEquals("Jun", tabs.getTabAt(5).getText());

        // next year's June is still on its way when this year's is asked for: only this year's is drawn
        EventBus.getDefault().post(new KalendarEvent(6, year + 1));
        Thread.sleep(500);
        tabs.getTabAt(5).select();
        LinearLayout jun = month(main, 6);
        // A child count of 4 is what this test treats as June's two eco days being drawn; the card
        // checked is the child at index 2.
        waitUntil("June's two eco days", () -> jun.getChildCount() == 4);
        View card = jun.getChildAt(2);
        assertEquals("5", text(card, R.id.day));
        assertEquals("Jun", text(card, R.id.mjesecSmall));
        assertEquals("Svjetski dan zaštite životne sredine", text(card, R.id.naslov_kalendar_dana));
        card.performClick();
        // The dialog's texts live in its own window, so they are searched from the dialog's decor
        // view rather than the activity.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Svjetski dan zaštite životne sredine", text(dialog, R.id.eventTextNaslov));
        assertEquals("Najveći ekološki dan u godini.", text(dialog, R.id.eventText));
        // Idling lets the dialog lay out, so the sizes compared below are real ones.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.eventTextNaslov, R.id.eventText}) {
            TextView shown = dialog.findViewById(id);
            Rect visible = new Rect();
            assertTrue(shown.getGlobalVisibleRect(visible));
            // Width and height are compared as one "WxH" string, so any clipping by the dialog
            // shows both sizes in the failure.
            assertEquals(shown.getWidth() + "x" + shown.getHeight(), visible.width() + "x" + visible.height());
            assertTrue("at most two lines: " + shown.getLineCount(), shown.getLineCount() <= 2);
        }

        // The same date falls on a weekday one or two days later in the following year, never the
        // same one, so a changed weekday shows next year's list has replaced this year's.
        String weekday = text(card, R.id.weekDay);
        godina.setSelection(1);
        waitUntil("June of next year", () -> jun.getChildCount() == 4 && !weekday.equals(text(jun.getChildAt(2), R.id.weekDay)));

        tabs.getTabAt(6).select();
        // July has no eco days, so its tab must show nema_rezultata instead of cards.
        View nema = month(main, 7).findViewById(R.id.nema_rezultata);
        waitUntil("nema_rezultata for July", () -> nema.getVisibility() == View.VISIBLE);

        // September's days come after the calendar was left, which took its month tabs along
        tabs.getTabAt(8).select();
        nav.setSelectedItemId(R.id.vijesti);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the activity's own fragment manager is searched; month tabs found there would mean
        // they outlived the calendar section.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            assertFalse(f instanceof Kalendar_inner_Fragment_tab);
        nav.setSelectedItemId(R.id.eko_kalendar);
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) main.findViewById(R.id.sliding_tabs_kalendar)).getTabAt(5).select();
        LinearLayout again = month(main, 6);
        // isShown makes sure the filled list belongs to the month tab now on screen.
        waitUntil("June's days on coming back", () -> again.getChildCount() == 4 && again.isShown());
    }

    /**
     * Returns the kalendar_container of the first month tab fragment, in the child fragment
     * manager of the fragment in main_container, whose mjesec argument equals the 1-based month.
     * It throws AssertionError when no such tab is attached yet.
     */
    private static LinearLayout month(MainActivity main, int mjesec) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.main_container).getChildFragmentManager().getFragments())
            if (f instanceof Kalendar_inner_Fragment_tab && f.getArguments().getInt("mjesec") == mjesec)
                return f.getView().findViewById(R.id.kalendar_container);
        throw new AssertionError("no tab for month " + mjesec);
    }

    /**
     * Casts the found view to TextView, so a missing id fails with an exception rather than an
     * assertion.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
