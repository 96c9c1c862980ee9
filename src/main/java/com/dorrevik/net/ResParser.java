/*
 * Turns a JSON server response into one ResTO subtype by testing which keys it holds, in a fixed
 * order: an error, then a "result" status, then payment fields, then the messages, goodgames,
 * histories and bulletins arrays, and finally user data. The first rule that matches wins, so a
 * response that has both "result" and order_no comes back as a StatusTO. Array helpers build each
 * element independently and skip elements that fail to read, so one bad entry does not drop the
 * list. Missing fields fall back to empty strings, null, 0 or -1 depending on the field.
 */
package com.dorrevik.net;

import android.text.TextUtils;

import com.dorrevik.android.base.net.parser.ResponseParser;
import com.dorrevik.to.AppListTO;
import com.dorrevik.to.AppTO;
import com.dorrevik.to.ItemListTO;
import com.dorrevik.to.MsgTO;
import com.dorrevik.to.MsgsTO;
import com.dorrevik.to.RecommendTO;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.StatusTO;
import com.dorrevik.to.UserTO;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应解析类
 *
 */
public final class ResParser implements ResponseParser {

	private static final String GOOD_GAMES = "goodgames";
	private static final String LOGO = "logo";
	private static final String DESCRIPTION = "description";
	private static final String VERSION = "version";
	private static final String STAR = "star";
	private static final String SIZE = "size";
	private static final String URL = "url";
	private static final String HISTORIES = "histories";
	private static final String ORDER_NO = "order_no";
	private static final String ORDER_NO_CAMEL = "orderNo";
	private static final String PAY_RESULT = "pay_reuslt";
	private static final String PAY_CHANNEL_NAME = "payChannelName";
	private static final String WALLET_MONEY = "walletMoney";
	private static final String MONEY_ACT = "moneyAct";
	private static final String TIME = "time";
	private static final String APP_NAME = "appName";
	private static final String GENDER = "gender";
	private static final String LEVEL = "level";
	private static final String CREATED_DATE = "created_date";
	private static final String HAVE_UNPAY_ORDER_FLAG = "HAVE_UNPAY_ORDER";
	private static final String NEED_PAY_PASSWORD_FLAG = "NEED_PAY_PASSWORD";
	private static final String TOKEN = "token";
	private static final String MID = "mid";
	private static final String USERNAME = "username";
	private static final String NICKNAME = "nickname";
	private static final String ERROR_CODE = "error_code";
	private static final String ERROR_MSG = "error_msg";
	private static final String MEMBER_ID = "memberId";
	private static final String MEMBER_NUM = "member_num";
	private static final String MEMBER_PWD_QUESTION = "member_pwd_question";
	private static final String AVATAR_URL = "avatar_url";
	private static final String CONSUME_MONEY = "consume_money";
	private static final String PWD_QUESTION = "pwd_question";
	private static final String CHARGE_TIME = "charge_time";
	private static final String LAST_LOGIN_TIME = "last_login_time";
	private static final String BIND_MOBILE = "bind_mobile";
	private static final String IS_BIND_NUM = "is_bind_num";
	private static final String CONSUME_TIME = "consume_time";
	private static final String PAY_PASSWORD = "pay_password";
	private static final String CHARGE_MONEY = "charge_money";
	private static final String GAME_NAME = "gameName";
	private static final String CREATED_BY_INFO = "createdByInfo";
	private static final String CREATED_DATE_CAMEL = "createdDate";
	private static final String CONTENT = "content";
	private static final String CREATED_AVATAR = "createdAvatar";
	private static final String MESSAGES = "messages";

	/**
	 * 直接解析JSONObject
	 *
	 * @param res
	 */
	@Override
	public Object parse(JSONObject res) {
		ResTO to;
		// -2 stands for an absent code; only a positive code or a present error_msg counts as an
		// error, so {"error_code":0} with no message falls through to the other checks.
		int errCode = res.optInt(ERROR_CODE, -2);
		String errMsg = res.optString(ERROR_MSG, null);
		// A message with a non-positive code still returns here, keeping that code; for example
		// {"error_code":-1,"error_msg":"x"} gives code -1 and message "x".
		if (errCode > 0 || errMsg != null) {
			to = new ResTO();
			to.code = errCode;
			to.message = errMsg;
			return to;
		}

		if (res.has("result")) {
			StatusTO t = new StatusTO();
			t.status = res.optInt("result");
			to = t;
		} else if (res.has(ORDER_NO) || res.has(WALLET_MONEY)) {
			to = parsePayResult(res);
		} else {

			// Each array key is tried only when the one before is absent, so messages wins over
			// goodgames, histories and bulletins.
			JSONArray array = res.optJSONArray(MESSAGES);
			if (array != null) {
				to = parseMessageList(array);
			}

			else {
				// 精品游戏
				array = res.optJSONArray(GOOD_GAMES);
				if (array != null) {
					to = parseGoodGames(array);
				}

				else {
					// 历史记录
					array = res.optJSONArray(HISTORIES);
					if (array != null) {
						to = parseWalletRecords(array);
					}

					else {
						array = res.optJSONArray("bulletins");
						if (array != null) {
							to = parseChatMessages(array);
						}

						else {
							// A bare username and memberId pair gives a short UserTO whose name is
							// taken as is, unlike parseUserInfo, which URL-decodes it; the has
							// checks inside are always true here.
							if (res.has(USERNAME) && res.has(MEMBER_ID)
									&& !res.has(TOKEN) && !res.has(NICKNAME)) {
								UserTO t = new UserTO();
								if (res.has(USERNAME)) {
									t.userName = res.optString(USERNAME);
								}
								if (res.has(MEMBER_ID)) {
									t.mid = res.optLong(MEMBER_ID,0);
								}
								to = t;
							} else {
								// Everything still unmatched, even an empty object, ends up as a
								// UserTO filled with defaults.
								to = parseUserInfo(res);
							}
						}
					}
				}
			}
		}

		return to;
	}

