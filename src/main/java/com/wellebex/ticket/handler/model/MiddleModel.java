/*
 * A node for the middle level of the parsed tree: a name plus the LowModel children that the XML
 * handler adds as low elements close.
 */
package com.wellebex.ticket.handler.model;

import java.util.List;

public class MiddleModel {
    private String name;

    /**
     * Stays null until it is set. The handler gives it an empty list when the middle element
     * opens.
     */
    private List<LowModel> lowList;

    public MiddleModel() {

    }

    public MiddleModel(String name, List<LowModel> lowList) {
        this.name = name;
        this.lowList = lowList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LowModel> getLowList() {
        return lowList;
    }

    public void setLowList(List<LowModel> lowList) {
        this.lowList = lowList;
    }

    @Override
    public String toString() {
        // The output includes the children through the list's own toString.
        return "MiddleModel [name=" + name + ", lowList=" + lowList + "]";
    }
}
