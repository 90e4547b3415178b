/*
 * Declares the voting endpoints on the same backend as ApiService, all as form-encoded POSTs to
 * index.php routes under Home/Vote. Because each method is form-encoded, its fields reach
 * SignInterceptor as a FormBody and are sent encrypted after the added signing fields. Replies
 * decode into the vote list and detail beans, or into BaseBean and SimpleBean lists for simpler
 * results.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.Beans.VoteBean;
import com.selvabex.osce.Beans.VoteDetailAdminBean;
import com.selvabex.osce.Beans.VoteDetailBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VoteService {
    /**
     * Paged by page and pagesize strings; type is passed through exactly as given.
     */
    @POST("index.php?s=Home/Vote/votelist")
    @FormUrlEncoded
    Call<BaseListBean<VoteBean>> getVoteList(@Field("type") String type,
                                             @Field("page") String page,
                                             @Field("pagesize") String pagesize);

    @POST("index.php?s=Home/Vote/votelistbyadmin")
    @FormUrlEncoded
    Call<BaseListBean<VoteBean>> getVoteListByAdmin(@Field("type") String type,
                                                    @Field("page") String page,
                                                    @Field("pagesize") String pagesize);

    /**
     * searchValue is sent under the lowercase name searchvalue, and a null argument leaves that
     * field out of the form.
     */
    @POST("index.php?s=Home/Vote/votedlist")
    @FormUrlEncoded
    Call<VoteDetailBean> getVotedList(@Field("voteid") String voteid,
                                      @Field("deptid") String deptid,
                                      @Field("searchvalue") String searchValue,
                                      @Field("page") String page,
                                      @Field("pagesize") String pagesize);

    /**
     * Sends six fields; the reply is decoded as VoteDetailAdminBean, not as a list bean.
     */
    @POST("index.php?s=Home/Vote/voterlist")
    @FormUrlEncoded
    Call<VoteDetailAdminBean> getVoterList(@Field("voteid") String voteid,
                                           @Field("deptid") String deptid,
                                           @Field("grade") String grade,
                                           @Field("type") String type,
                                           @Field("page") String page,
                                           @Field("pagesize") String pagesize);

    /**
     * Casting a vote replies with a VoteDetailBean, the same type as getVotedList, rather than a
     * plain BaseBean.
     */
    @POST("index.php?s=Home/Vote/vote")
    @FormUrlEncoded
    Call<VoteDetailBean> vote(@Field("voteid") String voteid,
                              @Field("voteduserid") String voteduserid);

    /**
     * The type field is sent along with the vote id, and the departments come back as SimpleBean
     * entries.
     */
    @POST("index.php?s=Home/Vote/deptlist")
    @FormUrlEncoded
    Call<BaseListBean<SimpleBean>> getVoteDepts(@Field("voteid") String voteid,
                                                @Field("type") String type);

    /**
     * Paged the same way as getVoterList, but narrowed to one voted user rather than to a
     * department and grade.
     */
    @POST("index.php?s=Home/Vote/voterlistbyvoteduser")
    @FormUrlEncoded
    Call<VoteDetailAdminBean> getVoterListByVotedUser(@Field("voteid") String voteid,
                                                      @Field("voteduserid") String voteduserid,
                                                      @Field("page") String page,
                                                      @Field("pagesize") String pagesize);

    /**
     * The content text travels with the vote id; the reply is only a BaseBean.
     */
    @POST("index.php?s=Home/Vote/informunfinished")
    @FormUrlEncoded
    Call<BaseBean> informUnfinished(@Field("voteid") String voteid,
                                    @Field("content") String content);

    /**
     * Same as getVotedList, with an extra orderby field before the paging fields.
     */
    @POST("index.php?s=Home/Vote/votedlistbyadmin")
    @FormUrlEncoded
    Call<VoteDetailBean> getVotedListByAdmin(@Field("voteid") String voteid,
                                             @Field("deptid") String deptid,
                                             @Field("searchvalue") String searchValue,
                                             @Field("orderby") String orderby,
                                             @Field("page") String page,
                                             @Field("pagesize") String pagesize);

    /**
     * Only a vote id is needed, and the grades come back as SimpleBean entries.
     */
    @POST("index.php?s=Home/Vote/gradelist")
    @FormUrlEncoded
    Call<BaseListBean<SimpleBean>> getVoteGrades(@Field("voteid")String voteid);

}
