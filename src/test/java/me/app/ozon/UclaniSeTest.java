/*
 * Opens the join form through bottom navigation item 2 and Ozon tab 2. It then taps send once per
 * expected validation toast, filling the field that toast complains about after each tap. A last
 * tap with every field valid must store one member, mail the given address and toast success. A
 * repeat tap with the same email must be refused and leave the member count at one.
 */
package me.app.ozon;

import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Mail;

import static org.junit.Assert.assertEquals;

public class UclaniSeTest extends OzonTest {

    @Test
    public void joinChecksInOrderThenJoinsMailsAndRefusesTheSameEmail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationViewEx) main.findViewById(R.id.navigation)).setCurrentItem(2);
        waitUntil("Ozon tabs", () -> main.findViewById(R.id.sliding_tabs_ozon) != null);
        ((TabLayout) main.findViewById(R.id.sliding_tabs_ozon)).getTabAt(2).select();
        // findViewById gives null until these views are in the hierarchy, so each step waits for
        // the view it uses next.
        waitUntil("join form", () -> main.findViewById(R.id.uclani_se_send) != null);

        // The three arrays are read in parallel. At i=2 an empty email gives "Morate unijeti
        // email!" and "ana" is typed. At i=3 that "ana" gives "Morate unijeti ispravnu adresu!"
        // and is replaced by a full address. Phone goes the same way with "12345", so the
        // validation order must match these arrays.
        int[] fields = {R.id.uclani_se_ime, R.id.uclani_se_prezime, R.id.uclani_se_email, R.id.uclani_se_email, R.id.uclani_se_br_tel, R.id.uclani_se_br_tel};
        String[] values = {"Ana", "Perić", "ana", "ana@example.com", "12345", "067123456"};
        String[] toasts = {"Morate unijeti ime!", "Morate unijeti prezime!", "Morate unijeti email!",
                "Morate unijeti ispravnu adresu!", "Morate unijeti broj telefona!", "Morate unijeti ispravan broj telefona!"};
        for (int i = 0; i < fields.length; i++) {
            main.findViewById(R.id.uclani_se_send).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            ((EditText) main.findViewById(fields[i])).setText(values[i]);
        }

        main.findViewById(R.id.uclani_se_send).performClick();
        waitUntil("joined", () -> "Prijava uspješna".equals(ShadowToast.getTextOfLatestToast()));
        // get(0) reads the first stored member, so this assumes Backend.members held nothing
        // before the test.
        assertEquals("067123456", Backend.members.get(0).get("br_tel"));
        waitUntil("mail", () -> Mail.received().length == 1);
        assertEquals("ana@example.com", Mail.received()[0].getAllRecipients()[0].toString());

        // The form still holds the accepted values, so this tap repeats the same email.
        main.findViewById(R.id.uclani_se_send).performClick();
        waitUntil("refused", () -> "E-mail adresa već postoji!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Backend.members.size());
    }
}
