/*
 * One message as received and stored: sender details, content, read flag, and the user id that
 * PollingCallback sets before saving.
 */
package com.dorrevik.to;

public final class MsgTO extends ResTO{
	public long msgId;
	public String createdByInfo;
	public String createdDate;
	public String content;
	public String createdAvatar;
	public String ownerId;
	public long datetimestamp;
	public boolean isRead;

	/**
	 * Leaves out msgId and ownerId.
	 */
	public final String toString() {
		return "MsgTO [createdByInfo=" + createdByInfo + ", createdDate="
				+ createdDate + ", content=" + content + ", createdAvatar="
				+ createdAvatar + ", datetimestamp=" + datetimestamp
				+ ", isRead=" + isRead + "]";
	}
}
