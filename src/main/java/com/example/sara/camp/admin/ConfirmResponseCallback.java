/*
 * Reacts to the confirm request. onStart shows the activity's blocking progress dialog. onResult
 * hides it, then on 200 drops the confirmed question from the adapter's list and redraws, on 404
 * reports that the question is already gone, and on any other code reports a connection failure.
 */
package com.example.sara.camp.admin;

import android.widget.Toast;

import com.example.sara.camp.R;
import com.example.sara.camp.models.Response;

class ConfirmResponseCallback implements RequestHelper.ResponseListener {
    final ConfirmClickListener listener;

    ConfirmResponseCallback(ConfirmClickListener confirmClickListener) {
        this.listener = confirmClickListener;
    }

    @Override
    public void onResult(Response response) {
        listener.adapter.activity.hideAlderDialog();
        if (response.getRequst_code() == 200){
            listener.adapter.postList.remove(listener.question);
            listener.adapter.notifyDataSetChanged();
        }
        else if (response.getRequst_code() == 404)
            Toast.makeText(listener.adapter.context , R.string.already_removed, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(listener.adapter.context, R.string.connection_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        listener.adapter.activity.showAlertDialog();
    }
}
