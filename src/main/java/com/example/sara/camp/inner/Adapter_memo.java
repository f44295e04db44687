/*
 * Shows Note items as cards in a RecyclerView and lets the user edit or delete each one. A long
 * press on a card opens an options dialog. Its edit action opens a text dialog that saves the
 * content when the dialog closes, and its delete action removes the note. Both paths change the
 * shared noteList in place, write the change through a new FabDatabase, and then notify the
 * RecyclerView of the affected position. The dialogs cast context to Activity, so the adapter
 * needs an Activity context.
 */
package com.example.sara.camp.inner;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Note;

import ir.tapsell.plus.FabDatabase;

import java.util.List;

public class Adapter_memo extends RecyclerView.Adapter<Adapter_memo.ViewHoldernote> {

    /**
     * Backing list shared with the caller. Edits and deletions change it in place, so the
     * positions passed to notify calls must match its current order.
     */
    List<Note> noteList;

    LayoutInflater inflater;
    Context context;
    ImageView avatarn_note;
    TextView titlet_note, content_note;
    RelativeLayout relativeLayout;
    public static String onvan_for_del;

    AlertDialog.Builder alert_delet = null;

    /**
     * Keeps the context for resources, dialogs and database access, and builds the inflater once
     * for all cards.
     */
    public Adapter_memo(Context context, List<Note> noteList) {
        this.context = context;
        this.noteList = noteList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Adapter_memo.ViewHoldernote onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The card is inflated without attaching it to the parent, because RecyclerView adds item
        // views itself.
        View view = inflater.inflate(R.layout.card_note, viewGroup, false);
        avatarn_note = view.findViewById(R.id.avatar_note);
        titlet_note = view.findViewById(R.id.titlet_note);
        content_note = view.findViewById(R.id.content_note);
        relativeLayout = view.findViewById(R.id.lln_cardnote);
        ViewHoldernote holder = new ViewHoldernote(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(Adapter_memo.ViewHoldernote viewHoldernote, int i) {
        // The note is final so the long-press listener created below captures the note bound here,
        // not whatever position i later holds.
        final Note note = noteList.get(i);
        viewHoldernote.title_note.setText(note.getTitle());
        viewHoldernote.content_note.setText(note.getContent());
        String icon = note.getIcon();
        // Looks up a drawable named by the note's icon string. getIdentifier returns 0 when no
        // drawable has that name.
        int id = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        viewHoldernote.avatar_note.setImageResource(id);
        viewHoldernote.relativeLayout.setId(i);

        // A long press is the only way to reach the edit and delete options for a card.
        viewHoldernote.relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showOptionNoteDialog(note);
                return false;
            }
        });

        // In night mode the card gets the dark background, a white title and light grey content.
        // Otherwise the layout's colours are left as they are.
        boolean isNightMode = MainActivity.isNight(context);

        if (isNightMode) {
            viewHoldernote.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_background_dark));
            viewHoldernote.title_note.setTextColor(Color.WHITE);
            viewHoldernote.content_note.setTextColor(Color.LTGRAY);
        }
    }

    /**
     * Saves the edited text into the note. Blank or whitespace-only text, such as three spaces,
     * trims to length 0, so a toast is shown and neither the note nor the database changes.
     * Otherwise the untrimmed text is stored, the database row is updated, and the note's position
     * is redrawn.
     */
    private void updateNote(Note note, EditText editText) {

        if (editText.getText().toString().trim().length()==0){
            Toast.makeText(context,"متن خالی است",Toast.LENGTH_SHORT).show();
            return;
        }
        note.setContent(editText.getText().toString());
        int index = noteList.indexOf(note);
        FabDatabase fabDatabase = new FabDatabase(context);
        fabDatabase.updateNote(note);
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        return this.noteList.size();
    }

    /**
     * Holds one card's views, found once when the holder is created so that binding does not
     * search the layout again.
     */
    public class ViewHoldernote extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        ImageView avatar_note;
        TextView title_note, content_note;
        CardView cardView;

        public ViewHoldernote(View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.lln_cardnote);
            avatar_note = itemView.findViewById(R.id.avatar_note);
            title_note = itemView.findViewById(R.id.titlet_note);
            cardView = itemView.findViewById(R.id.mycard);
            content_note = itemView.findViewById(R.id.content_note);
        }
    }


    /**
     * Opens a dialog with the note's content in an editable field. The save button is hidden and
     * the dialog is cancelable, so the back key or a touch outside closes it. Any dismissal calls
     * updateNote with the field's text.
     */
    public void showEdithNoteDialog (final Note note){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // Casting context to Activity throws ClassCastException if the adapter was built with a
        // non-Activity context.
        LayoutInflater li = ((Activity) context).getLayoutInflater();
        View dialogView = li.inflate(R.layout.dialog_text, null);
        dialog.setView(dialogView);

        final EditText editText = dialogView.findViewById(R.id.edt_dialog_text);
        final Button button = dialogView.findViewById(R.id.btn_save);

        editText.setText(note.getContent());

        button.setVisibility(View.GONE);

        dialog.setCancelable(true);

        final AlertDialog alertDialog = dialog.create();
        alertDialog.getWindow();
        MainActivity.isNight(context);

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                updateNote(note,editText);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    /**
     * Reuses the progress_dialog layout as an options dialog. It hides the title and progress bar
     * and shows the confirm area, where the primary action edits and the secondary action deletes.
     */
    public void showOptionNoteDialog(final Note note) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        LayoutInflater li = ((Activity) context).getLayoutInflater();
        View dialogView = li.inflate(R.layout.progress_dialog, null);
        dialog.setView(dialogView);

        ProgressBar progressBar = dialogView.findViewById(R.id.progress_dialog_progress);
        TextView title = dialogView.findViewById(R.id.progress_dialog_title);
        RelativeLayout relativeLayout = dialogView.findViewById(R.id.sure_layout);
        TextView button_primary = dialogView.findViewById(R.id.progress_dialog_action);
        TextView button_secondery = dialogView.findViewById(R.id.progress_dialog_cancel);
        TextView message = dialogView.findViewById(R.id.progress_dialog_text);
        relativeLayout.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        message.setText(" یادداشت " + note.getTitle());
        button_primary.setText("ویرایش");
        button_secondery.setText("حذف");


        dialog.setCancelable(true);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.getWindow();
        boolean isNightMode = MainActivity.isNight(context);

        if (isNightMode){
            button_primary.setTextColor(context.getResources().getColor(R.color.red_mate));
            button_secondery.setTextColor(context.getResources().getColor(R.color.red_mate));
        }

        // Opens the edit dialog first and then closes this options dialog.
        button_primary.setOnClickListener(new View.OnClickListener() {//edit
            @Override
            public void onClick(View view) {
                showEdithNoteDialog(note);
                alertDialog.dismiss();
            }
        });
        button_secondery.setOnClickListener(new View.OnClickListener() {//delete
            @Override
            public void onClick(View view) {
                FabDatabase fabDatabase = new FabDatabase(context);
                // The index is read before removal, because after noteList.remove the note is no
                // longer found. The list and RecyclerView are updated before the row is deleted
                // from the database by its ID.
                int index = noteList.indexOf(note);

                noteList.remove(note);
                notifyItemRemoved(index);
                fabDatabase.deleteNote(note.getID());
                Toast.makeText(context,"حذف شد",Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


}
