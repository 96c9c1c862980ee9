/*
 * Builds the payment screen shown inside an outer dialog and drives a payment from it. The
 * constructor inflates the layout, wires listeners and fills in product name, price and account.
 * loadData then requests user info and the balance, and updateOrder turns a result into the
 * balance line, the shortfall row and the password fields. A tap on pay reaches onPayClicked,
 * which pays from the balance with an HTTP request, or opens a web pay dialog hosting
 * PayWebContent when the balance is short or switched off. The outer dialog, order id, listener
 * and useBalance are static, so the latest instance's values are the ones dismissPayDialog and the
 * click handlers see.
 */
package com.dorrevik.ui.pay;

import android.app.Activity;
import android.net.Uri;
import android.graphics.Color;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.DorrevikError;
import com.dorrevik.R;
import com.dorrevik.net.HttpRequest;
import com.dorrevik.net.UrlBuilder;
import com.dorrevik.to.AppTO;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.ClearTextWatcher;
import com.dorrevik.widget.SlipSwitch;
import com.dorrevik.widget.SlipSwitchListener;
import com.dorrevik.widget.common.LoadingDialog;
import com.dorrevik.widget.menu.BaseDialog;
import com.dorrevik.widget.menu.ContentDialog;

/**
 * Serves as the click listener for the balance row, pay, cancel, forget-password and error-exit
 * views, and as the listener for the password visibility switch.
 */
