/*
 * Robolectric test of SocialFragment's feed, hosted in a bare AppCompatActivity. One account
 * creates the posts through SignedIn's server calls and another account reads them; the test then
 * checks paging and the media-only filter. Rows are found by their text through Phone.row. count()
 * reads the adapter's size and gives zero before an adapter is set.
 */
package com.example.sara.camp.v2.ui.social;

import static com.example.sara.camp.Phone.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.sara.camp.Phone;
import com.example.sara.camp.SignedIn;
import android.app.Application;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SocialFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void pagesAndFiltersTheFeed() {
        String author = SignedIn.token("feeder");
        for (int i = 1; i <= 16; i++) SignedIn.textPost(author, "feed post number " + i);
        long lake = SignedIn.id(SignedIn.upload("Posts", author, "Image", "lake.jpg", "Content", "a picture of the lake"));
        SignedIn.ok(SignedIn.call("POST", "Prepost/post/confirm/" + lake, null, SignedIn.token("boss")));
        SignedIn.signIn("reader");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SocialFragment feed = new SocialFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        RecyclerView list = host.findViewById(R.id.recycler_posts);
        // Seventeen posts exist and the first page must stop at exactly 15; post 1 is looked for
        // only after the next page.
        await(() -> count(list) == 15);
        assertNotNull(Phone.row(list, "feed post number 16"));
        // Scrolling to position 14, the last of the 15 loaded rows, is what must bring the next
        // page.
        list.scrollToPosition(14);
        await(() -> count(list) > 15);
        assertNotNull(Phone.row(list, "feed post number 1"));

        host.findViewById(R.id.social_post_filter).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.filter_posts_dialog_just_media)).setChecked(true);
        // The filter has no confirm tap: checking the radio button and dismissing the dialog must
        // be enough for the feed to reload.
        ShadowDialog.getLatestDialog().dismiss();
        await(() -> Phone.row(list, "feed post number 16") == null && Phone.row(list, "feed post number") == null);
        assertNull(Phone.row(list, "feed post number 15"));
        await(() -> Phone.row(list, "a picture of the lake") != null);
        // The image post's row must show its picture view, not just its text.
        assertTrue(Phone.row(list, "a picture of the lake").findViewById(R.id.item_post_image).isShown());
    }
}
