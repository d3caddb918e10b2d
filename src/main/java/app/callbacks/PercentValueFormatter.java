package app.callbacks;

import java.util.Locale;

import d.d.a.a.d.e_2;
import d.d.a.a.e.c_2;
import d.d.a.a.j.f_2;

import math.tricks.shortcuts.activity.MockResultActivity;

/**
 * Percent Value Formatter for Charts
 */
public class PercentValueFormatter implements c_2 {

    public PercentValueFormatter(MockResultActivity activity) {
    }


    /**
     * Zero gives an empty label. Other values get two decimals, a dot separator and a percent
     * sign, so 12.5 becomes "12.50%".
     */
    @Override
    public String a(float value, e_2 entry, int dataSetIndex, f_2 viewPortHandler) {
        if (value == 0) {
            return "";
        } else {
            return String.format(Locale.ENGLISH, "%.2f", value) + "%";
        }
    }
}
