/*
 * Gives Unity a Java bridge to the Dorrevik SDK for init, login, logout, user info and payment.
 * Unity calls onInitSDK first, then the other entry points, and each hands the singleton a
 * CallbackListener. The callbacks join their results into hyphen-separated key-value strings and
 * pass them to sendMsgToUnity3D. Resume, pause and destroy reach the SDK only after init.
 * StartWebView opens WebViewActivity with a platform index and a URL.
 */
package com.dorrevik.hj.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;
import com.dorrevik.util.Util;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class DemoActivity extends UnityPlayerActivity {
	
	/**
	 * Must run before the other on* methods, which use dorrevik without a null check; ifshowButton
	 * and LocationSet must parse as integers.
	 */
	public void onInitSDK(String merchantId,String appId,String appKey,String eventURL, String ifshowButton, String LocationSet){
		dorrevik = Dorrevik.getInstance(this, merchantId, appId, appKey, eventURL);

		int showButton = Integer.parseInt(ifshowButton);

		// Only 1 shows the icon and reads LocationSet; any other integer hides the icon and leaves
		// LocationSet unparsed.
		if (showButton == 1) {
			dorrevik.showDorrevikIconAfterLogined(true);
			dorrevik.setInitLocation(Integer.parseInt(LocationSet));
		} else {
			dorrevik.showDorrevikIconAfterLogined(false);
		}
	}
	
	/**
	 * Unity调Android：显示登陆界面
	 */
	public void onSendLogin() {
		dorrevik.openLoginDialog(this, new CallbackListener() {

					@Override
					public void onLoginSuccess(Bundle bundle) {
						String mid = bundle.getString("dj_mid");
						String username = bundle.getString("dj_username");
						String nickname = bundle.getString("dj_nickname");
						String token = bundle.getString("dj_token");
						// The result looks like "mid-42-username-a-nickname-b-token-t"; a key
						// missing from the bundle shows up as "null".
						sendMsgToUnity3D("onLoginSuccess", 
								"mid-" + mid + 
								"-username-" + username + 
								"-nickname-" + nickname + 
								"-token-" + token);
					}

					@Override
					public void onLoginError(DorrevikError error) {
						int errorCode = error.getMErrorCode();
						String errorMsg = error.getMErrorMessage();
						// The error code and message use the same hyphen format, under the name
						// "onLoginError".
						sendMsgToUnity3D("onLoginError", 
								"errorCode-" + errorCode + 
								"-errorMsg-" + errorMsg);
					}

					@Override
					public void onError(Error err) {
						String errorMsg = err.getMessage();
						sendMsgToUnity3D("onError", "errorMessage-" + errorMsg);
					}

				});
	}

	/**
	 * Unity调Android：注销
	 */
	public void onSendLogout() {
		dorrevik.logout(this, new CallbackListener() {

			@Override
			public void onLogoutSuccess() {
				// Sends an empty parameter, because a logout carries no data.
				sendMsgToUnity3D("onLogoutSuccess", "");
			}

			@Override
			public void onLogoutError(DorrevikError error) {
				int errorCode = error.getMErrorCode();
				String errorMsg = error.getMErrorMessage();
				sendMsgToUnity3D("onLogoutError", 
						"errorCode-" + errorCode + 
						"-errorMsg-" + errorMsg);
			}

			@Override
			public void onError(Error error) {
				sendMsgToUnity3D("onError", "error-" + error.getMessage());
			}

		});
	}

	/**
	 * Unity调Android：获取用户信息
	 */
	public void onGetUserInfo() {
		dorrevik.getInfo(this, new CallbackListener() {

			@Override
			public void onInfoSuccess(Bundle bundle) {
				String mid = bundle.getString("dj_mid");
				String username = bundle.getString("dj_username");
				String nickname = bundle.getString("dj_nickname");
				String gender = bundle.getString("dj_gender");
				// Integer.parseInt throws NumberFormatException if "dj_level" is absent or not
				// numeric, and in that case no message is sent.
				int level = Integer.parseInt(bundle.getString("dj_level"));
				String avatarUrl = bundle.getString("dj_avatarUrl");
				// Long.parseLong has the same failure for "dj_createdDate".
				long createdDate = Long.parseLong(bundle.getString("dj_createdDate"));
				sendMsgToUnity3D("onInfoSuccess", 
						"mid-" + mid + 
						"-username-" + username + 
						"-nickname-" + nickname + 
						"-gender-" + gender + 
						"-level-" + level + 
						"-avatarUrl-" + avatarUrl + 
						"-createdDate-" + createdDate);
			}

			@Override
			public void onInfoError(DorrevikError error) {
				int errorCode = error.getMErrorCode();
				String errorMsg = error.getMErrorMessage();
				sendMsgToUnity3D("onInfoError", 
						"errorCode-" + errorCode + 
						"-errorMsg-" + errorMsg);
			}

			@Override
			public void onError(Error error) {
				sendMsgToUnity3D("onError", "error-" + error.getMessage());
			}

		});
	}

	/**
	 * Unity调Android：显示支付界面
	 * @param strProductPrice 商品价格
	 * @param strProductName 商品名称
	 * @param strExtInfo 自定义数据
	 */
	public void onPayment(String strProductPrice, String strProductName,
			String strExtInfo) {
		// When not logged in, the only thing sent is the "OnIsNotLogin" message, and no payment
		// dialog opens.
		if(!Util.isLogined(this)){
			sendMsgToUnity3D("OnIsNotLogin", "please login first!");
		}else{

		// Parses the price text, so "6.00" becomes 6.0f; text that is not a number throws
		// NumberFormatException before the dialog opens.
		float price = Float.valueOf(strProductPrice);
		dorrevik.openPaymentDialog(this, price, strProductName, strExtInfo,
				new CallbackListener() {

					@Override
					public void onPaymentSuccess(String tradeNo) {
						sendMsgToUnity3D("onPaymentSuccess", 
								"orderNo-" + tradeNo);
					}

					@Override
					public void onPaymentError(DorrevikError err, String tradeNo) {
						int errorCode = err.getMErrorCode();
						String errorMsg = err.getMErrorMessage();
						// The trade number goes along with the error, so Unity can match the
						// failure to its order.
						sendMsgToUnity3D("onPaymentError", 
								"errorCode-" + errorCode + 
								"-errorMsg-" + errorMsg + 
								"-orderNo-" + tradeNo);
					}

					@Override
					public void onError(Error err) {
						sendMsgToUnity3D("onError", "error-" + err.getMessage());
					}

				});
		}
	}
	/**
	 * Set in onCreate and used by StartWebView as the Intent context.
	 */
	Context mContext = null;
	private Dorrevik dorrevik;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
	}

	@Override
	protected void onResume() {
		super.onResume();	
		// dorrevik is null until onInitSDK runs, so the lifecycle hooks skip it.
		if (dorrevik != null) {
			dorrevik.resume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (dorrevik != null) {
			dorrevik.pause();
		}
	}

	/**
	 * The logout request goes out while the SDK instance still exists, before destroy releases it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dorrevik != null) {
			onSendLogout();
		}
		if (dorrevik != null) {
			dorrevik.destroy();
			// Clearing the field makes the null checks in the other lifecycle hooks skip the SDK.
			dorrevik = null;
		}
	}

	/**
	 * Android发消息给Unity3D
	 * @param methodName Android发消息给Unity3D回调哪个方法
	 * @param param 作为返回值
	 */
	public void sendMsgToUnity3D(String methodName, String param) {
		// Delivers the call to the Unity GameObject named "PlatformsUnity", on the method named
		// methodName, with param as its single string argument.
		UnityPlayer.UnitySendMessage("PlatformsUnity", methodName, param);
	}
	
	
	//TalkingData初始化方法
	public void OnInitTalkingData(String key){	
	}
	
	public void onTalkingData(String param){  
	}
	
  	public void StartWebView(int platformType,String url){
		
		Intent it = new Intent(mContext, WebViewActivity.class);
		// WebViewActivity reads "platformtype" as an index into PlatformType.values() and reads
		// "url" as the page to load.
		it.putExtra("platformtype", platformType);
		it.putExtra("url", url);
		startActivity(it);
		
	}

  	
  	
}
