package com.peldevo.supplier.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The 60 second wait before an SMS code can be sent again: the button is disabled and shows the
 * seconds left, then gets its own text back and is enabled again.
 */
public class TimerUnit {

    private final TextView button;
    private final CharSequence text;
    private final CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down: 59,999 ms left shows "59s".
            button.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            button.setText(text);
            button.setEnabled(true);
        }
    };

    public TimerUnit(TextView button) {
        this.button = button;
        // Keeps the text from construction time, which comes back when the countdown ends.
        this.text = button.getText();
    }

    /**
     * Starts the countdown, or starts it over if it is running.
     */
    public void startTime() {
        // Cancelling first restarts the countdown at 60 s instead of running a second one
        // alongside it.
        timer.cancel();
        button.setEnabled(false);
        timer.start();
    }
}
