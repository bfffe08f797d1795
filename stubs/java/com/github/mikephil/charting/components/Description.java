// Small working replacement for MPAndroidChart (com.github.mikephil.charting), which is not served
// here: written from the app's calls, it draws the values plainly on a Canvas. Only the members
// the app calls.
package com.github.mikephil.charting.components;

/** The chart's description text; the charts here draw none, so only its switch is kept. */
public class Description extends ComponentBase {
}
