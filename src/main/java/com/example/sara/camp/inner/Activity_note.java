/*
 * Lists the stored notes, opens the note editor from the add button, and offers delete or edit for
 * a single note through a dialog. The adapter is rebuilt from FabDatabase in onResume, so notes
 * added in Activity_notepad appear on return. Package-visible fields (the database, adapter,
 * recycler and current edit dialog) are shared with EditNoteDialogListener and
 * SaveNoteClickListener, which edit a note and then refresh this list.
 */
package com.example.sara.camp.inner;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.Activity_notepad;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Note;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.tapsell.plus.FabDatabase;

public class Activity_note extends AppCompatActivity {

    RecyclerView recycler_note ;
    Adapter_memo adapter_memo;
    FloatingActionButton add ;
    TextView title_toolbar ;

    ImageView goback ;
    FabDatabase databaseAccses ;
    /**
     * One builder is reused by every call to showDeleteDialog; each call sets its title, message
     * and both buttons again before creating a new dialog.
     */
    public AlertDialog.Builder alar_note ;
    /**
     * Holds the open edit dialog so SaveNoteClickListener can dismiss it through this activity.
     */
    AlertDialog alertDialog ;
    private boolean isNight;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_note);
        databaseAccses = new FabDatabase(this);
        alar_note = new AlertDialog.Builder(this);
        add = (FloatingActionButton)findViewById(R.id.add_note);
        title_toolbar = (TextView)findViewById(R.id.title_toolbar);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        recycler_note = (RecyclerView)findViewById(R.id.recucler_innerlist);
        goback = (ImageView)findViewById(R.id.img_back);

        recycler_note.setLayoutManager(new LinearLayoutManager(this));
        title_toolbar.setText("یادداشت ها");

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_note.this, Activity_notepad.class);
                startActivity(intent);

            }
        });

        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (isNight) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            title_toolbar.setTextColor(Color.WHITE);
            recycler_note.setBackgroundColor(getResources().getColor(R.color.background_dark));
        } else {
            goback.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }

    }


    /**
     * Runs after onCreate and on each return from another screen, so the list reflects the current
     * database contents.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter_memo = new Adapter_memo(this,databaseAccses.getNotes());
        recycler_note.setAdapter(adapter_memo);

    }

    /**
     * The positive button deletes the note by id and rebuilds the adapter from a fresh query; the
     * negative button hands the same note to EditNoteDialogListener.
     */
    public void showDeleteDialog(final Note note) {

        alar_note.setMessage("انتخاب کنید").setTitle("گزینه ها");
        alar_note.setPositiveButton("پاک کردن", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                databaseAccses.deleteNote(note.getID());
                adapter_memo = new Adapter_memo(Activity_note.this,databaseAccses.getNotes());
                recycler_note.setAdapter(adapter_memo);
                Toast.makeText(Activity_note.this, "یادداشت پاک شد", Toast.LENGTH_LONG).show();
            }
        });
        alar_note.setNegativeButton("ویرایش", new EditNoteDialogListener(this, note));
        alar_note.create().show();
    }
}
