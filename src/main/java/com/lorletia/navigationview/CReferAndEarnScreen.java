/*
 * Shows a referral screen whose list offers four ways to share the user's referral code. Each way
 * sends the same text, built from string resources, the code and this app's package name. onCreate
 * reads the code from the login session into m_ReferCode before init builds the views, so the
 * header and every share path see it. Item clicks are routed by list position either to a share
 * intent pinned to one installed app or to a system chooser for any app that accepts plain text.
 * When no target exists, an error snackbar is anchored to m_MainLayout instead.
 */
package com.lorletia.navigationview;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.navigationview.adapter.CReferAndEarnAdpater;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.pridazo.applnhr.R;

import java.util.HashMap;

public class CReferAndEarnScreen extends AppCompatActivity {

    private final String TAG = CReferAndEarnScreen.class.getSimpleName();

    private AlertDialog m_AlertDialog;

    /**
     * Root layout used as the anchor for every snackbar on this screen. It is set in init before
     * any click can need it.
     */
    private RelativeLayout m_MainLayout;

    /**
     * Referral code from the login session, appended to every share message and shown in the
     * header. It is null when the session map has no refercode entry.
     */
    private String m_ReferCode;




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i(TAG, "OnCreate...........");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.refer_earn);

        CLoginSessionManagement m_oSessionManagement = new CLoginSessionManagement(this);

        HashMap<String, String> user = m_oSessionManagement.getLoginDetails();

        // The session details are a key-value map, and the referral code is stored under
        // refercode.
        m_ReferCode = user.get("refercode");

        Log.e(TAG, "referCode::" + m_ReferCode);

        // init must run after m_ReferCode is set, because it writes the code into the header text
        // view.
        init();


    }

    private void init()
    {


        m_MainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        Toolbar m_Toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(m_Toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was just called
        // with the toolbar. The up arrow it enables arrives as android.R.id.home in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ListView m_listView = (ListView) findViewById(R.id.socialList);

        // The adapter gets three parallel arrays indexed the same way: itemname[i], imgid[i] and
        // imgArrow[i] describe one row. All three must keep four entries in the order the click
        // switch expects.
        CReferAndEarnAdpater adapter = new CReferAndEarnAdpater(CReferAndEarnScreen.this, itemname, imgid,imgArrow);

        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.refer_header,m_listView,false);

        // Passing false for isSelectable keeps the header from firing item clicks. Adding it
        // shifts every adapter row down one position, so itemname[0] (Facebook) arrives as
        // position 1.
        m_listView.addHeaderView(header,null,false);
        TextView m_ReferCodeText = (TextView) findViewById(R.id.referaalCodeText);

        // Shows the code read in onCreate inside the header.
        m_ReferCodeText.setText(m_ReferCode);

        m_listView.setAdapter(adapter);

        // Position 0 is the header, so list items start at 1.
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String sz_Whatsapp;
                boolean isInstalledWhats = false;
                boolean isInstalledFB=false;
                boolean isInstalledEmail = false;
                boolean isInstalledMore = false;

                switch (position) {
                    case 1:


                        // Every case builds the same message by plain concatenation: refer_text,
                        // the code, google_play_link, then this app's package name. No separators
                        // are added here.
                        String msg = getString(R.string.refer_text)+m_ReferCode+getString(R.string.google_play_link)+getApplicationContext().getPackageName();

                        // appInstalledOrNot only checks that the named package exists. The intent
                        // is then pinned to that package with setPackage, so the chooser can list
                        // only that app's share targets.
                        isInstalledFB = appInstalledOrNot(getString(R.string.facebook_share));
                        if (isInstalledFB) {
                            Intent facebook = new Intent(Intent.ACTION_SEND);
                            facebook.setType(getString(R.string.text_plain));
                            facebook.setPackage(getString(R.string.facebook_share));
                            facebook.putExtra(Intent.EXTRA_TEXT, msg);
                            startActivity(Intent.createChooser(facebook, getString(R.string.share_with)));
                        } else {
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.app_not_installed), getApplicationContext());
                        }
                        break;


                    case 2:

                        sz_Whatsapp = getString(R.string.refer_text)+m_ReferCode+getString(R.string.google_play_link)+getApplicationContext().getPackageName();

                        isInstalledWhats = appInstalledOrNot(getString(R.string.whats_app_share));
                        if (isInstalledWhats) {
                            Intent whatapp = new Intent(Intent.ACTION_SEND);
                            whatapp.setType(getString(R.string.text_plain));
                            whatapp.setPackage(getString(R.string.whats_app_share));
                            whatapp.putExtra(Intent.EXTRA_TEXT, sz_Whatsapp);
                            // Unlike the Facebook case, WhatsApp and email start the pinned intent
                            // directly, without a chooser.
                            startActivity(whatapp);
                        } else {
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.app_not_installed), getApplicationContext());
                        }
                        break;

                    case 3:

                        String sz_Email = getString(R.string.refer_text)+m_ReferCode+getString(R.string.google_play_link)+getApplicationContext().getPackageName();

                        // Email is pinned to the google_gm package, so only that mail app is
                        // targeted here; other mail apps are reached through More options.
                        isInstalledEmail = appInstalledOrNot(getString(R.string.google_gm));

                        if (isInstalledEmail) {
                            Intent emailapp = new Intent(Intent.ACTION_SEND);
                            emailapp.setType(getString(R.string.text_plain));
                            emailapp.setPackage(getString(R.string.google_gm));
                            emailapp.putExtra(Intent.EXTRA_TEXT, sz_Email);
                            startActivity(emailapp);
                        } else {
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.app_not_installed), getApplicationContext());
                        }
                        break;


                    case 4:


                        String sz_More= getString(R.string.refer_text)+m_ReferCode+getString(R.string.google_play_link)+getApplicationContext().getPackageName();

                        // any app that takes shared text will do
                        isInstalledMore = !getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_SEND).setType(getString(R.string.text_plain)), 0).isEmpty();
                        // An empty query result means no activity handles a plain-text send, so
                        // startActivity is skipped and the snackbar is shown instead.
                        if (isInstalledMore) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, sz_More);
                            sendIntent.setType(getString(R.string.text_plain));
                            // No package is set, so the chooser lists every matching app under the
                            // send_to title.
                            startActivity(Intent.createChooser(sendIntent, getString(R.string.send_to)));

                        } else {
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.app_not_installed), getApplicationContext());
                        }
                        break;
                }
            }
        });

        // The snackbar is shown only when the extra is both present and true; a launch without it
        // shows nothing.
        if(getIntent().hasExtra("Referclick")&&getIntent().getExtras().getBoolean("Referclick"))
        {
            CSnackBar.showSnackBarSuccess(m_MainLayout,getString(R.string.login_success),getApplicationContext());
        }

        // CustomDialog is built with this activity and shown every time init runs. That is on each
        // onCreate, including recreation after a configuration change.
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.show();
    }



    /**
     * Row labels in the order the click switch expects: index i is list position i + 1.
     */
    private static final String[] itemname = {
            "Invite by Facebook",
            "Invite by Whatsapp",
            "Invite by Email",
            "More options"
    };

    /**
     * Row icons, aligned index by index with itemname.
     */
    private final Integer[] imgid = { R.drawable.facebook,
            R.drawable.whatsapp,
            R.drawable.em,
            R.drawable.share};

    /**
     * Trailing arrow for each row; all four rows use the same drawable.
     */
    private final Integer[] imgArrow = { R.drawable.arrow,
            R.drawable.arrow,
            R.drawable.arrow,
            R.drawable.arrow};


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Starts true so both handled items report the event as consumed; only the default branch
        // takes the superclass's answer.
        boolean flag = true;

        int id = item.getItemId();

        switch (id)
        {

            case R.id.action_settings:

                Intent setting = new Intent(this,CSettingScreen.class);
                startActivity(setting);
                break;

            case android.R.id.home:
                // The up arrow enabled in init closes this screen and returns to whatever started
                // it.
                finish();
                break;


            default:

               flag =  super.onOptionsItemSelected(item);
               break;

        }

        return flag;
    }

    /**
     * Reports whether a package is installed by asking PackageManager for its info. A found
     * package returns normally; a missing one throws NameNotFoundException, which maps to false.
     * The GET_ACTIVITIES flag only widens what is fetched, and the returned info is not used.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }



}
