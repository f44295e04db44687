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
        String[][] cases = {
                {"abc", "نام کاربری باید حداقل ۴ کارکتر باشد"},
                {"averyverylongname", "نام کوتاه تری انتخاب کنید"},
                {" Camp ", "این نام موجود نیست نام دیگری را امتحان کنید"},
                {"سازنده", "این نام موجود نیست نام دیگری را امتحان کنید"}};
        for (String[] c : cases) {
            name.setText(c[0]);
            login.findViewById(R.id.check_btn).performClick();
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        name.setText("sarah");
        login.findViewById(R.id.check_btn).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());                    // accepted
    }
}
