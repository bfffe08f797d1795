// Small working replacement for MPAndroidChart (com.github.mikephil.charting), which is not served
// here: written from the app's calls, it draws the values plainly on a Canvas. Only the members
// the app calls.
package com.github.mikephil.charting.data;

/** One bar: its x position and height. */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
