/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.Description): the chart's description
 * label. The app only switches it off, so nothing of it is drawn.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
