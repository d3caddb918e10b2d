/*
 * Counts down the quiz time. Each tick writes the remaining milliseconds to the activity and shows
 * them as hh:mm:ss. When time runs out it zeroes the value, closes any open submit dialog and
 * shows the time-over dialog.
 */
package app.callbacks;

import android.os.CountDownTimer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import math.tricks.shortcuts.activity.QuizActivity;

public class QuizTimer extends CountDownTimer {

    public final QuizActivity activity;

    public QuizTimer(QuizActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.remainingTime = 0L;
        // Other callbacks compare the clock against this exact text to tell that time is over.
        activity.leftTimeText.setText("00:00:00");
        // The submit dialog is dismissed only when it exists and is showing, so the time-over
        // dialog does not open on top of it.
        if (activity.submitDialog != null && activity.submitDialog.isShowing())
            activity.submitDialog.dismiss();
        activity.showTimeOverDialog();
    }

    @Override
    public void onTick(long milliSeconds) {
        activity.remainingTime = milliSeconds;
        // Minutes and seconds are the remainders after whole hours and whole minutes are removed.
        // For example, 3,725,000 ms gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5 seconds,
        // shown as "01:02:05".
        activity.leftTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds))));
    }
}
