/*
 * Builds and drives a member-center panel that lives inside a parent dialog. It has a home page
 * with account status, balance and action rows, plus forum, prefecture and more pages chosen from
 * a four-tab bar. The constructor inflates the layout, makes this instance the listener of every
 * clickable view, starts the user-info and balance requests, and then picks the starting page.
 * onClick either opens a follow-up dialog or calls switchPage, which hides the old page, restyles
 * the tabs and loads each web page's URL the first time that page is shown. Shared state is
 * userTO, currentPage, the two loaded flags, and the handler that is passed to child dialogs and
 * the recharge content.
 */
package com.dorrevik.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.R;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.net.HttpRequest;
import com.dorrevik.net.UrlBuilder;
import com.dorrevik.to.UserTO;
import com.dorrevik.ui.dialog.AboutDialog;
import com.dorrevik.ui.dialog.FeedbackDialog;
import com.dorrevik.ui.dialog.RecommendDialog;
import com.dorrevik.util.Util;
import com.dorrevik.widget.SlipSwitch;
import com.dorrevik.widget.SlipSwitchListener;
import com.dorrevik.widget.menu.BaseDialog;
import com.dorrevik.widget.menu.ContentDialog;
import com.dorrevik.widget.common.LoadingDialog;

/**
 * One instance serves as the click listener for every view, as the download listener for both web
 * views, and as a slip-switch listener. Callers construct it, attach the view from getView, and
 * forward configuration changes to onConfigurationChanged.
 */
public final class MemberCenterView implements View.OnClickListener, DownloadListener, SlipSwitchListener {
    /**
     * Static, so one value is shared by every instance in the process rather than kept per panel.
     */
    public static boolean sEnabled = false;
    /** 论坛页面是否已加载。*/
    private boolean forumLoaded;
    /** 版块页面是否已加载。*/
    private boolean prefectureLoaded;
    /** 乐豆充值面板。*/
    public ContentDialog rechargeDialog;
    /** 乐豆充值面板内容。*/
    public PayWebContent rechargeContent;
    /** 等待框。*/
    LoadingDialog loadingDialog;
    String message;
    /**
     * Host activity. It is the context for layout inflation, resource and configuration reads,
     * network checks, toasts and every dialog opened from this panel.
     */
    Activity activity;
    /**
     * Hosting dialog. The enter-game buttons dismiss it, and so does a back button when no web
     * history is left. The constructor registers a dismiss callback on it.
     */
    BaseDialog parentDialog;
    /**
     * Passed unchanged to the recharge content and to most follow-up dialogs. This class never
     * calls it directly.
     */
    CallbackListener callbackListener;
    /** 用户信息。*/
    UserTO userTO;
    /**
     * Root of the inflated layout and the value getView returns. Every other view field is looked
     * up inside it, so re-inflating means every view field has to be looked up again.
     */
    private View contentView;
    /** 切换账号按钮。*/
    private Button switchAccountButton;
    /** 进入游戏按钮。*/
    private Button enterGameButton;
    /** 滚动主面板。*/
    private ScrollView scrollView;
    /** 手机绑定情况。*/
    TextView phoneBoundText;
    /** 密保设置情况。*/
    TextView questionSetText;
    /** 支付密码设置情况。*/
    TextView paymentSetText;
    /** 未读消息数量。*/
    TextView unreadMsgCountText;
    /** 重试按钮。*/
    private Button retryButton;
    /** 用户头像。*/
    ImageView userImage;
    /** 用户昵称。*/
    private TextView userNameText;
    /** 账户余额。*/
    TextView balanceText;
    TextView rechargeSuffixText;
    /** 最后登录时间。*/
    TextView lastSignTimeText;
    /** 乐豆充值（竖屏）。*/
    private LinearLayout rechargeItemPort;
    /** 乐豆充值（横屏）。*/
    private LinearLayout rechargeItemLand;
    /** 交易记录。*/
    private RelativeLayout tradingRecordItem;
    /** 消息中心。*/
    private RelativeLayout messageCenterItem;
    /** 修改密码。*/
    private RelativeLayout changePasswordItem;
    /** 绑定手机号。*/
    private RelativeLayout bindPhoneItem;
    /** 设置密保问题。*/
    private RelativeLayout securityQuestionItem;
    /** 设置支付密码。*/
    private RelativeLayout paymentPasswordItem;
    /** 更多。*/
    private TextView moreTab;
    /** 首页。*/
    private TextView homeTab;
    /** 论坛。*/
    private TextView forumTab;
    /** 版块。*/
    private TextView prefectureTab;
    /**
     * The page containers that switchPage swaps. currentPage holds whichever one switchPage last
     * made visible.
     */
    private View homePage;
    private View forumPage;
    /** 返回按钮。*/
    private View forumBackButton;
    /** 论坛页面内容容器。*/
    WebView forumWebView;
    private View prefecturePage;
    /** 返回按钮。*/
    private View prefectureBackButton;
    /** 版块页面内容容器。*/
    WebView prefectureWebView;
    private View morePage;
    /** 推荐应用。*/
    private View recommendItem;
    /** 反馈。*/
    private View feedbackItem;
    /** 关于。*/
    private View aboutItem;
    /** 返回按钮。*/
    private View moreBackButton;
    /**
     * Shares its resource id with enterGameButton, so it is looked up inside morePage rather than
     * in the whole content view. onClick matches it both by that id and by reference.
     */
    private View moreEnterGameButton;
    /**
     * Backed by MessageHandlerCallback bound to this panel. The same handler goes to the
     * switch-account, message-center, bind-phone, security-question, payment-password and recharge
     * components.
     */
    Handler handler;
    /** 当前显示的页面。*/
    private View currentPage;

