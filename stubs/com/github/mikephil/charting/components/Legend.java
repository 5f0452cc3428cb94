// Stand-in for MPAndroidChart's Legend: keeps what the app sets; draws nothing.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
