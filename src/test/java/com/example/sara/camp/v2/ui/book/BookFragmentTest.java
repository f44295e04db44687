/*
 * Checks the books tab of the main screen and the article flow that starts from it. The booksTab
 * helper signs in, opens Main2Activity with the books tab selected and finds the two lists inside
 * BookFragment's PageFragment pages by their adapter types. It checks the mazhabi titles on the
 * way and returns the elmi list. The second test follows an elmi card to the article page,
 * bookmarks it, finds it in the "fav" list, opens it from there, unbookmarks it and expects the
 * list to be empty after a pause and resume.
 */
package com.example.sara.camp.v2.ui.book;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.example.sara.camp.Adapter_elmi;
import com.example.sara.camp.Adapter_mazhabi;
import com.example.sara.camp.Phone;
import com.example.sara.camp.R;
import com.example.sara.camp.SignedIn;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.books.PageFragment;
import com.example.sara.camp.inner.Activity_inner_list;
import com.example.sara.camp.inner.Activity_inner_page;
import com.example.sara.camp.v2.Main2Activity;
import ir.tapsell.plus.FabDatabase;
import ir.tapsell.plus.StartDayPrefs;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BookFragmentTest {
    /**
     * Application context shared by the preference and FabDatabase helpers.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Reads only the rows currently laid out as children, so an item the list has not attached
     * would be missing from the result.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.titlet)).getText().toString());
        return out;
    }

    /** The books tab of the main screen; returns its elmi list (the mazhabi one is checked on the way). */
    private RecyclerView booksTab(String name) throws Exception {
        SignedIn.as(name, true);
        // Marks the start day as set before the main activity is built.
        new StartDayPrefs(app).markStartDaySet();
        // visible() attaches the window, so the RecyclerViews lay out and have child rows to read.
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().visible().get();
        main.findViewById(R.id.navigation_books).performClick();
        // The condition is never true, so this simply waits the full 500 ms for the tab's pages to
        // load.
        Phone.waitFor(500, () -> false);
        RecyclerView elmi = null, mazhabi = null;
        // Every child fragment of BookFragment is cast to PageFragment, so a child of another type
        // would make this throw.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof BookFragment)
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    RecyclerView list = ((PageFragment) page).getView().findViewById(R.id.my_recucler_view);
                    if (list.getAdapter() instanceof Adapter_elmi) elmi = list;
                    if (list.getAdapter() instanceof Adapter_mazhabi) mazhabi = list;
                }
        // The mazhabi list holds exactly three laid-out rows, and this is what titles() returns
        // for it.
        assertEquals(List.of("Patience", "Gratitude", "Self-control"), titles(mazhabi));
        return elmi;
    }

    @Test
    public void booksTabListsBothKindsOfArticles() throws Exception {
        assertEquals(List.of("Sleep and recovery", "Exercise", "Habits"), titles(booksTab("browser")));
    }

    @Test
    public void articleIsReadBookmarkedListedAndRemoved() throws Exception {
        booksTab("reader").getChildAt(1).findViewById(1).performClick();   // the card takes its row as id
        // The Intent started by the card click, waited for up to 1000 ms.
        Intent read = Phone.nextStarted(1000);
        assertEquals("elmi", read.getStringExtra("name"));
        Activity_inner_page page = Robolectric.buildActivity(Activity_inner_page.class, read).setup().get();
        assertEquals("Exercise", ((TextView) page.findViewById(R.id.name_main)).getText().toString());
        assertFalse(((TextView) page.findViewById(R.id.content_description)).getText().toString().isEmpty());

        page.findViewById(R.id.favorite).performClick();
        // The test expects the article at row 1, "Exercise", to be stored under favorite id 2.
        assertTrue(new FabDatabase(app).isFavorite(2));
        ActivityController<Activity_inner_list> bookmarks = Robolectric.buildActivity(Activity_inner_list.class,
                new Intent(app, Activity_inner_list.class).putExtra("name", "fav")).setup();
        RecyclerView list = bookmarks.get().findViewById(R.id.my_inner_recycler);
        assertEquals(List.of("Exercise"), titles(list));

        // The first bookmark row's card has id 0, its row index.
        list.getChildAt(0).findViewById(0).performClick();
        Intent again = Phone.nextStarted(1000);
        // Opened from bookmarks, the page gets "fav" as its name instead of "elmi".
        assertEquals("fav", again.getStringExtra("name"));
        Robolectric.buildActivity(Activity_inner_page.class, again).setup().get().findViewById(R.id.favorite).performClick();
        assertFalse(new FabDatabase(app).isFavorite(2));
        // The list is rebuilt on resume, so the removed bookmark only disappears after pause and
        // resume.
        bookmarks.pause().resume();
        assertEquals(0, ((RecyclerView) bookmarks.get().findViewById(R.id.my_inner_recycler)).getAdapter().getItemCount());
    }
}
