/*
 * Runnable that calls SdkInitializer.init with the held context, so whichever thread runs it does
 * the init.
 */
package app.main;

import android.content.Context;

public class BackgroundInitTask implements Runnable {

    public Context context;

    public BackgroundInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        SdkInitializer.init(context);
    }
}
