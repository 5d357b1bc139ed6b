package com.wellebex.ticket.listener;

public interface ResponseListener {

    /**
     * Delivers a result tagged by responseType, with its payload as a plain Object.
     */
    void onResponse(int responseType, Object data);

}
