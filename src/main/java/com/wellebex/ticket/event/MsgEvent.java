/*
 * Holds a message string and an integer event type, both set once by the constructor and only read
 * afterwards.
 */
package com.wellebex.ticket.event;

public class MsgEvent {
    private String mMsg;
    private int eventType;

    public MsgEvent(String mMsg,int eventType) {
        this.mMsg = mMsg;
        this.eventType=eventType;
    }
    public String getMsg() {
        return mMsg;
    }
    public int getEventType(){
        return eventType;
    }
}
