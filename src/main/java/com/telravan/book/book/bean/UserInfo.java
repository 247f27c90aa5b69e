package com.telravan.book.book.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户对象
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userId; // 用户ID
	public String userName; // 昵称
	public String loginName; // 登录名
	public String pass; // 密码
	public String phoneNum; // 电话号码 (S's login name)
	public String mobileRealName; // S's real name
	public String school; // S's school
	public String smallAvatarPath; // 头像
	public String bigAvatarPath;
	public String mobileUseRName; // 真实姓名
	public String mobileUserInfo; // 简介
	public String address;
	public String birthday; // 生日
	public String shenFen; // 身份证号码
	public int mobileAge; // 年龄
	public int mobileSex; // 性别 1 男
	public int picNum; // 评论数
	/** Local files of a new head picture to upload */
	private List<String> imgAvatarPath = new ArrayList<String>();

	public List<String> getImgAvatarPath() {
		return imgAvatarPath;
	}

	public void setImgAvatarPath(List<String> imgAvatarPath) {
		this.imgAvatarPath = imgAvatarPath;
	}
}
