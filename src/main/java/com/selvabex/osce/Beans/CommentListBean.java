/*
 * A response with a list of Comment entries and an int totalcount beside it. Each Comment exposes
 * content, nickname, pic and a time string through getters only.
 */
package com.selvabex.osce.Beans;

/**
 * 评论列表
 */
public class CommentListBean extends BaseListBean<CommentListBean.Comment> {
    /**
     * totalcount is stored separately and is not derived from the list size.
     */
    private int totalcount;

    public int getTotalcount() {
        return totalcount;
    }

    public static class Comment {
        private String content;
        private String nickname;
        private String pic;
        private String timeStr;

        public String getContent() {
            return content;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPic() {
            return pic;
        }

        public String getTimeStr() {
            return timeStr;
        }
    }
}
