/*
 * Displays the title and text of a tapped push notification, unwrapping the Parceler extras
 * "naslov" and "tekst" that MyFirebaseMessagingService puts into its intent. goBack simply closes
 * the screen.
 */
package me.app.ozon.Push;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import me.app.ozon.R;

import org.parceler.Parcels;

public class Volontiraj_Push_Activity extends AppCompatActivity {


    TextView naslov, opis;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.push_notifikacija_display);

        naslov = findViewById(R.id.text_naslov_notif);
        opis = findViewById(R.id.opis_akcije);


        // Prefixing an empty string turns a null unwrapped value into the text "null" rather than
        // passing null to setText.
        naslov.setText(""+Parcels.unwrap(getIntent().getParcelableExtra("naslov")));
        opis.setText(""+Parcels.unwrap(getIntent().getParcelableExtra("tekst")));

    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs.
     */
    public void goBack(View view){
        finish();
    }
}
