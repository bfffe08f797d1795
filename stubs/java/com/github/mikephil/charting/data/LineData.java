// Small working replacement for MPAndroidChart (com.github.mikephil.charting), which is not served
// here: written from the app's calls, it draws the values plainly on a Canvas. Only the members
// the app calls.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... dataSets) {
        super(dataSets);
    }
}
