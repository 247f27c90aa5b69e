package com.telravan.book.book.bean;

// 跟用户相关的消息，包括评论，点赞，回复
public class MessageInfo {
    /** 新收到的跟userid相关的评论 */
    public int newCommentMsg;
    /** 新收到的点赞个数 */
    public int newSupportMsg;
    /** 新收到的回复数量 */
    public int newReplyMsg;
}
