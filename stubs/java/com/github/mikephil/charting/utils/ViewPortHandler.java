// Stand-in for MPAndroidChart's ViewPortHandler (3.0.x): only a parameter type of IValueFormatter here.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
