/*
 * Checks that each bottom navigation item of MainActivity places its own fragment class in
 * main_container, starting from the news section shown at launch.
 */
package me.app.ozon;

import android.support.v4.app.Fragment;

import com.google.firebase.messaging.PushServerStandIn;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import me.app.ozon.fragmenti.kalendar_fragment.KalendarFragment;
import me.app.ozon.fragmenti.ozon.OzonFragment;
import me.app.ozon.fragmenti.prijavi_problem_fragment.PrijaviProblemFragment;
import me.app.ozon.fragmenti.vijesti_fragment.VijestiContainerFragment;
import me.app.ozon.fragmenti.vise_fragment.ViseFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends OzonTest {

    @Test
    public void bottomNavigationPutsEachSectionIntoTheContainer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(VijestiContainerFragment.class, section(main).getClass());
        // With the main screen set up, a send to the korisnici topic must succeed; PushTest sees
        // the same send fail before any screen has run.
        assertTrue(PushServerStandIn.send(main, "korisnici", Collections.singletonMap("naslov", "n")));

        BottomNavigationViewEx navigation = main.findViewById(R.id.navigation);
        Class<?>[] sections = {VijestiContainerFragment.class, KalendarFragment.class, OzonFragment.class,
                PrijaviProblemFragment.class, ViseFragment.class};
        // Going from the last item down to item 0 makes every step switch sections, including item
        // 0, which was already current at launch.
        for (int i = sections.length - 1; i >= 0; i--) {
            navigation.setCurrentItem(i);
            // Runs the replacement now, so findFragmentById sees the new section.
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals(sections[i], section(main).getClass());
        }
    }

    /**
     * The fragment now in main_container, or null if none is attached.
     */
    private static Fragment section(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
