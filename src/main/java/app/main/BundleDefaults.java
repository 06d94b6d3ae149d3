package app.main;

import android.os.Bundle;

public class BundleDefaults {

    public static final Bundle bundle = Bundle.EMPTY;
}
