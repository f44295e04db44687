/*
 * Handles the confirm action for one pending question. It attaches a ConfirmResponseCallback to
 * the adapter's shared RequestHelper and closes the options dialog. It then posts the question's
 * id to the admin confirm endpoint, and the callback updates the list when the answer arrives.
 */
package com.example.sara.camp.admin;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.example.sara.camp.models.Question;

import ir.tapsell.plus.ApiConfig;

class ConfirmClickListener implements View.OnClickListener {
    final Question question;
    final QuestionMngActivity.QuestionAdminAdapter adapter;
    final AlertDialog dialog;
    
    ConfirmClickListener(QuestionMngActivity.QuestionAdminAdapter questionAdminAdapter, Question model, AlertDialog alertDialog) {
        this.adapter = questionAdminAdapter;
        this.question = model;
        this.dialog = alertDialog;
    }
    
    public void onClick(View view) {
        this.adapter.asyncHelper.setListener(new ConfirmResponseCallback(this));
        this.dialog.dismiss();
        this.adapter.asyncHelper.sendRequest(ApiConfig.adminUrl() + "Questions/confirm/" + question.getId(), "POST");
    }
}
