/*
 * A callback through which a screen reports a back event to its listener.
 */
package com.wellebex.ticket.listener;

public interface OnActivityListener{
    // 返回事件
    void onActivityBack();
}
