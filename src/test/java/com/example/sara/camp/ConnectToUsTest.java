/*
 * Checks on the contact screen that a message of only spaces starts nothing, while a real message
 * opens an ACTION_SEND intent. That intent uses a mailto: selector, addresses only the support
 * address from R.string.email_support and carries the typed text unchanged.
 */
package com.example.sara.camp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ConnectToUsTest {

    @Test
    public void sendsTheMessageToTheEmailApp() {
        ConnectToUs contact = Robolectric.buildActivity(ConnectToUs.class).setup().get();
        EditText message = contact.findViewById(R.id.contact_us_edt);
        // Three spaces count as blank, so the click must start no activity.
        message.setText("   ");
        contact.findViewById(R.id.btn_contact_us).performClick();
        assertNull(shadowOf(contact).getNextStartedActivity());

        message.setText("سلام، کمک می‌خواهم");
        contact.findViewById(R.id.btn_contact_us).performClick();
        // getNextStartedActivity takes the intent off the queue, and the null check before it
        // shows the blank click queued nothing.
        Intent email = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The mailto: selector limits the choice of apps to email clients.
        assertEquals("mailto:", email.getSelector().getData().toString());
        assertArrayEquals(new String[]{contact.getString(R.string.email_support)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("سلام، کمک می‌خواهم", email.getStringExtra(Intent.EXTRA_TEXT));
    }
}
