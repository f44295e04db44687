/*
 * Tests name picking on the Login screen under Robolectric. The first test feeds names through the
 * check button and reads the latest toast. The second picks a free name and waits until the screen
 * finishes, then checks the success toast and the name saved in preferences. A fresh Login then
 * tries the same name in lower case, which is refused and keeps the screen open.
 */
package com.example.sara.camp;

import static org.junit.Assert.*;

import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LoginTest {

    @Test
    public void chosenNameIsChecked() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        EditText name = login.findViewById(R.id.edt_pick_name);
        // Each pair is an input and its expected toast: "abc" has 3 characters and
        // "averyverylongname" has 17. The padded " Camp " and the Persian word both expect the
        // same refusal text.
        String[][] cases = {
                {"abc", "نام کاربری باید حداقل ۴ کارکتر باشد"},
                {"averyverylongname", "نام کوتاه تری انتخاب کنید"},
                {" Camp ", "این نام موجود نیست نام دیگری را امتحان کنید"},
                {"سازنده", "این نام موجود نیست نام دیگری را امتحان کنید"}};
        for (String[] c : cases) {
            name.setText(c[0]);
            login.findViewById(R.id.check_btn).performClick();
            // The input is the failure message, so a failing case names itself.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void freeNameIsKeptAndTakenOneRefused() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_pick_name)).setText("Sarah");
        login.findViewById(R.id.check_btn).performClick();
        // The reply arrives asynchronously, so the main looper is run until the activity finishes.
        Phone.await(login::isFinishing);                                   // 201 Created
        assertEquals("موفقیت آمیز", ShadowToast.getTextOfLatestToast());
        // The accepted name is read back from the Login_state preferences under USERNAME (mode 0
        // is private).
        assertEquals("Sarah", login.getSharedPreferences("Login_state", 0).getString("USERNAME", null));

        Login again = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) again.findViewById(R.id.edt_pick_name)).setText("sarah");
        again.findViewById(R.id.check_btn).performClick();
        // The name field's enabled state marks when the reply has been handled, so waiting on it
        // avoids reading the toast too early.
        Phone.await(() -> again.findViewById(R.id.edt_pick_name).isEnabled());   // 409 Conflict
        assertEquals("این نام موجود نیست نام دیگری را امتحان کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
