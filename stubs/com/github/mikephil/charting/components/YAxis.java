// Stand-in for MPAndroidChart's YAxis: keeps what the app sets (see AxisBase); draws nothing.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
