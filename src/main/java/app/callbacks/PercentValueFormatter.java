/*
 * Chart value formatter that prints each value with two decimals and a percent sign, and leaves
 * zero values unlabelled.
 */
package app.callbacks;

import java.util.Locale;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import math.tricks.shortcuts.activity.MockResultActivity;

/**
 * Percent Value Formatter for Charts
 */
public class PercentValueFormatter implements IValueFormatter {

    public PercentValueFormatter(MockResultActivity activity) {
    }


    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Zero gives an empty label. For example, 12.345 becomes "12.35%", using English digits
        // and a dot as the decimal separator.
        if (value == 0) {
            return "";
        } else {
            return String.format(Locale.ENGLISH, "%.2f", value) + "%";
        }
    }
}
