/*
 * Posts a notification that invites the user to earn points over Wi-Fi whenever a Wi-Fi network is
 * available at broadcast time. Tapping the notification opens Splash, with CRewardMain's declared
 * parent activities placed beneath it on the back stack.
 */
package com.lorletia.navigationview.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.lorletia.navigationview.CRewardMain;
import com.lorletia.navigationview.Notification;
import com.lorletia.navigationview.Splash;

public class CWifiReceiver extends BroadcastReceiver{

	private String TAG=CWifiReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.e(TAG, "WIFI State Received::");
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		  // isAvailable reports that a Wi-Fi connection is possible, not that one is active.
		  if(wifi.isAvailable())
		  {
			// WIFI MANAGER NOTIFICATION CODING
				Intent resultIntent = new Intent(context, Splash.class);
				TaskStackBuilder stackBuilder = TaskStackBuilder
						.create(context);

				// Adds the Intent that starts the Activity to the top of the
				// stack
				stackBuilder.addParentStack(CRewardMain.class);
				stackBuilder.addNextIntent(resultIntent);
				// Request code 0 with FLAG_UPDATE_CURRENT makes later broadcasts reuse the same
				// PendingIntent and replace its extras.
				PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// The fixed id 100 is passed on every call.
				Notification.showNotification(context,
						"Use WIFI to earn",
						"Earn 5 points and Get a chance to win Rs.250 on weekly contest.", resultPendingIntent, 100);
	
			
			// Notification code end

		  }
	}

}
