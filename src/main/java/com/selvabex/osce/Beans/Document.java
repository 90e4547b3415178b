/*
 * Holds one study document with getters only. id, time, required and ismust are ints, while type
 * and score are strings.
 */
package com.selvabex.osce.Beans;

/**
 * 学习资料
 */
public class Document {
    private int id;
    private String name;
    private String type;
    private String url;
    private String thumbimg;
    private int time;
    /**
     * required and ismust are two separate int fields. Nothing in this class ties one to the
     * other.
     */
    private int required;
    private int ismust;
    private String score;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbimg() {
        return thumbimg;
    }

    public int getTime() {
        return time;
    }

    public int getRequired() {
        return required;
    }

    public int getIsmust() {
        return ismust;
    }

    public String getScore() {
        return score;
    }
}
