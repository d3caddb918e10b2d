/*
 * Turns chart values into percentage labels with two decimals and leaves zero values unlabeled.
 */
package app.callbacks;

import java.util.Locale;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import math.tricks.shortcuts.activity.ExamResultActivity;

public class ExamResultValueFormatter implements IValueFormatter {

    /**
     * The activity argument is accepted but not used.
     */
    public ExamResultValueFormatter(ExamResultActivity activity) {

    }

    // Zero values get no label; others are shown as a percentage
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        if (value == 0) {
            return "";
        } else {
            // For example, 12.5 becomes "12.50%". Locale.ENGLISH keeps a dot as the decimal
            // separator whatever the device locale.
            return String.format(Locale.ENGLISH, "%.2f", value)+"%";
        }
    }
}
