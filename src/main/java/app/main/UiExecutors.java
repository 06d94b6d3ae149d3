/*
 * MAIN posts each runnable to the main looper, even when called from the main thread.
 */
package app.main;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class UiExecutors {
    public static final Executor MAIN = r -> new Handler(Looper.getMainLooper()).post(r);
}
