/*
 * One vote entry: a long voteid, name, image, start and end times, status and voterole, all
 * read-only with only the implicit default constructor.
 */
package com.selvabex.osce.Beans;

/**
 * 投票
 */
public class VoteBean {
    private long voteid;
    private String votename;
    private String voteimage;
    private String starttime;
    private String endtime;
    private int status;
    private int voterole;

    public long getVoteid() {
        return voteid;
    }

    public String getVotename() {
        return votename;
    }

    public String getVoteimage() {
        return voteimage;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public int getStatus() {
        return status;
    }

    public int getVoterole() {
        return voterole;
    }
}
