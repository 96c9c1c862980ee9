/*
 * Re-wraps plain text into lines of about 620 measured width and draws them itself. setSourceText
 * stores the text, takes the view's paint and runs wrapText. wrapText splits the text on newlines
 * and passes each part to wrapLine, which cuts it into pieces recursively. Each piece adds
 * LINE_HEIGHT to contentHeight, and the total becomes the view height. onDraw then draws every
 * newline-ended line of wrappedText, from TOP_OFFSET down in LINE_HEIGHT steps, so setSourceText
 * must run before drawing.
 */
package com.dorrevik.help;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public final class TextWrapView extends TextView {
    
    private static final int LINE_HEIGHT = 40;
    private static final int TOP_OFFSET  = 20;
    /**
     * Reset to TOP_OFFSET at the start of each onDraw and moved down by LINE_HEIGHT per drawn
     * line.
     */
    private int baseline = 0;//文本基线
    
    private Paint            paint;
    private StringBuffer     wrappedText;               //经过换行处理后的内容
    private StringBuffer     sourceText;                //源内容
    /**
     * Summed by wrapLine, one LINE_HEIGHT per output line, then applied as the view height in
     * wrapText.
     */
    private int              contentHeight = 0;         //内容高度
    
    public TextWrapView(Context context) {
        super(context);
        wrappedText   = new StringBuffer();
    }
    
    public TextWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wrappedText   = new StringBuffer();
    }
    
    /**
     * 按宽度拆分一行文本，并累加内容高度
     */
    private String wrapLine(String source) {
        //将文本宽度控制在620左右
        int lineWidth = (int)paint.measureText(source);
        int length = source.length();
        // A width under 620 gives 0 and the text stays one line; a width of 1500 gives 2, which
        // becomes 3 pieces below.
        int lineCount = lineWidth / 620;
        if(lineCount == 0) {
            contentHeight = contentHeight + LINE_HEIGHT;
            return source;
        }
        lineCount = lineCount + 1;
        //简单粗暴地进行平均裁切，并且修正
        int measureWidth = 0;
        // The first cut is an even share of characters: 90 characters over 3 pieces gives index
        // 30, which the loops below then correct by measuring.
        int index = length/lineCount;
        String line = source.substring(0, index);
        measureWidth = (int)paint.measureText(line);
        if(measureWidth < 620) {//短
            // Grows the prefix one character at a time until its measured width reaches at least
            // 620.
            while(measureWidth < 620) {
                ++index;
                line = source.substring(0, index);
                measureWidth = (int)paint.measureText(line);
            }
            --index;
            //修正结果
            line  = line.substring(0,line.length() - 2);
        } else {//长
            // Shrinks the prefix one character at a time until its width is no more than 620.
            while(measureWidth > 620) {
                --index;
                line = source.substring(0, index);
                measureWidth = (int)paint.measureText(line);
            }
            //修正结果
            line  = line.substring(0, line.length() - 1);
        }
        //高度增加
        contentHeight = contentHeight + LINE_HEIGHT;
        //递归结果
        line = line + "\n" + wrapLine(source.substring(index - 1));
        // Recursion stops once a remainder measures under 620, and every level adds one
        // LINE_HEIGHT.
        return line;
    }
    
    /**
     * 文本重新换行处理
     */
    private void wrapText() {
        //以\n为间隔符，切割出原始成句
        String[] phrases = sourceText.toString().split("\n");
        //逐句遍历并且重新调整格式
        for(String phrase : phrases) {
            // The trailing newline ends every piece, because onDraw draws only text that a newline
            // closes.
            wrappedText.append(wrapLine(phrase));
            wrappedText.append("\n");
        }
        this.setHeight(contentHeight);
    }
    
    public void setSourceText(String sourceText) {
        this.sourceText = new StringBuffer(sourceText);
        paint = this.getPaint();
        wrapText();
    }
    
    @Override
    protected final void onDraw(Canvas c) {
        super.onDraw(c);
        int index = this.wrappedText.indexOf("\n");
        baseline = TOP_OFFSET;
        String line = null;
        String theText = wrappedText.toString();
        // Each pass draws the text before the next newline and drops it, so any text after the
        // last newline is not drawn.
        while(index != -1) {
            line = theText.substring(0, index);
            c.drawText(line, 0, baseline, paint);    
            theText = theText.substring(index + 1);
            index = theText.indexOf("\n");
            baseline = baseline + LINE_HEIGHT;
        }
    }
}
