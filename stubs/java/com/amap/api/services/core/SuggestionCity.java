/*
 * Stand-in for the AMap search SDK's SuggestionCity (the SDK can't be had here). The stand-in
 * search suggests no cities.
 */
package com.amap.api.services.core;

public class SuggestionCity {
}
