package com.selveno.digit.book.bean;

import java.io.Serializable;

/**
 * 用户对象
 */
public class UserInfo implements Serializable{
    private static final long serialVersionUID = 1L;

    public String userId; //用户ID
    public String phoneNum; // 电话号码
    public String pass; // 密码
    public String mobileRealName; // 真实姓名
    public   String  mobileUseRName;
    public   String  address;
    public   String  mobileUserInfo;
    /**
     * birthday is a String and mobileAge is a separate int, and nothing keeps the two consistent.
     */
    public String birthday;// 生日
    public String shenFen;// 身份证号码
    public int  mobileAge;// 年龄
    public String school;// 学校
    public int mobileSex; // 性别 1 男， 其它
     /**评论数*/
    public int picNum;
 
}
