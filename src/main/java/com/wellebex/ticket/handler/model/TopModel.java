/*
 * The root node of the parsed tree: a name plus its MiddleModel children. The XML handler creates
 * one per top element and adds it to its result list when that element closes.
 */
package com.wellebex.ticket.handler.model;

import java.util.List;

public class TopModel {

    private String name;
    /**
     * Null after the no-argument constructor. setMiddleList must run before any child is added.
     */
    private List<MiddleModel> middleList;

    public TopModel() {
        super();
    }

    public TopModel(String name, List<MiddleModel> middleList) {
        super();
        this.name = name;
        this.middleList = middleList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MiddleModel> getMiddleList() {
        return middleList;
    }

    public void setMiddleList(List<MiddleModel> middleList) {
        this.middleList = middleList;
    }

    @Override
    public String toString() {
        return "TopModel [name=" + name + ", middleList=" + middleList + "]";
    }
}
