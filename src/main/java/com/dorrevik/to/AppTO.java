/*
 * Response for one app: package and version details, icon, download link and size, install and new
 * flags, plus balance, order and payment fields.
 */
package com.dorrevik.to;

public final class AppTO extends ResTO{
	public String name;
	public String packageName;
	public String version;
	public int versionCode;
	public String icon;
	public String downloadUrl;
	public String size;
	public boolean installed;
	public boolean isNew;
	public int balance;
	public boolean needPayPassword;
	public boolean haveUnpayOrder;
	public String orderNo;
	public String payResult;
	public String payChannelName;
	public String moneyAct;
	public String time;

	public AppTO() {
		isNew = false;
	}
}
