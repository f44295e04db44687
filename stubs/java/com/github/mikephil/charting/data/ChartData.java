// Stand-in for MPAndroidChart's ChartData (not served by the package registries here): the data set a chart draws.
package com.github.mikephil.charting.data;

public abstract class ChartData<D extends DataSet<?>> {
    private final D dataSet;
    private boolean highlightEnabled = true;

    public ChartData(D dataSet) {
        this.dataSet = dataSet;
    }

    public D getDataSet() {
        return dataSet;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }
}
