/*
 * Exercises the Ozon section of MainActivity, bottom navigation item 2, with its about tab and its
 * organisation tab in the viewpagerOzon pager. openOzon builds the activity, switches to the
 * section and waits for htmlText, which both tests need before looking up views. The first test
 * leaves for item 4 and comes back; the second clicks each organisation card and builds the
 * article activity that click started.
 */
package me.app.ozon;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;

import me.app.ozon.fragmenti.ozon.OrganizacijaClanak;
import me.app.ozon.fragmenti.ozon.helper.Ozon_O_nama_tab;
import me.app.ozon.fragmenti.ozon.helper.Ozon_Organizacija_tab;
import me.app.ozon.fragmenti.ozon.helper.Ozon_Uclani_se_tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class OzonSectionTest extends OzonTest {

    /**
     * Waiting for htmlText means the section's pager has created its first tab.
     */
    private MainActivity openOzon() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationViewEx) main.findViewById(R.id.navigation)).setCurrentItem(2);
        waitUntil("the Ozon tabs", () -> main.findViewById(R.id.htmlText) != null);
        return main;
    }

    @Test
    public void aboutTabShowsTheTextAndTheLogoAgainAfterAnotherSection() {
        MainActivity main = openOzon();
        ((BottomNavigationViewEx) main.findViewById(R.id.navigation)).setCurrentItem(4);
        // viewpagerOzon disappearing shows the other section has replaced the Ozon one before the
        // test returns.
        waitUntil("the other section", () -> main.findViewById(R.id.viewpagerOzon) == null);
        ((BottomNavigationViewEx) main.findViewById(R.id.navigation)).setCurrentItem(2);
        waitUntil("the Ozon tabs again", () -> main.findViewById(R.id.htmlText) != null);
        // The three tab fragments must not sit in the activity's fragment manager; finding one
        // there would mean they outlived the section.
        for (Fragment kept : main.getSupportFragmentManager().getFragments()) { // the tabs belong to the section
            assertFalse(kept.toString(), kept instanceof Ozon_O_nama_tab || kept instanceof Ozon_Organizacija_tab || kept instanceof Ozon_Uclani_se_tab);
        }
        TextView about = main.findViewById(R.id.htmlText);
        // Both sides pass through Html.fromHtml, so only the displayed characters are compared,
        // not the markup in the resource.
        assertEquals(Html.fromHtml(main.getString(R.string.o_ozonu_text)).toString(), about.getText().toString());
        ImageView logo = main.findViewById(R.id.logoOnama);
        // The logo's drawable can arrive after the text, so it is waited for separately.
        waitUntil("the logo", () -> logo.getDrawable() != null);
    }

    @Test
    public void eachOrganisationCardOpensItsOwnArticle() {
        MainActivity main = openOzon();
        ((ViewPager) main.findViewById(R.id.viewpagerOzon)).setCurrentItem(1);
        waitUntil("the organisation cards", () -> main.findViewById(R.id.card_perovic) != null);
        // Each row holds a card id, its expected title and about-text strings, and the expected
        // visibility of text_izvrsni_direktor; only the first card shows that line.
        int[][] cards = {
                {R.id.card_perovic, R.string.Aleksandar_Perovic, R.string.o_aleksandru, View.VISIBLE},
                {R.id.card_cia, R.string.centar_za_istrazivanja, R.string.abot_cia, View.GONE},
                {R.id.card_arhus, R.string.arhus_centar_nk, R.string.about_arhus_centar, View.GONE}};
        for (int[] card : cards) {
            main.findViewById(card[0]).performClick();
            // startedActivity takes the next started intent, so each loop pass builds the article
            // its own click opened.
            OrganizacijaClanak article = startedActivity(OrganizacijaClanak.class);
            assertEquals(main.getString(card[1]), ((TextView) article.findViewById(R.id.naslov_organizacije)).getText().toString());
            assertEquals(Html.fromHtml(main.getString(card[2])).toString(), ((TextView) article.findViewById(R.id.aboutTxt)).getText().toString());
            assertEquals(card[3], article.findViewById(R.id.text_izvrsni_direktor).getVisibility());
        }
    }
}
