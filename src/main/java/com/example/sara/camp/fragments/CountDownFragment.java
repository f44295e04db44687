/*
 * Draws a pie chart of failure reasons from stored records. getData turns each FabDatabase record
 * into a Day whose third field holds the record's reason text. calculateDateForPie counts those
 * texts against the string resources reason1 to reason8 and reason10, plus three literal
 * alternatives. addDataSet then turns each non-zero count into a pie slice. onCreateView sets up
 * the description and calls setPieChart only when records exist. setPieChart configures the hole
 * and labels before adding the data. pieChart is assigned in onCreateView, and every later step
 * uses it.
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
import com.example.sara.camp.models.ReasonModel;
import com.example.sara.camp.models.Record;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import ir.tapsell.plus.FabDatabase;

import java.util.ArrayList;
import java.util.List;

public class CountDownFragment extends Fragment {
    PieChart pieChart;
    private void addDataSet(List<Day> data) {
        // Slice data tags start at 1 and follow the order of reasonModels.
        int i = 1;
        ArrayList<PieEntry> yEntrys = new ArrayList<>();
        List<ReasonModel> reasonModels =
                calculateDateForPie(data);
        for (ReasonModel model : reasonModels) {
            // The slice value is the raw count; percent mode, set in setPieChart, turns it into a
            // share of the total.
            yEntrys.add(new PieEntry(
                    model.getCount(),
                    model.getReason(),
                    i
            ));
            i++;
        }
        PieDataSet pieDataSet = new PieDataSet(yEntrys, "علت ها");
        pieDataSet.setSliceSpace(2f);
        pieDataSet.setValueTextSize(12f);
        pieDataSet.setValueTypeface(ModernTImer.typeface);
        // At most nine slices can appear, one per counted reason, so each takes a distinct color
        // from these ten.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#3CCD9C"));
        colors.add(Color.parseColor("#39B5A7"));
        colors.add(Color.parseColor("#3CE3EF"));
        colors.add(Color.parseColor("#17B2F1"));
        colors.add(Color.parseColor("#0C72E6"));
        colors.add(Color.parseColor("#9B2DED"));
        colors.add(Color.parseColor("#C250FF"));
        colors.add(Color.parseColor("#E52DF1"));
        colors.add(Color.parseColor("#EC32BB"));
        colors.add(Color.parseColor("#FE7649"));

        pieDataSet.setColors(colors);
        Legend legend = pieChart.getLegend();
        legend.setTypeface(ModernTImer.typeface);
        legend.setForm(Legend.LegendForm.NONE);
        // With a transparent text color and form NONE, the legend shows nothing visible; the slice
        // labels carry the reason names.
        legend.setTextColor(Color.TRANSPARENT);
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
        PieData pieData = new PieData(pieDataSet);
        pieChart.setData(pieData);

        pieChart.invalidate();

    }

    /**
     * Each Day's third field is compared with the reasons in a fixed order. The first match wins,
     * and null or unmatched texts are not counted.
     */
    private List<ReasonModel> calculateDateForPie(List<Day> data) {
        List<ReasonModel> models = new ArrayList<>();
        // One counter per reason resource checked below; they are emitted in the order r1 to r8,
        // then r10.
        int r1 = 0, r2 = 0, r3 = 0, r4 = 0, r5 = 0, r6 = 0, r7 = 0, r10 = 0, r8 = 0;
        for (Day day : data) {
            // Null reasons are skipped before any equals call.
            if (day.getDayOfWeak() != null) {
                if (day.getDayOfWeak().equals(getString(R.string.reason7))) {
                    r7++;
                } else if (day.getDayOfWeak().equals(getString(R.string.reason6))) {
                    r6++;
                } else if (day.getDayOfWeak().equals(getString(R.string.reason5))) {
                    r5++;
                } else if (day.getDayOfWeak().equals("صحبت با دوست") ||
                        day.getDayOfWeak().equals(getString(R.string.reason4))) {
                    r4++;
                } else if (day.getDayOfWeak().equals("کسل بودن") ||
                        day.getDayOfWeak().equals(getString(R.string.reason3))) {
                    r3++;
                } else if (day.getDayOfWeak().equals("استرس روزانه") ||
                        day.getDayOfWeak().equals(getString(R.string.reason2))) {
                    r2++;
                } else if (day.getDayOfWeak().equals(getString(R.string.reason1))) {
                    r1++;
                } else if (day.getDayOfWeak().equals(getString(R.string.reason8))) {
                    r8++;
                } else if (day.getDayOfWeak().equals(getString(R.string.reason10))) {
                    r10++;
                }
            }
        }
        // Only reasons seen at least once become models, so no slice has zero size. If nothing
        // matches, the list is empty and the pie gets a data set with no entries.
        if (r1 > 0)
            models.add(new ReasonModel(r1, getString(R.string.reason1)));
        if (r2 > 0)
            models.add(new ReasonModel(r2, getString(R.string.reason2)));
        if (r3 > 0)
            models.add(new ReasonModel(r3, getString(R.string.reason3)));
        if (r4 > 0)
            models.add(new ReasonModel(r4, getString(R.string.reason4)));
        if (r5 > 0)
            models.add(new ReasonModel(r5, getString(R.string.reason5)));
        if (r6 > 0)
            models.add(new ReasonModel(r6, getString(R.string.reason6)));
        if (r7 > 0)
            models.add(new ReasonModel(r7, getString(R.string.reason7)));
        if (r8 > 0)
            models.add(new ReasonModel(r8, getString(R.string.reason8)));
        if (r10 > 0)
            models.add(new ReasonModel(r10, getString(R.string.reason10)));
        return models;
    }

    private List<Day> getData() {
        List<Day> data = new ArrayList<>();
        List<Record> records = (List<Record>) new FabDatabase(getContext()).getRecords();
        for (Record record : records) {
            data.add(new Day(
                    record.getID(),
                    String.valueOf(record.getLength()),
                    record.getReason()));
        }
        return data;
    }

    public static CountDownFragment newInstance(int x) {
        Bundle args = new Bundle();
        args.putInt("DAY", x);
        CountDownFragment fragment = new CountDownFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setPieChart(List<Day> data) {
        pieChart.setRotationEnabled(true);
        // Slices show their share of the total rather than the count; counts 3 and 1 display as
        // 75% and 25%.
        pieChart.setUsePercentValues(true);
        pieChart.setHoleRadius(30f);
        pieChart.setTransparentCircleAlpha(1);
        pieChart.setCenterText("علت ها");
        pieChart.setCenterTextSize(12);

        pieChart.setDrawEntryLabels(true);

        pieChart.setEntryLabelTextSize(12);
        pieChart.setDrawHoleEnabled(true);
        // Styling comes before the data, so the invalidate at the end of addDataSet draws with
        // every setting applied.
        addDataSet(data);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_count_down, container, false);
        pieChart = (PieChart) v.findViewById(R.id.pie);
        Description description = new Description();
        description.setText(" دلایل شکست شما");
        description.setTextColor(Color.WHITE);
        description.setTextSize(15f);
        description.setYOffset(10f);
        description.setTypeface(ModernTImer.typeface);
        pieChart.setDescription(description);
        pieChart.setCenterTextTypeface(ModernTImer.typeface);
        pieChart.setEntryLabelTypeface(ModernTImer.typeface);
        List<Day> data = getData();

        // With no records the pie is left unconfigured and keeps the library's empty state.
        if (data.size() > 0) {
            setPieChart(data);
        }
        return v;
    }
}
