/*
 * Implements the offer wall SDK's listener: the lifecycle and failure callbacks only log under the
 * class name, while the credit callback logs the amounts and raises a dialog with them. The
 * Activity passed in is held for the listener's whole life and serves both to reach the UI thread
 * and as the dialog's context, so it must still be showing when credits arrive.
 */
package com.lorletia.navigationview.offerwallmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.util.Log;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.OfferwallListener;

/**
 * Receives the Supersonic offer wall callbacks for one Activity, which is the context for the
 * credit dialog.
 */
public class CSupersonicOfferMaker implements OfferwallListener {

    private String TAG = CSupersonicOfferMaker.class.getSimpleName();

    private Activity m_oCxtActivity;

    public CSupersonicOfferMaker(@NonNull Activity oContext) {

        m_oCxtActivity = oContext;

    }

    @Override
    public void onOfferwallInitSuccess() {
        Log.d(TAG,"Successfully initialized OfferWall");
    }

    @Override
    public void onOfferwallInitFail(SupersonicError oSupersonicError) {

        int nErrorCode = oSupersonicError.getErrorCode();
        String szErrorMessage = oSupersonicError.getErrorMessage();

        // Logged as message then code; a message "fail" with code 7 gives "fail #7", and nothing
        // else reacts to the failure.
        Log.d(TAG, szErrorMessage + " #" + Integer.toString(nErrorCode));
    }

    @Override
    public void onOfferwallOpened() {
        Log.d(TAG,"Successfully opened OfferWall");
    }

    @Override
    public void onOfferwallShowFail(SupersonicError oSupersonicError) {

        int nErrorCode = oSupersonicError.getErrorCode();
        String szErrorMessage = oSupersonicError.getErrorMessage();

        Log.d(TAG, szErrorMessage + " #" + Integer.toString(nErrorCode));
    }

    /**
     * Shows the credits and returns true, which tells the SDK the credits were received.
     */
    @Override
    public boolean onOfferwallAdCredited(int nCredits, int nTotalCredits, boolean bTotalCreditsFlag) {

        Log.d(TAG, "Credits:" + Integer.toString(nCredits) + " Total:" + Integer.toString(nTotalCredits)
                + " TotalCreditsFlag:" + bTotalCreditsFlag);

        // Only schedules the dialog, so true is returned before the dialog appears.
        showCreditDialog(nCredits, nTotalCredits);

        return true;
    }

    @Override
    public void onOfferwallClosed() {
        Log.d(TAG,"Successfully closed OfferWall");
    }


    /**
     * Built on the UI thread, because the credit callback need not arrive there.
     */
    public void showCreditDialog(final int nCredits, final int nTotalCredits){

        // runOnUiThread runs the block at once when already on the UI thread and otherwise posts
        // it there.
        m_oCxtActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(m_oCxtActivity);

                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });

                builder.setTitle("Offer Credited");
                // For 50 credits and a total of 200 this reads "You have been credited 50 points.
                // Total credits: 200".
                builder.setMessage("You have been credited " + nCredits + " points. Total credits: " + nTotalCredits);
                // Back and outside taps are ignored, so only the ok button closes the message.
                builder.setCancelable(false);

                AlertDialog dialog = builder.create();

                dialog.show();
            }
        });
    }
}
