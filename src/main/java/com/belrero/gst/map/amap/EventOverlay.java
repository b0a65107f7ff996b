/*
 * Declares a CommonOverlay subclass that overrides nothing and adds no members.
 */
package com.belrero.gst.map.amap;

public class EventOverlay extends CommonOverlay {
}
