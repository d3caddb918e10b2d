/*
 * Drives the exam clock. Each tick stores the remaining milliseconds in the activity's remainTime
 * and shows them as HH:MM:SS. On finish it zeroes the time, shows "00:00:00", closes any open
 * submit dialog and opens the time-over dialog.
 */
package app.callbacks;

import android.os.CountDownTimer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import math.tricks.shortcuts.activity.ExamActivity;

// This class counts down the remaining exam time
public class ExamCountdownTimer extends CountDownTimer {

    private final ExamActivity activity;

    // Constructor
    public ExamCountdownTimer(ExamActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.remainTime = 0L;
        activity.leftTimeText.setText("00:00:00");
        // The null check covers the case where the submit dialog was never created.
        if (activity.submitDialog != null && activity.submitDialog.isShowing()) {
            activity.submitDialog.dismiss();
        }
        activity.showTimeOverDialog();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.remainTime = millisUntilFinished;
        // Minutes and seconds are totals minus the whole hours or minutes already counted; for
        // 3,725,000 ms this gives 1 h, 62 − 60 = 2 min and 3725 − 3720 = 5 s, shown as "01:02:05".
        activity.leftTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
    }
}
