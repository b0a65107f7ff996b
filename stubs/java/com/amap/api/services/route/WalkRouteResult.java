/*
 * Stand-in for the AMap search SDK's WalkRouteResult (the SDK can't be had here). The app asks for
 * no walking routes.
 */
package com.amap.api.services.route;

public class WalkRouteResult {
}
