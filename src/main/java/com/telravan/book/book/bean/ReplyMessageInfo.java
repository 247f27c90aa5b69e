/*
 * Groups the like, comment and reply records of the logged-in user. An instance carries one
 * ReplyInfo and one RepliedInfo. The static nested PraiseInfo and CommentInfo are not held by any
 * field here and are created on their own. ReplyInfo, RepliedInfo and CommentInfo declare the same
 * fourteen string fields, in different orders and with no shared supertype, so a field added to
 * one does not appear in the others.
 */
package com.telravan.book.book.bean;

/**
 * 当前登录用户的赞，评论，回复信息
 */

public class ReplyMessageInfo {
    /**
     * The reply record; it stays null until assigned, so readers check it before reading its
     * fields.
     */
    public ReplyInfo reply;
    /**
     * The replied record; like reply, it is null until assigned.
     */
    public RepliedInfo replied;

    /**
     * Static, so it is created without an outer instance. It records who liked which ebook and
     * when, and every value is a string, supportTime included.
     */
    public static class PraiseInfo{
        /** 点赞人id */
        public String userId;
        /**
         *头像
         */
        public String userImg;
        /**
         * 名字
         */
        public String userName;
        /**
         * 电子书Id
         */
        public String goodsId;
        /**
         * 电子书名
         */
        public String goodsName;
        /**
         * 点赞时间
         */
        public String supportTime;
    }

    /**
     * Each record names both sides: userId, userName and userImg describe the author, and the
     * reply fields describe the comment and person being answered. delFlag is a string, so a
     * deletion check compares text.
     */
    public static class ReplyInfo{
        /**
         * 评论ID
         */
        public String commentId;
        /**
         * 评论内容
         */
        public String commentContent;
        /**
         * 创建时间
         */
        public String createTime;
        /**
         * 删除标志
         */
        public String delFlag;
        /**
         * 内容ID
         */
        public String goodsId;
        /**
         * 内容title
         */
        public String goodsName;
        /**
         * 登录人账号,评论
         */
        public String loginName;
        /**
         * 被评论的id,回复
         */
        public String replyCommentId;
        /**
         * 被评论人的账号,回复
         */
        public String replyLoginName;
        /**
         * Id of the person answered, paired with replyUserName below.
         */
        public String replyUserId;
        /**
         *被回复人名字
         */
        public String replyUserName;
        /**
         * 用户id
         */
        public String userId;
        /**
         * 头像
         */
        public String userImg;
        /**
         * 名字
         */
        public String userName;
    }

    /**
     * Has the same fourteen fields as ReplyInfo, in another order; the outer class holds it in
     * replied, apart from reply.
     */
    public static class RepliedInfo{
        /**
         * 评论ID
         */
        public String commentId;
        /**
         * 评论内容
         */
        public String commentContent;
        /**
         * 创建时间
         */
        public String createTime;
        /**
         * 删除标志
         */
        public String delFlag;
        /**
         * 内容ID
         */
        public String goodsId;
        /**
         * 内容title
         */
        public String goodsName;
        /**
         * 登录人账号,评论
         */
        public String loginName;
        /**
         * 被评论的id,回复
         */
        public String replyCommentId;
        /**
         * 被评论人的账号,回复
         */
        public String replyLoginName;
        /**
         *被回复人名字
         */
        public String replyUserName;
        /**
         * 用户id
         */
        public String userId;
        /***
         * 头像
         */
        public String userImg;
        /**
         * 名字
         */
        public String userName;
        /**
         * 被回复人id
         */
        public String replyUserId;
    }

    /**
     * A third type with the same fourteen fields, not referenced by any field of the outer class.
     */
    public static class CommentInfo{
        /**
         * 评论ID
         */
        public String commentId;
        /**
         * 评论内容
         */
        public String commentContent;
        /**
         * 创建时间
         */
        public String createTime;
        /**
         * 删除标志
         */
        public String delFlag;
        /**
         * 内容ID
         */
        public String goodsId;
        /**
         * 内容title
         */
        public String goodsName;
        /**
         * 登录人账号,评论
         */
        public String loginName;
        /**
         * 被评论的id,回复
         */
        public String replyCommentId;
        /**
         * 被评论人的账号,回复
         */
        public String replyLoginName;
        /**
         * 被回复人id
         */
        public String replyUserId;
        /**
         * 被回复人名字
         */
        public String replyUserName;
        /**
         * 用户id
         */
        public String userId;
        /**
         * 头像
         */
        public String userImg;
        /**
         * 名字
         */
        public String userName;
    }
}
