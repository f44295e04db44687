/*
 * Checks the reason picked in the rejection dialog and sends it. The text comes from the label of
 * the checked radio button, or from the free-text field for the fourth choice. It is wrapped with
 * the question id in a Reason and posted to the admin reject endpoint. The dialog stays open, and
 * RejectResponseCallback decides whether to close it.
 */
package com.example.sara.camp.admin;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Question;
import com.example.sara.camp.models.Reason;
import com.example.sara.camp.settings.SendButton;

import ir.tapsell.plus.ApiConfig;

class RejectClickListener implements View.OnClickListener {
    final RadioGroup group;
    final RadioButton reason1;
    final RadioButton reason2;
    final EditText reasonEdit;
    final RadioButton reason3;
    final Question question;
    final AlertDialog dialog;
    final SendButton sendButton;
    final QuestionMngActivity.QuestionAdminAdapter adapter;

    RejectClickListener(QuestionMngActivity.QuestionAdminAdapter questionAdminAdapter, RadioGroup radioGroup, RadioButton radioButton, EditText editText, RadioButton radioButton2, RadioButton radioButton3, Question model, AlertDialog alertDialog, SendButton sendButton) {
        this.adapter = questionAdminAdapter;
        this.group = radioGroup;
        this.reason1 = radioButton;
        this.reasonEdit = editText;
        this.reason2 = radioButton2;
        this.reason3 = radioButton3;
        this.question = model;
        this.dialog = alertDialog;
        this.sendButton = sendButton;
    }

    public void onClick(View view) {
        Reason rs;
        String text;
        // getCheckedRadioButtonId returns -1 when nothing is selected, which matches no branch and
        // ends in the select-reason toast.
        int id = this.group.getCheckedRadioButtonId();
        String reason1Text = this.reason1.getText().toString();

        if (id == R.id.reason_report_dialog_radio4) {
            // The free text must be 2 to 50 characters long, with no trimming. For example "ok"
            // (2) passes, while "a" (1) or a 51-character text only shakes the field and sends
            // nothing.
            if (this.reasonEdit.getText().toString().length() < 2 || this.reasonEdit.getText().toString().length() > 50) {
                YoYo.with(Techniques.Shake).playOn(this.reasonEdit);
                return;
            }
            text = this.reasonEdit.getText().toString();
        } else if (id == R.id.reason_report_dialog_radio1)
            text = this.reason1.getText().toString();
        else if (id == R.id.reason_report_dialog_radio2)
            text = this.reason2.getText().toString();
        else if (id == R.id.reason_report_dialog_radio3)
            text = this.reason3.getText().toString();
        else {
            Toast.makeText(this.adapter.context, this.adapter.context.getString(R.string.select_reason_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // The Reason carries only the question id and the chosen text.
        rs = new Reason();
        rs.setId(this.question.getId());
        rs.setContent(text);
        // The callback is attached to the adapter's shared helper just before sending, so this
        // request's start and result go to RejectResponseCallback.
        this.adapter.asyncHelper.setListener(new RejectResponseCallback(this));
        this.adapter.asyncHelper.sendObject(ApiConfig.adminUrl() + "Questions/reject", rs, "POST");
    }
}
