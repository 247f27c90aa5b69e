/*
 * Renders a list of styled text segments by laying out every character by hand and drawing it onto
 * the canvas. calculateHeight walks the segments, measures each character with its segment's font
 * size and style, wraps lines at mesureWidth and records one Point per character. onDraw replays
 * those points, and onTouchEvent hit-tests them to send the tapped segment's target to the
 * JumpListener. setTextWidth must be called before setTextList, because the layout pass reads
 * mesureWidth, and the listener must be set before a tapped segment carries a target.
 */
package com.telravan.book.book.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.RichTextInfo;
import com.telravan.book.book.callback.JumpListener;
import com.telravan.book.book.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RichTextView extends TextView {
    /**
     * Segments indexed by Point.position; calculateHeight rewrites their content in place when it
     * replaces markup entities.
     */
    private List<RichTextInfo> textInfos;

    private Paint paint;
    //行高度
    private List<Float> lineHeight = new ArrayList<Float>();
    /**
     * One entry per laid-out character, newlines included. calculateHeight fills it, and onDraw
     * and onTouchEvent read it.
     */
    private List<Point> points = new ArrayList<Point>();
    /**
     * Extra pixels added to every character's height, read once from resources in the constructor.
     */
    private int line_space = 0;
    /**
     * Available line width in pixels. It stays 0 until setTextWidth is called, and at 0 every
     * character fails the fit test and starts its own line.
     */
    private int mesureWidth;
    private JumpListener listener;

    public void setListener(JumpListener listener) {
        this.listener = listener;
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true);
        line_space = (int) getResources().getDimension(R.dimen.activity_repository_rich_text_line_space);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextView(Context context) {
        this(context, null);
    }

    public void setTextList(List<RichTextInfo> textInfos) {
        this.textInfos = textInfos;
        // Both lists are cleared before the new layout pass; otherwise points from the previous
        // text would still be drawn and hit-tested.
        lineHeight.clear();
        points.clear();
        setHeight((int) calculateHeight());
    }


    public void setTextWidth(int width) {
        this.mesureWidth = width;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the view consuming the gesture, which is what
        // delivers the later ACTION_UP to it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float X = event.getX();
                float Y = event.getY();
                boolean isTouch = false;
                // Each character whose cell contains the tap fires its segment's first target,
                // checked in the order goto_Id, goods_Id, url, where "-1" marks an absent target.
                for (Point point : points) {
                    if (X >= point.x && X < point.x + point.font_width && Y >= point.y && Y < point.y + point.font_height) {
                        if (!textInfos.get(point.position).goto_Id.equals("-1")) {
                            listener.codeInJump(textInfos.get(point.position).goto_Id);
                        } else if (!textInfos.get(point.position).goods_Id.equals("-1")) {
                            listener.codeOutJump(textInfos.get(point.position).goods_Id);
                        } else if (!textInfos.get(point.position).url.equals("-1")) {
                            listener.browserJump(textInfos.get(point.position).url);
                        }
                        isTouch = true;
                    }
                }
                // With a single segment, a tap that misses every character, such as one in empty
                // space beside the text, still follows that segment's target.
                if (!isTouch) {
                    //优化单个文字串的跳转
                    if (textInfos.size() == 1) {
                        if (!textInfos.get(0).goto_Id.equals("-1")) {
                            listener.codeInJump(textInfos.get(0).goto_Id);
                        } else if (!textInfos.get(0).goods_Id.equals("-1")) {
                            listener.codeOutJump(textInfos.get(0).goods_Id);
                        } else if (!textInfos.get(0).url.equals("-1")) {
                            listener.browserJump(textInfos.get(0).url);
                        }
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Point point : points) {
            RichTextInfo textInfo = textInfos.get(point.position);
            float fonSize = getFontSize(textInfo.fontSize);
            paint.setTextSize(fonSize);
            // An empty bgColor means no background. Otherwise a filled rectangle spans the
            // character's width, from line_space below the point's top down to font_height below
            // it.
            if (!textInfo.bgColor.equals("")) {
                paint.setColor(Color.parseColor(textInfo.bgColor));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(point.x, point.y + line_space, point.x + point.font_width, point.y + point.font_height, paint);
            }
            if (!textInfo.fontColor.equals("")) {
                paint.setColor(Color.parseColor(textInfo.fontColor));
            } else {
                paint.setColor(Color.BLACK);
            }
            // Bold is matched without case but italic only as upper-case "I". Every other style
            // resets both skew and fake bold, so settings from the previous character do not carry
            // over on the shared paint.
            if (!textInfo.fontStyle.equals("")) {
                if (textInfo.fontStyle.equalsIgnoreCase("B")) {
                    paint.setTextSkewX(0);
                    paint.setFakeBoldText(true);
                } else if (textInfo.fontStyle.equals("I")){
                    paint.setFakeBoldText(false);
                    paint.setTextSkewX(-0.5f);
                }else {
                    paint.setTextSkewX(0);
                    paint.setFakeBoldText(false);
                }
            }else {
                paint.setTextSkewX(0);
                paint.setFakeBoldText(false);
            }

            // Underline is set or cleared for each character because one paint serves all points.
            paint.setUnderlineText(textInfo.fontStyle.equalsIgnoreCase("U"));
            // Newline points exist only to mark the line break in layout, so nothing is drawn for
            // them.
            if (!point.text.equals("\n")) {
                // The baseline is placed at 72 percent of the line height recorded for this point.
                canvas.drawText(point.text, point.x, point.y + point.lineHeight * 0.72f, paint);
            }
        }
    }

    /**
     * Lays out all segments and returns the total height in pixels, filling points and lineHeight
     * as it goes. Each line's height is the tallest character height seen on it, and drawY for
     * every character is the top of its line.
     */
    public float calculateHeight() {
        float height = 0;
        int strLength, size;// caches
        float high = 0;// 每个字的高度（含行间距）
        float drawX = 0;// 画字的位置坐标
        float drawY = 0;// 画字的位置坐标
        float drawedWidth = 0;// 相对于每一行，还可以继续绘图的坐标

        float lineMaxHeight = 0;
        size = textInfos.size();
        for (int i = 0; i < size; i++) {
            //html 字符串处理
            RichTextInfo textInfo = textInfos.get(i);
            // Entities are replaced before measuring so each becomes one character. "&nbsp;" runs
            // before "&nbsp" so the semicolon is consumed too.
            textInfo.content = textInfo.content
                    .replaceAll("<br>","\n")
                    .replaceAll("<BR>","\n")
                    .replaceAll("<br/>","\n")
                    .replaceAll("<BR/>","\n")
                    .replaceAll("&eq;","=")
                    .replaceAll("&EQ;","=")
                    .replaceAll("&gt;",">")
                    .replaceAll("&GT;",">")
                    .replaceAll("&lt;","<")
                    .replaceAll("&LT;","<")
                    .replace("&nbsp;", " ")
                    .replace("&NBSP;", " ")
                    .replace("&nbsp", " ");
            float fonSize = getFontSize(textInfo.fontSize);
            paint.setTextSize(fonSize);
            // These style settings only affect measuring here; onDraw sets the paint again for
            // each character.
            if (!textInfo.fontStyle.equals("")){
                if (textInfo.fontStyle.equalsIgnoreCase("B")){
                    paint.setFakeBoldText(true);
                }else if (textInfo.fontStyle.equalsIgnoreCase("I")){
                    paint.setTextSkewX(-0.5f);
                }else if (textInfo.fontStyle.equalsIgnoreCase("U")){
                    paint.setUnderlineText(true);
                }else{
                    paint.setUnderlineText(false);
                    paint.setTextSkewX(0);
                    paint.setFakeBoldText(false);
                }
            }else {
                paint.setTextSkewX(0);
                paint.setFakeBoldText(false);
            }
            strLength = textInfos.get(i).content.length();
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Character height is the font's top-to-descent span rounded up, plus line_space. For
            // example, a top of -30.1 and a descent of 5.2 give ceil(35.3) = 36, and a line_space
            // of 8 makes 44.
            high = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + line_space;
            String contentStr = textInfos.get(i).content;
            // Word positions within this segment, used below to keep English words together on one
            // line.
            List<EnglishInfo> listEnglish = StringUtils.matchEnglish(contentStr);

            for (int j = 0; j < strLength; j++) {
                boolean isCanWarp = false;
                float font_width;
                String everyW = textInfos.get(i).content.substring(j, j + 1);
                // Italic characters get 20 extra pixels so the glyph, drawn with a skew of -0.5,
                // has room for its slant.
                if (textInfos.get(i).fontStyle.equalsIgnoreCase("I")) {
                    font_width = paint.measureText(everyW) + 20;
                } else {
                    font_width = paint.measureText(everyW);
                }
                // 英文单词放不下当前行时整词换行，单词比整行还宽时不整词换行
                boolean isEnglish = false;
                if (everyW.matches("[a-zA-Z]")) {
                    for (EnglishInfo englishInfo:listEnglish){
                        // At the first letter of a word, the whole word moves to the next line
                        // when it does not fit in the remaining width, unless it is wider than a
                        // full line. With mesureWidth 300 and 250 px already used, an 80 px word
                        // wraps, while a 350 px word breaks character by character.
                        if (englishInfo.index == j){
                            int textsize = (int) paint.measureText(englishInfo.text);
                            if (this.mesureWidth-drawedWidth < textsize) {
                                isEnglish = true;
                            }
                            if (textsize>this.mesureWidth){
                                isEnglish = false;
                            }
                        }
                    }
                }
                if (isEnglish == false){
                    if (this.mesureWidth - drawedWidth < font_width || everyW.equals("\n")) {
                        isCanWarp = true;
                    }
                }else {
                    isCanWarp = true;
                }


                // A wrap closes the current line: its height is added to the total, and the new
                // line starts at that height with this character at x 0. The line height then
                // restarts at this character's height.
                if (isCanWarp) {
                    height += lineMaxHeight;
                    drawX = 0;
                    drawedWidth = font_width;
                    drawY = height;
                    // A newline takes no width, so the character after it also starts at x 0.
                    if (everyW.equals("\n")) {
                        drawX = 0;
                        drawedWidth = 0;
                    }
                    lineHeight.add(lineMaxHeight);
                    lineMaxHeight = high;
                    // If the last segment has characters, its last character closes the final line,
                    // so its height is counted once here or in the branch below.
                    if (i == size - 1 && j == strLength - 1) {
                        height += lineMaxHeight;
                        lineHeight.add(lineMaxHeight);
                    }
                } else {
                    // Without a wrap, the line grows to the tallest character so far. The point
                    // below stores this running value, so earlier characters on the line keep a
                    // smaller recorded height.
                    if (high > lineMaxHeight) {
                        lineMaxHeight = high;
                    }
                    drawX = drawedWidth;
                    drawedWidth += font_width;
                    if (i == size - 1 && j == strLength - 1) {
                        height += lineMaxHeight;
                        lineHeight.add(lineMaxHeight);
                    }
                }
                Point point = new Point();
                point.position = i;
                point.x = drawX;
                point.y = drawY;
                point.font_width = font_width;
                point.text = everyW;
                point.lineHeight = lineMaxHeight;
                point.font_height = high - line_space;
                points.add(point);
            }
        }
        // An empty last segment adds no characters, so the line left open by earlier segments is
        // closed here. For segments "ab" and "", the height of the "ab" line is only counted at
        // this step.
        if (size > 0 && textInfos.get(size - 1).content.length() == 0 && lineMaxHeight > 0) {
            height += lineMaxHeight;
            lineHeight.add(lineMaxHeight);
        }
        return height;
    }

    /**
     * Maps a size code, compared without case, to a dimension: B big, S small, L large, M mini,
     * and anything else normal. It reads resources through the application-wide context, which
     * lets it be static.
     */
    private static int getFontSize(String sfontSize) {
        int fontSize;
        if (sfontSize.equalsIgnoreCase("B")) {
            fontSize = ApplicationContext.mContext.getResources().getDimensionPixelSize(R.dimen.text_size_big);
        } else {
            if (sfontSize.equalsIgnoreCase("S")) {
                fontSize = ApplicationContext.mContext.getResources().getDimensionPixelSize(R.dimen.text_size_small);
            } else {
                if (sfontSize.equalsIgnoreCase("L")) {
                    fontSize = ApplicationContext.mContext.getResources().getDimensionPixelSize(R.dimen.text_size_large);
                } else {
                    if (sfontSize.equalsIgnoreCase("M")) {
                        fontSize = ApplicationContext.mContext.getResources().getDimensionPixelSize(R.dimen.text_size_mini);
                    } else {
                        fontSize = ApplicationContext.mContext.getResources().getDimensionPixelSize(R.dimen.text_size_normal);
                    }
                }
            }
        }
        return fontSize;
    }

    /**
     * x and y are the top-left of the character's cell, and position indexes textInfos. lineHeight
     * is the running line height at layout time, and font_height excludes line_space.
     */
    private class Point {// each letter to be drawn
        int position;
        float x;
        float y;
        float lineHeight;
        float font_width;
        float font_height;
        String text;
    }
    /**
     * Filled by StringUtils.matchEnglish; index is compared with a character's position inside the
     * segment content.
     */
    public static class EnglishInfo{
        public int index;
        public String text;
    }
}
