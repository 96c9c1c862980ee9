/*
 * Serializable account record: token and password, profile, money and login details. Equality
 * rests on mid alone, so two copies with different tokens or names still compare equal.
 */
package com.dorrevik.to;

import java.io.Serializable;

public final class UserTO extends ResTO implements Serializable
{
  public String token;
  public String userName;
  public long mid;
  public String nickName;
  public String password;
  /**
   * Starts at -1 rather than 0; loginTimes likewise starts as the string "0".
   */
  public long lastLoginTime = -1L;
  public String lastLoginTimeStr;
  public String memberNum;
  public String question;
  public boolean isBindMobile = false;
  public boolean isPayPassword;
  public double chargeMoney;
  public String chargeTime;
  public double consumeMoney;
  public String consumeTime;
  public String icon;
  public String gender;
  public int level;
  public long createdDate;
  public boolean isFast;
  public String loginStr;
  public String forumUrl;
  public String channelUrl;
  public String loginTimes = "0";
  
  /**
   * Any object that is not a UserTO, null included, is unequal; e.g. mids 7 and 7 are equal, 7 and
   * 8 are not.
   */
  public final boolean equals(Object o) {
      if (o instanceof UserTO) {
          UserTO user = (UserTO) o;
          return mid == user.mid;
      }

      return false;
  }

	public final String toString() {
		// The forum and channel URLs are labelled forum_url and channel_url here, unlike their
		// field names.
		return "UserTO [token=" + token + ", userName=" + userName + ", mid="
				+ mid + ", nickName=" + nickName + ", password=" + password
				+ ", lastLoginTime=" + lastLoginTime + ", lastLoginTimeStr="
				+ lastLoginTimeStr + ", memberNum=" + memberNum + ", question="
				+ question + ", isBindMobile=" + isBindMobile
				+ ", isPayPassword=" + isPayPassword + ", chargeMoney="
				+ chargeMoney + ", chargeTime=" + chargeTime
				+ ", consumeMoney=" + consumeMoney + ", consumeTime="
				+ consumeTime + ", icon=" + icon + ", gender=" + gender
				+ ", level=" + level + ", createdDate=" + createdDate
				+ ", isFast=" + isFast + ", loginStr=" + loginStr
				+ ", forum_url=" + forumUrl + ", channel_url="
				+ channelUrl + ", loginTimes=" + loginTimes + "]";
	}
}
