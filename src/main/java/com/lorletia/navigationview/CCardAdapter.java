package com.lorletia.navigationview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridazo.applnhr.R;

import java.util.ArrayList;

/**
 * Adapter for holding cards
 */
class CCardAdapter extends BaseAdapter implements ListAdapter {
    /**
     * getItemViewType always returns m_kCARD, so all rows share one recycling pool. That is why
     * getView checks the layout ID before reusing a view.
     */
    private static final int m_kCARD = 0;
    private static final int m_kSEPARATOR = 1;

    private String TAG = CCardAdapter.class.getSimpleName();
    private final Context mContext;

    /**
     * Holds layout resource IDs in the order cards were added. A row's position selects its
     * binding branch in getView (0 to 4) and the CCarddata whose card type equals that position.
     */
    private final ArrayList<Integer> mCardsID = new ArrayList<>(5);
    private ArrayList<CCarddata> mCardsData;

    private final LayoutInflater mInflator;
    private PreferenceHelper oPreference;
    /**
     * Compared to the stored preference, ignoring case. A stored "true" makes a button read Launch
     * without asking the package manager.
     */
    private String isAppInstalled = "true";

    /**
     * Shared setup for the public constructor. The inflater and the preference helper both use the
     * given context.
     */
    private CCardAdapter(Context oContext) {
        mContext = oContext;
        mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        oPreference = new PreferenceHelper(mContext);
    }

    public CCardAdapter(Context mContext, ArrayList<CCarddata> mCardsData) {
        this(mContext);
        this.mCardsData = mCardsData;
    }

    @Override
    public int getItemViewType(int position) {
        return m_kCARD;
    }

    @Override
    public int getCount() {
        return mCardsID.size();
    }

    /**
     * nCrd is a layout resource ID, not a position. Each call appends one row and refreshes the
     * list.
     */
    public void addCard(int nCrd) {
        mCardsID.add(nCrd);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mCardsID.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);

        System.out.println("getView [" + position + "] " + convertView + " type = " + type);


        // A recycled view is reused only when its view ID equals this row's layout ID; otherwise a
        // fresh one is inflated. Inflating with no parent means the XML root's layout params are
        // not applied.
        if (convertView == null || mCardsID.get(position) != convertView.getId()) {
            switch (type) {
                case m_kCARD:
                    convertView = mInflator.inflate(mCardsID.get(position), null);
                    break;
            }
        }

        // Picks the first data item whose card type equals the row position. If none matches,
        // dataIndex stays null.
        CCarddata dataIndex = null;
        for (int nI = 0; nI < mCardsData.size(); nI++) {
            if (mCardsData.get(nI).getCardType() == position) {
                dataIndex = mCardsData.get(nI);
                break;
            }
        }

