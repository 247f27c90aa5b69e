/*
 * Online book fetched from the server. It extends the base book fields with press, version,
 * download, score and stow counts, an untyped intro content object and a code picture URL. Each
 * getter and setter reads or writes its public field directly, so callers may use either form.
 */
package com.selveno.digit.book.bean;

/***
 * 全部书籍：从服务器拉取的在线书籍
 * @ClassName: OnlineBookInfo
 */
public class OnlineBookInfo extends BaseBookInfo{

	public  String press;//出版社
	public  String version;//版本
	public  int downCount;//下载总数
	public  int score;//评分
	public  int stowCount;//收藏数
	/**
	 * Typed as Object, so readers must cast it to whatever type was stored.
	 */
	public  Object bookIntroFile;//内容文件
	public String codePicUrl;

	public Object getBookIntroFile() {
		return bookIntroFile;
	}

	public void setBookIntroFile(Object bookIntroFile) {
		this.bookIntroFile = bookIntroFile;
	}

	public String getVersion() {
		return version;
	}


	public void setVersion(String version) {
		this.version = version;
	}


	public String getPress() {
		return press;
	}

	public void setPress(String press) {
		this.press = press;
	}

	/**
	 * Writes the same public field that getDownCount at the end of the class reads.
	 */
	public void setDownCount(int downCount) {
		this.downCount = downCount;
	}

	public int getStowCount() {
		return stowCount;
	}

	public void setStowCount(int stowCount) {
		this.stowCount = stowCount;
	}

	public String getCodePicUrl() {
		return codePicUrl;
	}


	public void setCodePicUrl(String codePicUrl) {
		this.codePicUrl = codePicUrl;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getDownCount() {
		return downCount;
	}
}
