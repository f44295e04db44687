/*
 * Draws a pie chart of how many stored records fall on each day of the week. onCreateView styles
 * the chart, then getData loads every record from FabDatabase as a Day. Only when that list is not
 * empty does setPieChart set up the chart and call addDataSet. addDataSet has calculateDateForPie
 * count the days and convertDay label them, then builds the data set. A Day with no stored weekday
 * gets one from getDayOfWeek, which parses its date string.
 */
package com.example.sara.camp.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.sara.camp.ModernTImer;
import com.example.sara.camp.R;
import com.example.sara.camp.models.DateModel;
import com.example.sara.camp.models.Day;
import com.example.sara.camp.models.Record;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import ir.tapsell.plus.FabDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PieFragment extends Fragment {
    /**
     * Assigned in onCreateView and read by setPieChart and addDataSet, so those must only run
     * after the layout is inflated.
     */
    PieChart pieChart;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.fragment_pie,container,false);
        pieChart=(PieChart)v.findViewById(R.id.pie);

        Description description = new Description();
        description.setText("روز های شکست شما");
        description.setTextColor(Color.WHITE);
        description.setTextSize(14f);
        description.setYOffset(10f);
        description.setTypeface(ModernTImer.typeface);
        pieChart.setDescription(description);

        pieChart.setCenterText("هفته");
        pieChart.setCenterTextSize(12f);
        pieChart.setCenterTextTypeface(ModernTImer.typeface);
        pieChart.setEntryLabelTypeface(ModernTImer.typeface);

        // With form NONE and transparent text the legend keeps its place above the chart but shows
        // nothing readable, so the day names come only from the slice labels.
        Legend legend = pieChart.getLegend();
        legend.setTypeface(ModernTImer.typeface);
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextColor(Color.TRANSPARENT);
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);

        // With no records the data step is skipped, and the chart keeps showing its own empty
        // state.
        List<Day> days = getData();
        if(days.size()>0){
            setPieChart(days);

        }
        return v;
    }

    private void setPieChart(List<Day> days) {
        pieChart.setRotationEnabled(true);
        // Percent mode makes each slice show its share of the total count: counts of 2 and 1
        // display as about 66.7 and 33.3.
        pieChart.setUsePercentValues(true);
        pieChart.setHoleRadius(30f);
        pieChart.setTransparentCircleAlpha(1);
        pieChart.setDrawEntryLabels(true);
        pieChart.setEntryLabelTextSize(12f);
        pieChart.setDrawHoleEnabled(true);
        addDataSet(days);
    }

    private void addDataSet(List<Day> days) {

        List<DateModel> dateModels = calculateDateForPie(days);
        List<PieEntry> pieEntries = new ArrayList<>();
        // The index is stored as each entry's data object and counts slices in display order, not
        // by weekday: if only days 3 and 5 have records, they get 1 and 2.
        int index = 1;
        for (DateModel date:dateModels) {

            String convert = convertDay(date.getDayOfWeak());
            pieEntries.add(new PieEntry(date.getCount(), convert,index));
            index++;
        }

        PieDataSet pieDataSet = new PieDataSet(pieEntries,"روز ها");
        pieDataSet.setSliceSpace(2);
        pieDataSet.setValueTextSize(12);
        pieDataSet.setValueTypeface(ModernTImer.typeface);
        //add colors
        ArrayList<Integer> colors = new ArrayList<>();

        // Colours go to the slices in list order, and calculateDateForPie yields at most seven
        // slices.
        colors.add(Color.parseColor("#b474e1"));
        colors.add(Color.parseColor("#4a9431"));
        colors.add(Color.parseColor("#fed10a"));
        colors.add(Color.parseColor("#15b796"));
        colors.add(Color.parseColor("#2756d5"));
        colors.add(Color.parseColor("#d6270c"));
        colors.add(Color.parseColor("#d86812"));
        colors.add(Color.YELLOW);
        colors.add(Color.MAGENTA);
        pieDataSet.setColors(colors);

        PieData pieData = new PieData(pieDataSet);
        pieChart.setData(pieData);
        // Forces a redraw so the new data shows at once.
        pieChart.invalidate();


    }

    // Counts the records per day of week (Calendar.DAY_OF_WEEK, 1 = Sunday)
    private List<DateModel> calculateDateForPie(List<Day> days) {
        // Each counter is tied to one Calendar day number by the branch that increments it and the
        // DateModel built from it below, e.g. count to 1, lastSaturday to 2 and sat to 7.
        int saturday = 0;
        int lastSaturday = 0;
        int lastLastSaturday = 0;
        int yesterday = 0;
        int lastYes = 0;
        int sat = 0;
        int count = 0;

        List<DateModel> dates = new ArrayList<>();
        try {

            for (Day streak : days
                    ) {
                // A missing or "0" weekday is worked out again from the date. If the date will not
                // parse, getDayOfWeek gives 0 again, the record matches no branch, and it is not
                // counted.
                if (streak.getDayOfWeak() == null || streak.getDayOfWeak().equals("0")) {
                    if (streak.getDate() != null)
                        streak.setDayOfWeak(String.valueOf(getDayOfWeek(streak.getDate())));
                }
                // A null weekday with a null date, or any text that is not a number, makes
                // Integer.valueOf throw. The catch below then ends the loop early, and the counts
                // gathered up to that record are still returned.
                if (Integer.valueOf(streak.getDayOfWeak()) == 1) {
                    count++;
                } else if (Integer.valueOf(streak.getDayOfWeak()) == 2) {
                    lastSaturday++;
                } else if (Integer.valueOf(streak.getDayOfWeak()) == 3) {
                    saturday++;
                } else if (Integer.valueOf(streak.getDayOfWeak()) == 4) {
                    lastLastSaturday++;
                } else if (Integer.valueOf(streak.getDayOfWeak()) == 5) {
                    yesterday++;
                } else if (Integer.valueOf(streak.getDayOfWeak()) == 6) {
                    lastYes++;
                } else if (Integer.valueOf(streak.getDayOfWeak()) == 7) {
                    sat++;
                }

            }
        } catch (Exception e) {

            e.printStackTrace();

        }
            // Entries are added in day order 1 to 7, and only for days that have records: weekdays
            // 1, 1 and 3 give DateModel(2,1) followed by DateModel(1,3).
            if (count > 0) {
                dates.add(new DateModel(count, 1));
            }
            if (lastSaturday > 0) {
                dates.add(new DateModel(lastSaturday, 2));
            }
            if (saturday > 0) {
                dates.add(new DateModel(saturday, 3));
            }
            if (lastLastSaturday > 0) {
                dates.add(new DateModel(lastLastSaturday, 4));
            }
            if (yesterday > 0) {
                dates.add(new DateModel(yesterday, 5));
            }
            if (lastYes > 0) {
                dates.add(new DateModel(lastYes, 6));
            }
            if (sat > 0) {
                dates.add(new DateModel(sat, 7));
            }



        return dates;
    }

    /**
     * Gives one fixed label for each day number 1 to 7, and an empty string for any other value.
     */
    private String convertDay(int dayOfWeak) {
        if (dayOfWeak == 1) return "یکشنبه";
        else if (dayOfWeak == 2) return "دوشنبه";
        else if (dayOfWeak == 3) return "سه شنبه";
        else if (dayOfWeak == 4) return "چهارشنبه";
        else if (dayOfWeak == 5) return "پنجشنبه";
        else if (dayOfWeak == 6) return "جمعه";
        else if (dayOfWeak == 7) return "شنبه";
        else return "";
    }

    /**
     * Opens FabDatabase on the fragment's context. A null record list yields an empty list, so
     * onCreateView never gets null. The weekday becomes a string here and is parsed back in
     * calculateDateForPie.
     */
    private List<Day> getData() {
        FabDatabase db = new FabDatabase(getContext());
        List<Record> records = db.getRecords();

        List<Day> days = new ArrayList<>();
        if (records != null) {
            for (Record record : records) {
                Day s = new Day(record.getID(), record.getReason(), String.valueOf(record.getDayOfWeak()), record.getDate());
                days.add(s);
            }
        }

        return days;
    }


    /**
     * The caller only passes non-null dates. Replacing "T" lets a date and time joined by T match
     * the space in the pattern. parse reads from the start and ignores trailing text. Calendar
     * uses the device's default time zone, so the day number 1 to 7 follows local time. Any
     * failure returns 0, which no count branch accepts.
     */
    private int getDayOfWeek(String dateString){

        String MyString = dateString.replace("T" , " ");
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" , Locale.US);
        Date date ;
        try {
            date = format.parse(MyString) ;
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int dayOfWeak = cal.get(Calendar.DAY_OF_WEEK) ;
            return dayOfWeak;
        }catch (Exception e){

            return 0;
        }

    }
}
