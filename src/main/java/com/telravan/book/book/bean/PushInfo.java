/*
 * Holds one push message: its id, title, content, summary, type, editor, push time and read flag,
 * plus a title, link, deletable flag, status, related goods list and current user id. The read
 * state is kept twice, as the boolean hasRead and as the string Read, and neither set of accessors
 * updates the other. toString joins the fields into one line for logging.
 */
package com.telravan.book.book.bean;

import java.util.List;

/**
 * 推送消息内容
 */

public class PushInfo {

    public String messageId;//消息Id
    public String messageTitle;//消息标题
    public String messageContent;//消息内容
    public String messageIntroduction;//消息简介
    public String type;//消息类型
    public String webEditorId;//编辑Id
    public String webEditorName;//编辑名称
    public String pushTime;//推送时间
    public boolean hasRead;//是否已读
    /**
     * Initialised once at construction from hasRead, which is still false at that point, so Read
     * starts as "false". Later setHasRead calls leave it unchanged, and setRead leaves hasRead
     * unchanged.
     */
    public String Read = String.valueOf(hasRead);
    public String getRead() {
        return Read;
    }
    public void setRead(String Read) {
        this.Read = Read;
    }
    public String getMessageId() {
        return messageId;
    }
    public void setMessageId(String MessageId) {
        this.messageId = MessageId;
    }
    public String getMessageTitle() {
        return messageTitle;
    }
    public void setMessageTitle(String MessageTitle) {
        this.messageTitle = MessageTitle;
    }
    public String getMessageContent() {
        return messageContent;
    }
    public void setMessageContent(String MessageContent) {
        this.messageContent = MessageContent;
    }
    public String getMessageIntroduction() {
        return messageIntroduction;
    }
    public void setMessageIntroduction(String MessageIntroduction) {
        this.messageIntroduction = MessageIntroduction;
    }
    public String getType() {
        return type;
    }
    public void setType(String Type) {
        this.type = Type;
    }
    public String getWebEditorId() {
        return webEditorId;
    }
    public void setWebEditorId(String WebEditorId) {
        this.webEditorId = WebEditorId;
    }
    public String getWebEditorName() {
        return webEditorName;
    }

    public void setWebEditorName(String WebEditorName) {
        this.webEditorName = WebEditorName;
    }
    public String getPushTime() {
        return pushTime;
    }
    public void setPushTime(String PushTime) {
        this.pushTime = PushTime;
    }
    public boolean getHasRead() {
        return hasRead;
    }
    public void setHasRead(boolean HasRead) {
        this.hasRead = HasRead;
    }



    /** 标题 */
    public String title;
    /** 链接 */
    public String content;
    /** 是否可删除 */
    public boolean delete;
    /** 状态 */
    public int status;
    /** 关联商品列表 */
    public List<GoodsInfo> goodsList;
    /** 当前登录用户的id */
    public String userId;
    /**
     * Builds the text from the public fields in a fixed order. Read is not printed, so the output
     * shows only the boolean read state; for example, setRead("true") alone still prints
     * hasRead=false.
     */
    @Override
    public String toString() {
        return "PushInfo [title=" + title + ", content=" + content + ", delete=" + delete + ", status=" + status + ", goodsList=" + goodsList + ", userId=" + userId
                + ", messageId=" + messageId + ", messageTitle=" + messageTitle + ", messageContent=" + messageContent
                + ", messageIntroduction=" + messageIntroduction + ", type=" + type + ", webEditorId=" + webEditorId
                + ", webEditorName=" + webEditorName + ", pushTime=" + pushTime + ", hasRead=" + hasRead + "]";
    }
}
