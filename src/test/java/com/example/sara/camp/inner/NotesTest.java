/*
 * Robolectric tests of local notes. Activity_notepad writes a note, Activity_note lists stored
 * notes in a RecyclerView, and FabDatabase is read directly to check what was stored. The first
 * test shows that saving needs a mood. The second inserts a note, then uses the long-press dialog
 * to try a blank edit, which is refused, make a real edit, and delete the note. Both tests expect
 * the database to hold no notes when they start.
 */
package com.example.sara.camp.inner;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.example.sara.camp.Activity_notepad;
import com.example.sara.camp.Phone;
import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.models.Note;
import ir.tapsell.plus.FabDatabase;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class NotesTest {
    /**
     * The application context gives FabDatabase the same storage the activities use.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static String text(RecyclerView list, int row, int id) {
        // Reads text from the row laid out at the given child index, so only rows already on
        // screen can be read.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void noteWrittenWithAMoodShowsInTheNotesList() throws Exception {
        Activity_notepad pad = Robolectric.buildActivity(Activity_notepad.class).setup().get();
        ((EditText) pad.findViewById(R.id.edt_title_note)).setText("Day one");
        ((EditText) pad.findViewById(R.id.edt_content_note)).setText("Went for a walk instead.");
        pad.findViewById(R.id.fab_save).performClick();                 // no mood picked: not saved
        // Without a mood the activity stays open and nothing is written.
        assertFalse(pad.isFinishing());
        assertTrue(new FabDatabase(app).getNotes().isEmpty());
        // pic_happy picks the mood stored as the icon "happy", which is checked at the end.
        pad.findViewById(R.id.pic_happy).performClick();
        pad.findViewById(R.id.fab_save).performClick();
        // With a mood picked, saving finishes the activity.
        assertTrue(pad.isFinishing());

        Activity_note notes = Robolectric.buildActivity(Activity_note.class).setup().get();
        RecyclerView list = notes.findViewById(R.id.recucler_innerlist);
        // A child count of one shows exactly one row laid out, for the saved note.
        assertEquals(1, list.getChildCount());
        assertEquals("Day one", text(list, 0, R.id.titlet_note));
        assertEquals("Went for a walk instead.", text(list, 0, R.id.content_note));
        assertEquals("happy", ((Note) new FabDatabase(app).getNotes().get(0)).getIcon());
    }

    @Test
    public void noteIsEditedThenDeleted() throws Exception {
        Note note = new Note();
        note.setTitle("Plan");
        note.setContent("Sleep early.");
        note.setIcon("cool");
        new FabDatabase(app).insertNote(note);
        Activity_note notes = Robolectric.buildActivity(Activity_note.class).setup().get();
        RecyclerView list = notes.findViewById(R.id.recucler_innerlist);

        list.getChildAt(0).findViewById(0).performLongClick();          // the card takes its row as id
        ShadowDialog.getLatestDialog().findViewById(R.id.progress_dialog_action).performClick();   // edit
        // The edit action opens a second dialog holding the text field, which is now the latest
        // dialog.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edt_dialog_text)).setText("  ");
        edit.dismiss();                                                   // blank text is refused
        // A short idle lets the dismiss handling run before the database is read.
        Phone.waitFor(100, () -> false);
        // The content is unchanged, so text of only spaces counts as blank.
        assertEquals("Sleep early.", ((Note) new FabDatabase(app).getNotes().get(0)).getContent());

        list.getChildAt(0).findViewById(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.progress_dialog_action).performClick();
        edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edt_dialog_text)).setText("Sleep before eleven.");
        edit.dismiss();
        Phone.waitFor(100, () -> false);
        // The new text reaches both the stored note and the row on screen.
        assertEquals("Sleep before eleven.", ((Note) new FabDatabase(app).getNotes().get(0)).getContent());
        assertEquals("Sleep before eleven.", text(list, 0, R.id.content_note));

        list.getChildAt(0).findViewById(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.progress_dialog_cancel).performClick();   // delete
        // A longer idle lets the delete and the list update complete.
        Phone.waitFor(500, () -> false);
        assertEquals(List.of(), new FabDatabase(app).getNotes());
        // The adapter count of zero shows the row left the list as well as the database.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
