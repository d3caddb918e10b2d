/*
 * Drives the countdown of a mock test in a MockActivity. Each tick stores the remaining
 * milliseconds in activity.remainingTime and shows them as hh:mm:ss. At the end the time is set to
 * zero and any open submit dialog is closed. A time-over dialog whose only button submits through
 * MockSubmitListener is then stored in activity.timeOverDialog and shown.
 */
package app.callbacks;

import android.os.CountDownTimer;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import math.tricks.shortcuts.activity.MockActivity;

public class MockCountDownTimer extends CountDownTimer {

    private final MockActivity activity;

    public MockCountDownTimer(MockActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.remainingTime = 0;
        activity.leftTimeText.setText("00:00:00");
        // submitDialog may never have been created, so it is checked for null before isShowing is
        // asked.
        if (activity.submitDialog != null) {
            if (activity.submitDialog.isShowing()) {
                activity.submitDialog.dismiss();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        // Not cancelable, so the dialog can only be left by pressing Submit.
        builder.setCancelable(false);
        builder.setTitle("Mock Test time over");
        builder.setMessage("Please submit mock test and get result.");
        builder.setPositiveButton("Submit", new MockSubmitListener(activity));
        activity.timeOverDialog = builder.create();
        activity.timeOverDialog.show();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.remainingTime = millisUntilFinished;
        // Minutes and seconds are what remains after whole hours and minutes are taken out:
        // 3,725,000 ms gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5 seconds, shown as
        // "01:02:05".
        activity.leftTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
    }
}
