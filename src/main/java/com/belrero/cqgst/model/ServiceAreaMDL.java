package com.belrero.cqgst.model;

/*
 * Function  : 服务区
 */
public class ServiceAreaMDL {
}
