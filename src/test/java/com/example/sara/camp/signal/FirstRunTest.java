/*
 * Follows a first launch end to end with an account given to the phone. Room sends the user to
 * GoogleLogin, and sign-in with no existing user leads to Register. Registering returns to Room,
 * which then opens Main2Activity. Each screen is built from the intent the previous one started,
 * read with Phone.nextStarted within a time limit. Along the way the test checks the username
 * error, the age list, the terms link and the saved username and gender.
 */
package com.example.sara.camp.signal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.example.sara.camp.Phone;
import com.example.sara.camp.R;
import com.example.sara.camp.SignedIn;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.v2.GoogleLogin;
import com.example.sara.camp.v2.Main2Activity;
import com.example.sara.camp.v2.Register;
import com.example.sara.camp.v2.TermsActivity;
import ir.tapsell.plus.PreferencesManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class FirstRunTest {

    @Test
    public void firstRunSignsInRegistersAndOpensTheHome() throws Exception {
        Phone.give("nima.first@gmail.com", null);
        Robolectric.buildActivity(Room.class).setup();
        Intent toLogin = Phone.nextStarted(5000);
        assertEquals(GoogleLogin.class.getName(), toLogin.getComponent().getClassName());

        // sign-in: Users/Danger and the installed apps checked, then the button; the chooser picks the account
        GoogleLogin login = Robolectric.buildActivity(GoogleLogin.class, toLogin).setup().visible().get();
        View signIn = login.findViewById(R.id.google_login_btn);
        assertTrue(Phone.waitFor(10000, () -> signIn.getVisibility() == View.VISIBLE));
        // Three clicks page through the slides, and the fourth click below starts the sign-in.
        for (int slide = 0; slide < 3; slide++) signIn.performClick();   // the slides, then "start"
        signIn.performClick();
        // Phone.chooser answers the account chooser's intent and must report that it was handled.
        assertTrue(Phone.chooser(login, Phone.nextStarted(2000)));
        Intent toRegister = Phone.nextStarted(10000);   // Users/login: 204, no user yet
        assertEquals(Register.class.getName(), toRegister.getComponent().getClassName());
        // The token handed to Register is "idtoken:" followed by the chosen account.
        assertEquals("idtoken:nima.first@gmail.com", toRegister.getStringExtra("GOOGLE_TOKEN"));

        Register register = Robolectric.buildActivity(Register.class, toRegister).setup().visible().get();
        EditText name = register.findViewById(R.id.register_edt_username);
        View error = register.findViewById(R.id.register_layout_error);
        // A three-letter name shows the error at once; the longer name clears it only after the
        // availability check returns, hence the wait.
        name.setText("nim");
        assertEquals(View.VISIBLE, error.getVisibility());
        name.setText("nimafirst");   // Users/Check: free
        assertTrue(Phone.waitFor(5000, () -> error.getVisibility() == View.INVISIBLE));
        register.findViewById(R.id.txt_imgirl).performClick();
        RecyclerView ages = register.findViewById(R.id.register_recycler);
        // The third age row (index 2) is chosen, and the register screen must report an age of 17
        // for it.
        ages.getChildAt(2).findViewById(R.id.item_age).performClick();
        assertEquals(17, register.getAge());
        TextView terms = register.findViewById(R.id.txt_terms);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        assertEquals(TermsActivity.class.getName(), Phone.nextStarted(1000).getComponent().getClassName());

        register.findViewById(R.id.register_btn_enter).performClick();
        Intent backToRoom = Phone.nextStarted(10000);   // Users/register
        assertEquals(Room.class.getName(), backToRoom.getComponent().getClassName());
        // After registering, the name check answers 409, so the name is now taken on the server.
        assertEquals(409, SignedIn.status("Users/Check/nimafirst"));

        Robolectric.buildActivity(Room.class, backToRoom).setup();   // Users/Auth
        Intent home = Phone.nextStarted(10000);
        assertEquals(Main2Activity.class.getName(), home.getComponent().getClassName());
        PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
        assertEquals("nimafirst", prefs.getSavedUsername());
        // After the txt_imgirl choice the saved gender flag must be false.
        assertFalse(prefs.isUserGender());
        Robolectric.buildActivity(Main2Activity.class, home).setup();
    }
}
