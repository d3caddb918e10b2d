// Stand-in for MPAndroidChart's Description (3.0.x): whether the chart's description shows.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
