/*
 * Reacts to the DELETE sent for one question in the same shape as the confirm callback. The
 * activity's progress dialog is shown on start and hidden on result. A 200 removes the question
 * from the adapter's list and redraws, a 404 shows the already-removed message, and any other code
 * shows the connection message.
 */
package com.example.sara.camp.admin;

import android.widget.Toast;

import com.example.sara.camp.R;
import com.example.sara.camp.models.Response;

class DeleteResponseCallback implements RequestHelper.ResponseListener {
    final DeleteClickListener listener;

    DeleteResponseCallback(DeleteClickListener deleteClickListener) {
        this.listener = deleteClickListener;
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
