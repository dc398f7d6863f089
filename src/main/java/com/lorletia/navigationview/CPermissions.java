package com.lorletia.navigationview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.pridazo.applnhr.R;

import java.util.ArrayList;

/**
 * Asks for the runtime permissions that the SMS, scan and crash-log jobs need, then opens the user
 * guide on the first run and the home screen after that. Home reads the SMS inbox: without
 * READ_SMS it says why and closes, and the next start asks again.
 */
public class CPermissions extends AppCompatActivity {

    private static final int REQUEST_PERMISSIONS = 1;
    private final String[] m_s_Permissions = {Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<String> missing = new ArrayList<>();
        for (String permission : m_s_Permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }

        if (missing.isEmpty()) {
            openNextScreen();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                openNextScreen();
            } else {
                Toast.makeText(this, R.string.permission_sms_needed, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * UserGuide stores "userguide"="1" when it is skipped or done, so it is shown only once.
     */
    private void openNextScreen() {
        String m_USERGUIDE = getSharedPreferences("com.lorletia.navigationview.userguide", MODE_PRIVATE).getString("userguide", "");
        if (m_USERGUIDE.equals("1")) {
            startActivity(new Intent(CPermissions.this, MainActivity.class));
        } else {
            startActivity(new Intent(CPermissions.this, UserGuide.class));
        }
        finish();
    }
}
