/*
 * HttpConnect.checkUpdate fills it. ver, path, description and forceup come from the server's
 * first data item, and localVersion comes from the installed package's version code. Both versions
 * are floats so they can be compared.
 */
package com.selveno.digit.book.bean;

import java.io.Serializable;

/**
 * The newest version the server offers, beside the version installed here.
 */
public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private float ver;
	private float localVersion;
	/**
	 * path is read from the answer with no default, while description defaults to an empty string.
	 */
	private String path;
	private String description;
	private boolean forceup;

	public float getVer() {
		return ver;
	}

	public void setVer(float ver) {
		this.ver = ver;
	}

	public float getLocalVersion() {
		return localVersion;
	}

	public void setLocalVersion(float localVersion) {
		this.localVersion = localVersion;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isForceup() {
		return forceup;
	}

	public void setForceup(boolean forceup) {
		this.forceup = forceup;
	}
}
