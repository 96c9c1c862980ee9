/*
 * Receives the outcome of each SDK operation: login, guest login, logout, payment, recharge, user
 * info, member center and account security settings each get a success and an error method. A
 * generic onError covers no network or a failed request. Every method has an empty body, so a
 * subclass overrides only the events it needs. Dorrevik passes an empty anonymous subclass where
 * it wants no callbacks at all.
 */
package com.dorrevik;

import android.os.Bundle;

import java.io.Serializable;

public abstract class CallbackListener implements Serializable {
	/**请求出错调用*/
	public void onError(Error error){}
	/**登录成功调用*/
	public void onLoginSuccess(Bundle bundle){}
	/*登录失败调用。code:错误码，message:错误信息*/
	public void onLoginError(DorrevikError error){}
	
	
	/**游客登录成功调用*/
	public void onGuestLoginSuccess(Bundle bundle){}
	/*游客登录失败调用。code:错误码，message:错误信息*/
	public void onGuestLoginError(DorrevikError error){}
	
	
	/*用户登出成功后调用。（用户选择注销。）*/
	public void onLogoutSuccess(){}
	/*用户登出失败后调用。（用户选择注销。）*/
	public void onLogoutError(DorrevikError error){}
	
	/**支付成功调用*/
	public void onPaymentSuccess(String orderSerial){}
	/*支付失败调用。code:错误码，message:错误信息*/
	public void onPaymentError(DorrevikError error, String orderSerial){}
	
	/*获取用户信息成功调用*/
	public void onInfoSuccess(Bundle bundle){}
	/*获取用户信息失败调用*/
	public void onInfoError(DorrevikError error){}
	
	/*充值成功调用*/
	public void onRechargeSuccess(String orderSerial){}
	/*充值取消或者失败调用*/
	public void onRechargeError(DorrevikError error, String orderSerial){}
	/*返回首页时调用*/
	public void onMemberCenterBack(){}
	
	/**打开会员中心成功,设置账户密码成功调用*/
	public void onAccountSecuritySettingsSuccess(Bundle bundle){}
	/*打开会员中心失败,设置账户密码失败调用。code:错误码，message:错误信息*/
	public void onAccountSecuritySettingsError(DorrevikError error){}
	/*打开会员中心失败调用。code:错误码，message:错误信息*/
	public void onMemberCenterError(DorrevikError error){}
}
