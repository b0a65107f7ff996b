package com.belrero.cqgst.util;

/**
 * 与 com.belrero.util.JsonUtil 相同，方法由它提供
 */
public class JsonUtil extends com.belrero.util.JsonUtil {
}
