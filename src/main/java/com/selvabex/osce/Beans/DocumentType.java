/*
 * Pairs an int id with a name. Only the name has a setter.
 */
package com.selvabex.osce.Beans;

/**
 * 资料类别
 */
public class DocumentType {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
