/*
 * Drives the rejection dialog while its request runs. onStart locks the dialog and starts the send
 * button's animation. onResult maps the status code to a success or error state on that button.
 * Only a 200 closes the dialog and removes the question from the adapter's list.
 */
package com.example.sara.camp.admin;

import android.widget.Toast;

import com.example.sara.camp.R;
import com.example.sara.camp.models.Response;

class RejectResponseCallback implements RequestHelper.ResponseListener {
    final RejectClickListener listener;

    RejectResponseCallback(RejectClickListener rejectClickListener) {
        this.listener = rejectClickListener;
    }

    @Override
    public void onResult(Response response) {
        // Cancelable is restored first, so the admin can close the dialog after any outcome,
        // including an error.
        listener.dialog.setCancelable(true);
        if (response.getRequst_code() == 200){
            listener.sendButton.sucsses();
            listener.dialog.dismiss();
            listener.adapter.postList.remove(listener.question);
            listener.adapter.notifyDataSetChanged();
        }
        else if (response.getRequst_code() == 400){
            listener.sendButton.error();
            Toast.makeText(listener.adapter.context, listener.adapter.context.getString(R.string.select_reason_error), Toast.LENGTH_LONG).show();
        }
        else if (response.getRequst_code() == 404){
            listener.sendButton.error();
            Toast.makeText(listener.adapter.context, listener.adapter.context.getString(R.string.already_removed), Toast.LENGTH_LONG).show();
        }
        else {
            listener.sendButton.error();
            Toast.makeText(listener.adapter.context, listener.adapter.context.getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStart() {
        listener.dialog.setCancelable(false);
        listener.sendButton.send();
    }
}
