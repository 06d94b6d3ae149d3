/*
 * Inflates a layout and wraps the result in a MainBinding; with attachToParent true,
 * LayoutInflater returns the parent, which is what would be wrapped.
 */
package app.main;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class BindingInflater {

    public static MainBinding inflate(LayoutInflater inflater, int layout, ViewGroup parent, boolean attachToParent) {
        return new MainBinding(inflater.inflate(layout, parent, attachToParent));
    }
}
