package com.lorletia.navigationview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorletia.navigationview.adapter.CSettingAdapter;
import com.pridazo.applnhr.R;

/**
 * Settings list: change password and terms and conditions. Back and Up go to CRewardMain, because
 * the drawer finishes CRewardMain when it opens this screen.
 */
public class CSettingScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_settings);

        Toolbar m_Toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(m_Toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.setting_screen_title);

        ListView m_listView = (ListView) findViewById(R.id.setting_screen_list);
        m_listView.setAdapter(new CSettingAdapter(this, getResources().getStringArray(R.array.setting_screen_rows)));
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of R.array.setting_screen_rows.
                switch (position) {
                    case 0:
                        startActivity(new Intent(CSettingScreen.this, CChangePasswordScreen.class));
                        break;
                    case 1:
                        startActivity(new Intent(CSettingScreen.this, CRewardTerms.class));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigateToRewardMain();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        navigateToRewardMain();
    }

    private void navigateToRewardMain() {
        Intent i = new Intent(this, CRewardMain.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
