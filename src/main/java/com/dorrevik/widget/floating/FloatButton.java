/*
 * Floating overlay icon that the user drags around the screen and that dims itself when left
 * alone. A touch listener stores the raw finger position and touch offset on the button, then
 * calls updatePosition on each move and snapToEdge on release, while a gesture detector fed from
 * onTouchEvent handles taps and the menu. Touching or blinking sets pressed and full opacity.
 * snapToEdge, scheduleHide and the end of a blink queue a delayed hide message that dims the icon
 * unless pressed is set again. The layout parameters are one shared object that the rotation
 * receiver also rewrites.
 */
package com.dorrevik.widget.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorrevik.Dorrevik;
import com.dorrevik.R;

/**
 *
 * 浮标按钮
 *
 */
public class FloatButton extends ImageView {
	
	private static final String TAG = FloatButton.class.getSimpleName();
	
	static final int MSG_HIDE = 0;
	
	/**
	 * Delay in milliseconds before the queued MSG_HIDE dims the icon.
	 */
	private static final int HIDE_DELAY = 5 * 1000;
	
    /**
     * Finger offset inside the button at touch-down, so a drag places the window's corner at the
     * raw position minus this offset.
     */
    float touchY;
    float touchX;
    /**
     * Latest raw finger position, with the status bar height already taken off y by the touch
     * listener.
     */
    float rawX;
    float rawY;
    /**
     * Set while a blink animation runs, so blinkIcon ignores further calls until the blink ends.
     */
    boolean animating;
    private GestureDetector gestureDetector;
    
    /**
     * 系统window service
     */
	WindowManager windowManager;
	
    /**
     * 浮动标识当前的布局属性
     */
	WindowManager.LayoutParams mLayoutParams;
	/**
	 * Orientation at the last snap or rescale; the configuration receiver rescales only when the
	 * current one differs.
	 */
	int lastOrientation = 0;
    Message pendingMessage;
    Handler handler = new FloatHandler(this);
    private View.OnTouchListener touchListener = new FloatTouchListener(this);
    private BroadcastReceiver configReceiver = new ConfigChangeReceiver(this);
    
    
    Dorrevik dorrevik;
    private Context context;
    
