/*
 * Saves the edited note text when it is not blank, then refreshes the owning Activity_note list
 * and closes the edit dialog.
 */
package com.example.sara.camp.inner;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class SaveNoteClickListener implements View.OnClickListener {

    final EditNoteDialogListener dialogListener;
    final EditText editText;

    SaveNoteClickListener(EditNoteDialogListener editNoteDialogListener, EditText editNote) {
        dialogListener = editNoteDialogListener;
        editText = editNote;
    }

    @Override
    public void onClick(View v) {
        // Blank input is checked after trimming: "   " has length 0, shows a toast and keeps the
        // dialog open. Otherwise the untrimmed text is stored.
        if (editText.getText().toString().trim().length() == 0) {
            Toast.makeText(dialogListener.activity, "متن خالی است", Toast.LENGTH_SHORT).
                    show();

        } else {

            dialogListener.note.setContent(editText.getText().toString());
            dialogListener.activity.databaseAccses.updateNote(dialogListener.note);
            dialogListener.activity.adapter_memo = new Adapter_memo(dialogListener.activity,dialogListener.activity.databaseAccses.getNotes());
            dialogListener.activity.recycler_note.setAdapter(dialogListener.activity.adapter_memo);
            dialogListener.activity.alertDialog.dismiss();
        }
    }
}
