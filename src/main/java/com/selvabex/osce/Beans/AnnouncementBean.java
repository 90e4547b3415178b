/*
 * Extends BaseBean with four private strings (title, creator, time and content) and declares no
 * methods.
 */
package com.selvabex.osce.Beans;

public class AnnouncementBean extends BaseBean{
    private String title;
    private String creator;
    private String time;
    private String content;
}
