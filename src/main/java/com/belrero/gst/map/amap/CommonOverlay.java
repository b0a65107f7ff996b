/*
 * Declares a ListOverlay subclass that the other overlay classes here extend.
 */
package com.belrero.gst.map.amap;

public class CommonOverlay extends ListOverlay {
}
