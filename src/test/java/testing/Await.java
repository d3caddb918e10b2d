/*
 * until polls for at most ten seconds. Each pass runs the queued main-looper work, tests the
 * condition, then sleeps 10 ms so that a worker reply can arrive.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Idles the main looper in a bounded loop until a condition holds (replies come from Volley's worker). */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // This runs before the first check, so even () -> true drains the queue once.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
