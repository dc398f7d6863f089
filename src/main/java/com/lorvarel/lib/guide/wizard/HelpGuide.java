/*
 * Holds the settings of a step-by-step help wizard in one process-wide instance and launches
 * WizardGuideActivity with them. Callers get the instance with their step layout ids, adjust
 * colors, drawables and flags through the setters, and then call openGuide. openGuide copies every
 * setting into intent extras keyed by string resources, and the activity reads them back. When
 * runOnce is set, a boolean in Preferences records that the guide was shown, and later calls
 * return without starting anything. SectionsPagerAdapter reads the page count and layouts through
 * the package-private getters.
 */
package com.lorvarel.lib.guide.wizard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;

import com.lorvarel.lib.common.Preferences;

public class HelpGuide{

    private static HelpGuide guide;

    private Context context;
    private int[] stepLayouts;

    /**
     * Defaults to true, so openGuide shows the guide only once until the app's preferences are
     * cleared, unless setRunOnce(false) is called.
     */
    private boolean runOnce = true;

    /**
     * This value stays 0 unless setIndicatorColor is called, and that 0 is what the intent
     * carries.
     */
    private int indicatorColor;
    private int navigationPanelColor;
    private int digitalIndicatorColor;
    /**
     * A value of 0 means no drawable was set, and WizardGuideActivity replaces each 0 with its own
     * default drawable.
     */
    private int previousNavigationDrawable;
    private int nextNavigationDrawable;
    private int finishNavigationDrawable;
    private boolean showDigitalIndicator = true,
            showSkipCommand = true;

    private HelpGuide(int[] stepLayouts) {
        this.stepLayouts = stepLayouts;

        navigationPanelColor = Color.parseColor("#D2D2D2");
        digitalIndicatorColor = Color.parseColor("#4D4D4D");
    }

    /**
     * Later calls return the existing instance and ignore stepLayouts, which is why
     * SectionsPagerAdapter can pass null. The first call must supply the real array: the caller's,
     * or after the process was killed, the one WizardGuideActivity gets back from its intent.
     */
    public static HelpGuide getInstance(int[] stepLayouts){
        if(guide == null)
            guide = new HelpGuide(stepLayouts);

        return guide;
    }
    public void openGuide(Context context){
        if(runOnce) {
            Resources res = context.getResources();
            String firstTimeTag = res.getString(R.string.utility_ftux_wizard);
            // On first use the key is absent and reads false, so the guide runs and is flagged.
            boolean alreadyRun = Preferences.restoreBoolean(context, firstTimeTag);

            // The flag is saved before startActivity, so the guide counts as shown even if the
            // launch below throws.
            if (alreadyRun)
                return;
            else
                Preferences.saveBoolean(context, firstTimeTag, true);
        }

        Intent intent = new Intent(context, WizardGuideActivity.class);
        Resources resources = context.getResources();
        intent.putExtra(resources.getString(R.string.arg_digital_step_indicator_color),digitalIndicatorColor);
        intent.putExtra(resources.getString(R.string.arg_step_indicator_color),indicatorColor);
        intent.putExtra(resources.getString(R.string.arg_navigation_panel_color), navigationPanelColor);
        intent.putExtra(resources.getString(R.string.arg_prev_drawable), previousNavigationDrawable);
        intent.putExtra(resources.getString(R.string.arg_next_drawable), nextNavigationDrawable);
        intent.putExtra(resources.getString(R.string.arg_finish_drawable), finishNavigationDrawable);
        intent.putExtra(resources.getString(R.string.is_digital_indicator), showDigitalIndicator);
        intent.putExtra(resources.getString(R.string.is_skip_command), showSkipCommand);
        // The layouts travel with the intent so the activity can rebuild this instance after the
        // process is killed.
        intent.putExtra(resources.getString(R.string.arg_step_layouts), stepLayouts);
        context.startActivity(intent);
    }

    public void setRunOnce(boolean runOnce){
        this.runOnce = runOnce;
    }
    public void setNavigationDrawables(int previousNavigationDrawable, int nextNavigationDrawable, int finishDrawable){
        this.previousNavigationDrawable = previousNavigationDrawable;
        this.nextNavigationDrawable = nextNavigationDrawable;
        this.finishNavigationDrawable = finishDrawable;
    }
    public void setIndicatorColor(int color){
        indicatorColor = color;
    }
    public void setDigitalIndicatorColor(int color){
        digitalIndicatorColor = color;
    }
    public void showDigitalIndicator(boolean status){
        showDigitalIndicator = status;
    }
    public void showSkipCommand(boolean status){
        showSkipCommand = status;
    }
    public void setBackgroundColor(int color){
        navigationPanelColor = color;
    }

    /**
     * These getters throw NullPointerException if the instance was first created with a null
     * array.
     */
    int getCount() {
        return stepLayouts.length;
    }

    int getLayout(int position) {
        return stepLayouts[position];
    }
}
