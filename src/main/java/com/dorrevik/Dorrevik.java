/*
 * Singleton entry point of the SDK. The constructor initialises URL building, the data and
 * database helpers, sends a start request and restores the saved floating-button position; later
 * calls reach the instance through getInstance(). Login, payment and member-center flows are
 * handed to SdkActivity by storing the caller's listener in its static callbackListener field and
 * starting it with a position extra. Guest login, logout and user info run HTTP requests here and
 * answer through the listener. Around these, resume, pause, show and hide manage a floating button
 * added to the WindowManager, whose coordinates are kept in shared preferences across hide and
 * destroy.
 */
package com.dorrevik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.net.DorrevikData;
import com.dorrevik.net.HttpRequest;
import com.dorrevik.net.UrlBuilder;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.service.PollingService;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.ui.login.LoginLayout;
import com.dorrevik.util.DeviceUtil;
import com.dorrevik.util.ServiceUtil;
import com.dorrevik.util.Util;
import com.dorrevik.widget.common.LoadingDialog;
import com.dorrevik.widget.common.ToastView;
import com.dorrevik.widget.floating.FloatButton;
import com.dorrevik.widget.floating.MyApplication;
import com.dorrevik.widget.menu.FloatMenu;

public class Dorrevik {
    public static final String VERSION_NAME = "3.0";
    private static final String DJ_SDK_VERSION = "V3.0";
    /**
     * Static copy of the constructor's context, read by most methods; destroy sets it to null,
     * after which getDorrevikData returns null.
     */
    public static Context context;
    /**
     * Set only by the argument form of getInstance and cleared by destroy.
     */
    private static Dorrevik mInstance = null;
    public static final String ACTION_LOGIN_SUCCESS = "ACTION_LOGIN_SUCCESS";
    public static final String DJ_PREFIX_STR = "dj_";

    private LoadingDialog mProgress;
    /**
     * Preference keys for the floating button's last x and y and for the screen orientation at
     * destroy; -1 for a coordinate, or 0 for orientation, means nothing was saved.
     */
    private static final String KEY_FLOATING_BUTTON_X = "key_floating_button_x";
    private static final String KEY_FLOATING_BUTTON_Y = "key_floating_button_y";
    private static final String KEY_FLOATING_ORIENTATION = "key_floating_orientation";
    /**
     * Start positions for the floating button, picked with setInitLocation and used only when no
     * position has been saved.
     */
    public static final int LOCATION_LEFT_TOP = 0;
    public static final int LOCATION_LEFT_CENTER_VERTICAL = 1;
    public static final int LOCATION_LEFT_BOTTOM = 2;
    public static final int LOCATION_RIGHT_TOP = 3;
    public static final int LOCATION_RIGHT_CENTER_VERTICAL = 4;
    public static final int LOCATION_RIGHT_BOTTOM = 5;
    public static final int LOCATION_CENTER_HORIZONTAL_TOP = 6;
    public static final int LOCATION_CENTER_HORIZONTAL_BOTTOM = 7;
    private int mInitLocation = LOCATION_RIGHT_BOTTOM;
    private WindowManager wm = null;
    private WindowManager.LayoutParams wmParams = null;
    /**
     * Created on the first show and reused, so hide and show remove and add the same view
     * instance.
     */
    private FloatButton myFV = null;
    /**
     * True while myFV is attached to the WindowManager; it stops the view being added twice or
     * removed when absent.
     */
    private boolean isShowingFloatingButton = false;
    private boolean showDorrevikIcon = true;// 默认显示浮标
    private FloatMenu mMenuDialog;
    private int mMsgNum;

    /**
     * Analytics fields start as the literal string "null", which getAnaltics emits for anything
     * never set; mUserId and mTime are overwritten on each getAnaltics call.
     */
    private String mUserId = "null";
    private String mAppId = "null";
    private String mMerchantId = "null";
    private String mChannelId = "null";
    private String mDeviceId = "null";
    private String mTime = "null";
    private Activity activity;
    /**如果该值不为null表示当前处于游客登录的状态*/
    String mGuestMermberId = null;
    
    String mGuestUserName = null;
    
    DatabaseUtil mDatabaseUtil;
    Context mContext;
    
    /**
     * Set while a guest-login request is in flight; guestLogin sends nothing while it is true.
     */
    boolean isGuestLoginning = false;

