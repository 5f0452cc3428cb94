/*
 * Turns chart X values, read as day counts, into axis labels. Each value is truncated to whole
 * days and mapped to a month and a year. When the chart shows more than 180 days, the label is the
 * month and year. Otherwise it is the day of the month with an English ordinal suffix, followed by
 * the month name.
 */
package com.solravel.promossmartband.STEPS;

import android.content.Context;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DayAxisValueFormatter implements IAxisValueFormatter
{
    private Context context;
    private BarLineChartBase<?> chart;
    protected String[] mMonths;

    public DayAxisValueFormatter(Context context, BarLineChartBase<?> chart)
    {
        this.context = context;
        this.chart = chart;
        mMonths = new DateFormatSymbols().getShortMonths();
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis)
    {
        int days = (int) value;
        int year = determineYear(days);

        int month = determineMonth(days);
        String monthName = mMonths[month % mMonths.length];
        String yearName = String.valueOf(year);

        if (chart.getVisibleXRange() > 30 * 6) {
            return monthName + " " + yearName;
        } else {
            // Adding 12 for each year past 2016 makes the month index absolute, so
            // determineDayOfMonth can subtract every earlier month; day 40 gives month 1 in 2016
            // and 40 - 31 = 9, labelled "9th" with February's short name.
            int dayOfMonth = determineDayOfMonth(days, month + 12 * (year - 2016));
            String appendix = "";
            // 11, 12 and 13 fall through to the default and get "th".
            switch (dayOfMonth) {
                case 1: appendix = "st"; break;
                case 2: appendix = "nd"; break;
                case 3: appendix = "rd"; break;
                case 21: appendix = "st"; break;
                case 22: appendix = "nd"; break;
                case 23: appendix = "rd"; break;
                case 31: appendix = "st"; break;
                default: appendix = "th"; break;
            }
            // Day 0 maps to month 0 and day-of-month 0, so it yields an empty label.
            return dayOfMonth == 0 ? "" : dayOfMonth + appendix + " " + monthName;
        }
    }

    private int getDaysForMonth(int month, int year) {
        // Months use Calendar's zero-based constants, so January is 0; 1900 gives remainder 300
        // and 28 days, while 2016 gives 29.
        if (month == Calendar.FEBRUARY) {
            int centuryRemainder = year % 400;
            if (centuryRemainder < 0) {
                centuryRemainder = -centuryRemainder;
            }
            // leap year unless a century year not divisible by 400
            boolean isLeapYear = year % 4 == 0 && centuryRemainder != 100 && centuryRemainder != 200
                    && centuryRemainder != 300;
            return isLeapYear ? 29 : 28;
        } else
            return (month == Calendar.APRIL || month == Calendar.JUNE || month == Calendar.SEPTEMBER ||
                    month == Calendar.NOVEMBER) ? 30 : 31;
    }

    private int determineMonth(int dayOfYear) {
        int month = -1;
        int days = 0;

        // Adds month lengths until the running total reaches the day number, so days are 1-based:
        // day 31 stays in month 0 and day 32 moves to month 1, and the index wraps back to 0 after
        // December.
        while (days < dayOfYear) {
            month = month + 1;

            if (month >= 12)
                month = 0;

            int year = determineYear(days);
            days += getDaysForMonth(month, year);
        }

        // For day 0 or less the loop never runs, and the starting -1 is clamped to 0.
        return Math.max(month, 0);
    }

    private int determineDayOfMonth(int days, int month) {
        int i = 0;
        int count = 0;

        while (i < month) {
            int year = determineYear(count);
            count += getDaysForMonth(i % 12, year);
            i++;
        }

        return days - count;
    }

    /**
     * Every day count past the last threshold reports 2020.
     */
    private int determineYear(int days) {
        if (days <= 366)
            return 2016;
        else if (days <= 730)
            return 2017;
        else if (days <= 1094)
            return 2018;
        else if (days <= 1458)
            return 2019;
        else
            return 2020;
    }
}
