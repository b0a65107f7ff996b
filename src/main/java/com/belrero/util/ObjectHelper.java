package com.belrero.util;

/**
 * 与 com.belrero.cqgst.util.ObjectHelper 相同，方法由它提供
 */
public class ObjectHelper extends com.belrero.cqgst.util.ObjectHelper {
}
