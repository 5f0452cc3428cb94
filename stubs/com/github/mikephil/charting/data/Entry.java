// Stand-in for MPAndroidChart's Entry: keeps the x and y the app gives it.
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    // Lets a subclass set y after working it out (BarEntry sums its stack).
    protected void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "Entry(x=" + x + ", y=" + y + ")";
    }
}
