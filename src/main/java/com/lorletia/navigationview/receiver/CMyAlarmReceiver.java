/*
 * On each alarm broadcast, resets the "AlarmService" integer preference to 0 and then starts
 * CMyAlarmService.
 */
package com.lorletia.navigationview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorletia.navigationview.PreferenceHelper;
import com.lorletia.navigationview.service.CMyAlarmService;

public class CMyAlarmReceiver extends BroadcastReceiver {
	private final String TAG = CMyAlarmReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e(TAG, "Alarm Received::");
		PreferenceHelper m_oPreferenceHelper=new PreferenceHelper(context);
		// The reset is written before startService is called.
		m_oPreferenceHelper.saveIntegerValue("AlarmService", 0);
		Intent m_oStartservice=new Intent(context, CMyAlarmService.class);
		context.startService(m_oStartservice);
		
	}
}
