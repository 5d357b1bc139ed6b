package com.wellebex.ticket.listener;

public interface ResponseListener {

    /**
     * Delivers a result tagged by op, with its payload as a plain Object.
     */
    void onResponse(int op, Object obj);

}
