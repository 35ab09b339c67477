/*
 * Toggles the favorite flag of one message for the signed-in user when a view is clicked, and runs
 * the data call on a new thread. Nothing here updates the view; a failure only prints its stack
 * trace and shows an error dialog.
 */
package nl.ralvetec.mobile.shiftbook.listeners;

import android.content.Context;
import android.view.View;

import eu.triodor.dialogs.Dialogs;

import nl.ralvetec.mobile.library.T4CBaseApplication;
import nl.ralvetec.mobile.shiftbook.data.ShiftBookData;

public class OnToggleFavoriteListener implements View.OnClickListener {
    private int mMessageId;
    private Context mContext;

    public OnToggleFavoriteListener(int messageId, Context context) {
        this.mMessageId = messageId;
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        // Each click starts its own thread, so two quick clicks send two toggle calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new ShiftBookData().setToggleFavorite(mMessageId, T4CBaseApplication.getInstance().getAuthenticatedUser().UserId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Shows the message of any exception from the try block, including one thrown
                    // while reading the authenticated user.
                    Dialogs.ShowError(mContext, ex.getMessage());
                }
            }
        }).start();
    }
}
