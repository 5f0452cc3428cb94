// Stand-in for MPAndroidChart's DataSet: keeps the entries, label, colours and flags the app sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps entries and styling as given; unlike MPAndroidChart, setting values here works out no y
 * minimum or maximum.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    private List<T> values;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;
    private float valueTextSize = 17f;
    private boolean highlightEnabled = true;
    private int highLightColor;

    public DataSet(List<T> values, String label) {
        this.values = values != null ? values : new ArrayList<T>();
        this.label = label;
        colors.add(0xFF8CEAFF); // a single default colour, like the library's light blue
    }

    public void setValues(List<T> values) {
        this.values = values != null ? values : new ArrayList<T>();
    }

    public List<T> getValues() {
        return values;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public void setColors(int... colors) {
        List<Integer> list = new ArrayList<>();
        if (colors != null) {
            for (int c : colors) list.add(c);
        }
        this.colors = list;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors != null ? colors : new ArrayList<Integer>();
    }

    /** The first colour (0 when none was set). */
    @Override
    public int getColor() {
        // The library's getColor reads the first list item and so fails on an empty colour list
        // instead of returning 0.
        return colors.isEmpty() ? 0 : colors.get(0);
    }

    @Override
    public List<Integer> getColors() {
        return colors;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setValueTextSize(float size) {
        // Stored as given, whereas the library converts this size from dp to pixels.
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    /**
     * Starts at 0 in this stub, while the library's bar and line sets start with a non-zero
     * highlight colour.
     */
    public int getHighLightColor() {
        return highLightColor;
    }
}
