// Stand-in for MPAndroidChart's YAxis (not served by the package registries here): a vertical axis of a bar or line chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