	public FloatButton(Context context, Dorrevik dorrevik) {
		super(context);
        this.context = context;
		this.dorrevik = dorrevik;
        init();
        // The receiver keeps a reference to this button until unregister() is called.
        context.registerReceiver(configReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
	}

	private void init() {
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The same object is returned to every caller, so position changes here and in the
        // receiver act on one shared set of parameters.
        mLayoutParams = MyApplication.getLayoutParams();
        setImageResource(R.drawable.dcn_floating_icon_normal);
        gestureDetector = new GestureDetector(this.context, new FloatGestureListener(this));
        setOnTouchListener(touchListener);
        lastOrientation = getOrientation();
        // ImageView alpha runs from 0 to 255; 100 is the dimmed resting look, and highlight raises
        // it to 255.
        setAlpha(100);
	}
	
    /**
     * 更新浮标位置门面
     */
    void updatePosition() {
        // For example, raw 300,500 with a touch offset of 20,30 puts the window at 280,470.
        mLayoutParams.x = (int) (rawX - touchX);
        mLayoutParams.y = (int) (rawY - touchY);
        windowManager.updateViewLayout(this, mLayoutParams);
    }
    
    /**
     * 重置位置到边上
     */
    void snapToEdge() {
        lastOrientation = getOrientation();
    	
    	int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        
    	// The four tests cover disjoint quadrants, so exactly one branch sets the position, moving
    	// it to whichever screen edge is nearer to the finger.
    	if (rawX <= screenWidth / 2 && rawY <= screenHeight / 2) {
    		/**
    		 * 左上角,最短距离在左边
    		 */
    		if (rawX <= rawY) {
    			mLayoutParams.x = 0;
    			mLayoutParams.y = (int) (rawY - touchY);
    		}
    		/**
    		 * 左上角，最短距离在上边
    		 */
    		else {
    			mLayoutParams.x = (int) (rawX - touchX);
    			mLayoutParams.y = 0;
    		}
    	}
    	if (rawX > screenWidth / 2 && rawY <= screenHeight / 2) {
    		/**
    		 * 右上角，最短距离在右边
    		 */
    		if (screenWidth - rawX <= rawY) {
    			// Snapping right sets x to the full screen width rather than the width minus the
    			// icon size.
    			mLayoutParams.x = screenWidth;
    			mLayoutParams.y = (int) (rawY - touchY);
    		}
    		/**
    		 * 右上角，最短距离在上边
    		 */
    		else {
    			mLayoutParams.x = (int) (rawX - touchX);
    			mLayoutParams.y = 0;
    		}
    	}
    	if (rawX <= screenWidth / 2 && rawY > screenHeight / 2) {
    		/**
    		 * 左下角，最短距离在左边
    		 */
    		if (rawX <= screenHeight - rawY) {
    			mLayoutParams.x = 0;
    			mLayoutParams.y = (int) (rawY - touchY);
    		}
    		/**
    		 * 左下角，最短距离在下边
    		 */
    		else {
    			mLayoutParams.x = (int) (rawX - touchX);
    			mLayoutParams.y = screenHeight;
    		}
    	}
    	if (rawX > screenWidth / 2 && rawY > screenHeight / 2) {
    		/**
    		 * 右下角，最短距离在右边
    		 */
    		if (screenWidth - rawX <= screenHeight - rawY) {
    			mLayoutParams.x = screenWidth;
    			mLayoutParams.y = (int) (rawY - touchY);
    		}
    		/**
    		 * 右下角，最短距离在下边
    		 */
    		else {
    			mLayoutParams.x = (int) (rawX - touchX);
    			mLayoutParams.y = screenHeight;
    		}
    	}
        setImageResource(R.drawable.dcn_floating_icon_normal);
        if (dorrevik.isShowingFloatingButton()) {
        	windowManager.updateViewLayout(this, mLayoutParams);
        }
    	// Clearing pressed lets the delayed hide dim the icon when it fires.
    	pressed = false;
        pendingMessage = new Message();
    	pendingMessage.what = MSG_HIDE;
        handler.sendMessageDelayed(pendingMessage, HIDE_DELAY);
    }
    
    boolean pressed;
    
    /**
     * Any orientation other than landscape or portrait is reported as undefined.
     */
    final int getOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE 
                ?
                Configuration.ORIENTATION_LANDSCAPE 
                :
                (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT 
                    ? Configuration.ORIENTATION_PORTRAIT 
                    : Configuration.ORIENTATION_UNDEFINED);
    }
    
    public final void highlight() {
        pressed = true;
    	setAlpha(255);
    }

    public final void unregister() {
    	context.unregisterReceiver(configReceiver);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The touch listener returns false, so each event reaches this method after the drag
        // handling has seen it.
        return gestureDetector.onTouchEvent(e);
    }

    public final void showMenu() {
    	dorrevik.showFloatingMenu();
    }
    
    public final void hideMenu() {
        dorrevik.hideFloatingMenu();
    }

    public final boolean isMenuShowing() {
        return dorrevik.isFloatMenuShowing();
    }
    
	public final void blinkIcon() {
		if (animating) return;
		animating = true;
		AnimationDrawable drawable = new AnimationDrawable();
		// Twenty alternating frames plus a final normal frame, each 100 ms, give 2100 ms in total.
		for(int i = 0; i < 10; i++){
			drawable.addFrame(getResources().getDrawable(R.drawable.dcn_floating_icon_normal),100);
			drawable.addFrame(getResources().getDrawable(R.drawable.dcn_floating_icon_blink),100);
		}
		drawable.addFrame(getResources().getDrawable(R.drawable.dcn_floating_icon_normal),100);
		drawable.setOneShot(true);
		setImageDrawable(drawable);
		drawable.start();
		highlight();
		int timeCount = 0;
		for(int i=0; i<drawable.getNumberOfFrames(); i++) {  
			timeCount += drawable.getDuration(i);
		}  
		Handler mHandler = new Handler();
		
		// The flag is cleared when the blink ends, so no second blink starts over this one.
		mHandler.postDelayed(new RestartHideRunnable(this), timeCount);
	}

	/**
	 * Each call queues a new hide message; the handler removes all remaining ones once the first
	 * of them fires.
	 */
	public final void scheduleHide() {
        pressed = false;
        pendingMessage = new Message();
    	pendingMessage.what = MSG_HIDE;
        handler.sendMessageDelayed(pendingMessage, HIDE_DELAY);
	}
}
