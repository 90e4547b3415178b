/*
 * A menu entry with label, role bits, icon id and code, plus a type that marks group title rows
 * and a status value.
 */
package com.selvabex.osce.Beans;

/**
 * 功能入口: id 为图标, level 为可见角色的位, type 1 为分组标题
 */
public class Option {
    private String text;
    private int level;
    private int id;
    private String code;
    private int type;
    private int status;

    /**
     * type and status start at 0, so an entry is a normal row until setType(1) marks it as a
     * title.
     */
    public Option(String text, int level, int id, String code) {
        this.text = text;
        this.level = level;
        this.id = id;
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public int getLevel() {
        return level;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns type; the class implements no interface, so this is a plain method, not an adapter
     * override.
     */
    public int getItemType() {
        return type;
    }
}
