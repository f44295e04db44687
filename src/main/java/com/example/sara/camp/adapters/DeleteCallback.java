/*
 * Reports a block-entry delete request for BlockAdapter: onStart shows a dialog on the hosting
 * MngBlockActivity, and onResult hides it, then toasts a connection failure for any non-200 code
 * or removes the entry from the adapter's list and redraws.
 */
package com.example.sara.camp.adapters;

import android.widget.Toast;

import com.example.sara.camp.R;
import com.example.sara.camp.admin.MngBlockActivity;
import com.example.sara.camp.admin.RequestHelper;
import com.example.sara.camp.models.Response;

class DeleteCallback implements RequestHelper.ResponseListener {
    final DeleteClickListener clickListener;

    DeleteCallback(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(Response response) {
        ((MngBlockActivity) clickListener.adapter.context).hideAlderDialog();
        // The adapter's context must be a MngBlockActivity, or these casts throw.
        if (response.getRequst_code() != 200)
            Toast.makeText(clickListener.adapter.context, R.string.connection_failed, Toast.LENGTH_LONG).show();
        else {
            clickListener.adapter.items.remove(clickListener.blok);
            clickListener.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        ((MngBlockActivity) clickListener.adapter.context).showAlertDialog();

    }
}