        // Each position has a fixed layout and data mapping: 0 drive storage, 1 privacy, 2
        // battery, 3 SMS, 4 security. Cards must be added in this order, or views bind to the
        // wrong IDs.
        switch (position) {
            case 0:
                assert convertView != null;
                TextView tv1 = convertView.findViewById(R.id.app);
                TextView tv2 = convertView.findViewById(R.id.audio);
                TextView tv3 = convertView.findViewById(R.id.video);
                TextView tv4 = convertView.findViewById(R.id.images);
                TextView tv5 = convertView.findViewById(R.id.other);
                TextView tv6 = convertView.findViewById(R.id.tv_usedpercent);
                ProgressBar pbar = convertView.findViewById(R.id.pb_ring_drive);
                Button launch_btn = convertView.findViewById(R.id.launch_drive);
                assert dataIndex != null;
                // Params 1 to 6 are text labels. Param 7 is the ring's progress value.
                tv1.setText((dataIndex.getParam1()));
                tv2.setText((dataIndex.getParam2()));
                tv3.setText((dataIndex.getParam3()));
                tv4.setText((dataIndex.getParam4()));
                tv5.setText((dataIndex.getParam5()));
                tv6.setText((dataIndex.getParam6()));
                pbar.setProgress(dataIndex.getParam7());
                pbar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.progress_drive), PorterDuff.Mode.SRC_IN);

                // Button label rule, repeated for every card: Launch if the stored flag reads
                // true, else Launch if the package is installed, else Get app.
                String DriveAppInstalled = oPreference.getStringPreference(mContext.getString(R.string.isDriveappInstalled));

                if (DriveAppInstalled.equalsIgnoreCase(isAppInstalled)) {
                    launch_btn.setText(mContext.getString(R.string.launch));
                } else {
                    if (appInstalledOrNot((mContext.getString(R.string.drive_package_name)))) {
                        launch_btn.setText(mContext.getString(R.string.launch));
                    } else {
                        launch_btn.setText(mContext.getString(R.string.get_app));
                    }
                }

                launch_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the package name under this card's storage key before launching
                        // the app or opening its store page.
                        oPreference.saveStringPreference(mContext.getString(R.string.drive_keysorage_name), mContext.getString(R.string.drive_package_name));
                        startNewActivity(mContext, mContext.getString(R.string.drive_package_name));
                    }
                });
                break;
            case 1:
                assert convertView != null;
                TextView tv11 = convertView.findViewById(R.id.personalData);
                TextView tv21 = convertView.findViewById(R.id.browser_data);
                TextView tv31 = convertView.findViewById(R.id.call_log);
                TextView tv41 = convertView.findViewById(R.id.unsi);

                Button launch_btnPrivacy = convertView.findViewById(R.id.launch_privacy);

                assert dataIndex != null;
                tv11.setText((dataIndex.getParam1()));
                tv21.setText((dataIndex.getParam2()));
                tv31.setText((dataIndex.getParam3()));
                tv41.setText((dataIndex.getParam4()));

                String PrivacyappInstalled = oPreference.getStringPreference(mContext.getString(R.string.is_privacy_app_installed));
                if (PrivacyappInstalled.equalsIgnoreCase(isAppInstalled)) {
                    launch_btnPrivacy.setText(mContext.getString(R.string.launch));
                } else {
                    if (appInstalledOrNot((mContext.getString(R.string.privacy_package_name)))) {
                        launch_btnPrivacy.setText(mContext.getString(R.string.launch));
                    } else {
                        launch_btnPrivacy.setText(mContext.getString(R.string.get_app));
                    }
                }


                launch_btnPrivacy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        oPreference.saveStringPreference(mContext.getString(R.string.privacy_key_storage_name), mContext.getString(R.string.privacy_package_name));
                        startNewActivity(mContext, mContext.getString(R.string.privacy_package_name));
                    }
                });
                break;

            case 2:
                assert convertView != null;
                TextView tv12 = convertView.findViewById(R.id.levelPerc);
                TextView tv22 = convertView.findViewById(R.id.temp);
                TextView tv32 = convertView.findViewById(R.id.vol);
                TextView tv42 = convertView.findViewById(R.id.tech);
                ProgressBar progressBar = convertView.findViewById(R.id.pb_ring_hs);
                Button launch_btn3 = convertView.findViewById(R.id.launch_battery);

                assert dataIndex != null;
                tv12.setText((dataIndex.getParam1()));
                tv22.setText((dataIndex.getParam2()));
                tv32.setText((dataIndex.getParam3()));
                tv42.setText((dataIndex.getParam4()));
                progressBar.setProgress(dataIndex.getParam7());
                // Below 16 the ring takes the low-battery color, and 16 and above take the normal
                // color. For example, 15 is low and 16 is normal.
                if (dataIndex.getParam7() < 16) {
                    progressBar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.progress_battery_low), PorterDuff.Mode.SRC_IN);
                } else {
                    progressBar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.progress_circle_color), PorterDuff.Mode.SRC_IN);

                }

                String batteryAppInstalled = oPreference.getStringPreference(mContext.getString(R.string.is_battery_app_installed));
                Log.e(TAG, "isBatteryAppInstalled::" + batteryAppInstalled);
                if (batteryAppInstalled.equalsIgnoreCase(isAppInstalled)) {
                    launch_btn3.setText(mContext.getString(R.string.launch));
                } else {
                    if (appInstalledOrNot((mContext.getString(R.string.batttery_app_package_name)))) {
                        launch_btn3.setText(mContext.getString(R.string.launch));
                    } else {
                        launch_btn3.setText(mContext.getString(R.string.get_app));
                    }
                }
                launch_btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        oPreference.saveStringPreference(mContext.getString(R.string.battery_app_keystorage), mContext.getString(R.string.batttery_app_package_name));
                        startNewActivity(mContext, mContext.getString(R.string.batttery_app_package_name));
                    }
                });
                break;
            case 3:
                TextView tv13 = convertView.findViewById(R.id.total_sms);
                TextView tv23 = convertView.findViewById(R.id.inbox_total);
                Button launch_btn4 = convertView.findViewById(R.id.launch_sms);

                assert dataIndex != null;
                tv13.setText((dataIndex.getParam1()));
                tv23.setText((dataIndex.getParam2()));


                String smsAppInstalled = oPreference.getStringPreference(mContext.getString(R.string.is_sms_app_installed));
                Log.e(TAG, "isSmsAppInstalled::" + smsAppInstalled);
                if (smsAppInstalled.equalsIgnoreCase(isAppInstalled)) {
                    launch_btn4.setText(mContext.getString(R.string.launch));
                } else {
                    if (appInstalledOrNot((mContext.getString(R.string.sms_app_package_name)))) {
                        launch_btn4.setText(mContext.getString(R.string.launch));
                    } else {
                        launch_btn4.setText(mContext.getString(R.string.get_app));
                    }
                }
                launch_btn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        oPreference.saveStringPreference(mContext.getString(R.string.sms_key_storage), mContext.getString(R.string.sms_app_package_name));
                        startNewActivity(mContext, mContext.getString(R.string.sms_app_package_name));
                    }
                });
                break;
            case 4:
                TextView tv14 = convertView.findViewById(R.id.total_threats);
                assert dataIndex != null;
                tv14.setText((dataIndex.getParam1()));
                Button launch_btn5 = convertView.findViewById(R.id.launch_security);
                String SecurityAppInstalled = oPreference.getStringPreference(mContext.getString(R.string.is_security_app_installed));
                Log.e(TAG, "isSecurityAppInstalled::" + SecurityAppInstalled);
                if (SecurityAppInstalled.equalsIgnoreCase(isAppInstalled)) {
                    launch_btn5.setText(mContext.getString(R.string.launch));
                } else {
                    if (appInstalledOrNot((mContext.getString(R.string.security_app_package_name)))) {
                        launch_btn5.setText(mContext.getString(R.string.launch));
                    } else {
                        launch_btn5.setText(mContext.getString(R.string.get_app));
                    }
                }
                launch_btn5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        oPreference.saveStringPreference(mContext.getString(R.string.security_key_storage), mContext.getString(R.string.security_app_package_name));
                        startNewActivity(mContext, mContext.getString(R.string.security_app_package_name));
                    }
                });
                break;
        }
        assert convertView != null;
        return convertView;
    }

    private void startNewActivity(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                context.startActivity(intent);
            } catch (Exception e) {
                // no market app handled the intent, open the store web page instead
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                context.startActivity(intent);
            }
        } else {
            // The flag lets the launch work from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * True only if the Play Store package exists and its label is neither null nor "Market". A
     * missing package gives false.
     */
    public static boolean isGooglePlayInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            PackageInfo info = pm.getPackageInfo("com.android.vending",
                    PackageManager.GET_ACTIVITIES);
            String label = (String) info.applicationInfo.loadLabel(pm);
            app_installed = !(label == null || label.equals("Market"));
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Any installed package counts, and NameNotFoundException means it
     * is not installed.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
