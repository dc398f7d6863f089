/*
 * Custom View taking its colour and step count at construction and the current step through
 * update, which stores it and requests a redraw. Measuring fixes the height from dp and takes the
 * parent's width, which drawing splits evenly.
 */
package com.lorvarel.lib.widgets.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A thin full-width bar split into one segment per step. Steps 1..current are drawn in the given
 * colour, the rest in grey.
 */
public class StepIndicator extends View {

    private static final int HEIGHT_DP = 4;
    private static final int GAP_DP = 2;

    private final int color;
    private final int count;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private int step;

    public StepIndicator(Context context, int color, int stepCount) {
        super(context);
        this.color = color;
        this.count = stepCount;
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * step counts from 1.
     */
    public void update(int step) {
        this.step = step;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored: 4 dp at density 2.625 is 10.5, which Math.round makes 11 px.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.round(HEIGHT_DP * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For width 300 px, three steps and density 2 the gap is 4 px, so the segments span 0-96,
        // 100-196 and 200-300.
        float segmentWidth = (float) getWidth() / count;
        float gap = GAP_DP * density;
        for (int i = 0; i < count; i++) {
            // With step 2, indices 0 and 1 take the colour and index 2 is grey; step 0 leaves
            // every segment grey.
            paint.setColor(i < step ? color : Color.LTGRAY);
            float left = i * segmentWidth;
            // The last segment runs to the edge; the others leave a gap after them.
            float right = (i == count - 1) ? getWidth() : left + segmentWidth - gap;
            canvas.drawRect(left, 0, right, getHeight(), paint);
        }
    }
}
