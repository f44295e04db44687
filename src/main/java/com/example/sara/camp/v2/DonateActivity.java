/*
 * Lets the user pick a donation amount in three ways: dragging a seek bar, tapping one of four
 * item images, or typing in the amount field. The code keeps all three in step. Every path ends in
 * selectOnePlantImages and selectPlantText with the same tier index, which highlights one image
 * and shows its text. Typing is possible only after the edit icon switches its tag to "EDIT". The
 * text watcher maps typed amounts back onto seek bar positions. The seek bar listener ignores
 * changes it did not get from the user, so the two never feed each other in a loop. Night colors
 * are applied last in onCreate.
 */
package com.example.sara.camp.v2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;

import ir.tapsell.plus.PreferencesManager;

public class DonateActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private PreferencesManager settting;

    private TextView title;
    private TextView desc;
    private TextView title2;
    private TextView unit;
    private TextView textItem;

    private ImageView back;
    private ImageView main;
    private ImageView edit;
    private ImageView item1;
    private ImageView item2;
    private ImageView item3;
    private ImageView item4;

    /**
     * Holds the amount with comma thousands separators. Every reader strips the commas before
     * Integer.valueOf, so "1,000,000" parses as 1000000.
     */
    private EditText amoutn;

    private SeekBar seekBar;
    private Button donate;

    /**
     * Read once in onCreate, before the layout is set, and applied at the end of onCreate.
     */
    private boolean isNight;


    /**
     * Indexes 0, 1 and 2 give full alpha to item1, item2 and item3, with the others at half alpha.
     * Any other value, such as 3 or -1, highlights item4.
     */
    private void selectOnePlantImages(int check) {

        switch (check) {
            case 0:
                item1.setAlpha(1F);
                item2.setAlpha(0.5F);
                item3.setAlpha(0.5F);
                item4.setAlpha(0.5F);
                break;

            case 1:
                item1.setAlpha(0.5F);
                item2.setAlpha(1F);
                item3.setAlpha(0.5F);
                item4.setAlpha(0.5F);
                break;

            case 2:
                item1.setAlpha(0.5F);
                item2.setAlpha(0.5F);
                item3.setAlpha(1F);
                item4.setAlpha(0.5F);
                break;

            default:
                item1.setAlpha(0.5F);
                item2.setAlpha(0.5F);
                item3.setAlpha(0.5F);
                item4.setAlpha(1F);
                break;

        }
    }

    /**
     * Uses the same index rule as selectOnePlantImages, so any value other than 0 to 2 shows
     * donate_item4.
     */
    private void selectPlantText(int check) {

        if (check == 0) {
            textItem.setText(getText(R.string.donate_item1));

        } else if (check == 1) {
            textItem.setText(getText(R.string.donate_item2));
        } else if (check == 2) {
            textItem.setText(getText(R.string.donate_item3));
        } else {
            textItem.setText(getText(R.string.donate_item4));
        }
    }

    /**
     * Builds a dialog from animated_dialog with the failure animation looping and back-press
     * cancel turned off. The first button only dismisses. INVISIBLE hides the second button but
     * keeps its space; its listener would dismiss and also finish the activity.
     */
    private void showErrorDialog(String title, String text) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.animated_dialog, null);

        dialog.setView(v);
        TextView titleBox = v.findViewById(R.id.animated_dialog_title);

        TextView textBox = v.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottie = v.findViewById(R.id.animated_dialog_lottie);
        Button mainBtn = v.findViewById(R.id.animated_dialog_first_btn);
        Button secondBtn = v.findViewById(R.id.animated_dialog_second_btn);
        titleBox.setText(title);

        textBox.setText(text);
        lottie.setAnimation("lottie/failed.json");
        lottie.setRepeatCount(LottieDrawable.INFINITE);
        lottie.playAnimation();
        textBox.setMaxLines(5);

        secondBtn.setBackground(null);
        dialog.setCancelable(false);
        AlertDialog alertDialog = dialog.create();

        // getWindow is available once create has run, which is why the background is set between
        // create and show.
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.white_rounded);

        mainBtn.setText("باشه");
        mainBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        secondBtn.setVisibility(View.INVISIBLE);
        secondBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                finish();
            }
        });


        alertDialog.show();
    }

    /**
     * Uses the same layout as showErrorDialog but hides the animation. GONE removes the second
     * button from the layout. The first button closes the activity as well as the dialog.
     */
    private void showSuccssesDialog(String title, String text) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.animated_dialog, null);

        dialog.setView(v);
        TextView titleBox = v.findViewById(R.id.animated_dialog_title);

        TextView textBox = v.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottie = v.findViewById(R.id.animated_dialog_lottie);
        Button mainBtn = v.findViewById(R.id.animated_dialog_first_btn);
        Button secondBtn = v.findViewById(R.id.animated_dialog_second_btn);
        titleBox.setText(title);

        textBox.setText(text);
        lottie.setVisibility(View.GONE);
        textBox.setMaxLines(5);
        secondBtn.setBackground(null);
        dialog.setCancelable(false);
        AlertDialog alertDialog = dialog.create();

        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.white_rounded);

        mainBtn.setText("باشه");
        mainBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                alertDialog.dismiss();
            }
        });
        secondBtn.setVisibility(View.GONE);
        secondBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                finish();
            }
        });


        alertDialog.show();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        {
            // Any exception while reading the intent's data is printed and swallowed, so
            // super.onNewIntent still runs.
            try {
                intent.getData();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);

        setContentView(R.layout.activity_donate);
        settting = new PreferencesManager(this);

        title = findViewById(R.id.title_toolbar);

        toolbar = findViewById(R.id.toolbar);
        desc = findViewById(R.id.main_text_donate);

        title2 = findViewById(R.id.donate_title_2);
        unit = findViewById(R.id.txt_donate_unit);
        textItem = findViewById(R.id.txt_item_donate);
        amoutn = findViewById(R.id.edt_donate_amount);
        back = findViewById(R.id.img_back);

        main = findViewById(R.id.img_main_donate);

        edit = findViewById(R.id.img_donate_edit);

        item1 = findViewById(R.id.img_donate1);
        item2 = findViewById(R.id.img_donate2);
        item3 = findViewById(R.id.img_donate3);
        item4 = findViewById(R.id.img_donate4);



        seekBar = findViewById(R.id.donate_seekbar);
        donate = findViewById(R.id.btn_donate);

        title.setText("حمایت");
        back.setColorFilter(getResources().getColor(R.color.colorPrimary));

        // The screen starts on the lowest tier: seek position 0, item1 highlighted and its text
        // shown.
        seekBar.setProgress(0);
        selectOnePlantImages(0);
        selectPlantText(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // b is true only for user drags. setProgress called from the text watcher or an
                // item click passes false, so the typed or chosen amount is not overwritten. For
                // example, dragging to 4 sets "70,000" and tier 1.
                if (b) {
                    switch (i) {

                        case 0:

                            amoutn.setText("10,000");
                            selectOnePlantImages(0);
                            selectPlantText(0);
                            break;

                        case 1:

                            amoutn.setText("20,000");
                            selectOnePlantImages(0);
                            selectPlantText(0);
                            break;

                        case 2:

                            amoutn.setText("30,000");
                            selectOnePlantImages(0);
                            selectPlantText(0);

                            break;
                        case 3:

                            amoutn.setText("50,000");
                            selectOnePlantImages(1);
                            selectPlantText(1);


                            break;
                        case 4:

                            amoutn.setText("70,000");
                            selectOnePlantImages(1);
                            selectPlantText(1);
                            break;
                        case 5:

                            amoutn.setText("100,000");
                            selectOnePlantImages(2);
                            selectPlantText(2);
                            break;
                        case 6:

                            amoutn.setText("200,000");
                            selectOnePlantImages(2);
                            selectPlantText(2);

                            break;
                        case 7:

                            // Position 7 still falls in tier 2. The default covers 8 and above,
                            // giving "1,000,000" and tier 3.
                            amoutn.setText("500,000");
                            selectPlantText(2);
                            selectOnePlantImages(2);
                            break;

                        default:
                            amoutn.setText("1,000,000");
                            selectPlantText(3);
                            selectOnePlantImages(3);
                            break;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The tag is the edit-mode state: "NORMAL" or "EDIT". The donate button also reads it.
        edit.setTag("NORMAL");
        edit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode pulses the field, enables it, focuses it and swaps the icon
                // to the check mark.
                if (edit.getTag().equals("NORMAL")) {
                    YoYo.with(Techniques.Pulse)
                            .playOn(amoutn);
                    edit.setTag("EDIT");
                    amoutn.setEnabled(true);
                    amoutn.setFocusable(true);

                    amoutn.setEnabled(true);
                    amoutn.requestFocus();
                    edit.setImageResource(R.drawable.checked);
                } else {
                    edit.setTag("NORMAL");
                    // The field is disabled before the text is reset, so the text watcher ignores
                    // the reset and the seek bar stays where the typed value put it.
                    amoutn.setEnabled(false);

                    edit.setImageResource(R.drawable.note);
                    try {
                        // For example, "5,000" parses to 5000 and is raised to "10,000". A value
                        // that is not a number, or is too large for an int, throws and is ignored,
                        // so the text stays as typed.
                        int progress = Integer.valueOf(amoutn.getText().toString().replace(",", ""));

                        if (progress < 10000)
                            amoutn.setText("10,000");

                    } catch (Exception ex) {

                    }

                }


            }
        });


        donate.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the amount is still being edited, pressing donate only shakes the edit
                // icon and stops, so an unconfirmed value is never read.
                if (edit.getTag().equals("EDIT")) {
                    YoYo.with(Techniques.Shake)
                            .playOn(edit);
                    return;
                }

                int diff;
                try {
                    // Spaces around the text are trimmed and commas removed. Text that cannot be
                    // parsed returns without changes.
                    diff = Integer.valueOf(amoutn.getText().toString().trim().replace(",", ""));
                } catch (NumberFormatException ex) {
                    return;
                }
                // Amounts under 10,000 are raised to "10,000"; for example, "2,500" parses to 2500
                // and is replaced.
                if (diff < 10000) {
                    amoutn.setText("10,000");
                }

            }
        });

        amoutn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reacts only while the field is enabled, which is edit mode. That includes item
                // taps made while editing.
                if (amoutn.isEnabled()) {

                    try {
                        int progress = Integer.valueOf(editable.toString().replace(",", ""));
                        // The thresholds map the amount to seek positions 0, 3, 5 and 8, the first
                        // position of each tier in the seek bar switch. For example, "75,000"
                        // gives 75000, below 100000, so position 3 and tier 1.
                        if (progress < 50000) {
                            seekBar.setProgress(0);

                            selectOnePlantImages(0);
                            selectPlantText(0);
                        } else if (progress < 100000) {
                            seekBar.setProgress(3);
                            selectOnePlantImages(1);
                            selectPlantText(1);
                        } else if (progress < 1000000) {
                            seekBar.setProgress(5);
                            selectPlantText(2);
                            selectOnePlantImages(2);
                        } else {
                            seekBar.setProgress(8);
                            selectPlantText(3);
                            selectOnePlantImages(3);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        });


        // Each item tap sets that tier's starting amount and the same seek position the text
        // watcher would pick: 0, 3, 5 or 8.
        item1.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amoutn.setText("10,000");
                selectOnePlantImages(0);
                selectPlantText(0);
                seekBar.setProgress(0);
            }
        });
        item2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amoutn.setText("50,000");
                selectOnePlantImages(1);
                selectPlantText(1);
                seekBar.setProgress(3);
            }
        });
        item3.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amoutn.setText("100,000");
                selectOnePlantImages(2);
                selectPlantText(2);

                seekBar.setProgress(5);
            }
        });
        item4.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                amoutn.setText("1,000,000");
                selectPlantText(3);
                selectOnePlantImages(3);

                seekBar.setProgress(8);
            }
        });

        // Closes the screen without any confirmation.
        back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getIntent().getData();

        // Night mode overrides the colors set earlier: the toolbar background, white title and
        // back icon (replacing the colorPrimary filter), red title2, and the main image at 0.4
        // alpha.
        if (isNight) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.dark_bar));
            title.setTextColor(Color.WHITE);
            back.setColorFilter(Color.WHITE);
            title2.setTextColor(getResources().getColor(R.color.red_mate));
            main.setAlpha(0.4F);
        }
    }
}
