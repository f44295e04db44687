/*
 * Builds PasswordActivity through its Robolectric setup lifecycle and checks that its content view
 * exists.
 */
package com.example.sara.camp.settings;

import static org.junit.Assert.assertNotNull;

import com.example.sara.camp.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PasswordActivityTest {
    @Test
    public void showsItsLayout() {
        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        assertNotNull(activity.findViewById(android.R.id.content));
    }
}
