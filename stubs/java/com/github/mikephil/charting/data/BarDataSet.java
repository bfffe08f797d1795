// Small working replacement for MPAndroidChart (com.github.mikephil.charting), which is not served
// here: written from the app's calls, it draws the values plainly on a Canvas. Only the members
// the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
