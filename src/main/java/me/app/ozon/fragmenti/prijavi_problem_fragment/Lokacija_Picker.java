/*
 * Lets the user pick a location by tapping an osmdroid map or by typing a street into a bottom
 * sheet, and returns both to the caller as the extras "lokacija_mapa" and "lokacija_rucna".
 * onCreate first asks for storage-write permission, and the layout and map are built only in
 * load_map, called directly or from onRequestPermissionsResult. A map tap moves the single marker
 * and stores "lat,lon", while save_lokacija stores the typed text, and both reveal the save
 * button. Every exit goes through the overridden finish with RESULT_OK, so a cancel is signalled
 * by both strings being cleared first, as onBackPressed and goBack do.
 */
package me.app.ozon.fragmenti.prijavi_problem_fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.app.ozon.R;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;

public class Lokacija_Picker extends AppCompatActivity {

    /**
     * Save button that starts hidden and is revealed by show_save_btn once either kind of location
     * exists.
     */
    private TextView sacuvaj_dugme;
    MapView map = null;
    /**
     * Both start empty, and finish always returns them, so an empty string tells the caller
     * nothing was chosen for that kind.
     */
    String lokacija_mapa = "", lokacija_rucna = "";
    Marker marker;
    LinearLayout llBottomSheet;
    BottomSheetBehavior bottomSheetBehavior;
    EditText ulica;
    Context ctx;
    TextView infoTxt;
    Handler handler;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Overridden so that every way out, including back press, sends RESULT_OK with the current
     * strings; the caller tells a cancel from a choice only by the strings being empty.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("lokacija_mapa", lokacija_mapa);
        data.putExtra("lokacija_rucna", lokacija_rucna);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Cleared before super.onBackPressed, which ends up in the overridden finish, so a back
        // press returns two empty strings.
        lokacija_rucna = "";
        lokacija_mapa = "";
        super.onBackPressed();
    }

    /**
     * No setContentView here, so every view field stays null until load_map runs after the
     * permission check.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getApplicationContext();
        check_permissions();
    }

    private void check_permissions() {
        // Already granted means the map loads at once; otherwise the request result later calls
        // load_map with or without the map.
        if (ContextCompat.checkSelfPermission(Lokacija_Picker.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            System.out.println("ASDASDASD");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    101);
        } else{
            load_map(true);
        }
    }

    /**
     * Always inflates the layout and wires the bottom sheet, the info text and the save button.
     * Only when map_loaded is true are the map, marker, tap overlay and the info text's icon and
     * slide-in set up, so when it is false map stays null and onResume and onPause skip it.
     */
    public void load_map(boolean map_loaded) {
        setContentView(R.layout.activity_lokacija_picker);
        llBottomSheet = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);

        ulica = findViewById(R.id.ulica);
        infoTxt = findViewById(R.id.info_txt_location);

        sacuvaj_dugme = findViewById(R.id.save_lok_txt);
        sacuvaj_dugme.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.fui_done_check_mark), null, null, null);

        handler = new Handler();

        if(map_loaded == true){
            // Loads osmdroid's settings from the default shared preferences before the MapView is
            // configured.
            Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));

            map = findViewById(R.id.map);
            map.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
            map.setMultiTouchControls(true);
            map.setBuiltInZoomControls(false);
            IMapController mapController = map.getController();
            // Opens at zoom 10, centred on a fixed start point.
            mapController.setZoom(10.0);
            GeoPoint startPoint = new GeoPoint(42.7087, 19.3744);
            mapController.setCenter(startPoint);

            // One marker is reused for every tap, anchored at bottom centre so the tip of the pin
            // sits on the tapped point.
            marker = new Marker(map);
            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            map.getOverlays().add(marker);

            // A tap moves the marker, forces a redraw and stores the point as latitude then
            // longitude joined by a comma; tapping 42.5, 19.25 stores "42.5,19.25". Returning
            // false leaves the tap unconsumed.
            MapEventsReceiver mReceive = new MapEventsReceiver() {
                @Override
                public boolean singleTapConfirmedHelper(GeoPoint p) {
                    marker.setPosition(p);
                    map.invalidate();
                    lokacija_mapa = p.getLatitude() + "," + p.getLongitude();
                    show_save_btn();
                    return false;
                }
                @Override
                public boolean longPressHelper(GeoPoint p) {
                    return false;
                }
            };

            MapEventsOverlay OverlayEvents = new MapEventsOverlay(mReceive);
            map.getOverlays().add(OverlayEvents);

            infoTxt.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_info_black_24dp), null, null, null);
            // On the first draw the listener removes itself, so it runs once, and pushes the info
            // text 800 px to the right. The runnable below then, after 300 ms, makes it visible
            // and bounces it back to 0 over 700 ms, so it slides in from the side.
            infoTxt.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            infoTxt.getViewTreeObserver().removeOnPreDrawListener(this);
                            infoTxt.setTranslationX(800);
                            return true;
                        }
                    });

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    infoTxt.setVisibility(View.VISIBLE);
                    infoTxt.animate().translationX(0).setDuration(700).setInterpolator(new BounceInterpolator()).start();
                }
            }, 300);
        }
    }

    /**
     * Animates only while the button is invisible, so repeated taps or saves do not restart the
     * slide to translationX 0.
     */
    private void show_save_btn() {
        if (sacuvaj_dugme.getVisibility() == View.INVISIBLE){
            sacuvaj_dugme.setVisibility(View.VISIBLE);
            sacuvaj_dugme.animate().translationX(0).setDuration(350).setInterpolator(new AnticipateInterpolator()).start();
        }
    }

    /**
     * Request code 101 matches check_permissions. An empty grantResults (a cancelled request)
     * counts as denial; either way the layout loads, but the map only when granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    load_map(true);
                } else {
                    // permission denied
                    load_map(false);
                }
                return;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // map exists only when permission was granted, so the lifecycle calls are forwarded to
        // osmdroid only then.
        if (map != null) {
            map.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (map != null) {
            map.onPause();
        }
    }

    /**
     * Toggles the bottom sheet between expanded and collapsed, hiding the info text while it is
     * expanded and showing it again on collapse.
     */
    public void bottomAction(View view) {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            infoTxt.setVisibility(View.VISIBLE);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            infoTxt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shared by several views; only the save button keeps the chosen values, and any other view
     * clears both strings before returning.
     */
    public void goBack(View view) {
        if(view.getId() != R.id.save_lok_txt){
            lokacija_rucna = "";
            lokacija_mapa = "";
        }
        finish();
    }


    /**
     * Takes the street text as the typed location, shows it prefixed with "Lokacija: ", collapses
     * the sheet and reveals the save button, which still has to be pressed to return it.
     */
    public void save_lokacija(View view) {
        lokacija_rucna = ulica.getText().toString();
        TextView rucna_lokacija = findViewById(R.id.rucna_lokacija_txt);
        rucna_lokacija.setText("Lokacija: " + lokacija_rucna);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        show_save_btn();
    }
}
