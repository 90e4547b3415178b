/*
 * Read-only holder for one CPD evaluation. Nothing in the class assigns its fields, and every
 * getter returns its field unchanged. The fields mix text, int and long types.
 */
package com.selvabex.osce.Beans;

/**
 * CPD评价
 */
public class CPDEvaluate {
    private String id;
    private String name;
    private int type;
    private int status;
    private String starttime;
    private String endtime;
    private String evaluator;
    private String beevaluators;
    private String beevaluatorsid;
    /**
     * score is kept as text and evaluatescore as an int. They are separate fields, and nothing
     * here converts one into the other.
     */
    private String score;
    private int evaluatescore;
    private String trainid;
    private int modelid;
    private String modelpath;
    /**
     * modelsize is a long, so sizes beyond the int range still fit.
     */
    private long modelsize;
    private int ck;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getEvaluator() {
        return evaluator;
    }

    public String getBeevaluators() {
        return beevaluators;
    }

    public String getBeevaluatorsid() {
        return beevaluatorsid;
    }

    public String getScore() {
        return score;
    }

    public int getEvaluatescore() {
        return evaluatescore;
    }

    public String getTrainid() {
        return trainid;
    }

    public int getModelid() {
        return modelid;
    }

    public String getModelpath() {
        return modelpath;
    }

    public long getModelsize() {
        return modelsize;
    }

    public int getCk() {
        return ck;
    }
}