    public static boolean isPaused = false;

    private Dorrevik(Context context, String merchantId, String appId, String appKey, String eventURL) {
	Util.init(context);
	mMerchantId = merchantId;
	mAppId = appId;
	mChannelId = Util.getPackageChannel(context);
	mDeviceId = DeviceUtil.getDeviceId(context);
	Dorrevik.context = context;
	mContext = context;
	// UrlBuilder receives the merchant and app credentials before buildStartUri below builds the
	// first request from it.
	UrlBuilder.init(Dorrevik.context, merchantId, appId, appKey, eventURL);
	DorrevikData.getInstance(Dorrevik.context);
	Uri uri = UrlBuilder.buildStartUri(Util.getUserTO(context).mid);
	// The start request has a null callback, so its response is not handled here.
	new HttpRequest(uri, null).execute();
	wm = (WindowManager) Dorrevik.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	mDatabaseUtil = DatabaseUtil.getInstance(Dorrevik.context);
	this.wmParams = MyApplication.getLayoutParams();
	// If either saved coordinate is missing (-1), the button goes to the display's full width and
	// height, the bottom-right corner.
	int bottonX = Util.getFromSharedPreferences(KEY_FLOATING_BUTTON_X, Dorrevik.context, -1);
	int bottonY = Util.getFromSharedPreferences(KEY_FLOATING_BUTTON_Y, Dorrevik.context, -1);
	if (bottonX == -1 || bottonY == -1) {
	    wmParams.x = wm.getDefaultDisplay().getWidth();
	    wmParams.y = wm.getDefaultDisplay().getHeight();
	} else {
	    wmParams.x = bottonX;
	    wmParams.y = bottonY;
	}
	// Orientation 0 means destroy never saved one. When the saved orientation differs from the
	// current one, x is scaled by width/height and y by height/width. For example, on a 1080x1920
	// display x=500 becomes 500*1080/1920=281 and y=800 becomes 1920*800/1080=1422, using integer
	// division.
	int orientation = Util.getFromSharedPreferences(KEY_FLOATING_ORIENTATION, Dorrevik.context, 0);
	if (orientation != 0 && orientation != getScreenOrientation()) {
	    int screenWidth = wm.getDefaultDisplay().getWidth();
	    int screenHeight = wm.getDefaultDisplay().getHeight();
	    int toX = wmParams.x * screenWidth / screenHeight;
	    int toY = screenHeight * wmParams.y / screenWidth;
	    wmParams.x = toX;
	    wmParams.y = toY;
	}
    }

    /**
     * Returns null until the argument form has run, and again after destroy.
     */
    public static Dorrevik getInstance() {
	return mInstance;
    }

    /**
     * Builds the singleton only once; later calls ignore their arguments until destroy clears
     * mInstance.
     */
    public static Dorrevik getInstance(Context context, String merchantId, String appId, String appKey, String eventURL) {
	if (mInstance == null) {
	    mInstance = new Dorrevik(context, merchantId, appId, appKey, eventURL);
	}
	return mInstance;
    }

    /**
     * sdk版本号
     */
    public static String getDjSdkVersion() {
	// The constant is non-empty, so this returns "V3.0"; the empty-string fallback applies only if
	// the constant becomes empty.
	return !TextUtils.isEmpty(DJ_SDK_VERSION) ? DJ_SDK_VERSION : "";
    }

    /**
     * Null once destroy has cleared the static context.
     */
    public static DorrevikData getDorrevikData() {
	return context != null ? DorrevikData.getInstance(context) : null;
    }

