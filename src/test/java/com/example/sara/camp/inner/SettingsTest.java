/*
 * Robolectric tests of the settings screen, Activity_setting, checked through PreferencesManager
 * against the values each control stores. They cover the theme spinner, the chat sound and terms
 * reminder switches, and whether back reports a result. They also cover a PIN lock that needs a
 * four-digit PIN to turn on and the same PIN to turn off, and registering the device for pushes.
 */
package com.example.sara.camp.inner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import com.example.sara.camp.Phone;
import com.example.sara.camp.R;
import com.example.sara.camp.SignedIn;
import com.example.sara.camp.TestApp;
import ir.tapsell.plus.PreferencesManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Built on the application context so it reads the same preferences the activity writes.
     */
    private final PreferencesManager prefs = new PreferencesManager(app);

    private Activity_setting open() {
        return Robolectric.buildActivity(Activity_setting.class).setup().get();
    }

    @Test
    public void themeChatSoundAndTermsReminderAreKept() throws Exception {
        Activity_setting settings = open();
        // Starting values are read first so each toggle can be checked as an inversion, whatever
        // the defaults are.
        boolean sound = prefs.isSoundEffectChat(), remind = prefs.isTermsReminder();
        ((Spinner) settings.findViewById(R.id.spinner_theme)).setSelection(2);   // dark
        // A short idle lets the selection be handled before the stored theme is read.
        Phone.waitFor(100, () -> false);
        ((CompoundButton) settings.findViewById(R.id.switch_chat_sound)).toggle();
        ((CompoundButton) settings.findViewById(R.id.switch_terms_remind)).toggle();
        assertEquals(2, prefs.getAppTheme());
        assertEquals(!sound, prefs.isSoundEffectChat());
        assertEquals(!remind, prefs.isTermsReminder());
        settings.findViewById(R.id.img_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());   // the theme changed: Main2Activity restarts
    }

    /**
     * The same field and confirm button serve both turning the lock on and turning it off.
     */
    private static void pin(Activity_setting s, String typed) {
        ((EditText) s.findViewById(R.id.edt_old_pass)).setText(typed);
        s.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void pinLockIsTurnedOnWithAPinAndOffWithIt() {
        Activity_setting settings = open();
        CompoundButton lock = settings.findViewById(R.id.switch_lock);
        lock.setChecked(true);
        // Checking the switch shows PIN entry instead of locking at once.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.get_old_pass).getVisibility());
        pin(settings, " 12 ");                                            // under four digits
        assertFalse(prefs.isLocked());
        pin(settings, "2580");
        assertTrue(prefs.isLocked());
        // The PIN is stored exactly as typed.
        assertEquals("2580", prefs.getPassword());

        // Unchecking asks for the stored PIN before the lock is lifted.
        lock.setChecked(false);
        pin(settings, "1111");                                            // wrong PIN: stays locked
        assertTrue(prefs.isLocked());
        pin(settings, "2580");
        assertFalse(prefs.isLocked());
        // The correct PIN also hides the entry again.
        assertEquals(View.GONE, settings.findViewById(R.id.get_old_pass).getVisibility());
    }

    @Test
    public void deviceIsRegisteredForPushes() throws Exception {
        SignedIn.as("pushed", true);
        Activity_setting settings = open();
        settings.findViewById(R.id.bell).performClick();                  // Users/Token
        // Waits up to ten seconds for the success toast from the token request.
        assertTrue(Phone.waitFor(10000, () -> "موفقیت آمیز بود".equals(ShadowToast.getTextOfLatestToast())));
        // The token flag in the RUN preferences records that registration succeeded.
        assertTrue(app.getSharedPreferences("RUN", 0).getBoolean("token", false));
    }
}
