package com.belrero.gst.map.amap;

/**
 * Declares an empty class with no superclass, fields or methods.
 */
public class LineItemizedOverlay {
}
