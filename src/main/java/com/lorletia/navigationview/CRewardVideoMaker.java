/*
 * Receives Supersonic rewarded-video events for one activity and, when a reward is granted, shows
 * a non-cancelable dialog with the reward amount and name. Most callbacks only log. The rewarded
 * callback stores the placement in mPlacement, shows the dialog and clears the field. The closed
 * callback shows the dialog only if a placement is still held.
 */
package com.lorletia.navigationview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.util.Log;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;

public class CRewardVideoMaker implements RewardedVideoListener {

    private String TAG = CRewardVideoMaker.class.getSimpleName();

    /**
     * Pending reward placement. It is non-null only between being stored and being shown, which
     * keeps one reward from producing two dialogs.
     */
    private Placement mPlacement;


    private Activity m_oCxtActivity;

    /**
     * Keeps the activity so dialogs can be built on it later.
     */
    public CRewardVideoMaker(@NonNull Activity oContext) {

        m_oCxtActivity = oContext;

    }



    @Override
    public void onRewardedVideoInitSuccess() {
        Log.d(TAG,"Successfully initialized VideoListener");
    }

    @Override
    public void onRewardedVideoInitFail(SupersonicError oSupersonicError) {

        int nErrorCode = oSupersonicError.getErrorCode();
        String szErrorMessage = oSupersonicError.getErrorMessage();

        Log.d(TAG, szErrorMessage + " #" + Integer.toString(nErrorCode));
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG,"Successfully opened Rewarded Video Ad");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG,"Successfully closed Rewarded Video Ad");

        if (mPlacement != null){

            showRewardDialog(mPlacement);
            // Cleared after showing so the rewarded callback cannot show the same reward again.
            mPlacement = null;
        }

    }

    @Override
    public void onVideoAvailabilityChanged(boolean bVideoAvailable) {
        Log.d(TAG, "Video Available::"+bVideoAvailable);
    }

    @Override
    public void onVideoStart() {
        Log.d(TAG,"Video Ad started playing");
    }

    @Override
    public void onVideoEnd() {
        Log.d(TAG,"Video Ad stopped playing");
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement oPlacement) {

        mPlacement =  oPlacement;

        String rewardName   = mPlacement.getRewardName();
        int rewardAmount    = mPlacement.getRewardAmount();

        Log.d(TAG,rewardName+" "+Integer.toString(rewardAmount));

        if (mPlacement != null){

            showRewardDialog(mPlacement);
            // Cleared after showing so the closed callback does not repeat this dialog.
            mPlacement = null;
        }

    }

    @Override
    public void onRewardedVideoShowFail(SupersonicError oSupersonicError) {

        int errorCode = oSupersonicError.getErrorCode();
        String errorMessage = oSupersonicError.getErrorMessage();

        Log.d(TAG,errorMessage+" #"+Integer.toString(errorCode));
    }


    public void showRewardDialog(Placement placement){

        AlertDialog.Builder builder = new AlertDialog.Builder(m_oCxtActivity);

        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
            }
        });

        builder.setTitle("Video Rewarded");
        // The message lists the amount, then the name; for example, amount 10 and name Coins give
        // You have been rewarded 10 Coins.
        builder.setMessage("You have been rewarded "+placement.getRewardAmount()+" "+placement.getRewardName());
        // Only the ok button closes the dialog.
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();

        dialog.show();
    }





}
