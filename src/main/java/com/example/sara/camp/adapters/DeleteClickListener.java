package com.example.sara.camp.adapters;

import android.view.View;

import com.example.sara.camp.models.Blok;

import ir.tapsell.plus.ApiConfig;

class DeleteClickListener implements View.OnClickListener {
    final BlockAdapter adapter;
    final Blok blok;

    DeleteClickListener(BlockAdapter adapter, Blok blok) {
        this.adapter = adapter;
        this.blok = blok;
    }

    @Override
    public void onClick(View view) {
        adapter.asyncHelper.setListener(new DeleteCallback(this));
        // Sends HTTP DELETE to ApiConfig.adminUrl() followed by "Blok/" and the entry's id, e.g. "Blok/42".
        adapter.asyncHelper.sendRequest(ApiConfig.adminUrl() + "Blok/" + blok.getId(), "DELETE");
    }
}
