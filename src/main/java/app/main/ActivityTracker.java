package app.main;

import java.lang.ref.WeakReference;

import shared.CompactSet;

public class ActivityTracker {

    public static final CompactSet<WeakReference<ActivityTracker>> instances = new CompactSet<>();
}