	/**
	 * 解析结果状态
	 *
	 * @param res
	 */
	private static ResTO parseResult(JSONObject res) {
		// Same StatusTO construction as the "result" branch inside parse; an absent "result" reads
		// as 0.
		StatusTO t = new StatusTO();
		t.status = res.optInt("result");
		return t;
	}

	/**
	 * 获取精品游戏
	 *
	 * @param array
	 */
	private static ResTO parseGoodGames(JSONArray array) {
		List<RecommendTO> ts = new ArrayList<RecommendTO>();
		for (int i = 0; i < array.length(); i++) {
			try {
				// get throws JSONException for a null element, and the catch below drops that
				// element while keeping the rest.
				JSONObject obj = (JSONObject) array.get(i);
				RecommendTO to = new RecommendTO();
				to.iconUrl = obj.optString(LOGO, "");
				to.name = obj.optString(GAME_NAME, "");
				to.description = obj.optString(DESCRIPTION, "");
				to.version = obj.optString(VERSION, "");
				to.downloadUrl = obj.optString(URL, "");
				to.star = obj.optString(STAR, "");
				to.size = obj.optString(SIZE, "");
				ts.add(to);
			} catch (JSONException e) {
			}
		}

		ItemListTO t = new ItemListTO();
		t.items = ts;
		return t;
	}

