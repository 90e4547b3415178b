/*
 * Static entry points for the voting screens. Each method builds the matching VoteService call and
 * enqueues it, so the request runs asynchronously and its result arrives through the given
 * BaseCallback. The VoteService proxy is cached and recreated whenever RetrofitClient's generation
 * differs from the one it was made under. As a result, the first call after invalidate picks up a
 * fresh Retrofit instance.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.network.callback.BaseCallback;

public class VoteRequests {

    private static volatile VoteService voteService;
    /**
     * Generation of the Retrofit instance that created voteService, compared with
     * RetrofitClient.getGeneration() on each access.
     */
    private static volatile int serviceVersion;

    private static VoteService getVoteService() {
        synchronized (VoteRequests.class) {
            // The null check covers the first call, when serviceVersion is still 0 and equals an
            // unchanged generation. Example: after invalidate moves the generation from 0 to 1,
            // the next call sees 0 != 1, stores 1 and creates a proxy from the new instance.
            if (voteService == null || serviceVersion != RetrofitClient.getGeneration()) {
                serviceVersion = RetrofitClient.getGeneration();
                voteService = RetrofitClient.getRetrofit().create(VoteService.class);
            }
        }
        return voteService;
    }

    public static void loadVoteList(String type, String page, String pagesize, BaseCallback callback) {
        getVoteService().getVoteList(type, page, pagesize).enqueue(callback);
    }

    /**
     * Despite its name, this calls the admin list endpoint with the same three arguments as
     * loadVoteList.
     */
    public static void loadVoteListFiltered(String type, String page, String pagesize, BaseCallback callback) {
        getVoteService().getVoteListByAdmin(type, page, pagesize).enqueue(callback);
    }

    public static void loadVoteDetail(String voteid, String deptid, String searchValue, String page, String pagesize, BaseCallback callback) {
        getVoteService().getVotedList(voteid, deptid, searchValue, page, pagesize).enqueue(callback);
    }

    /**
     * The arguments pass straight through in VoteService's field order: voteid, deptid, grade,
     * type, page, pagesize.
     */
    public static void loadAdminVoters(String voteid, String deptid, String grade, String type, String page, String pagesize, BaseCallback callback) {
        getVoteService().getVoterList(voteid, deptid, grade, type, page, pagesize).enqueue(callback);
    }

    public static void castVote(String voteid, String voteduserid, BaseCallback callback) {
        getVoteService().vote(voteid, voteduserid).enqueue(callback);
    }

    /**
     * The second argument identifies the voted user whose voters are listed, not a department.
     */
    public static void loadAdminVotersPage(String voteid, String voteduserid, String page, String pagesize, BaseCallback callback) {
        getVoteService().getVoterListByVotedUser(voteid, voteduserid, page, pagesize).enqueue(callback);
    }

    public static void remindVoters(String voteid, String content, BaseCallback callback) {
        getVoteService().informUnfinished(voteid, content).enqueue(callback);
    }

    public static void loadVoteDetailFiltered(String voteid, String deptid, String searchValue, String orderby, String page, String pagesize, BaseCallback callback) {
        getVoteService().getVotedListByAdmin(voteid, deptid, searchValue, orderby, page, pagesize).enqueue(callback);
    }

    public static void loadGroups(String voteid, String type, BaseCallback callback) {
        getVoteService().getVoteDepts(voteid, type).enqueue(callback);
    }

    public static void loadGrades(String voteid, BaseCallback callback) {
        getVoteService().getVoteGrades(voteid).enqueue(callback);
    }


}
