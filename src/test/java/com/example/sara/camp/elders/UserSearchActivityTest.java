/*
 * Robolectric tests of the user search screen. A search for an existing name lists that user, and
 * tapping the row starts PeoplePosts with the name in the USERNAME extra. A three-character query
 * is refused with a toast and leaves the result list empty.
 */
package com.example.sara.camp.elders;

import static com.example.sara.camp.Phone.await;
import static com.example.sara.camp.Phone.inRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.example.sara.camp.SignedIn;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.online.PeoplePosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class UserSearchActivityTest {

    @Test
    public void searchesUsersAndOpensOnesPosts() {
        // Signing in as findme creates that user so the search can find it; signing in as sage
        // afterwards makes sage the acting user.
        SignedIn.signIn("findme");
        SignedIn.signIn("sage");
        UserSearchActivity a = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        RecyclerView results = a.findViewById(R.id.search_result_recycler);
        ((EditText) a.findViewById(R.id.edt_search)).setText("findme");
        a.findViewById(R.id.user_search_img).performClick();
        // Results arrive asynchronously, so the test waits for the adapter count instead of
        // reading it at once.
        await(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("findme", ((TextView) inRow(results, 0, R.id.user_search_item_username)).getText().toString());

        inRow(results, 0, R.id.user_search_item_layout).performClick();
        // Robolectric records the started intent instead of launching the next activity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PeoplePosts.class.getName(), next.getComponent().getClassName());
        assertEquals("findme", next.getStringExtra("USERNAME"));
    }

    @Test
    public void refusesANameShorterThanFour() {
        SignedIn.signIn("sage");
        UserSearchActivity a = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edt_search)).setText("abc");
        a.findViewById(R.id.user_search_img).performClick();
        // The toast is read with no wait, so the length check must happen before any request is
        // sent.
        assertEquals("نام کاربری حداقل ۴ کاراکتر است", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.search_result_recycler)).getAdapter().getItemCount());
    }
}
