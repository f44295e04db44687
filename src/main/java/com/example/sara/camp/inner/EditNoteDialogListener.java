/*
 * Handles the edit choice of the note options dialog by opening a second dialog whose text field
 * is prefilled with the note's content and whose save button is handled by SaveNoteClickListener.
 */
package com.example.sara.camp.inner;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.example.sara.camp.R;
import com.example.sara.camp.models.Note;

class EditNoteDialogListener implements DialogInterface.OnClickListener {
    final Activity_note activity;
    final Note note;

    EditNoteDialogListener(Activity_note activity_note, Note note) {
        this.activity = activity_note;
        this.note = note;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog.Builder alard_edit_note = new AlertDialog.Builder(activity);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_text, null);

        alard_edit_note.setView(dialogView);
        final EditText editNote = (EditText) dialogView.findViewById(R.id.edt_dialog_text);
        Button btnSave = (Button) dialogView.findViewById(R.id.btn_save);
        editNote.setText(note.getContent());
        //creat dialog
        activity.alertDialog = alard_edit_note.create();
        activity.alertDialog.show();

        btnSave.setOnClickListener(new SaveNoteClickListener(this, editNote));

    }
}
