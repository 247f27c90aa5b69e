/*
 * Holds the fields of a QQ sign-in result. Each value is kept as a String, including ones that
 * look numeric such as ret and expires_in. The field names keep their underscores and the
 * accessors follow them (getAccess_token, getPay_token), so code reading this must use those exact
 * names. The class only stores what it is given.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

/**
 * What a QQ sign-in answers
 */
public class QQLoginInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Held as text. Compare it as a String, or parse it first, when checking whether sign-in
	 * succeeded.
	 */
	private String ret;
	private String access_token;
	private String authority_cost;
	/**
	 * Also a String. Turning it into an expiry moment needs parsing and a start time, and this
	 * class does not hold a start time.
	 */
	private String expires_in;
	private String login_cost;
	private String msg;
	/**
	 * The user's id as returned by the QQ service, kept as a plain String with no checks.
	 */
	private String openid;
	private String pay_token;
	private String pf;
	private String pfkey;
	private String query_authority_cost;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getAuthority_cost() {
		return authority_cost;
	}

	public void setAuthority_cost(String authority_cost) {
		this.authority_cost = authority_cost;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getLogin_cost() {
		return login_cost;
	}

	public void setLogin_cost(String login_cost) {
		this.login_cost = login_cost;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getPay_token() {
		return pay_token;
	}

	public void setPay_token(String pay_token) {
		this.pay_token = pay_token;
	}

	public String getPf() {
		return pf;
	}

	public void setPf(String pf) {
		this.pf = pf;
	}

	public String getPfkey() {
		return pfkey;
	}

	public void setPfkey(String pfkey) {
		this.pfkey = pfkey;
	}

	public String getQuery_authority_cost() {
		return query_authority_cost;
	}

	public void setQuery_authority_cost(String query_authority_cost) {
		this.query_authority_cost = query_authority_cost;
	}
}
