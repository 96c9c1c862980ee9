/*
 * Static helpers shared across the UI: toasts and the token-error dialog, network checks, reads
 * and writes to the single "PREFS_NAME" SharedPreferences file, screen metrics, resource lookup by
 * name, URL parameter parsing and cached image loading. Screen size, scale factors and density
 * live in static fields that init fills. The getters call init lazily while their value is still
 * the -1 sentinel, but dip2px and px2dip read DENSITY directly, so something must trigger init
 * before them. The login user is persisted as a set of "dj_" keys that saveUser writes, getUserTO
 * reads and cleanUserTO clears.
 */
package com.dorrevik.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrevik.R;
import com.dorrevik.android.base.image.ImageCache;
import com.dorrevik.android.base.image.ImageContainer;
import com.dorrevik.android.base.image.ImageListener;
import com.dorrevik.net.DorrevikData;
import com.dorrevik.to.UserTO;
import com.dorrevik.ui.login.LoginLayout;
import com.dorrevik.ui.pay.TokenErrorDialog;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;
import java.util.Set;

public class Util
{
    /**
     * Timestamps of the last accepted click and the last no-network toast; both are shared across
     * all callers.
     */
    private static long lastClickTime;
    private static long lastShowTime;

    /**
     * Both start at -1, meaning not yet measured; init stores the portrait width and height here.
     */
    public static int SCREEN_WIDTH = -1;
    public static int SCREEN_HEIGHT = -1;
    private static float SCALE_X = -1;
    private static float SCALE_Y = -1;
    private static float DENSITY = -1;
    private static Bitmap DEFAULT_USER_ICON = null;
    private static Bitmap DEFAULT_GAME_ICON = null;
    
    
    public static void alert(final Context mContext, final String info){
        // A Handler bound to the main looper lets this be called from any thread; the empty
        // message only triggers handleMessage.
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
            }
        };
        handler.sendEmptyMessage(1);
    }
    
    public static boolean checkNet(Context context) {
        if (hasConnectedNetwork(context)) {
            return true;
        } else {
            // Throttles the warning to one per 3000 ms: failures at 0, 1000 and 3500 ms show
            // toasts at 0 and 3500 only.
            if ((System.currentTimeMillis() - lastShowTime) > 3000) {
                showToast(context, "无网络连接...");
                lastShowTime = System.currentTimeMillis();
            }
        }
        return false;
    }

    public static void cleanUserTO(Context context) {
        // Writing null through putString removes the key, so later reads fall back to their
        // defaults. Channel, forum and bind-mobile keys are left in place.
        sharedPreferencesSave("dj_mid", null, context);
        sharedPreferencesSave("dj_username", null, context);
        sharedPreferencesSave("dj_nickName", null, context);
        sharedPreferencesSave("dj_token", null, context);
    }

    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            String array[] = s.split("&");
            int count = array.length;
            for (int j = 0; j < count; j++) {
                String parameter = array[j];
                // The limit of 2 splits only at the first '=', so "a=b=c" maps a to "b=c". Pairs
                // without '=' are skipped, and a repeated key keeps its last value.
                String v[] = parameter.split("=", 2);
                if (v.length == 2) {
                    params.putString(URLDecoder.decode(v[0]),
                            URLDecoder.decode(v[1]));
                }
            }
        }
        return params;
    }

    public static int dip2px(int i) {
        // Adding 0.5 rounds to the nearest pixel. DENSITY is only valid after init; before that it
        // is -1, and dip2px(10) gives (int)(-9.5) = -9.
        return (int) (i * DENSITY + 0.5D);
    }

    public static int getColor(Context mContext, int id) {
        return mContext.getResources().getColor(id);
    }

    public static int getColor(Context mContext, String id) {
        return mContext.getResources().getColor(getColorId(mContext, id));
    }

    public static int getColorId(Context mContext, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists; the other
        // name-based lookups below behave the same way.
        return mContext.getResources().getIdentifier(name, "color",
                mContext.getPackageName());
    }

    public static int getDrawableId(Context mContext, String name) {
        return mContext.getResources().getIdentifier(name, "drawable",
                mContext.getPackageName());
    }

    public static int getFromSharedPreferences(String key, Context context, int defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "PREFS_NAME", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            int val = sharedPreferences.getInt(key, defValue);
            return val;
        }
        return defValue;
    }

    public static long getFromSharedPreferences(String key, Context context, long defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "PREFS_NAME", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            Long time = sharedPreferences.getLong(key, defValue);
            if (time == null) {
                time = 0L;
            }
            return time;
        }
        return defValue;
    }

    public static String getFromSharedPreferences(String key, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "PREFS_NAME", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        }
        // Unlike the overload with a default, a missing key yields "" rather than null.
        String str = sharedPreferences.getString(key, "");
        return str;
    }

    public static String getFromSharedPreferences(String key, Context context, String def) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "PREFS_NAME", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            String str = sharedPreferences.getString(key, def);
            return str;
        }
        return def;
    }

    public static boolean getFromSharedPreferences(Context context, String key, boolean defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "PREFS_NAME", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            boolean val = sharedPreferences.getBoolean(key, defValue);
            return val;
        }
        return defValue;
    }

    public static Bitmap getGameDefaultIcon(Context mContext){
        // Decoded once and cached for every caller; it is decoded again only when the cached
        // bitmap is missing or recycled.
        if(DEFAULT_GAME_ICON==null||DEFAULT_GAME_ICON.isRecycled()){
            DEFAULT_GAME_ICON = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.dcn_icon_default);
        }
        return DEFAULT_GAME_ICON;
    }

    public static int getId(Context mContext, String name) {
        return mContext.getResources().getIdentifier(name, "id",
                mContext.getPackageName());
    }

    public static int getInt(Context mContext, int size) {
        return getIntForScalX(mContext, size);
    }

    private static int getIntForScalX(Context mContext, int size) {
        // Scales a size laid out for a 480-pixel-wide portrait screen: on a 720-wide screen
        // SCALE_X is 1.5, so 460 becomes 690. The cast truncates.
        int val = (int) (size * getSCALE_X(mContext));
        return val;
    }

    public static int getLayoutId(Context mContext, String name) {
        return mContext.getResources().getIdentifier(name, "layout",
                mContext.getPackageName());
    }

    public static String getPackageChannel(Context context) {
        String channel = "dj";
            try {
                InputStream in = context.getResources().openRawResource(
                        R.raw.module);
                Properties properties = new Properties();
                properties.load(in);
                in.close();
                // getProperty returns null when the file has no "channel" entry, replacing the
                // "dj" default; "dj" remains only when reading throws.
                channel = properties.getProperty("channel");
            } catch (Exception e) {
                e.printStackTrace();
            }
        return channel;
    }

    public static int getRawId(Context mContext, String name) {
        return mContext.getResources().getIdentifier(name, "raw",
                mContext.getPackageName());
    }

    public static float getSCALE_X(Context mContext) {
        // Any positive value means init has already run. Each of these getters re-measures through
        // init only while its field is still unset.
        if (SCALE_X > 0) {
            return SCALE_X;
        }
        init(mContext);
        return SCALE_X;
    }

    public static float getSCALE_Y(Context mContext) {
        if (SCALE_Y > 0) {
            return SCALE_Y;
        }
        init(mContext);
        return SCALE_Y;
    }

    public static int getScreenHeight(Context mContext) {
        if (SCREEN_HEIGHT > 0) {
            return SCREEN_HEIGHT;
        }
        init(mContext);
        return SCREEN_HEIGHT;
    }

    public static int getScreenWidth(Context mContext) {
        if (SCREEN_WIDTH > 0) {
            return SCREEN_WIDTH;
        }
        init(mContext);
        return SCREEN_WIDTH;
    }

    public static int getStringId(Context mContext, String name) {
        return mContext.getResources().getIdentifier(name, "string",
                mContext.getPackageName());
    }

    public static int getStyleId(Context mContext, String name) {
        return mContext.getResources().getIdentifier(name, "style",
                mContext.getPackageName());
    }

    public static int getTextSize(Context mContext, int size) {
        // getSCALE_X runs first and triggers init if needed, so DENSITY is set by the time it is
        // divided. Example: 1080 wide at density 3 gives 30 * 2.25 / 3 = 22.5, returned as 22.
        return (int) ( size * getSCALE_X(mContext) / DENSITY);
    }
    
    public static Bitmap getUserDefaultIcon(Context mContext){
        if(DEFAULT_USER_ICON==null||DEFAULT_USER_ICON.isRecycled()){
            DEFAULT_USER_ICON = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dcn_icon_user);
        }
        return DEFAULT_USER_ICON;
    }

    public static UserTO getUserTO(Context context) {
        UserTO t = new UserTO();
        // mid is stored as a string; a missing key parses "0" to 0, and a non-numeric value throws
        // NumberFormatException. Missing string fields come back as "".
        t.mid = Long.parseLong(getFromSharedPreferences("dj_mid", context,
                "0"));
        t.userName = getFromSharedPreferences("dj_username", context);
        t.nickName = getFromSharedPreferences("dj_nickName", context);
        t.token = getFromSharedPreferences("dj_token", context);
        t.channelUrl = getFromSharedPreferences("dj_channel_url", context);
        t.forumUrl = getFromSharedPreferences("dj_forum_url", context);
        t.isBindMobile = getFromSharedPreferences(context,
                "dj_isBindMobile", false);
        return t;
    }

    public static boolean hasConnectedNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static void init(Context mContext) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        SCREEN_WIDTH = metrics.widthPixels;
        SCREEN_HEIGHT = metrics.heightPixels;
        // Always keep the portrait dimensions
        if (SCREEN_WIDTH > SCREEN_HEIGHT) {
            int width = SCREEN_WIDTH;
            SCREEN_WIDTH = SCREEN_HEIGHT;
            SCREEN_HEIGHT = width;
        }
        DENSITY = metrics.density;
        SCALE_X = SCREEN_WIDTH / 480f;
        SCALE_Y = SCREEN_HEIGHT / 800f;
    }

    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        // A click within 500 ms of the last accepted click is reported as fast and leaves
        // lastClickTime unchanged. Clicks at 0, 300 and 600 ms are therefore accepted, fast and
        // accepted; an interval of exactly 0 counts as accepted.
        if (0 < timeInterval && timeInterval < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static boolean isLogined(Context context) {
        UserTO userTO = Util.getUserTO(context);
        // getUserTO always builds a new object, so login depends on a non-empty stored token and
        // the static LoginLayout.loggedIn flag.
        return userTO != null
                && !TextUtils.isEmpty(userTO.token)
                && LoginLayout.loggedIn;
    }

    public static boolean isPhone(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum))
            return phoneNum.matches("1[3-9][0-9]{9}");
        else
            return false;
    }

    public static boolean isProt(Context context) {
        // Every orientation other than landscape, including undefined, counts as portrait here.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void loadBitmap(Context context, final ImageView v, String url, Bitmap placeholder) {
        // An empty url does nothing, leaving the view's current image and tag as they are.
        if (!TextUtils.isEmpty(url)) {
            DorrevikData dorrevikData = DorrevikData.getInstance(context);
            ImageCache cache = dorrevikData.getImageCache();
            // The view's tag holds its previous ImageContainer. Cancelling a still-pending request
            // keeps an earlier url from arriving late into a reused view.
            ImageContainer imageContainer = (ImageContainer) v.getTag();
            if(imageContainer!=null&&imageContainer.getRequest()!=null){
                imageContainer.cancelRequest();
            }
            imageContainer = cache.get(url, placeholder, new ImageListener(cache, url, url,
                    null) {
                @Override
                public void onResponse(ImageContainer response) {
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap != null) {
                        v.setImageBitmap(bitmap);
                    }
                }
            });
            // A bitmap already in the cache is shown at once; otherwise the listener sets it when
            // the response arrives.
            Bitmap bitmap = imageContainer.getBitmap();
            if (bitmap != null) {
                v.setImageBitmap(bitmap);
            }
            
            v.setTag(imageContainer);
        }
    }

    public static String md5(String value) {
        // A null value yields "" instead of a hash.
        return value == null ? "" : Md5.md5(value);
    }

    public static Bundle parseUrl(String s) {
        // Replaces every "djconnect" in the string, not only the scheme, so java.net.URL can parse
        // it as http.
        s = s.replace("djconnect", "http");
        Bundle bundle;
        try {
            URL u = new URL(s);
            bundle = decodeUrl(u.getQuery());
            // Fragment parameters are added after the query ones, so on a duplicate key the
            // fragment value wins. A null query or fragment adds nothing, and a malformed URL
            // returns an empty Bundle.
            bundle.putAll(decodeUrl(u.getRef()));
        } catch (MalformedURLException e) {
            bundle = new Bundle();
        }
        return bundle;
    }

    public static int px2dip(int i) {
        return (int) (i / DENSITY + 0.5f);
    }

    public static void saveUser(Context context, UserTO t) {
        // mid is saved as its decimal string, matching the parseLong in getUserTO.
        sharedPreferencesSave("dj_mid", t.mid + "", context);
        sharedPreferencesSave("dj_username", t.userName, context);
        sharedPreferencesSave("dj_nickName", t.nickName, context);
        sharedPreferencesSave("dj_token", t.token, context);
        sharedPreferencesSave("dj_channel_url", t.channelUrl, context);
        sharedPreferencesSave("dj_forum_url", t.forumUrl, context);
        sharedPreferencesSave(context,
                "dj_isBindMobile", t.isBindMobile);
    }

    public static void sharedPreferencesSave(Context context, String key, boolean value) {
        Editor editor = context.getSharedPreferences("PREFS_NAME",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread; its success result is not checked
        // here or in the other save methods.
        editor.commit();
    }

    public static void sharedPreferencesSave(Bundle b, Context context) {
        Editor editor = context.getSharedPreferences("PREFS_NAME",
                Context.MODE_PRIVATE).edit();
        Set<String> keys = b.keySet();
        for (String key : keys) {
            // Every key is written with putString; a value that is not a String makes getString
            // return null, which removes that key.
            editor.putString(key, b.getString(key));
        }
        editor.commit();
    }

    public static void sharedPreferencesSave(String key, int value, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "PREFS_NAME", Context.MODE_PRIVATE);
        Editor et = preferences.edit();
        et.putInt(key, value);
        et.commit();
    }

    public static void sharedPreferencesSave(String key, long value, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "PREFS_NAME", Context.MODE_PRIVATE);
        Editor et = preferences.edit();
        et.putLong(key, value);
        et.commit();
    }

    public static void sharedPreferencesSave(String key, String value, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "PREFS_NAME", Context.MODE_PRIVATE);
        Editor et = preferences.edit();
        et.putString(key, value);
        et.commit();
    }

    public static void showToast(Context context, String msg) {
        // While a token-error dialog is showing, every short toast is suppressed, whatever its
        // text.
        if (showTokenError(context, msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String msg) {
        // Unlike showToast, this never checks for the token error or an open dialog.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    // Returns true when the dialog is already showing or the message is the token error
    public static boolean showTokenError(Context context, String msg) {
        // Starts as true, so both the early return and the dialog branch report handled; only a
        // message that differs from the token-error text sets false.
        boolean handled = true;
        String tokenError = context.getString(R.string.dcn_token_error);
        Dialog currentDialog = TokenErrorDialog.getCurrentDialog();

        if (currentDialog != null && currentDialog.isShowing()) {
            return handled;
        }

        // Needs an exact match with the resource text; a message that merely contains it shows an
        // ordinary toast.
        if (tokenError.equals(msg)) {
            Dialog tokenErrorDialog = new TokenErrorDialog(context, R.style.dcn_dialog_login);
            WindowManager.LayoutParams params = tokenErrorDialog.getWindow()
                    .getAttributes();
            // The dialog width is 460 design units scaled by getInt, for example 690 px on a
            // 720-wide screen.
            params.width = Util.getInt(context, 460);
            tokenErrorDialog.getWindow().setAttributes(params);
            tokenErrorDialog.show();
        } else {
            handled = false;
        }

        return handled;
    }

}
