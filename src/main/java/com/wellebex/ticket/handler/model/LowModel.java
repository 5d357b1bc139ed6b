package com.wellebex.ticket.handler.model;

/**
 * Low level of the parsed tree: a name plus its value (e.g. a district and its zip code).
 */
public class LowModel {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
