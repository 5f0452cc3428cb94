// Stand-in for MPAndroidChart's Description: keeps what the app sets; draws nothing.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
