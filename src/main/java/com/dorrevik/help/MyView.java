package com.dorrevik.help;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dorrevik.util.Util;

import java.util.Arrays;

/**
 * Draws its text in red from the left edge on a white background, wrapped to the view's width.
 */
public class MyView extends View
{
    private Paint paint = new Paint();
    private String text = "";
    public MyView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaint();
    }
    public MyView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    private MyView(Context context, String text)
    {
        super(context);
        this.text = text;
    }

    private void initPaint()
    {
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        // The text size is 15 dp converted to pixels for the current display (see
        // getDefaultTextSize).
        paint.setTextSize(getDefaultTextSize());
    }

    public void setText(String text)
    {
        this.text = text;
        invalidate();
    }

    /**
     * Splits the text into lines that each fit into the given width.
     */
    private static String[] splitText(String text, Paint paint, float width)
    {
        String[] ret = {};
        int textLength = text.length(); 
        final float realWidth = paint.measureText(text);
        // Text that already fits the width comes back as a single line, without scanning each
        // character.
        if (realWidth <= width)
        {
            ret = new String[]
            {
                text
            };
        }
        else
        {
            // A line holds at least one character, so there are at most as many lines as
            // characters; the unused slots are cut off at the end.
            ret = new String[textLength];
            int i = 0, line = 0, start = 0, end = 1;
            boolean isLine = false;
            // start..end is the current line candidate. end grows by one character per pass; the
            // character that makes it too wide starts the next line, and the rest of the text is
            // emitted at the last character.
            for (; i < textLength; i++)
            {
                isLine = false;
                if (end - start > 1 && paint.measureText(text, start, end) > width)
                {
                    ret[line++] = (String) text.subSequence(start, end - 1);
                    start = end - 1;
                    isLine = true;
                }
                if (i + 1 == textLength)
                {
                    if (isLine)
                    {
                        ret[line++] = (String) text.subSequence(start, end);
                    }
                    else
                    {
                        ret[line++] = (String) text.subSequence(start, end);
                    }
                    break;
                }
                end += 1;
            }
            ret = Arrays.copyOf(ret, line);
        }
        return ret;
    }

    private float getDefaultTextSize()
    {
        Context context = getContext();
        Resources resources;
        // Without a context, the system resources supply the display metrics, so a size is still
        // produced.
        if (context == null)
        {
            resources = Resources.getSystem();
        }
        else
        {
            resources = context.getResources();
        }
        // 15 dp scales with screen density. For example, at density 2.0 it is 30 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        FontMetrics fm = paint.getFontMetrics();
        float fontHeight = fm.descent - fm.ascent;
        // The first baseline sits one font height down so the first line's ascenders stay inside
        // the view.
        float y = fontHeight;
        // The wrap width is the view width minus the margin returned by Util.getInt(getContext(),
        // 20).
        for (String line : splitText(text, paint, getWidth() - Util.getInt(getContext(), 20)))
        {
            canvas.drawText(line, 0, y, paint);
            // Each later line moves down by the font height plus the font's recommended leading.
            y += fm.leading + fontHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