    /**
     * Does all setup in one pass. It reads the stored user, inflates the layout, wires the
     * listeners and configures both web views without loading them. It then starts the user-info
     * and balance requests and finally applies startTab.
     */
    public MemberCenterView(Activity activity, BaseDialog baseDialog, CallbackListener callbackListener, int startTab) {
        this.activity = activity;
        this.parentDialog = baseDialog;
        this.callbackListener = callbackListener;
        // Every later use of userTO dereferences it directly (name text, URLs, request parameters,
        // dialog checks), so the rest of the class depends on this call returning a user object.
        this.userTO = Util.getUserTO(this.activity);
        // Inflated without a parent view, so nothing is on screen until the caller attaches the
        // view returned by getView.
        this.contentView = LayoutInflater.from(this.activity).inflate(R.layout.dcn_member_center, null);
        this.switchAccountButton = (Button)this.contentView.findViewById(R.id.dcn_switch_account_button);
        this.switchAccountButton.setOnClickListener(this);
        this.enterGameButton = (Button)this.contentView.findViewById(R.id.dcn_enter_game_button);
        this.enterGameButton.setOnClickListener(this);
        this.scrollView = (ScrollView)this.contentView.findViewById(R.id.dcn_ucenter_scroll);
        this.phoneBoundText = (TextView)this.contentView.findViewById(R.id.dcn_phone_bound);
        this.questionSetText = (TextView)this.contentView.findViewById(R.id.dcn_question_set);
        this.paymentSetText = (TextView)this.contentView.findViewById(R.id.dcn_payment_set);
        this.unreadMsgCountText = (TextView)this.contentView.findViewById(R.id.dcn_unread_msg_count);
        this.retryButton = (Button)this.contentView.findViewById(R.id.dcn_ucenter_retry);
        this.retryButton.setOnClickListener(this);
        this.userImage = (ImageView)this.contentView.findViewById(R.id.dcn_user_image);
        this.userNameText = (TextView)this.contentView.findViewById(R.id.dcn_user_name_text);
        // Shows the name followed by the numeric id in brackets: name "amy" with mid 42 gives
        // "amy(42)". String.valueOf turns a null name into the text "null" rather than throwing.
        this.userNameText.setText(String.valueOf(this.userTO.userName) + "(" + Long.toString(this.userTO.mid) + ")");
        this.balanceText = (TextView)this.contentView.findViewById(R.id.dcn_account_balance_text);
        this.rechargeSuffixText = (TextView)this.contentView.findViewById(R.id.dcn_recharge_money_suffix);
        this.lastSignTimeText = (TextView)this.contentView.findViewById(R.id.dcn_last_sign_time);
        this.rechargeItemPort = (LinearLayout)this.contentView.findViewById(R.id.dcn_le_dou_recharge_item_port);
        this.rechargeItemPort.setOnClickListener(this);
        this.rechargeItemLand = (LinearLayout)this.contentView.findViewById(R.id.dcn_le_dou_recharge_item_land);
        this.rechargeItemLand.setOnClickListener(this);
        // Only one recharge entry is visible at a time: the portrait row in portrait, the
        // landscape row otherwise.
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.rechargeItemPort.setVisibility(View.VISIBLE);
            this.rechargeItemLand.setVisibility(View.GONE);
        } else {
            this.rechargeItemLand.setVisibility(View.VISIBLE);
            this.rechargeItemPort.setVisibility(View.GONE);
        }
        this.tradingRecordItem = (RelativeLayout)this.contentView.findViewById(R.id.dcn_ucenter_trading_record);
        this.tradingRecordItem.setOnClickListener(this);
        this.messageCenterItem = (RelativeLayout)this.contentView.findViewById(R.id.dcn_ucenter_message_center);
        this.messageCenterItem.setOnClickListener(this);
        this.changePasswordItem = (RelativeLayout)this.contentView.findViewById(R.id.dcn_ucenter_change_password);
        this.changePasswordItem.setOnClickListener(this);
        this.bindPhoneItem = (RelativeLayout)this.contentView.findViewById(R.id.dcn_ucenter_binding_phone_number);
        this.bindPhoneItem.setOnClickListener(this);
        this.securityQuestionItem = (RelativeLayout)this.contentView.findViewById(R.id.dcn_ucenter_set_security_question);
        this.securityQuestionItem.setOnClickListener(this);
        this.paymentPasswordItem = (RelativeLayout)this.contentView.findViewById(R.id.dcn_ucenter_set_payment_password);
        this.paymentPasswordItem.setOnClickListener(this);
        this.moreTab = (TextView)this.contentView.findViewById(R.id.dcn_ucenter_more);
        this.moreTab.setOnClickListener(this);
        this.homeTab = (TextView)this.contentView.findViewById(R.id.dcn_ucenter_home);
        // Home starts highlighted because the panel opens on home unless startTab chooses another
        // page. switchPage restyles all four tabs whenever the page changes.
        this.homeTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_home_pressed), null, null);
        this.homeTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_color_pressed));
        this.homeTab.setOnClickListener(this);
        this.forumTab = (TextView)this.contentView.findViewById(R.id.dcn_ucenter_forum);
        this.forumTab.setOnClickListener(this);
        this.prefectureTab = (TextView)this.contentView.findViewById(R.id.dcn_ucenter_prefecture);
        this.prefectureTab.setOnClickListener(this);
        this.homePage = this.contentView.findViewById(R.id.dcn_member_home);
        this.forumPage = this.contentView.findViewById(R.id.dcn_member_forum);
        this.forumBackButton = this.forumPage.findViewById(R.id.dcn_game_forum_back);
        this.forumBackButton.setOnClickListener(this);
        this.forumWebView = (WebView)this.forumPage.findViewById(R.id.dcn_forum_webview);
        // Both web views get the same settings: JavaScript on, zoom support, default font size 14
        // and the default cache mode. No URL is loaded here; switchPage loads each one on its
        // first display.
        WebSettings webSettings = this.forumWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultFontSize(14);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        this.forumWebView.setWebViewClient(new ForumWebViewClient(this));
        // Downloads started in either web view reach onDownloadStart, which hands the URL to
        // another app instead of downloading inside the panel.
        this.forumWebView.setDownloadListener(this);
        this.prefecturePage = this.contentView.findViewById(R.id.dcn_member_prefecture);
        this.prefectureBackButton = this.prefecturePage.findViewById(R.id.dcn_game_prefecture_back);
        this.prefectureBackButton.setOnClickListener(this);
        this.prefectureWebView = (WebView)this.prefecturePage.findViewById(R.id.dcn_prefecture_webview);
        WebSettings webSettings2 = this.prefectureWebView.getSettings();
        webSettings2.setJavaScriptEnabled(true);
        webSettings2.setSupportZoom(true);
        webSettings2.setDefaultFontSize(14);
        webSettings2.setCacheMode(WebSettings.LOAD_DEFAULT);
        this.prefectureWebView.setWebViewClient(new PrefectureWebViewClient(this));
        this.prefectureWebView.setDownloadListener(this);
        this.morePage = this.contentView.findViewById(R.id.dcn_more);
        this.recommendItem = this.morePage.findViewById(R.id.dcn_recommend);
        this.recommendItem.setOnClickListener(this);
        this.feedbackItem = this.morePage.findViewById(R.id.dcn_feedback);
        this.feedbackItem.setOnClickListener(this);
        this.aboutItem = this.morePage.findViewById(R.id.dcn_about);
        this.aboutItem.setOnClickListener(this);
        this.moreBackButton = this.morePage.findViewById(R.id.dcn_back);
        this.moreBackButton.setOnClickListener(this);
        this.moreEnterGameButton = this.morePage.findViewById(R.id.dcn_enter_game_button);
        this.moreEnterGameButton.setOnClickListener(this);
        // Must exist before any click is handled, because several dialogs opened from onClick
        // receive this handler when they are created.
        this.handler = new Handler(new MessageHandlerCallback(this));
        // Both requests start while home is still current. Besides starting a request,
        // loadUserInfo sets the retry button, the scroll content and the recharge rows according
        // to network and token state.
        loadUserInfo();
        loadBalance();
        // ParentDismissListener is built with this instance and runs when the hosting dialog is
        // dismissed.
        this.parentDialog.setOnDismissCallback(new ParentDismissListener(this));
        // currentPage must point at homePage before switchPage runs, because switchPage hides
        // currentPage. startTab 1, 2 and 3 open forum, prefecture and more. Any other value,
        // including 0, stays on home.
        this.currentPage = this.homePage;
        if (startTab == 1) {
            switchPage(this.forumPage);
        } else if (startTab == 2) {
            switchPage(this.prefecturePage);
        } else if (startTab == 3) {
            switchPage(this.morePage);
        }
    }

    /** 切换显示的页面并更新导航栏状态。*/
    private void switchPage(View page) {
        // Nothing happens when page is already current, so tapping the active tab neither restyles
        // nor reloads. Otherwise the old page is hidden before the new one is shown and recorded.
        // The new page's tab then gets the pressed colour and icon, and the other three tabs get
        // their selector versions back.
        if(this.currentPage != page) {
            this.currentPage.setVisibility(View.GONE);
            page.setVisibility(View.VISIBLE);
            this.currentPage = page;
            // Only the branch of the page just shown runs. A page outside these four would be
            // shown and recorded, but no tab would be restyled.
            if(this.currentPage == this.homePage) {
                this.homeTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_color_pressed));
                this.forumTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
                this.prefectureTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
                this.moreTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
                this.homeTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_home_pressed), null, null);
                this.forumTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_forum_selector), null, null);
                this.prefectureTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_prefecture_selector), null, null);
                this.moreTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_more_selector), null, null);
            } else if(this.currentPage == this.forumPage) {
                this.homeTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
                this.forumTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_color_pressed));
                this.prefectureTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
                this.moreTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
                this.homeTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_home_selector), null, null);
                this.forumTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_forum_pressed), null, null);
                this.prefectureTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_prefecture_selector), null, null);
                this.moreTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_more_selector), null, null);
                // The flag is set before loadUrl, so later visits through switchPage or
                // setCurrentPage never call loadUrl again, even if the first load failed. The web
                // view keeps its own history between visits.
                if(!this.forumLoaded) {
                    this.forumLoaded = true;
                    this.forumWebView.loadUrl(this.userTO.forumUrl);
                }
            } else if(this.currentPage == this.prefecturePage) {
                this.homeTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
                this.forumTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
                this.prefectureTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_color_pressed));
                this.moreTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
                this.homeTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_home_selector), null, null);
                this.forumTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_forum_selector), null, null);
                this.prefectureTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_prefecture_pressed), null, null);
                this.moreTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_more_selector), null, null);
                if(!this.prefectureLoaded) {
                    this.prefectureLoaded = true;
                    // The prefecture page loads the user's channelUrl field, set once here on its
                    // first visit.
                    this.prefectureWebView.loadUrl(this.userTO.channelUrl);
                }
            } else if(this.currentPage == this.morePage) {
                this.homeTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
                this.forumTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
                this.prefectureTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
                this.moreTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_color_pressed));
                this.homeTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_home_selector), null, null);
                this.forumTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_forum_selector), null, null);
                this.prefectureTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_prefecture_selector), null, null);
                this.moreTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_more_pressed), null, null);
            }
        }
    }

    /**
     * The userTO parameter shadows the field, so every value shown comes from the object passed
     * in, not from the user read at construction. Callers pass a freshly loaded user object.
     */
    void updateUserInfo(UserTO userTO) {
        this.lastSignTimeText.setText(userTO.lastLoginTimeStr);
        // The default icon is set first so something is visible while Util.loadBitmap fetches
        // userTO.icon. The same default is also passed to it as the fallback image.
        this.userImage.setImageBitmap(Util.getUserDefaultIcon(this.activity));
        Util.loadBitmap(this.activity, this.userImage, userTO.icon, Util.getUserDefaultIcon(this.activity));
        String bound = this.activity.getString(R.string.dcn_bound);
        String notBound = this.activity.getString(R.string.dcn_not_bound);
        // The phone row shows only one of two string resources, chosen by the boolean flag.
        if(userTO.isBindMobile) {
            this.phoneBoundText.setText(bound);
        } else {
            this.phoneBoundText.setText(notBound);
        }

        String hasBeenSet = this.activity.getString(R.string.dcn_has_been_set);
        String notSet = this.activity.getString(R.string.dcn_not_set);
        // The question counts as set only when its text is non-empty. Both null and "" show the
        // not-set text.
        if(TextUtils.isEmpty(userTO.question)) {
            this.questionSetText.setText(notSet);
        } else {
            this.questionSetText.setText(hasBeenSet);
        }

        // The payment-password row reuses the set and not-set strings fetched for the question
        // row.
        if(userTO.isPayPassword) {
            this.paymentSetText.setText(hasBeenSet);
        } else {
            this.paymentSetText.setText(notSet);
        }

        // The unread count comes from the local database through DatabaseUtil, not from the user
        // object, so it reflects whatever messages are stored on the device.
        int count = DatabaseUtil.getInstance(this.activity).getUnreadMessages().size();
        Log.i("dcn_ucenter", "onUserInfoLoaded count = " + count);
        if(count > 0) {
            this.unreadMsgCountText.setVisibility(View.VISIBLE);
            // Counts above 99 show a capped string resource instead of the number. 150 shows that
            // string, 99 shows "99", and 0 hides the badge entirely.
            if(count > 99) {
                this.unreadMsgCountText.setText(this.activity.getString(R.string.dcn_max_msg_num));
            } else {
                this.unreadMsgCountText.setText(String.valueOf(count));
            }
        } else {
            this.unreadMsgCountText.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps one LoadingDialog for the panel and creates it on first use. A call while it is
     * already showing only replaces the text, so repeated calls never stack dialogs.
     */
    void showMessage(String msg) {
        if(this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this.activity);
        }

        this.loadingDialog.setMessage(msg);
        if(!this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }

    }

    /** 记录当前页面并更新导航栏状态，不改变页面的可见性。*/
    private void setCurrentPage(View page) {
        // Unlike switchPage, this has no early return when page is already current, and it never
        // changes visibility. A call therefore always restyles the tabs, and on a first visit it
        // still loads the forum or prefecture URL.
        this.currentPage = page;
        if(this.currentPage == this.homePage) {
            this.homeTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_color_pressed));
            this.forumTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
            this.prefectureTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
            this.moreTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
            this.homeTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_home_pressed), null, null);
            this.forumTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_forum_selector), null, null);
            this.prefectureTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_prefecture_selector), null, null);
            this.moreTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_more_selector), null, null);
        } else if(this.currentPage == this.forumPage) {
            this.homeTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
            this.forumTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_color_pressed));
            this.prefectureTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
            this.moreTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
            this.homeTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_home_selector), null, null);
            this.forumTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_forum_pressed), null, null);
            this.prefectureTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_prefecture_selector), null, null);
            this.moreTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_more_selector), null, null);
            if(!this.forumLoaded) {
                this.forumLoaded = true;
                this.forumWebView.loadUrl(this.userTO.forumUrl);
            }
        } else if(this.currentPage == this.prefecturePage) {
            this.homeTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
            this.forumTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
            this.prefectureTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_color_pressed));
            this.moreTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
            this.homeTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_home_selector), null, null);
            this.forumTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_forum_selector), null, null);
            this.prefectureTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_prefecture_pressed), null, null);
            this.moreTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_more_selector), null, null);
            if(!this.prefectureLoaded) {
                this.prefectureLoaded = true;
                this.prefectureWebView.loadUrl(this.userTO.channelUrl);
            }
        } else if(this.currentPage == this.morePage) {
            this.homeTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
            this.forumTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
            this.prefectureTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_selector));
            this.moreTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_color_pressed));
            this.homeTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_home_selector), null, null);
            this.forumTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_forum_selector), null, null);
            this.prefectureTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_prefecture_selector), null, null);
            this.moreTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_more_pressed), null, null);
        }
    }

    /** 重新加载布局并初始化所有控件。*/
    private void initViews() {
        // Repeats the constructor's view wiring against a fresh inflation, so afterwards every
        // view field points into the new tree and getView returns the new root. It leaves
        // currentPage, forumLoaded, prefectureLoaded and handler untouched, and it starts no
        // requests.
        this.contentView = LayoutInflater.from(this.activity).inflate(R.layout.dcn_member_center, null);
        this.switchAccountButton = (Button)this.contentView.findViewById(R.id.dcn_switch_account_button);
        this.switchAccountButton.setOnClickListener(this);
        this.enterGameButton = (Button)this.contentView.findViewById(R.id.dcn_enter_game_button);
        this.enterGameButton.setOnClickListener(this);
        this.scrollView = (ScrollView)this.contentView.findViewById(R.id.dcn_ucenter_scroll);
        this.phoneBoundText = (TextView)this.contentView.findViewById(R.id.dcn_phone_bound);
        this.questionSetText = (TextView)this.contentView.findViewById(R.id.dcn_question_set);
        this.paymentSetText = (TextView)this.contentView.findViewById(R.id.dcn_payment_set);
        this.unreadMsgCountText = (TextView)this.contentView.findViewById(R.id.dcn_unread_msg_count);
        this.retryButton = (Button)this.contentView.findViewById(R.id.dcn_ucenter_retry);
        this.retryButton.setOnClickListener(this);
        this.userImage = (ImageView)this.contentView.findViewById(R.id.dcn_user_image);
        this.userNameText = (TextView)this.contentView.findViewById(R.id.dcn_user_name_text);
        this.userNameText.setText(String.valueOf(this.userTO.userName) + "(" + Long.toString(this.userTO.mid) + ")");
        this.balanceText = (TextView)this.contentView.findViewById(R.id.dcn_account_balance_text);
        this.rechargeSuffixText = (TextView)this.contentView.findViewById(R.id.dcn_recharge_money_suffix);
        this.lastSignTimeText = (TextView)this.contentView.findViewById(R.id.dcn_last_sign_time);
        this.rechargeItemPort = (LinearLayout)this.contentView.findViewById(R.id.dcn_le_dou_recharge_item_port);
        this.rechargeItemPort.setOnClickListener(this);
        this.rechargeItemLand = (LinearLayout)this.contentView.findViewById(R.id.dcn_le_dou_recharge_item_land);
        this.rechargeItemLand.setOnClickListener(this);
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.rechargeItemPort.setVisibility(View.VISIBLE);
            this.rechargeItemLand.setVisibility(View.GONE);
        } else {
            this.rechargeItemLand.setVisibility(View.VISIBLE);
            this.rechargeItemPort.setVisibility(View.GONE);
        }
        this.tradingRecordItem = (RelativeLayout)this.contentView.findViewById(R.id.dcn_ucenter_trading_record);
        this.tradingRecordItem.setOnClickListener(this);
        this.messageCenterItem = (RelativeLayout)this.contentView.findViewById(R.id.dcn_ucenter_message_center);
        this.messageCenterItem.setOnClickListener(this);
        this.changePasswordItem = (RelativeLayout)this.contentView.findViewById(R.id.dcn_ucenter_change_password);
        this.changePasswordItem.setOnClickListener(this);
        this.bindPhoneItem = (RelativeLayout)this.contentView.findViewById(R.id.dcn_ucenter_binding_phone_number);
        this.bindPhoneItem.setOnClickListener(this);
        this.securityQuestionItem = (RelativeLayout)this.contentView.findViewById(R.id.dcn_ucenter_set_security_question);
        this.securityQuestionItem.setOnClickListener(this);
        this.paymentPasswordItem = (RelativeLayout)this.contentView.findViewById(R.id.dcn_ucenter_set_payment_password);
        this.paymentPasswordItem.setOnClickListener(this);
        this.moreTab = (TextView)this.contentView.findViewById(R.id.dcn_ucenter_more);
        this.moreTab.setOnClickListener(this);
        this.homeTab = (TextView)this.contentView.findViewById(R.id.dcn_ucenter_home);
        // Home is styled as pressed here whatever currentPage holds at the time.
        this.homeTab.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.getResources().getDrawable(R.drawable.dcn_ucenter_navi_home_pressed), null, null);
        this.homeTab.setTextColor(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_color_pressed));
        this.homeTab.setOnClickListener(this);
        this.forumTab = (TextView)this.contentView.findViewById(R.id.dcn_ucenter_forum);
        this.forumTab.setOnClickListener(this);
        this.prefectureTab = (TextView)this.contentView.findViewById(R.id.dcn_ucenter_prefecture);
        this.prefectureTab.setOnClickListener(this);
        this.homePage = this.contentView.findViewById(R.id.dcn_member_home);
        this.forumPage = this.contentView.findViewById(R.id.dcn_member_forum);
        this.forumBackButton = this.forumPage.findViewById(R.id.dcn_game_forum_back);
        this.forumBackButton.setOnClickListener(this);
        this.forumWebView = (WebView)this.forumPage.findViewById(R.id.dcn_forum_webview);
        WebSettings webSettings = this.forumWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultFontSize(14);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        this.forumWebView.setWebViewClient(new ForumWebViewClient(this));
        this.forumWebView.setDownloadListener(this);
        this.prefecturePage = this.contentView.findViewById(R.id.dcn_member_prefecture);
        this.prefectureBackButton = this.prefecturePage.findViewById(R.id.dcn_game_prefecture_back);
        this.prefectureBackButton.setOnClickListener(this);
        this.prefectureWebView = (WebView)this.prefecturePage.findViewById(R.id.dcn_prefecture_webview);
        WebSettings webSettings2 = this.prefectureWebView.getSettings();
        webSettings2.setJavaScriptEnabled(true);
        webSettings2.setSupportZoom(true);
        webSettings2.setDefaultFontSize(14);
        webSettings2.setCacheMode(WebSettings.LOAD_DEFAULT);
        this.prefectureWebView.setWebViewClient(new PrefectureWebViewClient(this));
        this.prefectureWebView.setDownloadListener(this);
        this.morePage = this.contentView.findViewById(R.id.dcn_more);
        this.recommendItem = this.morePage.findViewById(R.id.dcn_recommend);
        this.recommendItem.setOnClickListener(this);
        this.feedbackItem = this.morePage.findViewById(R.id.dcn_feedback);
        this.feedbackItem.setOnClickListener(this);
        this.aboutItem = this.morePage.findViewById(R.id.dcn_about);
        this.aboutItem.setOnClickListener(this);
        this.moreBackButton = this.morePage.findViewById(R.id.dcn_back);
        this.moreBackButton.setOnClickListener(this);
        this.moreEnterGameButton = this.morePage.findViewById(R.id.dcn_enter_game_button);
        this.moreEnterGameButton.setOnClickListener(this);
    }

    /** 初始化论坛页面。*/
    private void initForumPage() {
        // Looks up the forum page again in whatever tree contentView currently holds, then
        // reapplies the web settings, client and download listener. forumLoaded is not reset, so
        // switchPage will not reload a page it has already marked loaded.
        this.forumPage = this.contentView.findViewById(R.id.dcn_member_forum);
        this.forumBackButton = this.forumPage.findViewById(R.id.dcn_game_forum_back);
        this.forumBackButton.setOnClickListener(this);
        this.forumWebView = (WebView)this.forumPage.findViewById(R.id.dcn_forum_webview);
        WebSettings webSettings = this.forumWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultFontSize(14);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        this.forumWebView.setWebViewClient(new ForumWebViewClient(this));
        this.forumWebView.setDownloadListener(this);
    }

    /** 初始化版块页面。*/
    private void initPrefecturePage() {
        // Same as initForumPage but for the prefecture page, the prefecture web view and its own
        // client; prefectureLoaded is left unchanged.
        this.prefecturePage = this.contentView.findViewById(R.id.dcn_member_prefecture);
        this.prefectureBackButton = this.prefecturePage.findViewById(R.id.dcn_game_prefecture_back);
        this.prefectureBackButton.setOnClickListener(this);
        this.prefectureWebView = (WebView)this.prefecturePage.findViewById(R.id.dcn_prefecture_webview);
        WebSettings webSettings = this.prefectureWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultFontSize(14);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        this.prefectureWebView.setWebViewClient(new PrefectureWebViewClient(this));
        this.prefectureWebView.setDownloadListener(this);
    }

    private void initHandler() {
        // Replaces the handler field only. Dialogs created earlier keep the handler object they
        // were given.
        this.handler = new Handler(new MessageHandlerCallback(this));
    }

    /** 当前网页可后退时后退并返回 true。*/
    final boolean goBack() {
        // Only the forum and prefecture pages keep web history. On home or more it returns false
        // at once. onClick treats false as nothing to go back to and dismisses the parent dialog.
        if (this.currentPage == this.forumPage) {
            if (this.forumWebView.canGoBack()) {
                this.forumWebView.goBack();
                return true;
            }
        } else if (this.currentPage == this.prefecturePage && this.prefectureWebView.canGoBack()) {
            this.prefectureWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * There are three outcomes. With no network, or with no token, it shows the retry button and
     * hides the scroll content and both recharge rows. Otherwise it hides retry, restores the
     * recharge row that matches the current orientation, shows the content and starts the
     * user-info request.
     */
    void loadUserInfo() {
        if (!Util.checkNet(this.activity)) {
            this.retryButton.setVisibility(View.VISIBLE);
            this.rechargeItemPort.setVisibility(View.GONE);
            this.rechargeItemLand.setVisibility(View.GONE);
            this.scrollView.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(this.userTO.token)) {
            Util.showToast(this.activity, "尚未登录...");
            this.retryButton.setVisibility(View.VISIBLE);
            this.rechargeItemPort.setVisibility(View.GONE);
            this.rechargeItemLand.setVisibility(View.GONE);
            this.scrollView.setVisibility(View.GONE);
        } else {
            this.retryButton.setVisibility(View.GONE);
            // This repeats the orientation choice because an earlier failed attempt may have
            // hidden both recharge rows.
            if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.rechargeItemPort.setVisibility(View.VISIBLE);
                this.rechargeItemLand.setVisibility(View.GONE);
            } else {
                this.rechargeItemLand.setVisibility(View.VISIBLE);
                this.rechargeItemPort.setVisibility(View.GONE);
            }
            this.scrollView.setVisibility(View.VISIBLE);
            // The request uses the member id and token from the user object read in the
            // constructor. The result is handled by UserInfoLoadCallback, which is built with this
            // panel.
            Uri uri = UrlBuilder.getUserInfoUri(this.userTO.mid, this.userTO.token);
            Log.i("dcn_ucenter", "loadDate uri = " + uri.toString());
            new HttpRequest(uri, new UserInfoLoadCallback(this)).execute();
        }
    }

    /**
     * Returns the current root view. After initViews this is a different object from the one
     * returned before.
     */
    public final View getView() {
        return this.contentView;
    }

    public final void onConfigurationChanged(Configuration configuration) {
        // Retry-button visibility serves as the not-loaded marker. While retry shows, both
        // recharge rows stay hidden and nothing here changes. Otherwise the row for the new
        // orientation is shown, and an open recharge dialog adapts its content and then re-lays
        // itself out.
        if (this.retryButton.getVisibility() != View.VISIBLE) {
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.rechargeItemPort.setVisibility(View.VISIBLE);
                this.rechargeItemLand.setVisibility(View.GONE);
            } else {
                this.rechargeItemLand.setVisibility(View.VISIBLE);
                this.rechargeItemPort.setVisibility(View.GONE);
            }
            // rechargeDialog stays null until the first recharge tap. rechargeContent is assigned
            // in the same step, so it is non-null whenever this check passes.
            if (this.rechargeDialog != null && this.rechargeDialog.isShowing()) {
                this.rechargeContent.onConfigurationChanged(configuration);
                this.rechargeDialog.refreshLayout();
            }
        }
    }

    @Override
    public final void onSwitchChanged(SlipSwitch slipSwitch, boolean checkStatus) {

    }

    /**
     * Does nothing when no loading dialog has been created yet or when it is already hidden.
     */
    public final void dismissMessage() {
        if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }

    }

    /**
     * Public and independent of loadUserInfo: it neither checks the token nor changes any view.
     * With no network it simply returns without requesting.
     */
    public final void loadBalance() {
        if(Util.checkNet(this.activity)) {
            // Uses the same mid and token pair as the user-info request. BalanceLoadCallback
            // receives this panel for the result.
            Uri balanceUri = UrlBuilder.getBalanceUri(this.userTO.mid, this.userTO.token);
            Log.i("dcn_ucenter", "loadBalance uri = " + balanceUri.toString());
            new HttpRequest(balanceUri, new BalanceLoadCallback(this)).execute();
        }

    }

    @Override
    public final void onClick(View v) {
        // Taps that Util.isFastDoubleClick rejects are dropped entirely. A view is tested against
        // three separate chains in turn (home actions, the first three tabs, then the more tab,
        // more rows and back buttons), so each view should match a branch in only one chain.
        if(!Util.isFastDoubleClick()) {
            int id = v.getId();
            if(id == R.id.dcn_switch_account_button) {
                // The switch-account dialog gets the handler. Its window width is set to whatever
                // Util.getInt returns for 460, applied before show.
                SwitchAccountDialog switchAccountDialog = new SwitchAccountDialog(this.activity, R.style.dcn_dialog_login, this.handler);
                WindowManager.LayoutParams attributes = switchAccountDialog.getWindow().getAttributes();
                attributes.width = Util.getInt(this.activity, 460);
                switchAccountDialog.getWindow().setAttributes(attributes);
                switchAccountDialog.show();
            } else if (id == R.id.dcn_enter_game_button || v == this.moreEnterGameButton) {
                this.parentDialog.dismiss();
            } else if(v == this.rechargeItemPort || v == this.rechargeItemLand) {
                // A new dialog and content are built on every tap and stored in the fields, so
                // onConfigurationChanged always reaches the latest one. The two trailing empty
                // strings are passed to PayWebContent unchanged.
                this.rechargeDialog = new ContentDialog(this.activity);
                this.rechargeContent = new PayWebContent(this.activity, this.rechargeDialog, this.callbackListener, this.userTO, this.handler, "", "");
                this.rechargeDialog.setContentView(this.rechargeContent.getView());
                this.rechargeDialog.show();
                // The dismiss callback is attached after show and is built with this panel.
                this.rechargeDialog.setOnDismissCallback(new ContentDialogDismissListener(this));
            } else if(id == R.id.dcn_ucenter_trading_record) {
                // Trading record, message center and password change each open a new full-screen
                // dialog per tap. Only the message center receives the handler.
                new TradingRecordDialog(this.activity, R.style.dcn_full_screen_dialog, this.callbackListener, this.userTO).show();
            } else if(id == R.id.dcn_ucenter_message_center) {
                new MessageCenterDialog(this.activity, R.style.dcn_full_screen_dialog, this.handler).show();
            } else if(id == R.id.dcn_ucenter_change_password) {
                new ChangePasswordDialog(this.activity, R.style.dcn_full_screen_dialog, this.callbackListener, this.userTO).show();
            } else if(id == R.id.dcn_ucenter_binding_phone_number) {
                // The condition reduces to whether a security question is set. With a question,
                // the bind-phone dialog opens with true as its last argument and the window
                // animation. Without one, the security-question dialog opens first with false.
                if(!TextUtils.isEmpty(this.userTO.question) && this.userTO.isBindMobile || !TextUtils.isEmpty(this.userTO.question) && !this.userTO.isBindMobile) {
                    BindPhoneDialog dialog = new BindPhoneDialog(this.activity, R.style.dcn_full_screen_dialog, this.callbackListener, this.userTO, this.handler, true);
                    dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
                    dialog.show();
                } else {
                    new SecurityQuestionDialog(this.activity, R.style.dcn_full_screen_dialog, this.callbackListener, this.userTO, this.handler, false).show();
                }
            } else if(id == R.id.dcn_ucenter_set_security_question) {
                // This condition reduces to whether a phone is bound. A bound phone opens the
                // security-question dialog with true and the animation. An unbound one opens the
                // bind-phone dialog with false.
                if(!TextUtils.isEmpty(this.userTO.question) && this.userTO.isBindMobile || TextUtils.isEmpty(this.userTO.question) && this.userTO.isBindMobile) {
                    SecurityQuestionDialog dialog = new SecurityQuestionDialog(this.activity, R.style.dcn_full_screen_dialog, this.callbackListener, this.userTO, this.handler, true);
                    dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
                    dialog.show();
                } else {
                    new BindPhoneDialog(this.activity, R.style.dcn_full_screen_dialog, this.callbackListener, this.userTO, this.handler, false).show();
                }
            } else if(id == R.id.dcn_ucenter_set_payment_password) {
                // The toast shows only when no phone is bound, no question is set and a payment
                // password already exists. For example, isBindMobile false, an empty question and
                // isPayPassword true gives the toast; the same with isPayPassword false opens the
                // dialog.
                if(!this.userTO.isBindMobile && TextUtils.isEmpty(this.userTO.question) && this.userTO.isPayPassword) {
                    Util.showToast(this.activity, this.activity.getString(R.string.dcn_need_set_question_or_bind_pnone));
                } else {
                    new PaymentPasswordDialog(this.activity, R.style.dcn_full_screen_dialog, this.callbackListener, this.userTO, this.handler).show();
                }
            } else if(id == R.id.dcn_ucenter_retry) {
                // Retry repeats both requests, and loadUserInfo decides again whether the content
                // or the retry button is shown.
                this.loadUserInfo();
                this.loadBalance();
            }

            // Tabs are matched by reference after the first chain. switchPage ignores a tap on the
            // tab that is already showing.
            if(v == this.homeTab) {
                this.switchPage(this.homePage);
            } else if(v == this.forumTab) {
                this.switchPage(this.forumPage);
            } else if(v == this.prefectureTab) {
                this.switchPage(this.prefecturePage);
            }

            if(v == this.moreTab) {
                this.switchPage(this.morePage);
            } else if(v == this.recommendItem) {
                // Recommend, feedback and about each open a new full-screen dialog. The about
                // dialog is the only one built without the user object and callback.
                new RecommendDialog(this.activity, R.style.dcn_full_screen_dialog, this.callbackListener, this.userTO).show();
            } else if(v == this.feedbackItem) {
                new FeedbackDialog(this.activity, R.style.dcn_full_screen_dialog, this.callbackListener, this.userTO).show();
            } else if(v == this.aboutItem) {
                new AboutDialog(this.activity, R.style.dcn_full_screen_dialog).show();
            } else if(v == this.forumBackButton || v == this.prefectureBackButton || v == this.moreBackButton) {
                if (!this.goBack()) {
                    this.parentDialog.dismiss();
                }
            }
        }
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        try {
            this.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
