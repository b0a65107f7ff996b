/*
 * Callback interface with one no-argument onclick method for click events.
 */
package com.belrero.cqgst.listener;

/*
 * Function  : 首页消息点击监听
 */
public interface HomeClickListener {
    public void onclick();
}
