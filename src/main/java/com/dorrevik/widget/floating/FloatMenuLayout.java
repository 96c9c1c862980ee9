/*
 * Menu layout that draws a cross of divider lines over its children's background, leaving a gap at
 * the centre sized to the centre background drawable. Horizontal dividers run from the sides
 * toward the gap, and vertical ones run from the top and toward the bottom.
 */
package com.dorrevik.widget.floating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorrevik.R;

/**
 * 浮动菜单布局
 */
public class FloatMenuLayout extends RelativeLayout {

	private FloatMenuLayout(Context context) {
		super(context);
	}

	public FloatMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// ViewGroups skip onDraw by default, so this runs only when the layout has a background or
		// drawing is enabled.
		super.onDraw(canvas);
		
		//中间位置（分割线终点的预留位置块）背景的尺寸
		Drawable centerDrawable = getResources().getDrawable(R.drawable.dcn_float_menu_center_bg);
		int w = centerDrawable.getIntrinsicWidth();
		int h = centerDrawable.getIntrinsicHeight();
		
		
		//绘制分割线
		Drawable verticalDrawable = getResources().getDrawable(R.drawable.dcn_float_menu_vertical_divider);
		int vw = verticalDrawable.getIntrinsicWidth();
		int vh = verticalDrawable.getIntrinsicHeight();
		
		Drawable horizontalDrawable = getResources().getDrawable(R.drawable.dcn_float_menu_horizontal_divider);
		int hw = horizontalDrawable.getIntrinsicWidth();
		int hh = horizontalDrawable.getIntrinsicHeight();
		
		//left
		horizontalDrawable.setBounds(hw, (getHeight() - hh) / 2, (getWidth() - w) / 2, (getHeight() + hh) / 2);
		horizontalDrawable.draw(canvas);
		//right
		horizontalDrawable.setBounds((w + getWidth())/2, (getHeight() - hh) / 2, getWidth() - hw, (hh + getHeight()) / 2);
		horizontalDrawable.draw(canvas);
		//top
		verticalDrawable.setBounds((getWidth() - vw) / 2, 0, (getWidth() + vw) / 2, (getHeight() - h) / 2);
		verticalDrawable.draw(canvas);
		//bottom
		verticalDrawable.setBounds((getWidth() - vw) / 2, (h + getHeight()) / 2, (vw + getWidth()) / 2, getHeight() - vh - 2);
		verticalDrawable.draw(canvas);
		
	}
	
	
	
}
