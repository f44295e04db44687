/*
 * Checks a start with a saved user and a PIN lock. Room shows the lock dialog, and only the right
 * PIN closes it and starts Main2Activity with its home fragment visible. type() presses keypad
 * keys by matching each character against the pad's adapter items.
 */
package com.example.sara.camp.signal;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import com.example.sara.camp.Phone;
import com.example.sara.camp.R;
import com.example.sara.camp.SignedIn;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.v2.Main2Activity;
import com.example.sara.camp.v2.ui.home.HomeFragment;
import ir.tapsell.plus.PreferencesManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LaterStartTest {

    private static void type(GridView pad, String keys) {
        ListAdapter keyPad = pad.getAdapter();
        // Each character is compared with every key; a character with no key is skipped. A fresh
        // view is built and clicked for each match.
        for (char k : keys.toCharArray())
            for (int i = 0; i < keyPad.getCount(); i++)
                if (keyPad.getItem(i).equals(String.valueOf(k))) keyPad.getView(i, null, pad).performClick();
    }

    @Test
    public void pinLockThenAuthOpensTheHomeTab() throws Exception {
        PreferencesManager prefs = SignedIn.as("laterstart", false);
        prefs.setLockPassword("2580");
        prefs.setBackupRecords(false);

        Robolectric.buildActivity(Room.class).setup();
        Dialog lock = ShadowDialog.getLatestDialog();
        GridView pad = lock.findViewById(R.id.grid_pass);
        EditText input = lock.findViewById(R.id.edt_lock);
        // Waits until the auth call has saved the username while the lock is still up, so the PIN
        // checks run after it.
        assertTrue(Phone.waitFor(10000, () -> "laterstart".equals(prefs.getSavedUsername())));   // Users/Auth

        type(pad, "1111");
        assertTrue(lock.isShowing());
        // A wrong PIN keeps the dialog open, clears the input and starts no activity within 500
        // ms.
        assertEquals("", input.getText().toString());
        assertNull(Phone.nextStarted(500));

        type(pad, "2580");
        assertFalse(lock.isShowing());
        Intent home = Phone.nextStarted(2000);
        assertEquals(Main2Activity.class.getName(), home.getComponent().getClassName());

        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, home).setup().visible().get();
        // The condition never holds, so this only lets 2000 ms pass before the fragments are
        // checked.
        Phone.waitFor(2000, () -> false);
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment && f.isVisible()));
    }
}
