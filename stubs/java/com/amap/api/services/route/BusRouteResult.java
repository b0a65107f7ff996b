/*
 * Stand-in for the AMap search SDK's BusRouteResult (the SDK can't be had here). The app asks for
 * no bus routes.
 */
package com.amap.api.services.route;

public class BusRouteResult {
}
