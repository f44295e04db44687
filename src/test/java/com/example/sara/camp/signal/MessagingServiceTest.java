/*
 * Feeds remote messages straight into MessagingService.onMessageReceived and checks what they
 * leave behind. A comment push becomes a shown notification and one unread history row. A block
 * push sets the block and forced token-refresh flags.
 */
package com.example.sara.camp.signal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import com.example.sara.camp.Phone;
import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.models.NotificationHistory;
import com.google.firebase.messaging.RemoteMessage;
import ir.tapsell.plus.FabDatabase;
import ir.tapsell.plus.PreferencesManager;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MessagingServiceTest {

    @Test
    public void aCommentPushIsStoredAndShown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The user is marked logged in before the message arrives.
        new PreferencesManager(app).setLoggedIn(true);
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Map.of("type", "comment", "title", "نظر جدید",
                "body", "سارا روی پست شما نظر داد", "id", "12"), null, null));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The comment notification is posted under id 101; the wait allows it to appear after the
        // call returns.
        assertTrue(Phone.waitFor(5000, () -> shadowOf(nm).getNotification(101) != null));
        Notification shown = shadowOf(nm).getNotification(101);
        // The shown text is the unread count with a space on each side followed by the
        // new-notification string, here " 1 " for the single message, not the push's own body.
        assertEquals(" 1 " + app.getString(R.string.new_notification_received),
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        List<?> unread = new FabDatabase(app).getUnreadNotificationHistory();
        assertEquals(1, unread.size());
        NotificationHistory stored = (NotificationHistory) unread.get(0);
        assertEquals("comment", stored.getType());
        // The push's "id" value "12" is stored as the row's first id, 12.
        assertEquals(12L, (long) stored.getId1());
    }

    @Test
    public void aBlockPushSetsTheBlockAndForcesAuth() {
        PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
        // Both flags start false, so the assertions show that the push set them.
        prefs.setBlock(false);
        prefs.setRefreshTokenForce(false);
        Robolectric.buildService(MessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Map.of("type", "you_got_blocked"), null, null));
        assertTrue(prefs.isBlocked());
        assertTrue(prefs.isRefreshTokenForced());
    }
}
