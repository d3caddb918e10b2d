package app.callbacks;

import java.util.Locale;

import math.tricks.shortcuts.activity.QuizResultActivity;

public class PercentValueFormatter2 implements d.d.a.a.e.c_2 {

    public PercentValueFormatter2(QuizResultActivity activity) {
    }

    @Override
    public String a(float value, d.d.a.a.d.e_2 entry, int dataSetIndex, d.d.a.a.j.f_2 viewPortHandler) {
        // Zero values get no label. Others show two decimals, e.g. 33.333 becomes "33.33%".
        if (value == 0) {
            return "";
        }
        return String.format(Locale.ENGLISH, "%.2f", value) + "%";
    }
}
