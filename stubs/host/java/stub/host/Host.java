/*
 * Part of the host stand-in (Robolectric is the app's host here): runs the main looper while the
 * app's background threads (network, Glide) work in real time.
 */
package stub.host;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    /** Runs the main looper until the condition holds or the time runs out; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Moves the main looper's clock on, running what falls due, and lets background work land. */
    public static void advance(long millis) {
        for (long step = 0; step < millis; step += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            waitFor(() -> false, 5);
        }
    }
}