public final class PayView
  implements View.OnClickListener, SlipSwitchListener
{
  private static final long DELAY_MILLIS = 3000L;
  /**
   * Static and assigned through this in the constructor, so a new PayView replaces the dialog that
   * dismissPayDialog and the cancel button act on; dismissPayDialog sets it back to null.
   */
  static BaseDialog outerDialog = null;
  static String orderId = "";
  /**
   * Static and reset to true by every constructor; the balance row toggles it, and onPayClicked
   * reads it to choose between the balance and web paths.
   */
  private static boolean useBalance = true;
  public static boolean isRequesting2 = false;
  /**
   * Static, so every PayView and the static dismissPayDialog report to the listener given to the
   * most recent constructor.
   */
  static CallbackListener callbackListener;
  private ImageView balanceCheckBox;
  private LinearLayout balanceSwitchRow;
  private TextView accountBalanceView;
  private LinearLayout passwordGroup;
  View errorLayer;
  private boolean isSubmitting;
  private EditText passwordInput;
  private String productName;
  /**
   * Price as passed in; it is shown and compared as Math.round(amount * 100), the same unit as
   * order.balance.
   */
  private float amount;
  private Button payButton;
  private Button cancelButton;
  UserTO user;
  private LoadingDialog mProgressDiaog;
  private TextView errorMessage;
  private View errorExit;
  long errorShownTime;
  /**
   * Created on the first showError and reused afterwards; the error-exit click and hideError stop
   * it.
   */
  ErrorHideTimer errorTimer;
  private SlipSwitch passwordSwitch;
  private TextView tradeNameView;
  private TextView currentAccountView;
  private TextView tradePriceView;
  private TextView needToPayView;
  private TextView forgetPasswordView;
  Activity activity;
  private ContentDialog webPayDialog;
  private RelativeLayout rootView;
  private LinearLayout needToPayRow;
  private AppTO order;
  /**
   * Shortfall in the unit of amount, written only when updateOrder finds the balance short.
   */
  private float needPayAmount;
  private String tradeId;
  PayWebContent webPayView;
  private Handler handler;
  /**
   * Guards the balance payment path: set before the request is sent, and a tap on pay while it is
   * true does nothing on that path.
   */
  boolean isRequesting;

  /**
   * Runs the view setup first, because the spans, texts and listeners all need the found views and
   * the user from Util.getUserTO. The handler and the outer dialog listener are attached last.
   */
  public PayView(Activity activity, BaseDialog outerDialog, CallbackListener listener, float amount, String productName, String tradeId, String orderId)
  {
    this.isSubmitting = false;
    this.isRequesting = false;
    this.activity = activity;
    this.outerDialog = outerDialog;
    callbackListener = listener;
    this.amount = amount;
    this.productName = productName;
    this.tradeId = tradeId;
    this.orderId = orderId;
    user = Util.getUserTO(this.activity);
    useBalance = true;
    // This one span marks the price, the balance and the shortfall count.
    redSpan = new ForegroundColorSpan(Color.RED);
    // The layout is inflated with no parent; getRootView hands it out so the caller can place it.
    this.rootView = (RelativeLayout)LayoutInflater.from(this.activity).inflate(R.layout.dcn_pay_main, null);
    this.balanceSwitchRow = ((LinearLayout)this.rootView.findViewById(R.id.dcn_is_use_balance_pay));
    this.balanceSwitchRow.setOnClickListener(this);
    this.balanceCheckBox = ((ImageView)this.rootView.findViewById(R.id.dcn_balance_check_box));
    this.payButton = ((Button)this.rootView.findViewById(R.id.dcn_recharge_and_pay));
    this.payButton.setOnClickListener(this);
    this.cancelButton = ((Button)this.rootView.findViewById(R.id.dcn_cancel_button));
    this.cancelButton.setOnClickListener(this);
    this.errorLayer = this.rootView.findViewById(R.id.dcn_error_layer);
    this.errorMessage = ((TextView)this.rootView.findViewById(R.id.dcn_error_message));
    this.errorExit = this.rootView.findViewById(R.id.dcn_error_exit);
    this.errorExit.setOnClickListener(this);
    this.passwordInput = ((EditText)this.rootView.findViewById(R.id.dcn_pay_password));
    // ClearTextWatcher is given the password field and the delete view from the same layout.
    this.passwordInput.addTextChangedListener(new ClearTextWatcher(this.passwordInput, this.rootView.findViewById(R.id.dcn_delete_pay_password)));
    // PasswordEditorListener gets this PayView, so the keyboard action on the password field can
    // reach its methods.
    this.passwordInput.setOnEditorActionListener(new PasswordEditorListener(this));
    this.passwordSwitch = ((SlipSwitch)this.rootView.findViewById(R.id.dcn_password_switch));
    this.passwordSwitch.setOnSwitchListener(this);
    this.needToPayRow = ((LinearLayout)this.rootView.findViewById(R.id.dcn_need_to_pay));
    this.passwordGroup = ((LinearLayout)this.rootView.findViewById(R.id.dcn_pay_pw_group));
    this.forgetPasswordView = ((TextView)this.rootView.findViewById(R.id.dcn_forget_password));
    this.forgetPasswordView.setOnClickListener(this);
    this.tradeNameView = ((TextView)this.rootView.findViewById(R.id.dcn_pay_trade_name_value));
    this.tradePriceView = ((TextView)this.rootView.findViewById(R.id.dcn_pay_trade_price_value));
    this.currentAccountView = ((TextView)this.rootView.findViewById(R.id.dcn_pay_current_account_value));
    this.accountBalanceView = ((TextView)this.rootView.findViewById(R.id.dcn_pay_account_balance_value));
    this.needToPayView = ((TextView)this.rootView.findViewById(R.id.dcn_need_to_pay_value));
    this.tradeNameView.setText(productName);
    // The price is shown as amount * 100, rounded to the nearest unit: amount 1.5 gives "150". This
    // is the same unit as order.balance.
    String amountText = String.valueOf(Math.round(amount * 100));
    String productPrice = String.format(this.activity.getString(R.string.dcn_product_price), new Object[] { amountText });
    // The number's position in the formatted text is found by searching for it, so the red span
    // covers just the number whatever the localized wording around it.
    int tradeStart = productPrice.indexOf(amountText);
    int tradeEnd = amountText.length() + tradeStart;
    SpannableStringBuilder builder = new SpannableStringBuilder(productPrice);
    builder.setSpan(redSpan, tradeStart, tradeEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    tradePriceView.setText(builder);
    // Reads user.userName directly, so Util.getUserTO must have returned a user.
    currentAccountView.setText(user.userName);
    accountBalanceView.setText("");
    needToPayView.setText("");
    Log.i("devuser", "initViews end");
    // Messages on this handler go to PayMessageCallback; the same handler is later passed to
    // PayWebContent.
    handler = new Handler(new PayMessageCallback(this));
    // PayCancelListener receives this PayView so a cancel on the outer dialog can act on this
    // screen's state.
    outerDialog.setDialogListener(new PayCancelListener(this));
  }

  /**
   * Accepts null to redraw from the order already stored, as the balance toggle does; a non-null
   * result is cast to AppTO and replaces the stored order.
   */
  void updateOrder(ResTO res)
  {
    if (res != null)
    {
      order = ((AppTO)res);
    }

    // With no order yet, nothing is drawn and the balance and shortfall views keep their empty
    // text.
    if (order != null)
    {
      String balance = String.valueOf(order.balance);
      String content = String.format(this.activity.getString(R.string.dcn_user_balance), new Object[] { balance });
      // As with the price, the balance string is looked up in the formatted text so only the
      // number turns red.
      int startIndex = content.indexOf(balance);
      int endIndex = balance.length() + startIndex;
      SpannableStringBuilder balanceBuilder = new SpannableStringBuilder(content);
      balanceBuilder.setSpan(redSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      accountBalanceView.setText(balanceBuilder);

      // Example: amount 1.5 and balance 100 give 150 - 100 = 50, so the row shows 50 and 0.5; a
      // balance of 150 or more gives zero or less and the row is hidden.
      if ((Math.round(amount * 100) - order.balance) > 0)
      {
        // Continuing the example, num = 150 and needPayAmount = 1.5; both are shown, one in each
        // unit.
        int num = Math.round(amount * 100) - order.balance;
        needPayAmount = num / 100.0F;
        String numStr = String.valueOf(num);
        String moneyStr = String.valueOf(needPayAmount);
        String pay = String.format(this.activity.getString(R.string.dcn_need_pay_money), new Object[] { numStr, moneyStr });
        // First occurrence of each string in the formatted text; each gets its own red span.
        int[] index = new int[2];
        index[0] = pay.indexOf(numStr);
        index[1] = pay.indexOf(moneyStr);
        SpannableStringBuilder payBuilder = new SpannableStringBuilder(pay);
        payBuilder.setSpan(redSpan, index[0], index[0] + numStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // A second span object is used here, since redSpan is already attached to the first number
        // in this builder.
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        payBuilder.setSpan(span, index[1], index[1] + moneyStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        needToPayView.setText(payBuilder);
        this.needToPayRow.setVisibility(View.VISIBLE);
      }
      else
      {
        this.needToPayRow.setVisibility(View.GONE);
      }

      // The password group and forget link are only made visible here; nothing in this method
      // hides them again when a later order no longer needs a password.
      if (order.needPayPassword)
      {
        this.passwordGroup.setVisibility(View.VISIBLE);
        this.forgetPasswordView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * One LoadingDialog is created lazily and reused, so several requests share it.
   */
  private void showLoading(String message)
  {
    if (mProgressDiaog == null)
    {
      mProgressDiaog = new LoadingDialog(this.activity);
    }
    mProgressDiaog.setMessage(message);
    // When already showing, only the message changes; this is how the balance request's message
    // replaces the user-info one in loadData.
    if (!mProgressDiaog.isShowing())
      mProgressDiaog.show();
  }

  /**
   * When Util.showTokenError returns true, the error layer is left untouched. Otherwise the
   * message is shown and its time recorded. One ErrorHideTimer runs at a time and uses
   * errorShownTime to hide the layer later.
   */
  final void showError(String message)
  {
    if (!Util.showTokenError(this.activity, message))
    {
      this.errorLayer.setVisibility(View.VISIBLE);
      this.errorMessage.setText(message);
      this.errorShownTime = System.currentTimeMillis();
      if (this.errorTimer == null)
      {
        this.errorTimer = new ErrorHideTimer(this);
        this.errorTimer.start();
      }
    }
  }

  /**
   * Static so code holding no PayView can close the payment screen. The success callback only
   * fires while the dialog is still showing, and nulling the field makes a second call do nothing.
   */
  public static void dismissPayDialog()
  {
    if (outerDialog != null)
    {
      if ((callbackListener != null) && (outerDialog.isShowing()))
      {
        callbackListener.onPaymentSuccess(orderId);
      }
      outerDialog.dismiss();
      outerDialog = null;
    }
  }

  /**
   * Inflates a fresh layout and rebinds every view field, so earlier references and the old root
   * view are replaced; it fills the same texts as the constructor but does not create the handler
   * or set the dialog listener.
   */
  private void initViews()
  {
    this.rootView = (RelativeLayout)LayoutInflater.from(this.activity).inflate(R.layout.dcn_pay_main, null);
    this.balanceSwitchRow = ((LinearLayout)this.rootView.findViewById(R.id.dcn_is_use_balance_pay));
    this.balanceSwitchRow.setOnClickListener(this);
    this.balanceCheckBox = ((ImageView)this.rootView.findViewById(R.id.dcn_balance_check_box));
    this.payButton = ((Button)this.rootView.findViewById(R.id.dcn_recharge_and_pay));
    this.payButton.setOnClickListener(this);
    this.cancelButton = ((Button)this.rootView.findViewById(R.id.dcn_cancel_button));
    this.cancelButton.setOnClickListener(this);
    this.errorLayer = this.rootView.findViewById(R.id.dcn_error_layer);
    this.errorMessage = ((TextView)this.rootView.findViewById(R.id.dcn_error_message));
    this.errorExit = this.rootView.findViewById(R.id.dcn_error_exit);
    this.errorExit.setOnClickListener(this);
    this.passwordInput = ((EditText)this.rootView.findViewById(R.id.dcn_pay_password));
    this.passwordInput.addTextChangedListener(new ClearTextWatcher(this.passwordInput, this.rootView.findViewById(R.id.dcn_delete_pay_password)));
    this.passwordInput.setOnEditorActionListener(new PasswordEditorListener(this));
    this.passwordSwitch = ((SlipSwitch)this.rootView.findViewById(R.id.dcn_password_switch));
    this.passwordSwitch.setOnSwitchListener(this);
    this.needToPayRow = ((LinearLayout)this.rootView.findViewById(R.id.dcn_need_to_pay));

    this.passwordGroup = ((LinearLayout)this.rootView.findViewById(R.id.dcn_pay_pw_group));
    this.forgetPasswordView = ((TextView)this.rootView.findViewById(R.id.dcn_forget_password));
    this.forgetPasswordView.setOnClickListener(this);
    this.tradeNameView = ((TextView)this.rootView.findViewById(R.id.dcn_pay_trade_name_value));
    this.tradePriceView = ((TextView)this.rootView.findViewById(R.id.dcn_pay_trade_price_value));
    this.currentAccountView = ((TextView)this.rootView.findViewById(R.id.dcn_pay_current_account_value));
    this.accountBalanceView = ((TextView)this.rootView.findViewById(R.id.dcn_pay_account_balance_value));
    this.needToPayView = ((TextView)this.rootView.findViewById(R.id.dcn_need_to_pay_value));
    this.tradeNameView.setText(this.productName);
    String amountText = String.valueOf(Math.round(this.amount * 100));
    String productPrice = String.format(this.activity.getString(R.string.dcn_product_price), new Object[] { amountText });
    int tradeStart = productPrice.indexOf(amountText);
    int tradeEnd = amountText.length() + tradeStart;
    SpannableStringBuilder builder = new SpannableStringBuilder(productPrice);
    builder.setSpan(redSpan, tradeStart, tradeEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    this.tradePriceView.setText(builder);
    this.currentAccountView.setText(this.user.userName);
    this.accountBalanceView.setText("");
    this.needToPayView.setText("");
    Log.i("devuser", "initViews end");
  }

  private static boolean isDisabled()
  {
    return false;
  }

  /**
   * Replaces the handler; a PayWebContent built earlier keeps the one it was given.
   */
  private void initHandler()
  {
    this.handler = new Handler(new PayMessageCallback(this));
  }

  /**
   * Without a network nothing happens; without a token the user gets a not-logged-in toast and no
   * request is made. UserInfoCallback handles the reply.
   */
  private void loadUserInfo()
  {
    if (Util.checkNet(this.activity))
    {
      if (TextUtils.isEmpty(this.user.token))
      {
        Util.showToast(this.activity, this.activity.getString(R.string.dcn_no_login));
      }
      else
      {
        showLoading(this.activity.getString(R.string.dcn_loading));
        Uri uri = UrlBuilder.getUserInfoUri(this.user.mid, this.user.token);
        Log.i("devuser", "loadDate");
        new HttpRequest(uri, new UserInfoCallback(this)).execute();
      }
    }
  }

  /**
   * The balance request is sent whenever the network check passes, without checking the token
   * first.
   */
  private void loadBalance()
  {
    if (Util.checkNet(this.activity))
    {
      showLoading(this.activity.getString(R.string.dcn_loading_balance));
      Uri uri = UrlBuilder.getBalanceUri(this.user.mid, this.user.token);
      new HttpRequest(uri, new BalanceCallback(this)).execute();
    }
  }

  /**
   * Web payment with password checks but without the isRequesting guard; the URI includes
   * useBalance so the server side knows whether to draw on the balance.
   */
  private void submitUcenterPay()
  {
    if (Util.checkNet(this.activity))
    {
      // Stays null when the order needs no password, and that null is what goes into the URI.
      String passwdStr = null;
      if (order.needPayPassword)
      {
        passwdStr = this.passwordInput.getText().toString();

        if (TextUtils.isEmpty(passwdStr))
        {
          showError(this.activity.getString(R.string.dcn_enter_pay_ps_content));
          return;
        }
        // An entered password shorter than six characters is rejected locally with the
        // wrong-password message, before any request.
        if (passwdStr.length() < 6)
        {
          showError(this.activity.getString(R.string.dcn_wrong_pay_password));
          return;
        }
      }
      try
      {
        // Everything from here to show() runs inside the try, so a failure building the URI or the
        // dialog is reported instead of thrown.
        Uri uri = UrlBuilder.getUcenterPayUri(this.user.mid, this.user.token, amount, this.tradeId, productName, passwdStr, orderId, useBalance);
        Log.i("devuser", "UCenterPay uri created");

        this.webPayDialog = new ContentDialog(activity);
        // PayWebContent gets the shared handler and listener, so results from the web page reach
        // PayMessageCallback and the caller.
        this.webPayView = new PayWebContent(this.activity, this.webPayDialog, callbackListener, this.user, this.handler, uri.toString(), orderId);
        this.webPayDialog.setContentView(this.webPayView.getView());
        this.webPayDialog.show();
        this.webPayDialog.setOnDismissCallback(new WebPayDismissCallback(this));
      }
      catch (Exception exception)
      {
        if (callbackListener != null)
        {
          String message = exception.getMessage();
          // The listener gets a java.lang.Error carrying the exception's message, and the user
          // sees the generic pay-failed text.
          callbackListener.onError(new Error(message));
        }
        showError(this.activity.getString(R.string.dcn_pay_failed));
      }
    }
  }

  /**
   * Balance payment: skipped while a request is in flight, then the flag is set and the loading
   * dialog shown before the request is sent.
   */
  private void submitPay()
  {
    if ((!this.isRequesting) && (Util.checkNet(this.activity)))
    {
      String passwdStr = null;
      if (order.needPayPassword)
      {
        passwdStr = this.passwordInput.getText().toString();

        if (TextUtils.isEmpty(passwdStr))
        {
          showError(this.activity.getString(R.string.dcn_enter_pay_ps_content));
          return;
        }
        if (passwdStr.length() < 6)
        {
          showError(this.activity.getString(R.string.dcn_wrong_pay_password));
          return;
        }
      }
      this.isRequesting = true;
      showLoading(this.activity.getString(R.string.dcn_pay_progress));
      Uri uri = UrlBuilder.getPayUri(this.user.mid, this.user.token, amount, this.tradeId, productName, passwdStr, orderId);
      Log.i("devuser", "!!!!!uri created");
      new HttpRequest(uri, new PayResultCallback(this)).execute();
    }
  }

  /**
   * Does nothing until an order has arrived through updateOrder; before that, a tap only logs.
   */
  final void onPayClicked()
  {
    this.isSubmitting = true;
    if (order == null)
    {
      Log.i("devuser", "mOrder is null");
      return;
    }

    // Balance too low or not used: pay through the web page, otherwise pay from the balance
    if ((Math.round(amount * 100) > order.balance) || (!useBalance))
    {
      // Example: amount 1.5 is 150; balance 120 goes to the web path, balance 150 pays from the
      // balance because equality is not greater.
      if (Util.checkNet(this.activity))
      {
        String passwdStr = null;
        if (order.needPayPassword)
        {
          passwdStr = this.passwordInput.getText().toString();

          if (TextUtils.isEmpty(passwdStr))
          {
            showError(this.activity.getString(R.string.dcn_enter_pay_ps_content));
            this.isRequesting = false;
            return;
          }
          if (passwdStr.length() < 6)
          {
            showError(this.activity.getString(R.string.dcn_wrong_pay_password));
            this.isRequesting = false;
            return;
          }
        }
        try
        {
          Uri uri = UrlBuilder.getUcenterPayUri(this.user.mid, this.user.token, amount, this.tradeId, productName, passwdStr, orderId, useBalance);
          Log.i("devuser", "UCenterPay uri created");

          this.webPayDialog = new ContentDialog(activity);
          this.webPayView = new PayWebContent(this.activity, this.webPayDialog, callbackListener, this.user, this.handler, uri.toString(), orderId);
          this.webPayDialog.setContentView(this.webPayView.getView());
          this.webPayDialog.show();
          this.webPayDialog.setOnDismissCallback(new WebPayDismissCallback(this));
        }
        catch (Exception exception)
        {
          if (callbackListener != null)
          {
            String message = exception.getMessage();
            callbackListener.onError(new Error(message));
          }
          showError(this.activity.getString(R.string.dcn_pay_failed));
        }
      }
    }
    else
    {
      // Unlike the web path, a tap while a balance request is pending is ignored here.
      if ((this.isRequesting) || (!Util.checkNet(this.activity)))
      {
        return;
      }
      String passwdStr = null;
      if (order.needPayPassword)
      {
        passwdStr = this.passwordInput.getText().toString();

        if (TextUtils.isEmpty(passwdStr))
        {
          showError(this.activity.getString(R.string.dcn_enter_pay_ps_content));
          this.isRequesting = false;
          return;
        }
        if (passwdStr.length() < 6)
        {
          showError(this.activity.getString(R.string.dcn_wrong_pay_password));
          this.isRequesting = false;
          return;
        }
      }
      this.isRequesting = true;
      showLoading(this.activity.getString(R.string.dcn_pay_progress));
      Uri uri = UrlBuilder.getPayUri(this.user.mid, this.user.token, amount, this.tradeId, productName, passwdStr, orderId);
      Log.i("devuser", "!!!!!uri created");
      new HttpRequest(uri, new PayResultCallback(this)).execute();
      // The flag stays set until PayResultCallback has the reply.
      return;
    }
    // This runs on the web pay path.
    this.isRequesting = false;
  }

  /**
   * Hides the error layer and stops the timer.
   */
  private void hideError()
  {
    this.errorLayer.setVisibility(View.GONE);
    if (this.errorTimer != null)
    {
      this.errorTimer.stopTimer();
    }
  }

  private static boolean shouldSkipPay()
  {
    return false;
  }

  /**
   * Sends two independent requests in a row: user info, only when a token exists, and the balance,
   * whenever the network check passes. Their replies arrive through UserInfoCallback and
   * BalanceCallback.
   */
  public final void loadData()
  {
    if (Util.checkNet(activity))
    {
      if (TextUtils.isEmpty(user.token))
      {
        Util.showToast(activity, activity.getString(R.string.dcn_no_login));
      }
      else
      {
        showLoading(activity.getString(R.string.dcn_loading));
        Uri uri = UrlBuilder.getUserInfoUri(user.mid, user.token);
        Log.i("devuser", "loadDate");
        new HttpRequest(uri, new UserInfoCallback(this)).execute();
      }
    }

    if (Util.checkNet(this.activity))
    {
      showLoading(this.activity.getString(R.string.dcn_loading_balance));
      Uri uri = UrlBuilder.getBalanceUri(this.user.mid, this.user.token);
      new HttpRequest(uri, new BalanceCallback(this)).execute();
    }
  }

  /**
   * Only the password switch is handled; other SlipSwitch instances reporting here are ignored.
   */
  @Override
  public final void onSwitchChanged(SlipSwitch slipSwitch, boolean isOn)
  {
    if (slipSwitch == this.passwordSwitch)
    {
      if (isOn)
        this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      else
        this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

      // Changing the transformation method can move the cursor, so it is put back at the end of
      // the text.
      CharSequence text = this.passwordInput.getText();
      if ((text instanceof Spannable))
        Selection.setSelection((Spannable)text, text.length());
    }
  }

  public final RelativeLayout getRootView()
  {
    return this.rootView;
  }

  public final ContentDialog getWebPayDialog()
  {
    return this.webPayDialog;
  }

  public final PayWebContent getWebPayView()
  {
    return this.webPayView;
  }

  /**
   * Safe to call before any loading was shown, as the dialog may still be null.
   */
  public final void dismissLoading()
  {
    if ((this.mProgressDiaog != null) && (this.mProgressDiaog.isShowing()))
      this.mProgressDiaog.dismiss();
  }

  /**
   * Set once in the constructor and used for the price, balance and first shortfall number.
   */
  private ForegroundColorSpan redSpan;

  @Override
  public final void onClick(View view)
  {
    int id = view.getId();
    // Views are told apart by id, except the error exit, which is compared by reference.
    if (id == R.id.dcn_is_use_balance_pay)
    {
      // Switching balance off hides the shortfall row at once; switching it on shows the row, and
      // updateOrder(null) then hides it again if the stored order has no shortfall.
      if (useBalance)
      {
        this.balanceCheckBox.setImageResource(R.drawable.dcn_check_box_normal);
        this.needToPayRow.setVisibility(View.GONE);
        useBalance = false;
      }
      else
      {
        this.balanceCheckBox.setImageResource(R.drawable.dcn_check_box);
        this.needToPayRow.setVisibility(View.VISIBLE);
        useBalance = true;
        updateOrder(null);
      }
    }
    else if (id == R.id.dcn_recharge_and_pay)
    {
      Log.i("devuser", "dcn_recharge_and_pay");
      onPayClicked();
    }
    else if (id == R.id.dcn_forget_password)
    {
      Log.i("devuser", "dcn_forget_password");
      // A user with a payment password but neither a bound mobile nor a security question gets an
      // error instead of the password dialog.
      if ((!this.user.isBindMobile) && (TextUtils.isEmpty(this.user.question)) && (this.user.isPayPassword))
      {
        showError(this.activity.getString(R.string.dcn_need_set_question_or_bind_pnone));
      }
      else
      {
        new PaymentPasswordDialog(this.activity, R.style.dcn_full_screen_dialog, callbackListener, user, null).show();
      }
    }
    else if (id == R.id.dcn_cancel_button)
    {
      // The outer dialog is closed first, then the listener receives error code 103 with the
      // cancel text and the order id.
      if (outerDialog != null)
      {
        outerDialog.dismiss();
        if (callbackListener != null)
          callbackListener.onPaymentError(new DorrevikError(103, this.activity.getString(R.string.dcn_cancel_pay)), orderId);
      }
    }
    else if (view == this.errorExit)
    {
      this.errorLayer.setVisibility(View.GONE);
      if (this.errorTimer != null)
        this.errorTimer.stopTimer();
    }
  }
}
