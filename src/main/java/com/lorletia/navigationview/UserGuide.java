/*
 * Shows a two-slide intro built on `AppIntro`. Tapping Skip or Done does the same thing: it opens
 * `MainActivity`, stores "userguide" = "1" in a private preferences file, and closes the intro.
 */
package com.lorletia.navigationview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.github.paolorotolo.appintro.AppIntro;

public class UserGuide extends AppIntro {
    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // Slides show in the order they are added: the initial fragment first, then the start
        // fragment.
        addSlide(new UserGuideInitialFragment());
        addSlide(new UserGuideStartFragment());

        setBarColor(Color.parseColor("#2196F3"));
        setSeparatorColor(Color.parseColor("#1cb2d9"));
        // With both buttons shown, the user can leave from any slide through Skip or from the end
        // through Done.
        showSkipButton(true);
        showDoneButton(true);
    }




    @Override
    public void onSkipPressed() {
        // Do something when users tap on Skip button.
        startActivity(new Intent(UserGuide.this, MainActivity.class));

        // Same preferences file and key as in `onDonePressed`, so both exits leave the same stored
        // value.
        SharedPreferences mPrefs = getSharedPreferences("com.lorletia.navigationview.userguide",MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("userguide", "1");
        // `commit` writes synchronously, so the value is stored before `finish` closes the
        // activity.
        editor.commit();
        finish();
    }

    @Override
    public void onDonePressed() {
        // Do something when users tap on Done button.
        startActivity(new Intent(UserGuide.this, MainActivity.class));

        SharedPreferences mPrefs = getSharedPreferences("com.lorletia.navigationview.userguide",MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("userguide", "1");
        editor.commit();
        finish();
    }
}
