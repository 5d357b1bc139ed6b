package com.wellebex.ticket.handler.model;

/**
 * Low level of the parsed tree: a name plus its value (e.g. a district and its zip code).
 */
public class LowModel {
    private String name;
    private String value;

    public LowModel() {

    }

    public LowModel(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "LowModel [name=" + name + ", value=" + value + "]";
    }
}
