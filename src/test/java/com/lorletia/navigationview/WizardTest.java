/*
 * Robolectric tests that open the help wizard library on a two-page guide and check its paging,
 * step counter, coloured step bar and skip control. openGuide is the shared setup. It configures
 * the HelpGuide singleton, asks twice to open the guide from a throwaway caller, and returns the
 * one WizardGuideActivity that results. A last test checks a Preferences round trip of a long.
 */
package com.lorletia.navigationview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvarel.lib.common.Preferences;
import com.lorvarel.lib.guide.wizard.HelpGuide;
import com.lorvarel.lib.guide.wizard.WizardGuideActivity;
import com.pridazo.applnhr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help wizard library, opened the way the README shows a caller doing it (HelpGuide is one per process). */
@RunWith(RobolectricTestRunner.class)
public class WizardTest extends AppTestSupport {

    private WizardGuideActivity openGuide() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HelpGuide guide = HelpGuide.getInstance(new int[]{R.layout.user_guide_initial, R.layout.pridazo_launch_screen});
        guide.setRunOnce(true);
        guide.setIndicatorColor(Color.BLUE);
        guide.showDigitalIndicator(true);
        guide.showSkipCommand(true);
        guide.openGuide(caller);
        // The second call is the one setRunOnce(true) must swallow; the assertNull below fails if
        // it queued another start.
        guide.openGuide(caller);
        WizardGuideActivity wizard = follow(WizardGuideActivity.class);
        assertNull("opened once", nextStarted());
        return wizard;
    }

    @Test
    public void opensOnceAndNextOnTheLastStepFinishes() {
        WizardGuideActivity wizard = openGuide();
        // This moves from page 1 of 2 to page 2. idle(1000) lets the page change settle, so the
        // second click lands on the last page.
        wizard.findViewById(R.id.img_wizard_next).performClick();
        idle(1000);
        wizard.findViewById(R.id.img_wizard_next).performClick();
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void counterIndicatorAndSkipFollowThePage() {
        WizardGuideActivity wizard = openGuide();
        // The counter's texts read current step, slash, total, each followed by a newline. The
        // bar's first segment is in the indicator colour and the rest is light grey.
        assertEquals("1\n/\n2\n", texts(wizard.findViewById(R.id.digital_step_indicator)));
        assertEquals("blue grey", indicator(wizard));
        // On the first page, previous is INVISIBLE, which keeps its layout space, while on the
        // last page the close control is GONE.
        assertEquals(View.INVISIBLE, wizard.findViewById(R.id.img_wizard_previous).getVisibility());

        wizard.findViewById(R.id.img_wizard_next).performClick();
        idle(1000);
        assertEquals("2\n/\n2\n", texts(wizard.findViewById(R.id.digital_step_indicator)));
        // On the last page every segment up to the current one is blue.
        assertEquals("blue blue", indicator(wizard));
        assertEquals(View.GONE, wizard.findViewById(R.id.tv_close).getVisibility());

        wizard.findViewById(R.id.img_wizard_previous).performClick();
        idle(1000);
        assertEquals("1\n/\n2\n", texts(wizard.findViewById(R.id.digital_step_indicator)));
        assertEquals("blue grey", indicator(wizard));
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.tv_close).getVisibility());
        wizard.findViewById(R.id.tv_close).performClick();
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void reopensAfterTheProcessWasKilled() {
        WizardGuideActivity wizard = openGuide();
        // Clearing the static singleton mimics a killed process, so the rebuilt activity must set
        // itself up from its intent alone.
        ReflectionHelpers.setStaticField(HelpGuide.class, "guide", null);
        wizard = Robolectric.buildActivity(WizardGuideActivity.class, wizard.getIntent()).setup().get();
        assertEquals("1\n/\n2\n", texts(wizard.findViewById(R.id.digital_step_indicator)));
    }

    @Test
    public void preferencesRestoreATimestampWhole() {
        // 1700000000123 is above the int range and has low digits a float would lose, so only a
        // full long round trip passes.
        Preferences.saveLong(app, "last_run", 1700000000123L);
        assertEquals(1700000000123L, (long) Preferences.restoreLong(app, "last_run"));
    }

    /** The colour of each segment of the step bar, as drawn. */
    private static String indicator(Activity wizard) {
        // A bare Canvas is enough because Robolectric's shadow records each drawRect with its
        // Paint. Only the bar's first child is drawn.
        Canvas canvas = new Canvas();
        ((ViewGroup) wizard.findViewById(R.id.step_indicator)).getChildAt(0).draw(canvas);
        StringBuilder colours = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getRectPaintHistoryCount(); i++) {
            int colour = shadowOf(canvas).getDrawnRect(i).paint.getColor();
            // Two segments drawn blue and then light grey build "blue grey ", which the trim below
            // turns into "blue grey".
            colours.append(colour == Color.BLUE ? "blue " : colour == Color.LTGRAY ? "grey " : Integer.toHexString(colour));
        }
        return colours.toString().trim();
    }
}
