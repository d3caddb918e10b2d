// Stand-in for MPAndroidChart's PieChart (3.0.x): a plain view that holds its data, legend, description
// and settings; it draws and animates nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    /**
     * These settings are only kept here and nothing reads them, while the library applies them
     * when it draws and handles touches.
     */
    private boolean usePercentValues, rotationEnabled = true, highlightPerTapEnabled = true, drawEntryLabels = true;
    private float dragDecelerationFrictionCoef = 0.9f, rotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The data is only stored; the library's setData also works out the chart's values and
     * invalidates the view so it redraws.
     */
    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        // Nothing is drawn, so there are no offsets to keep.
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        // Nothing is drawn, so nothing is animated.
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void highlightValues(Highlight[] highs) {
        // Nothing is drawn, so nothing is highlighted.
    }
}
