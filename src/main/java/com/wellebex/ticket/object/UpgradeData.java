/*
 * Upgrade information from the server: latest version code, name, package link, notes and force
 * flag, all read-only.
 */
package com.wellebex.ticket.object;

/**
 * 版本升级信息（/cloud_upgrade/getUpgradeNew）
 */
public class UpgradeData {

	/** 服务器最新版本号（versionCode） */
	private Float curUpVersion;
	private String versionName;
	/** apk 下载地址 */
	private String downloadUrl;
	/** 升级说明 */
	private String upgradeContent;
	/** 1 强制升级 */
	private int isForce;

	/**
	 * A boxed Float, so it may be null, and unboxing a null throws NullPointerException.
	 */
	public Float getCurUpVersion() {
		return curUpVersion;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getUpgradeContent() {
		return upgradeContent;
	}

	public int getIsForce() {
		return isForce;
	}
}
