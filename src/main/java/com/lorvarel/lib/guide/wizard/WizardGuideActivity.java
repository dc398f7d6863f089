/*
 * Shows the help wizard as ViewPager pages with previous and next buttons, a skip label, a
 * StepIndicator and an optional "current / total" text indicator. onCreate reads the settings that
 * HelpGuide.openGuide put in the intent and fills in default drawables. It then seeds the
 * HelpGuide instance before building SectionsPagerAdapter, which takes its layouts from that
 * instance. Page changes reach updateNavigations through WizardPager, which updates button
 * visibility, swaps the next icon for the finish icon on the last page and updates both
 * indicators. The back key does not close the screen; it only shows a toast.
 */
package com.lorvarel.lib.guide.wizard;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvarel.lib.widgets.progress.StepIndicator;

public class WizardGuideActivity extends AppCompatActivity implements View.OnClickListener, WizardPager.OnPageChange {

    private boolean showSkipCommand;
    private int resFinish;

    private TextView tvCurrentStepNum;
    private TextView tvDivider;
    private TextView tvTotalSteps;
    private RelativeLayout digitalStepIndicatorPanel;

    private StepIndicator stepIndicator;

    private TextView tvClose;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    private ImageView previousCommandView;
    private ImageView nextCommandView;

    private int resPrevious;
    private int resNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_guide);

        Resources resources = getResources();
        // getExtras returns null when the activity is started without extras, and the reads below
        // would then throw; openGuide always supplies extras.
        Bundle bundle = getIntent().getExtras();
        int dgIndicatorColor = bundle.getInt(resources.getString(R.string.arg_digital_step_indicator_color), 0);
        int indicatorColor = bundle.getInt(resources.getString(R.string.arg_step_indicator_color), 0);
        int navigationPanelColor = bundle.getInt(resources.getString(R.string.arg_navigation_panel_color), 0);

        resPrevious = bundle.getInt(resources.getString(R.string.arg_prev_drawable), 0);
        resNext = bundle.getInt(resources.getString(R.string.arg_next_drawable), 0);
        resFinish = bundle.getInt(resources.getString(R.string.arg_finish_drawable), 0);

        // getBoolean returns false when the key is absent, so both panels are hidden if the extras
        // lack these flags.
        boolean showDigitalIndicator = bundle.getBoolean(resources.getString(R.string.is_digital_indicator));
        showSkipCommand = bundle.getBoolean(resources.getString(R.string.is_skip_command));

        // This must run before the drawables are applied below, because a 0 read from the bundle
        // means no drawable was supplied.
        setNavigationsIfNotProvided();

        previousCommandView = (ImageView) findViewById(R.id.img_wizard_previous);
        nextCommandView = (ImageView) findViewById(R.id.img_wizard_next);
        previousCommandView.setImageResource(resPrevious);
        nextCommandView.setImageResource(resNext);

        tvCurrentStepNum = (TextView) findViewById(R.id.step_number);
        tvDivider = (TextView) findViewById(R.id.divider);
        tvTotalSteps = (TextView) findViewById(R.id.total_steps);

        tvClose = (TextView) findViewById(R.id.tv_close);

        RelativeLayout wizardNavigationPanel = (RelativeLayout) findViewById(R.id.wizard_navigation_panel);
        // A missing color extra reads as 0, which is fully transparent.
        wizardNavigationPanel.setBackgroundColor(navigationPanelColor);

        // Rebuilds the guide from the intent when the process was killed while the wizard was away.
        HelpGuide.getInstance(bundle.getIntArray(resources.getString(R.string.arg_step_layouts)));
        // The adapter has to be created after the getInstance call above, because its constructor
        // passes null and relies on the instance already holding the layouts.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.step_container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // The indicator gets the page count only once, at construction.
        stepIndicator = new StepIndicator(this, indicatorColor, mSectionsPagerAdapter.getCount());
        RelativeLayout indicatorContainer = (RelativeLayout) findViewById(R.id.step_indicator);
        indicatorContainer.addView(stepIndicator);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        indicatorContainer.setLayoutParams(lp);

        digitalStepIndicatorPanel = (RelativeLayout) findViewById(R.id.digital_step_indicator);
        if(showDigitalIndicator)
            digitalStepIndicatorPanel.setVisibility(View.VISIBLE);
        else
            digitalStepIndicatorPanel.setVisibility(View.GONE);

        if(showSkipCommand)
            tvClose.setVisibility(View.VISIBLE);
        else
            tvClose.setVisibility(View.GONE);

        previousCommandView.setOnClickListener(this);
        nextCommandView.setOnClickListener(this);
        tvClose.setOnClickListener(this);

        WizardPager wizardPager = new WizardPager(this);
        // WizardPager receives this activity as its OnPageChange, which is how page swipes reach
        // updateNavigations.
        mViewPager.addOnPageChangeListener(wizardPager);

        //Initial Values
        tvTotalSteps.setText(String.valueOf(mSectionsPagerAdapter.getCount()));
        setDgIndicatorColor(dgIndicatorColor);
        // ViewPager does not report the page it starts on, so the first page is set up by hand
        // here.
        updateNavigations(mViewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        if (v == previousCommandView)
            previous();
        else if (v == nextCommandView)
            next();
        else if(v == tvClose)
            finish();
    }

    @Override
    public void updateNavigations(int pageIndex) {
        // selectedStep is 1-based. For example, with 3 pages a pageIndex of 2 gives selectedStep
        // 3, which is not below 3, so the finish icon is shown and skip is hidden.
        int selectedStep = pageIndex + 1;
        if (pageIndex > 0) {
            previousCommandView.setVisibility(View.VISIBLE);
        } else {
            previousCommandView.setVisibility(View.INVISIBLE);
        }
                if (selectedStep < mSectionsPagerAdapter.getCount()) {
                    // Skip is only toggled when it is enabled, so a label hidden in onCreate stays
                    // hidden.
                    if(showSkipCommand)
                        tvClose.setVisibility(View.VISIBLE);
                    nextCommandView.setImageResource(resNext);
                } else {
                    if(showSkipCommand)
                        tvClose.setVisibility(View.GONE);
                    nextCommandView.setImageResource(resFinish);
                }

        tvCurrentStepNum.setText(String.valueOf(selectedStep));
        stepIndicator.update(selectedStep);
    }

    private void next(){
        int pgIndx = mViewPager.getCurrentItem();

        // On the last page, next closes the wizard. For example, with 3 pages and index 2, 2 + 1
        // == 3, so finish is called.
        if (pgIndx + 1 == mSectionsPagerAdapter.getCount()) {
            finish();
        } else {
            mViewPager.setCurrentItem(pgIndx + 1);
        }
    }

    private void previous(){
        int pgIndx = mViewPager.getCurrentItem();
        // The previous button is invisible on the first page, so it is only clicked when the index
        // is at least 1.
        mViewPager.setCurrentItem(pgIndx - 1);
    }

    @Override
    public void onBackPressed() {
        // The back key never finishes the activity; it only points the user to the Skip or Finish
        // control.
        String msg = "Please Press 'Skip' to close the Help.";
        int selectedStep = mViewPager.getCurrentItem() + 1;
        // On the last step the next button shows the finish icon, so the message names Finish
        // instead.
        if(selectedStep == mSectionsPagerAdapter.getCount()) msg = "Please Press 'Finish' to close the Help.";

        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    private void setDgIndicatorColor(int color){
        tvCurrentStepNum.setTextColor(color);
        tvDivider.setTextColor(color);
        tvTotalSteps.setTextColor(color);
    }
    /**
     * A value of 0 comes from the getInt default when the intent did not carry that drawable.
     */
    private void setNavigationsIfNotProvided(){
        if(resFinish == 0)
            resFinish = R.drawable.user_guide_wizard_finish;
        if(resPrevious == 0)
            resPrevious = R.drawable.user_guide_wizard_previous;
        if(resNext == 0)
            resNext = R.drawable.user_guide_wizard_next;
    }
}
