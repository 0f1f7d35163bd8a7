/*
 * Selects spinner item 2 on MainActivity and waits for the temperature text "19°" and a new icon.
 * A second MainActivity, only created and not started, must then show the same temperature and the
 * weather_cloud icon with Nikšić selected, without any waiting. Before the pick, the default
 * preferences must hold no temperatura_selektovan_grad key.
 */
package me.app.ozon;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class WeatherTest extends OzonTest {

    @Test
    public void pickingATownShowsItsTemperatureAndIconAndANewMainActivityShowsThemAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("Izaberite grad asks nothing", PreferenceManager.getDefaultSharedPreferences(main).contains("temperatura_selektovan_grad"));

        ((Spinner) main.findViewById(R.id.gradovi_chooser)).setSelection(2);
        ImageButton icon = main.findViewById(R.id.temperature_img);
        Drawable sun = icon.getDrawable();
        // The icon is compared with the drawable before the pick by identity, so any new Drawable
        // object passes here. The exact resource is checked on the second activity.
        waitUntil("Nikšić's 19° and its icon", () -> "19°".equals(shown(main)) && icon.getDrawable() != null && icon.getDrawable() != sun);

        // create() alone skips start and resume, so temperature, icon and town must already be in
        // place when onCreate returns.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals("19°", shown(again));
        assertEquals(R.drawable.weather_cloud, shadowOf(((ImageButton) again.findViewById(R.id.temperature_img)).getDrawable()).getCreatedFromResId());
        assertEquals("Nikšić", ((Spinner) again.findViewById(R.id.gradovi_chooser)).getSelectedItem());
    }

    /** Robolectric's ViewAnimator keeps its own displayed child, so TextSwitcher writes one view: read both. */
    private static String shown(MainActivity main) {
        TextSwitcher t = main.findViewById(R.id.temperatura_text);
        // Concatenating both children gives the one written text. If both ever held text, the
        // result would read like "19°19°" and fail the equality checks.
        return "" + ((TextView) t.getChildAt(0)).getText() + ((TextView) t.getChildAt(1)).getText();
    }
}
