/*
 * Declares a ListOverlay subclass that inherits both click handlers unchanged.
 */
package com.belrero.gst.map.amap;

public class WeatherOverlay extends ListOverlay {
}
