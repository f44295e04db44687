package com.example.sara.camp.admin;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.example.sara.camp.models.Question;

import ir.tapsell.plus.ApiConfig;

/**
 * Sends a DELETE for one question. It uses ApiConfig.baseUrl() with the Elder path, unlike confirm and reject,
 * which use ApiConfig.adminUrl().
 */
class DeleteClickListener implements View.OnClickListener {
    final Question question;
    final QuestionMngActivity.QuestionAdminAdapter adapter;
    final AlertDialog dialog;

    DeleteClickListener(QuestionMngActivity.QuestionAdminAdapter questionAdminAdapter, Question model, AlertDialog alertDialog) {
        this.adapter = questionAdminAdapter;
        this.question = model;
        this.dialog = alertDialog;
    }

    public void onClick(View view) {
        // The callback is replaced before sending so this result does not reach a previous
        // action's callback.
        this.adapter.asyncHelper.setListener(new DeleteResponseCallback(this));
        this.dialog.dismiss();
        this.adapter.asyncHelper.sendRequest(ApiConfig.baseUrl() + "Elder/Questions/" + question.getId(), "DELETE");
    }
}
