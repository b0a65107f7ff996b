/*
 * Stand-in for the AMap search SDK's PoiItemDetail (the SDK can't be had here). The stand-in
 * search makes no detail searches.
 */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
