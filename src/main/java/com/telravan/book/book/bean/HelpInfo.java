/*
 * Help or Q&A entry that can be passed between Android components as a Parcelable. writeToParcel
 * writes nine question fields in a fixed order, and CREATOR reads them back in that same order, so
 * any field added on one side must go at the same position on the other. state, id and
 * shopingUserId are not parceled, so a copy made through CREATOR has state "0" from its
 * initializer and both ids null.
 */
package com.telravan.book.book.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HelpInfo implements Parcelable{
	
	public String state="0";
	public String id;
	public String shopingUserId;
	private String cmsId;
	private String qaQuestion;
	private String qaType;
	private String sUrl;
	public String qaTitle;
	public String qaId;
	private String qaOwnedSys;
	
	private String qaOwnedSysDesc;
	private String qaAnswer;

	public String getId() {
		return id;
	}
	public void setId(String Id) {
		this.id = Id;
	}
	public String getShopingUserId() {
		return shopingUserId;
	}
	public void setShopingUserId(String ShopingUserId) {
		this.shopingUserId = ShopingUserId;
	}
	public String getCmsId() {
		return cmsId;
	}
	public void setCmsId(String cmsId) {
		this.cmsId = cmsId;
	}
	public String getQaOwnedSysDesc() {
		return qaOwnedSysDesc;
	}
	public void setQaOwnedSysDesc(String qaOwnedSysDesc) {
		this.qaOwnedSysDesc = qaOwnedSysDesc;
	}
	public String getQaAnswer() {
		return qaAnswer;
	}
	public void setQaAnswer(String qaAnswer) {
		this.qaAnswer = qaAnswer;
	}

	public HelpInfo() {
		super();
	}
	/**
	 * Returns the same CREATOR instance as the static field.
	 */
	public static Parcelable.Creator<HelpInfo> getCreator() {
		return CREATOR;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getQaTitle() {
		return qaTitle;
	}
	public void setQaTitle(String qaTitle) {
		this.qaTitle = qaTitle;
	}
	public String getQaId() {
		return qaId;
	}
	public void setQaId(String QaId) {
		this.qaId = QaId;
	}
	public String getQaOwnedSys() {
		return qaOwnedSys;
	}
	public void setQaOwnedSys(String qaOwnedSys) {
		this.qaOwnedSys = qaOwnedSys;
	}
	public String getsUrl() {
		return sUrl;
	}
	public void setsUrl(String sUrl) {
		this.sUrl = sUrl;
	}
	public String getQaQuestion() {
		return qaQuestion;
	}
	public void setQaQuestion(String qaQuestion) {
		this.qaQuestion = qaQuestion;
	}
	public String getQaType() {
		return qaType;
	}
	public void setQaType(String qaType) {
		this.qaType = qaType;
	}
	/**
	 * Returns 0 because the parcel holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {  
		return 0;
	}  
	
	/**
	 * Order here is qaId, qaTitle, qaType, qaQuestion, cmsId, sUrl, qaOwnedSys, qaOwnedSysDesc,
	 * qaAnswer; Parcel reads are positional, so createFromParcel must match it exactly.
	 */
	@Override  
	public void writeToParcel(Parcel parcel, int flags) {  
		 
		parcel.writeString(this.qaId);  
		parcel.writeString(this.qaTitle);  
		parcel.writeString(this.qaType);  
		parcel.writeString(this.qaQuestion);
		parcel.writeString(this.cmsId);
		parcel.writeString(this.sUrl); 
		parcel.writeString(this.qaOwnedSys);  
		parcel.writeString(this.qaOwnedSysDesc); 
		parcel.writeString(this.qaAnswer); 
	}  
	
	/**
	 * Android looks up a public static final field named CREATOR to rebuild instances, so this
	 * field's name and modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<HelpInfo> CREATOR = new Creator<HelpInfo>() {  
	       
		@Override  
	    public HelpInfo[] newArray(int size) {    
	    	return new HelpInfo[size];  
	    }   
	       
	    @Override    
	    public HelpInfo createFromParcel(Parcel source) {  
	    	// Uses the no-arg constructor and assigns private fields directly, which works because
	    	// the creator is nested inside HelpInfo.
	    	HelpInfo helpInfo = new HelpInfo();   
	    	helpInfo.qaId = source.readString(); 
	    	helpInfo.qaTitle = source.readString();
	    	helpInfo.qaType = source.readString();  
	    	helpInfo.qaQuestion = source.readString();
	    	helpInfo.cmsId = source.readString(); 
	    	helpInfo.sUrl = source.readString();  
	    	helpInfo.qaOwnedSys = source.readString();
	    	helpInfo.qaOwnedSysDesc = source.readString();
	    	helpInfo.qaAnswer = source.readString();
	        return helpInfo;   
	    }  
	};  

}
