/*
 * Read-only name, score and rank for one station result, all kept as Strings.
 */
package com.selvabex.osce.Beans;

/**
 * 考站成绩
 */
public class StationScore {
    private String name;
    private String score;
    private String rank;

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getRank() {
        return rank;
    }
}
