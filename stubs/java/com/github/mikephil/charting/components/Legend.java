// Small working replacement for MPAndroidChart (com.github.mikephil.charting), which is not served
// here: written from the app's calls, it draws the values plainly on a Canvas. Only the members
// the app calls.
package com.github.mikephil.charting.components;

/** The legend under the chart: a colored square and the label of each data set. */
public class Legend extends ComponentBase {
}
