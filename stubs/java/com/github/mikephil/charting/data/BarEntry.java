// Stand-in for MPAndroidChart's BarEntry (not served by the package registries here): one bar.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
