/*
 * Holds one chart point as a pair of float coordinates.
 */
package com.pelsatra.lotu.view;

public class MyLineChartData {  
    // 横坐标x  
    private float x;  
    // 纵坐标y  
     private float y;

}
