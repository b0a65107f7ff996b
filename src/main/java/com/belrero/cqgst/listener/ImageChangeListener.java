/*
 * Callback that receives the new image index when the shown image changes.
 */
package com.belrero.cqgst.listener;

/*
 * Function  : 图片左右变换监听事件
 */

public interface ImageChangeListener {
    public void onChange(int index);
}
