package app.callbacks;

import java.util.Locale;

import d.d.a.a.d.e_2;
import d.d.a.a.e.c_2;
import d.d.a.a.j.f_2;

import math.tricks.shortcuts.activity.ExamResultActivity;

public class ExamResultValueFormatter implements c_2 {

    /**
     * The activity argument is not kept.
     */
    public ExamResultValueFormatter(ExamResultActivity activity) {

    }

    // Zero values get no label; others are shown as a percentage
    @Override
    public String a(float value, e_2 entry, int dataSetIndex, f_2 viewPortHandler) {
        if (value == 0) {
            return "";
        } else {
            // Locale.ENGLISH keeps '.' as the decimal separator on every device. For example, 42.5
            // becomes "42.50%".
            return String.format(Locale.ENGLISH, "%.2f", value)+"%";
        }
    }
}
