/*
 * Keeps string install flags for five tracked apps in step with package broadcasts. Each call
 * first reads the stored package names for the drive, privacy, battery, SMS and security apps,
 * using preference keys taken from string resources. On the package-added action it writes "true",
 * and on the removed action it writes "false", under the installed-flag key of the first stored
 * name that equals the broadcast's package. A package matching none of the five, or any other
 * action, leaves every flag unchanged.
 */
package com.lorletia.navigationview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorletia.navigationview.PreferenceHelper;
import com.pridazo.applnhr.R;

public class CAppInstallationReceiver extends BroadcastReceiver {
	private String TAG = CAppInstallationReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

		PreferenceHelper oPreferenceHelper = new PreferenceHelper(context);

		// get stored package name.
		String getStoredDrivePkgName = oPreferenceHelper
				.getStringPreference(context
						.getString(R.string.drive_keysorage_name));
		Log.e(TAG, "Drive app Stored Package Name:" + getStoredDrivePkgName);
		String getStoredPrivacyPkgName = oPreferenceHelper
				.getStringPreference(context
						.getString(R.string.privacy_key_storage_name));
		Log.e(TAG, "Privacy app stored Package Name::" + getStoredPrivacyPkgName);
		String getStoredBatteryboosterPkgName = oPreferenceHelper
				.getStringPreference(context
						.getString(R.string.battery_app_keystorage));
		Log.e(TAG, "Battery app stored pacakge name::" + getStoredBatteryboosterPkgName);

		String getSmsAppPackageName = oPreferenceHelper
				.getStringPreference(context
						.getString(R.string.sms_key_storage));
		Log.e(TAG, "SMS app stored pacakge name::" + getSmsAppPackageName);
		String getStoredSecurityPkgName = oPreferenceHelper
				.getStringPreference(context
						.getString(R.string.security_key_storage));
		Log.e(TAG, "Security app stored package name::" + getStoredSecurityPkgName);

		// get installed app pacakge name
		if (intent.getAction().equals(
				context.getString(R.string.intent_action_package_added))) {
			// The scheme-specific part of the "package:" data URI is the bare package name.
			String installAppPackageName = intent.getData()
					.getSchemeSpecificPart();
			String m_szAppInstalled = "true";
			// Because this is an else-if chain, only one flag changes per broadcast; if two stored
			// names are equal, only the earlier one in drive, privacy, battery, SMS, security
			// order is updated. A null stored name simply fails to match.
			if (installAppPackageName.equals(getStoredDrivePkgName)) {
				oPreferenceHelper.saveStringPreference(
						context.getString(R.string.isDriveappInstalled),
						m_szAppInstalled);
			} else if (installAppPackageName.equals(getStoredPrivacyPkgName)) {
				oPreferenceHelper
						.saveStringPreference(
								context.getString(R.string.is_privacy_app_installed),
								m_szAppInstalled);
			} else if (installAppPackageName.equals(getStoredBatteryboosterPkgName)) {
				oPreferenceHelper.saveStringPreference(
						context.getString(R.string.is_battery_app_installed),
						m_szAppInstalled);
			} else if (installAppPackageName.equals(getSmsAppPackageName)) {
				oPreferenceHelper.saveStringPreference(
						context.getString(R.string.is_sms_app_installed),
						m_szAppInstalled);
			} else if (installAppPackageName.equals(getStoredSecurityPkgName)) {
				oPreferenceHelper.saveStringPreference(
						context.getString(R.string.is_security_app_installed),
						m_szAppInstalled);
			}

		} else if (intent.getAction().equals(
				context.getString(R.string.intent_action_removed))) {
			// Removal checks the same five names in the same order as installation.
			String removedAppPackgeName = intent.getData()
					.getSchemeSpecificPart();
			Log.e(TAG, "Removed app package Name::" + removedAppPackgeName);
			String m_szisAppRemoved = "false";
			if (removedAppPackgeName.equals(getStoredDrivePkgName)) {
				oPreferenceHelper.saveStringPreference(
						context.getString(R.string.isDriveappInstalled),
						m_szisAppRemoved);
			} else if (removedAppPackgeName.equals(getStoredPrivacyPkgName)) {
				oPreferenceHelper
						.saveStringPreference(
								context.getString(R.string.is_privacy_app_installed),
								m_szisAppRemoved);
			} else if (removedAppPackgeName.equals(getStoredBatteryboosterPkgName)) {
				oPreferenceHelper.saveStringPreference(
						context.getString(R.string.is_battery_app_installed),
						m_szisAppRemoved);
			} else if (removedAppPackgeName.equals(getSmsAppPackageName)) {
				oPreferenceHelper.saveStringPreference(
						context.getString(R.string.is_sms_app_installed),
						m_szisAppRemoved);
			} else if (removedAppPackgeName.equals(getStoredSecurityPkgName)) {
				oPreferenceHelper.saveStringPreference(
						context.getString(R.string.is_security_app_installed),
						m_szisAppRemoved);
			}

		}
	}
}
