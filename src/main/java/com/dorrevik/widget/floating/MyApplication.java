/*
 * Holds one process-wide LayoutParams object for the floating button, built once with the phone
 * overlay window type. Every caller gets that same instance.
 */
package com.dorrevik.widget.floating;

import android.app.Application;
import android.view.WindowManager;

public class MyApplication extends Application {
	private static final WindowManager.LayoutParams sLayoutParams = new WindowManager.LayoutParams();
	static {
		sLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
	}
	
	/**
	 * 获取浮标layout param
	 */
	public static WindowManager.LayoutParams getLayoutParams() {
		return sLayoutParams;
	}
}
