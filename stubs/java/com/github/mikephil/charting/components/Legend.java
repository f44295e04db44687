// Stand-in for MPAndroidChart's Legend (not served by the package registries here): the label of a chart's data set, with a colour square.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE, NONE }

    public enum LegendPosition { BELOW_CHART_LEFT, ABOVE_CHART_CENTER }

    private LegendForm form = LegendForm.SQUARE;
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;

    public LegendForm getForm() {
        return form;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }
}