    /**
     * 如果当前页面是横屏返回SCREEN_ORIENTATION_LANDSCAPE = 2 如果页面是是竖屏SCREEN_ORIENTATION_PORTRAIT=1 否则，返回0
     */
    private int getScreenOrientation() {
	// Reads the static context, so it depends on destroy not having run yet.
	int ori = 0;
	if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    ori = Configuration.ORIENTATION_LANDSCAPE;
	} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	    ori = Configuration.ORIENTATION_PORTRAIT;
	}
	return ori;
    }

    /**
     * 游客登录
     */
    private void guestLogin(final Context context, final CallbackListener listener) {
        // With no network the listener gets onError and no request is sent. Otherwise a call made
        // while isGuestLoginning is true returns silently, so only one guest request runs at a
        // time.
        if (!Util.hasConnectedNetwork(context)) {
            if(listener!=null){
                listener.onError(new Error("网络不可用"));
            }
            return;
        }else{
            if(isGuestLoginning){
                return;
            }else{
                isGuestLoginning = true;
            }
        }
        Uri uri = UrlBuilder.buildGuestLoginUri();
        new HttpRequest(uri, new ResponseCallback<ResTO>() {

            @Override
            public void onSuccess(ResTO response) {
                dissmissProgress();
                // Success means no message and a code of zero or less; the response is then cast
                // to UserTO.
                if (response.message == null && response.code <= 0) {
                    if (listener != null) {
                        UserTO to = (UserTO) response;
                        Bundle bundle = new Bundle();
                        bundle.putString(DJ_PREFIX_STR + "mid", "" + to.mid);
                        bundle.putString(DJ_PREFIX_STR + "username", to.userName);
                        // Setting the guest member id here makes resume, openPaymentDialog and
                        // openMemberCenterDialog treat the session as a guest one.
                        mGuestMermberId = String.valueOf(to.mid);
                        mGuestUserName = to.userName;
                        // The stored login count is a string, and an empty one becomes "-1",
                        // meaning a first guest login. In that case the user is saved only if the
                        // database does not already contain it. Otherwise the count is incremented
                        // before saving, so "3" is saved as "4".
                        String loginTimesStr = mDatabaseUtil.getLoginTimes(""+to.mid);
                        if(TextUtils.isEmpty(loginTimesStr)){
                            loginTimesStr = "-1";
                        }
                        if(loginTimesStr.equals("-1")){
                            if(to != null && !mDatabaseUtil.contains(to)){
                                mDatabaseUtil.saveUser(to);
                            }
                        }else{
                            int loginTimes = Integer.valueOf(loginTimesStr);
                            to.loginTimes =  String.valueOf((loginTimes + 1));
                            mDatabaseUtil.saveUser(to);
                        }
                        // The check uses the count read before incrementing. A stored "4" opens
                        // the set-account screen in place of onGuestLoginSuccess, while "3" or
                        // "-1" report success.
                        if(Integer.valueOf(loginTimesStr) >= 4){
                            openGuestSetAccountAndPassowordDialog(mContext, listener, true, ""+to.mid, to.userName);// 谈本次账户密码设置
                        }else{
                            listener.onGuestLoginSuccess(bundle);
                        }
                        showFloatingButton();
                        Toast toast = new Toast(mContext);
                        ToastView view = new ToastView(mContext, to.userName+"，欢迎回来。");
                        int toastY = Util.getInt(mContext, 24);
                        toast.setView(view);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, toastY);
                        toast.show();
                    }
                    isGuestLoginning = false;
                } else {
                    if(listener!=null){
                        listener.onGuestLoginError(new DorrevikError(response.code, response.message));
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                dissmissProgress();
                if(listener!=null){
                    String msg = e!=null?e.getMessage():"";
                    listener.onError(new Error(msg));
                }
                // Clearing the flag lets a later guestLogin call send a new request.
                isGuestLoginning = false;
            }
        }).execute();
    }

    /**
     * 设置游客账号密码
     */
    final void openGuestSetAccountAndPassowordDialog(final Context context,final CallbackListener listener, boolean canCancel, String mGuestMermberId, String mGuestUserName) {
        // The listener goes into a static field on SdkActivity, so each later open* call replaces
        // it.
        SdkActivity.callbackListener = listener;
        Intent intent=new Intent();  
        // The two guest extras come from the parameters, which shadow the fields of the same name.
        // Callers pass either those fields or the values from a fresh guest login.
        intent.putExtra(SdkActivity.KEY_POSITION, SdkActivity.POSITION_LOGIN_TO_MEMBER_CENTER);
        intent.putExtra(SdkActivity.KEY_IS_GUEST_LOGINED, true);
        intent.putExtra(SdkActivity.KEY_GUEST_MID, mGuestMermberId);
        intent.putExtra(SdkActivity.KEY_GUEST_USERNAME, mGuestUserName);
        intent.setClass(context, SdkActivity.class);  
        context.startActivity(intent);  
	    // Each launch of SdkActivity hides the floating button; resume can show it again.
	    hideFloatingButton();
    }
    
    /**
     * Ends the guest state as seen by resume and the open* methods; mGuestUserName keeps its
     * value.
     */
    public void clearGuestMemberId(){
        mGuestMermberId = null;
    }

    /**
     * 登出
     */
    public void logout(Context context, final CallbackListener listener) {
        if (!Util.hasConnectedNetwork(context)) {
            if (listener != null) {
                listener.onError(new Error("网络不可用"));
            }
            return;
        }
        UserTO user = Util.getUserTO(context);
        // A member id of zero or less means no stored login. It is reported as code 220 through
        // onInfoError, not onLogoutError.
        if (user.mid <= 0) {
            if (listener != null) {
                DorrevikError error = new DorrevikError(220, "token为空");
                listener.onInfoError(error);
            }
            return;
        }
        Uri uri = UrlBuilder.buildLogoutUri(user.mid, user.token);
        new HttpRequest(uri, new ResponseCallback<ResTO>() {
            @Override
            public void onSuccess(ResTO response) {
                // On success the listener is told first. Then the stored user, floating button and
                // polling alarm are cleared, and the current user id is reset to "null", which
                // getAnaltics then reports.
                if (response.message == null && response.code <= 0) {
                    if (listener != null) {
                        listener.onLogoutSuccess();
                    }
                    Util.cleanUserTO(context);
                    hideFloatingButton();
                    ServiceUtil.cancelAlarm(context, PollingService.class,PollingService.ACTION_POLLING);
                    Util.sharedPreferencesSave("key_sp_current_user_id","null",context);
                } else {
                    if (listener != null) {
                        listener.onLogoutError(new DorrevikError(response.code, response.message));
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (listener != null) {
                    String msg = e != null ? e.getMessage() : "";
                    listener.onError(new Error(msg));
                }
            }
        }).execute();
    }

    public void getInfo(Context context, final CallbackListener listener) {
        if (!Util.hasConnectedNetwork(context)) {
            if (listener != null) {
                listener.onError(new Error("网络不可用"));
            }
            return;
        }
        UserTO user = Util.getUserTO(context);
        // Same no-login check as logout, also reported as code 220.
        if (user.mid <= 0) {
            if (listener != null) {
                DorrevikError error = new DorrevikError(220, "token为空");
                listener.onInfoError(error);
            }
            return;
        }
        Uri uri = UrlBuilder.getUserInfoUri(user.mid, user.token);
        new HttpRequest(uri, new ResponseCallback<ResTO>() {
            @Override
            public void onSuccess(ResTO response) {
                if (response.message == null && response.code <= 0) {
                    if (listener != null) {
                        UserTO user = (UserTO) response;
                        // Every bundle key carries the "dj_" prefix, and numeric fields become
                        // strings, so mid 42 is stored as "42" under dj_mid.
                        Bundle bundle = new Bundle();
                        bundle.putString(DJ_PREFIX_STR + "mid", "" + user.mid);
                        bundle.putString(DJ_PREFIX_STR + "username", user.userName);
                        bundle.putString(DJ_PREFIX_STR + "nickname", user.nickName);
                        bundle.putString(DJ_PREFIX_STR + "gender", user.gender);
                        bundle.putString(DJ_PREFIX_STR + "level", "" + user.level);
                        bundle.putString(DJ_PREFIX_STR + "avatarUrl", user.icon);
                        bundle.putString(DJ_PREFIX_STR + "createdDate", "" + user.createdDate);
                        listener.onInfoSuccess(bundle);
                    }
                } else {
                    if (listener != null) {
                        listener.onInfoError(new DorrevikError(response.code, response.message));
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (listener != null) {
                    String msg = e != null ? e.getMessage() : "";
                    listener.onError(new Error(msg));
                }
            }
        }).execute();
    }

    /**
     * The dialog is created once from mContext and reused; later calls only change its message.
     */
    private void showProgress(String prompt) {
        if(mProgress==null){
            mProgress=new LoadingDialog(mContext);
        }
        mProgress.setMessage(prompt);
        if(!mProgress.isShowing()){
            mProgress.show();
        }
    }

    public void dissmissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Checks run in order. No network reports onError. A guest session opens the set-account
     * screen with an empty listener, so the caller's listener gets no callback. No login shows a
     * toast. Only the logged-in path creates an order number, so every other path returns null.
     */
    public String openPaymentDialog(Context context, float money, String productName, String tradeInfo, CallbackListener listener) {
        String orderSerial = null;
        if (!Util.hasConnectedNetwork(context)) {
            if (listener != null) {
                listener.onError(new Error("网络不可用"));
            }
        } else if (!TextUtils.isEmpty(mGuestMermberId)) {
            openGuestSetAccountAndPassowordDialog(context, new CallbackListener() {
                    }, true, mGuestMermberId, mGuestUserName);// 谈本次账户密码设置
        } else if (!Util.isLogined(context)) {
            Util.showToast(context, "您还没有登录...");
        } else {
        	UserTO user = Util.getUserTO(context);
        	// Both values of isBindMobile lead to the same intent.
        	if(user.isBindMobile){
        		// The order number created here is both passed to SdkActivity and returned, so the
        		// caller gets the number the payment screen uses.
        		orderSerial = UrlBuilder.createOrderNo(user.mid);
        	    SdkActivity.callbackListener=listener;
        	    Intent intent=new Intent();  
        	    intent.putExtra(SdkActivity.KEY_POSITION, SdkActivity.POSITION_PAY);
        	    intent.putExtra(SdkActivity.KEY_MONEY, money);
        	    intent.putExtra(SdkActivity.KEY_PRODUCT_NAME, productName);
        	    intent.putExtra(SdkActivity.KEY_EXTINFO, tradeInfo);
        	    intent.putExtra(SdkActivity.KEY_ORDER_NO, orderSerial);
        	    intent.setClass(context, SdkActivity.class);  
        	    context.startActivity(intent);  
        	    hideFloatingButton();
        	}else{
        		orderSerial = UrlBuilder.createOrderNo(user.mid);
        	    SdkActivity.callbackListener=listener;
        	    Intent intent=new Intent();  
        	    intent.putExtra(SdkActivity.KEY_POSITION, SdkActivity.POSITION_PAY);
        	    intent.putExtra(SdkActivity.KEY_MONEY, money);
        	    intent.putExtra(SdkActivity.KEY_PRODUCT_NAME, productName);
        	    intent.putExtra(SdkActivity.KEY_EXTINFO, tradeInfo);
        	    intent.putExtra(SdkActivity.KEY_ORDER_NO, orderSerial);
        	    intent.setClass(context, SdkActivity.class);  
        	    context.startActivity(intent);  
        	    hideFloatingButton();
        	}
        }
        return orderSerial;
    }

    public void openLoginDialog(Context context, CallbackListener listener) {
        // While LoginLayout.isShowing is true the call does nothing, so the listener is not stored
        // and no second login screen is started.
        if(!LoginLayout.isShowing){
        SdkActivity.callbackListener=listener;
        Intent intent=new Intent();  
        intent.putExtra(SdkActivity.KEY_POSITION, SdkActivity.POSITION_LOGIN);
        intent.setClass(context, SdkActivity.class);  
        context.startActivity(intent);  
	    hideFloatingButton();
        }
    }

    public void openMemberCenterDialog(Context context, CallbackListener listener) {
        Log.d("LoginLayout","mGuestMermberId = "+mGuestMermberId);
        if (!TextUtils.isEmpty(mGuestMermberId)) {
            openGuestSetAccountAndPassowordDialog(context, new CallbackListener() {
                    }, true, mGuestMermberId, mGuestUserName);// 谈本次账户密码设置
        }else if (!Util.isLogined(context)) {
            Util.showToast(context, "您还没有登录...");
        }else{
            // Both values of isBindMobile open the member center the same way.
            UserTO to = Util.getUserTO(mContext);
            if(to.isBindMobile){
                SdkActivity.callbackListener=listener;
        	    Intent intent=new Intent();  
        	    intent.putExtra(SdkActivity.KEY_POSITION, SdkActivity.POSITION_MEMBER_CENTER);
        	    intent.setClass(context, SdkActivity.class);  
        	    context.startActivity(intent); 
        	    hideFloatingButton();
            }else{
                SdkActivity.callbackListener=listener;
        	    Intent intent=new Intent();  
        	    intent.putExtra(SdkActivity.KEY_POSITION, SdkActivity.POSITION_MEMBER_CENTER);
        	    intent.setClass(context, SdkActivity.class);  
        	    context.startActivity(intent); 
        	    hideFloatingButton();
            }
        }
    }
    
    public boolean isFloatMenuShowing(){
        if(mMenuDialog != null && mMenuDialog.isShowing()){
            return true;
        }else {
            return false;
        }
    }
    
    public void hideFloatingMenu(){
        if(mMenuDialog != null && mMenuDialog.isShowing()){
            mMenuDialog.dismiss();
        }
    }
    /**
     * Needs the activity stored by resume. A new FloatMenu is built on each show, refreshed, and
     * set to close on a touch outside it.
     */
    public void showFloatingMenu(){
        if((mMenuDialog == null || !mMenuDialog.isShowing()) && activity != null){
            mMenuDialog = new FloatMenu(activity, R.style.dcn_dialog_floating);
            mMenuDialog.refresh();
            mMenuDialog.setCanceledOnTouchOutside(true);
            mMenuDialog.show();
        }
    }
    
    /**
     * Remembers the activity for showFloatingMenu. The button is shown only when the icon is
     * enabled and there is either a stored login or a guest session.
     */
    public void resume(Activity activity){
        this.activity=activity;
        if(showDorrevikIcon && (Util.isLogined(context)|| !TextUtils.isEmpty(mGuestMermberId))){
            showFloatingButton();
        }
    }
    
    public void pause(){
        if(showDorrevikIcon){
            hideFloatingButton();
        }
    }
    
    /**
     * 在当前页面显示浮标
     */
    public void showFloatingButton(){
	// showDorrevikIcon and isShowingFloatingButton prevent adding the same view to the
	// WindowManager twice. The sleep blocks the calling thread for 500 ms.
	if (!showDorrevikIcon || isShowingFloatingButton) return;
	try {
	    Thread.sleep(500);
	} catch (InterruptedException e) {
	    e.printStackTrace();
	}
	if(myFV==null){
	    myFV = new FloatButton(context, this);
	}
	// Layout for the 40 dp square button: it never takes focus, and touches outside it pass
	// through to the windows behind.
	WindowManager.LayoutParams wp = MyApplication.getLayoutParams();
	wp.format = PixelFormat.RGBA_8888;
	wp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;;
	wp.gravity = Gravity.LEFT|Gravity.TOP;
	int height = Util.dip2px(40);
	int width = Util.dip2px(40);
	wp.width = height;
	wp.height = width;
	wp.format = PixelFormat.RGBA_8888;
	// With a saved position the empty branch keeps wp's current x and y. Otherwise mInitLocation
	// picks a start point measured from the top-left gravity.
	int bottonX = Util.getFromSharedPreferences(KEY_FLOATING_BUTTON_X, context, -1);
	int bottonY = Util.getFromSharedPreferences(KEY_FLOATING_BUTTON_Y, context, -1);
	if(bottonX!=-1&&bottonY!=-1){
	}else {
	    // Centred cases subtract the button size before halving, so a 1920 px tall display with a
	    // 120 px button gives y=(1920-120)/2=900. Values that are not LOCATION_* constants fall to
	    // the bottom-right default.
	    switch (mInitLocation) {
            case LOCATION_LEFT_CENTER_VERTICAL:
                wp.x = 0;
                wp.y = (wm.getDefaultDisplay().getHeight() - height) / 2;
                break;
            case LOCATION_LEFT_TOP:
                wp.x=0;
                wp.y=0;
                break;
            case LOCATION_LEFT_BOTTOM:
                wp.x =0;
                wp.y = wm.getDefaultDisplay().getHeight();
                break;
            case LOCATION_RIGHT_CENTER_VERTICAL:
                wp.x = wm.getDefaultDisplay().getWidth();
                wp.y = (wm.getDefaultDisplay().getHeight() - height) / 2;
                break;
            case LOCATION_RIGHT_TOP:
                wp.x = wm.getDefaultDisplay().getWidth();
                wp.y = 0;
                break;
            case LOCATION_RIGHT_BOTTOM:
                wp.x = wm.getDefaultDisplay().getWidth();
                wp.y = wm.getDefaultDisplay().getHeight();
                break;
            case LOCATION_CENTER_HORIZONTAL_TOP:
                wp.x = (wm.getDefaultDisplay().getWidth() - height) / 2;
                wp.y = 0;
                break;
            case LOCATION_CENTER_HORIZONTAL_BOTTOM:
                wp.x = (wm.getDefaultDisplay().getWidth() - height) / 2;
                wp.y = wm.getDefaultDisplay().getHeight();
                break;
            default:
                wp.x = wm.getDefaultDisplay().getWidth();
                wp.y = wm.getDefaultDisplay().getHeight();
                break;
            }
	}
	// isShowingFloatingButton is set only after addView and updateViewLayout return, so if addView
	// throws the flag stays false.
	wm.addView(myFV, wp);
	wm.updateViewLayout(myFV, wp);
	isShowingFloatingButton = true;
    }

    /**
     * Takes one of the LOCATION_* constants. It is read on the next show, and only when no
     * position has been saved.
     */
    public void setInitLocation(int location) {
	this.mInitLocation = location;
    }

    public void hideFloatingButton() {
	if (!showDorrevikIcon || !isShowingFloatingButton) return;
	// wmParams x and y are stored as the saved position before the view is removed, so the next
	// show or a new instance's constructor starts from them.
	Util.sharedPreferencesSave(KEY_FLOATING_BUTTON_X, wmParams.x, context);
	Util.sharedPreferencesSave(KEY_FLOATING_BUTTON_Y, wmParams.y, context);
	if (isShowingFloatingButton && myFV != null) {
	    try{
	    wm.removeView(myFV);
	    }catch (Exception e) {
		e.printStackTrace();
	    }
	}
	isShowingFloatingButton = false;
    }

    public void destroy() {
	// Order matters: the preference writes and hideFloatingButton use the static context, so they
	// run before context is set to null. The saved orientation lets the next constructor rescale
	// the position if the screen has turned. Clearing mInstance makes the next argument-form
	// getInstance build a new object.
	Util.sharedPreferencesSave(KEY_FLOATING_BUTTON_X, wmParams.x, context);
	Util.sharedPreferencesSave(KEY_FLOATING_BUTTON_Y, wmParams.y, context);
	Util.sharedPreferencesSave(KEY_FLOATING_ORIENTATION, getScreenOrientation(), context);
	ServiceUtil.cancelAlarm(context, PollingService.class,PollingService.ACTION_POLLING);
	DorrevikData.release();
	DatabaseUtil.release();
	SdkActivity.callbackListener = null;
	hideFloatingButton();
	mInstance = null;
	context = null;
	if (myFV != null) {
	    myFV.unregister();
	}
    }

    /**
     * 是否显示浮标(默认值为true)
     */
    public void showDorrevikIconAfterLogined(boolean show){
        // When false, show and hide both return at once, so setting it while the button is visible
        // leaves the button in place until the flag is true again.
        showDorrevikIcon = show;
    }
    
    public void setNewMsgNum(int num) {
	// Zero only resets the count, while a non-zero count also makes a visible button blink. Either
	// way the count is persisted through DatabaseUtil.
	if (num==0) {
	    mMsgNum = 0;
	}else {  
	    mMsgNum = num;
	    if(myFV!=null&&isShowingFloatingButton){
	        myFV.blinkIcon();
	    }
	}
	DatabaseUtil.getInstance(context).saveMsgNum(mMsgNum);
    }
    
    /**
     * 初始化读取未读消息数
     */
    public void initLocalUnReadMsgNum(int num){
        // Unlike setNewMsgNum, this neither persists the count nor blinks the button.
        mMsgNum = num;
    }
    
    public int getNewMsgNum() {
	return mMsgNum;
    }
    
    /**
     * 返回是否是游客登录
     */
    public String getGuestMemberId() {
        // Null when no guest session is active, otherwise the guest member id; it returns the id,
        // not a boolean.
        return mGuestMermberId;
    }
    
    public String getAnaltics() {
        // The user id comes from the same preference that logout resets to "null".
        mUserId = Util.getFromSharedPreferences("key_sp_current_user_id", context, "null");
        mTime = String.valueOf(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder();
        // The line is pipe-separated with a leading pipe: user id, app id, merchant id, channel
        // id, device id and the current time in milliseconds. With no stored user it starts
        // "|null|".
        sb.append("|").append(mUserId).append("|").append(mAppId).append("|").append(mMerchantId).append("|").append(mChannelId).append("|").append(mDeviceId).append("|").append(mTime);
        String s = sb.toString();
        Log.d("Analtics String = ", s);
        return s;
    }
    
    /**是否显示浮标*/
    public boolean isShowingFloatingButton(){
        return isShowingFloatingButton;
    }
}
