// Stand-in for MPAndroidChart's Highlight (3.0.x): a highlighted value; the stand-in chart highlights nothing.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
