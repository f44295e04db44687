/*
 * Draws a bar chart from stored records. getData turns each FabDatabase record into a Day holding
 * the ID, the length as text and a weekday name. If any records exist, onCreateView styles the
 * legend and description, appends one extra Day and passes the list to setToDateTOChart. That
 * method builds bar entries indexed from zero and styles the axes. Bar labels are read back from
 * the Day list through a formatter, so entries and Days must stay in the same order. The chart
 * field is set in onCreateView and must be set before setToDateTOChart runs.
 */
package com.example.sara.camp.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.sara.camp.ModernTImer;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Day;
import com.example.sara.camp.models.Record;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import ir.tapsell.plus.FabDatabase;

import java.util.ArrayList;
import java.util.List;

public class ChartFragment extends Fragment {

    BarChart chart;

    /**
     * Maps day numbers 1 to 7 to fixed names; any other value, including 0, gives an empty string.
     */
    private String convertDay(int i) {
        if (i == 1) {
            return "یکشنبه";
        } else if (i == 2) {
            return "دوشنبه";
        } else if (i == 3) {
            return "سه شنبه";
        } else if (i == 4) {
            return "چهارشنبه";
        } else if (i == 5) {
            return "پنجشنبه";
        } else if (i == 6) {
            return "جمعه";
        } else if (i == 7) {
            return "شنبه";
        }
        return "";
    }

    private List<Day> getData() {
        List<Day> data = new ArrayList<>();
        // Unchecked cast; each element is read as a Record in the loop below.
        List<Record> records = (List<Record>) new FabDatabase(getContext() ).getRecords();
        for (Record record : records) {
            // The length is kept as text because Day holds its value as a String; setToDateTOChart
            // parses it back with Integer.valueOf.
            data.add(new Day(
                    record.getID(),
                    String.valueOf(record.getLength()),
                    convertDay(record.getDayOfWeak())));
        }
        return data;
    }

    /**
     * Stores x under DAY; onCreateView uses it as the value of the extra bar added after the
     * records.
     */
    public static ChartFragment newInstance(int x) {
        Bundle args = new Bundle();
        args.putInt("DAY", x);
        ChartFragment fragment = new ChartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setToDateTOChart(List<Day> data) {
        final List<Day> days = data;
        final List<BarEntry> values = new ArrayList<>();

        // Bars sit at x = 0, 1, 2… in list order, not at record IDs; three Days give x values 0, 1
        // and 2.
        int index = 0;
        for (Day day : data) {
            // Integer.valueOf throws NumberFormatException on text that is not a whole number;
            // record lengths and the DAY argument are ints turned into text, so they parse.
            values.add(new BarEntry(index, Integer.valueOf(day.getValue())));
            index++;
        }

        BarDataSet dataSet = new BarDataSet(values, "نمودار عملکرد شما");
        dataSet.setColor(Color.WHITE);
        dataSet.setValueTextColor(Color.WHITE);
        chart.setEnabled(true);

        dataSet.setHighLightColor(Color.YELLOW);
        dataSet.setColor(Color.WHITE);
        dataSet.setValueTextSize(16f);
        dataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Finds the entry's position in values and returns the Day at that index, so the
                // label is the stored text rather than the formatted float.
                return days.get(values.indexOf(entry)).getValue();
            }
        });
        BarData barData = new BarData(dataSet);
        barData.setHighlightEnabled(true);

        chart.animateX(500);
        chart.animateY(500);

        chart.setGridBackgroundColor(Color.WHITE);
        chart.setDrawingCacheBackgroundColor(Color.WHITE);
        chart.setAlpha(1f);

        // Data is set before the axis settings; the invalidate at the end redraws with all of them
        // applied.
        chart.setData(barData);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisLeft().setDrawLabels(false);
        chart.setDrawMarkers(false);



        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setGridColor(Color.WHITE);
        chart.getXAxis().setTextColor(Color.WHITE);
        chart.getXAxis().setAxisLineColor(Color.WHITE);
        chart.getXAxis().setTextSize(13);
        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // X labels are the bar indexes truncated to int, so 2.0 shows as 2; weekday names
                // are not used here.
                return String.valueOf((int) value);
            }
        });

        chart.invalidate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_chart, container, false);
        chart = v.findViewById(R.id.chart);
        Legend legend = chart.getLegend();
        legend.setTextColor(Color.WHITE);
        legend.setTypeface(ModernTImer.typeface);
        legend.setTextSize(15f);
        legend.setForm(Legend.LegendForm.NONE);
        Description description = new Description();
        description.setText("");
        description.setTypeface(ModernTImer.typeface);
        description.setTextSize(15f);
        description.setTextColor(Color.WHITE);

        chart.setDescription(description);
        chart.getXAxis().setTypeface(ModernTImer.typeface);
        List<Day> data = getData();
        // With no records nothing is set on the chart, and it stays empty.
        if (data.size() > 0) {
            int dd = data.size();
            // Appends a bar whose ID is one past the last Day's ID, whose value is the DAY
            // argument and whose third field is "2". Last ID 7 and DAY 5 give Day(8, "5", "2"),
            // drawn as the final bar with height 5.
            data.add(new Day(data.get(dd - 1).getID() + 1, getArguments().getInt("DAY") + "", String.valueOf(2)));
            setToDateTOChart(data);
        }
        return v;
    }
}