	/**
	 * 历史记录
	 *
	 * @param array
	 */
	private static ResTO parseWalletRecords(JSONArray array) {
		// The list is attached before the loop, so an empty array gives an AppListTO with an empty
		// list rather than null.
		AppListTO t = new AppListTO();
		List<AppTO> ts = new ArrayList<AppTO>();
		t.apps = ts;
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = (JSONObject) array.get(i);
				AppTO to = new AppTO();
				to.balance = obj.optInt(WALLET_MONEY);
				to.payChannelName = obj.optString(PAY_CHANNEL_NAME, "");
				to.moneyAct = obj.optString(MONEY_ACT, "");
				to.time = obj.optString(TIME, "");
				to.name = obj.optString(APP_NAME, "");
				// History entries use the camelCase key, while parsePayResult reads the snake_case
				// order_no.
				to.orderNo = obj.optString(ORDER_NO_CAMEL, "");
				ts.add(to);
			} catch (JSONException e) {
			}
		}
		return t;
	}

	/**
	 * 获取消息列表
	 *
	 * @param array
	 */
	private static ResTO parseMessageList(JSONArray array) {
		List<MsgTO> ts = new ArrayList<MsgTO>();

		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = (JSONObject) array.get(i);
				MsgTO to = new MsgTO();
				// -1 marks a message without an id, and 0 a missing datetimestamp.
				to.msgId = obj.optLong("id", -1);
				to.createdByInfo = obj.optString(CREATED_BY_INFO, "");
				to.createdDate = obj.optString(CREATED_DATE_CAMEL, "");
				to.content = obj.optString(CONTENT, "");
				to.createdAvatar = obj.optString(CREATED_AVATAR, "");
				to.datetimestamp = obj.optLong("datetimestamp", 0);
				ts.add(to);
			} catch (JSONException e) {
			}
		}
		MsgsTO t = new MsgsTO();
		t.msgs = ts;
		return t;
	}

	/**
	 * 获取公告列表
	 *
	 * @param array
	 */
	private static ResTO parseChatMessages(JSONArray array) {
		List<MsgTO> ts = new ArrayList<MsgTO>();

		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = (JSONObject) array.get(i);
				MsgTO to = new MsgTO();
				// Bulletins reuse MsgTO, mapping sendBy and sendByAvater onto the creator fields
				// and leaving msgId unset.
				to.createdByInfo = obj.optString("sendBy", "");
				to.createdDate = obj.optString(CREATED_DATE_CAMEL, "");
				to.content = obj.optString(CONTENT, "");
				to.createdAvatar = obj.optString("sendByAvater", "");
				to.datetimestamp = obj.optLong("datetimestamp",0);
				ts.add(to);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		MsgsTO t = new MsgsTO();
		t.msgs = ts;
		return t;
	}

	/**
	 * 支付结果
	 *
	 * @param res
	 */
	private static ResTO parsePayResult(JSONObject res) {
		AppTO t = new AppTO();
		t.balance = res.optInt(WALLET_MONEY);
		// Only the integer 1 sets the flag; 0, 2 or an absent key all give false.
		t.haveUnpayOrder = res.optInt(HAVE_UNPAY_ORDER_FLAG) == 1;
		t.needPayPassword = res.optInt(NEED_PAY_PASSWORD_FLAG) == 1;
		// orderNo and payResult stay null when their keys are absent, which tells a missing value
		// apart from an empty one.
		t.orderNo = res.optString(ORDER_NO, null);
		t.payResult = res.optString(PAY_RESULT, null);
		return t;
	}

	/**
	 * 获取游戏用户信息
	 *
	 * @param res
	 *            JSON格式的返回数据
	 * @return UserTO对象
	 */
	private static ResTO parseUserInfo(JSONObject res) {
		UserTO t = new UserTO();
		// memberId takes priority over mid when both are present.
		if (res.has(MEMBER_ID)) {
			t.mid = res.optLong(MEMBER_ID);
		} else if(res.has(MID)) {
			t.mid = res.optLong(MID);
		}
		// member_pwd_question wins over pwd_question; the chosen text is then URL-decoded as
		// UTF-8, so "a%20b" becomes "a b".
		if(res.has(MEMBER_PWD_QUESTION)) {
			t.question = res.optString(MEMBER_PWD_QUESTION,null);
		} else if (res.has(PWD_QUESTION)) {
			t.question = res.optString(PWD_QUESTION,null);
		}
		if(!TextUtils.isEmpty(t.question)) {
			try {
				t.question = URLDecoder.decode(t.question, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
		}

		// A value that cannot be read or decoded leaves userName as an empty string instead of the
		// raw value.
		if (res.has(USERNAME)) {
			try {
				t.userName = URLDecoder.decode(res.getString(USERNAME), "utf-8");
			} catch (UnsupportedEncodingException
					| JSONException e) {
				t.userName = "";
			}
		}
		if (res.has(NICKNAME)) {
			try {
				t.nickName = URLDecoder.decode(res.getString(NICKNAME), "utf-8");
			} catch (UnsupportedEncodingException
					| JSONException e) {
				t.userName = "";
			}
		}
		// is_bind_num takes priority over bind_mobile, and only 1 means bound.
		if (res.has(IS_BIND_NUM)) {
			t.isBindMobile = res.optInt(IS_BIND_NUM, 0) == 1;
		} else if(res.has(BIND_MOBILE)){
			t.isBindMobile = res.optInt(BIND_MOBILE, 0) == 1;
		}

		// Fields read without a has check fall back to null, 0, -1 or "" as given in each call.
		t.token = res.optString(TOKEN, null);
		t.memberNum = res.optString(MEMBER_NUM, null);
		t.icon = res.optString(AVATAR_URL, null);
		t.consumeMoney = res.optDouble(CONSUME_MONEY,0);
		t.chargeTime = res.optString(CHARGE_TIME, null);
		t.lastLoginTimeStr = res.optString(LAST_LOGIN_TIME, null);
		t.consumeTime = res.optString(CONSUME_TIME, null);
		t.isPayPassword = res.optInt(PAY_PASSWORD,0) == 1;
		t.chargeMoney = res.optDouble(CHARGE_MONEY,0);
		t.gender = res.optString(GENDER, null);
		t.level = res.optInt(LEVEL,-1);
		t.createdDate = res.optLong(CREATED_DATE, 0);
		t.channelUrl = res.optString("channel_url", "");
		t.forumUrl = res.optString("forum_url", "");

		if (res.has(MEMBER_ID)) {
			t.mid = res.optLong(MEMBER_ID);
		}
		if (res.has("password")) {
			t.password = res.optString("password", "");
		}
		// When msn is present its raw value replaces the URL-decoded username set above.
		if (res.has("msn")) {
			t.userName = res.optString("msn", "");
		}
		return t;
	}

	/**
	 * 获取用户基本信息
	 *
	 * @param res
	 *            JSON格式的返回数据
	 * @return UserTO对象
	 */
	private static ResTO parseUserInfoSimple(JSONObject res) {
		// Builds a UserTO from username and memberId only, with no URL decoding; any other key is
		// ignored.
		UserTO t = new UserTO();
		if (res.has(USERNAME)) {
			t.userName = res.optString(USERNAME);
		}
		if (res.has(MEMBER_ID)) {
			t.mid = res.optLong(MEMBER_ID);
		}
		return t;
	}

	/**
	 * Returned by getClassName as this parser's tag.
	 */
	private static final String TAG = "NO_CLZ";
	@Override
	public String getClassName() {
		return TAG;
	}
}
