/*
 * Checks the news screen of MainActivity, where tab 0 (Vijesti) and tab 1 (Saopstenja) are
 * Vijesti_Saopstenja_Fragment children of the main_container fragment. The first test loads page 1
 * of both tabs and makes the page-2 load fail through Backend.down. It then retries from the error
 * row, and checks that leaving and coming back to the news screen builds fresh tabs. The second
 * test opens the first post as a Clanak and walks its body views by index. It follows the links
 * and shares the post. The helpers idle the main looper before they look for views, so pending
 * fragment transactions and layouts have run.
 */
package me.app.ozon;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import backend.Backend;
import me.app.ozon.fragmenti.Clanak;
import me.app.ozon.fragmenti.vijesti_fragment.helper.vijesti.Vijesti_Saopstenja_Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class VijestiTest extends OzonTest {

    @Test
    public void bothTabsFillFromTheirCategoryScrollingLoadsPageTwoAndAFailedLoadRetries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView vijesti = list(main, 0), saopstenja = list(main, 1);
        // Page 1 gives 10 rows in Vijesti but only 3 in Saopstenja, so the counts also show that
        // each tab reads its own category.
        waitUntil("page 1 of both tabs", () -> vijesti.getAdapter().getItemCount() == 10 && saopstenja.getAdapter().getItemCount() == 3);
        assertEquals("Akcija čišćenja – Velika plaža", title(vijesti, 0));
        assertEquals("Saopštenje o otpadu na plažama", title(saopstenja, 0));

        Backend.down = true;
        // Position 9 is the last row of page 1, and reaching it is what sets off the page-2 load
        // that is expected to fail while Backend.down is set.
        vijesti.scrollToPosition(9);
        // 11 is the 10 posts plus one row for the failed load. Its btnRepeat is the one tapped at
        // position 10.
        waitUntil("the error row", () -> vijesti.getAdapter().getItemCount() == 11);
        // Cleared before the retry tap, so the retried load can succeed.
        Backend.down = false;
        row(vijesti, 10).findViewById(R.id.btnRepeat).performClick();
        waitUntil("page 2", () -> vijesti.getAdapter().getItemCount() == 12);
        assertEquals("Novi članovi pokreta", title(vijesti, 11));

        // the tabs leave with the news screen, and new ones fill on coming back
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.eko_kalendar);
        // Runs the transaction queued by the navigation change, so the fragment list below
        // reflects the switch.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            assertFalse(f instanceof Vijesti_Saopstenja_Fragment);
        nav.setSelectedItemId(R.id.vijesti);
        RecyclerView again = list(main, 0);
        // isShown is also required, so a filled but hidden list does not pass.
        waitUntil("page 1 on coming back", () -> again.getAdapter().getItemCount() == 10 && again.isShown());
    }

    @Test
    public void tappingAPostOpensItsArticleWithItsBodyAsViewsAndShareSendsTheLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView vijesti = list(main, 0);
        waitUntil("the news", () -> vijesti.getAdapter().getItemCount() == 10);
        row(vijesti, 0).performClick();
        Clanak clanak = startedActivity(Clanak.class);
        assertEquals("2019-07-15T10:00:00", ((TextView) clanak.findViewById(R.id.clanak_datum)).getText().toString());
        assertEquals("Akcija čišćenja – Velika plaža", ((TextView) clanak.findViewById(R.id.clanak_naslov)).getText().toString());

        // header image, date, title, then p, p with a link, that link, p with an img and text, img, ul, table, YouTube
        LinearLayout body = clanak.findViewById(R.id.clanak_container);
        // Child 4 is the paragraph itself, and clicking it opens its link. Child 8 holds the whole
        // list as one text, a dash and then the items separated by spaces.
        assertEquals(11, body.getChildCount());
        assertEquals("Pozivamo građane na čišćenje Velike plaže u subotu.", ((TextView) body.getChildAt(3)).getText().toString());
        body.getChildAt(4).performClick();
        assertEquals("https://backend.example/akcija-velika-plaza/", opened().getDataString());
        assertEquals("Plaža prije akcije.", ((TextView) body.getChildAt(6)).getText().toString());
        assertEquals("- rukavice vreće voda", ((TextView) body.getChildAt(8)).getText().toString());
        TableLayout table = (TableLayout) body.getChildAt(9);
        // Row 1 of the table is a LinearLayout whose first child is the cell checked.
        assertEquals("Ulcinj", ((TextView) ((LinearLayout) table.getChildAt(1)).getChildAt(0)).getText().toString());
        body.getChildAt(10).performClick();
        assertEquals("https://www.youtube.com/watch?v=ozonAkcija1", opened().getDataString());
        // The drawables are checked last and by waiting, since they are not yet set when the
        // activity is created.
        waitUntil("the header image and the body's image", () -> ((ImageView) body.getChildAt(0)).getDrawable() != null
                && ((ImageView) body.getChildAt(7)).getDrawable() != null);

        ArrayList<View> share = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains "Podijeli", ignoring case, and
        // the first match is tapped.
        clanak.getWindow().getDecorView().findViewsWithText(share, "Podijeli", View.FIND_VIEWS_WITH_TEXT);
        share.get(0).performClick();
        // The started intent is a chooser, and the ACTION_SEND it offers sits in EXTRA_INTENT. The
        // shared text is the ?p=112 link, not the article link opened above.
        Intent sent = opened().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("https://backend.example/?p=112", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The list of the news tab at that position (0 Vijesti, 1 Saopstenja). */
    private static RecyclerView list(MainActivity main, int tab) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.main_container).getChildFragmentManager().getFragments())
            if (f instanceof Vijesti_Saopstenja_Fragment && f.getArguments().getInt("pozicija") == tab)
                return (RecyclerView) f.getView();
        // Reached when no child fragment has a pozicija argument equal to tab. The cast above
        // requires the fragment's root view to be the RecyclerView itself.
        throw new AssertionError("no news tab " + tab);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // list scrolls there and the looper runs the layout first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.vijesti_title)).getText().toString();
    }

    private static Intent opened() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity, and null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
