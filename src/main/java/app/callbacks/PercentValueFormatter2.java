/*
 * Formats chart values as percentages with two decimals, so 42.5 becomes "42.50%". A value of
 * exactly zero gives an empty label.
 */
package app.callbacks;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

import math.tricks.shortcuts.activity.QuizResultActivity;

public class PercentValueFormatter2 implements IValueFormatter {

    public PercentValueFormatter2(QuizResultActivity activity) {
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        if (value == 0) {
            return "";
        }
        // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale.
        return String.format(Locale.ENGLISH, "%.2f", value) + "%";
    }
}
