/*
 * On a network broadcast, starts at most one of five services when the device is connected. Five
 * string preferences are read, and the first one equal to "false" (case ignored), in the order
 * NetworkState, TaskStatusCount, DebitRequest, CreditRequestSend, TaskcompleStatusSend, decides
 * which service starts. Any other "false" values are left for a later broadcast. When there is no
 * connection, only a log line is written.
 */
package com.lorletia.navigationview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorletia.navigationview.PreferenceHelper;
import com.lorletia.navigationview.networkutil.NetworkUtil;
import com.lorletia.navigationview.service.CDealIntentService;
import com.lorletia.navigationview.service.CMyAlarmService;
import com.lorletia.navigationview.service.CRechargeIntent;
import com.lorletia.navigationview.service.CTaskCompleteStatus;
import com.lorletia.navigationview.service.CTaskStartStatus;

public class CNetReceiver extends BroadcastReceiver{

	private final String TAG = CNetReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e(TAG, "Network State Received::");
		PreferenceHelper m_oPreferenceHelper=new PreferenceHelper(context);
		String getLastNetworkStatus=m_oPreferenceHelper.getStringPreference("NetworkState");
		String getLastTaskStatus=m_oPreferenceHelper.getStringPreference("TaskStatusCount");
		String getLastRechargeStatus=m_oPreferenceHelper.getStringPreference("DebitRequest");
		String getDealDownloadedStatus=m_oPreferenceHelper.getStringPreference("CreditRequestSend");
		String getTaskCompleteStatus=m_oPreferenceHelper.getStringPreference("TaskcompleStatusSend");
		if(NetworkUtil.isConnected(context))
		{
		
			// For example, if NetworkState is "true" and TaskStatusCount is "FALSE", only
			// CTaskStartStatus starts, even when DebitRequest is also "false".
			if(getLastNetworkStatus.equalsIgnoreCase("false"))
			{
			Intent service = new Intent(context, CMyAlarmService.class);
			context.startService(service);
			}
			else if(getLastTaskStatus.equalsIgnoreCase("false"))
			{
			Intent service = new Intent(context, CTaskStartStatus.class);
			context.startService(service);
			}
			else if(getLastRechargeStatus.equalsIgnoreCase("false"))
			{
			Intent service = new Intent(context, CRechargeIntent.class);
			context.startService(service);
			}
			else if(getDealDownloadedStatus.equalsIgnoreCase("false"))
			{
			Intent service = new Intent(context, CDealIntentService.class);
			context.startService(service);
			}
			else if(getTaskCompleteStatus.equalsIgnoreCase("false"))
			{
			Intent service = new Intent(context, CTaskCompleteStatus.class);
			context.startService(service);
			}
			
			}
	else
		{
			// Nothing is started offline, so pending work waits for the next connected broadcast.
			Log.e(TAG, "No internet connection available");
			
		}
	}
}
