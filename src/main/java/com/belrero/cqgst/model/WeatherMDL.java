package com.belrero.cqgst.model;

/*
 * Function  : 天气城市的天气
 */
public class WeatherMDL {
}
