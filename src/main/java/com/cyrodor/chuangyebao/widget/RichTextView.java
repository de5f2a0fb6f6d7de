/*
 * Displays feed text with clickable mentions, topics, bracketed emoji and URLs, optional keyword
 * highlighting and an optional leading badge image. Long text is collapsed to three lines that end
 * with a tappable expand label. Callers set the flags and rich data first, then call setRichText
 * or setText(String). setRichData indexes each rich item by every character offset it covers.
 * setText adds the prefix when isBast is set, then either formats collapsed text or goes straight
 * to getWeiboContent, which scans the string with REGEX and attaches spans.
 * CustomLinkMovementMethod routes taps to spans, which call OnLinkClickListener, and sends taps
 * outside spans to the parent view.
 */
package com.cyrodor.chuangyebao.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.QARichInfo;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.ScreenUtils;

@SuppressLint("AppCompatCustomView")
public class RichTextView extends TextView {

    /**
     * Receives span taps. For mentions and topics, data is the uid of the matched rich item; for
     * URLs and emoji it is the matched text. onAllClick fires from the expand label only when
     * isExpandedOpen is false.
     */
    public interface OnLinkClickListener{
        void onUrlClick(RichTextView view, Object data);
        void onEmojiClick(RichTextView view, Object data);
        void onAtClick(RichTextView view, Object data);
        void onTopicClick(RichTextView view, Object data);
        void onAllClick(RichTextView view);
    }

    private static final String REGEX = "(@[\u4e00-\u9fa5\\w]+\\s)|(#[\u4e00-\u9fa5\\w]+#)|(\\[[\u4e00-\u9fa5\\w]+\\])|((((http|https)://)|((?<!((http|https)://))www\\.)).*?(?=(&nbsp;|[\\u4e00-\\u9fa5]|\\s|　|<br />|$|[<>])))";
    private static final String AT = "@[\u4e00-\u9fa5\\w]+\\s";
    private static final String TOPIC = "#[\u4e00-\u9fa5\\w]+#";
    private static final String EMOJI = "\\[[\u4e00-\u9fa5\\w]+\\]";
    private static final String SUPERURL = "(((http|https)://)|((?<!((http|https)://))www\\.)).*?(?=(&nbsp;|[\\u4e00-\\u9fa5]|\\s|　|<br />|$|[<>]))";

    private OnLinkClickListener mOnLinkClickListener;
    private static final int DEFAULT_LINK_HIGHLIGHT_COLOR = Color.parseColor("#4D6898");
    /**
     * MyClickableSpan reads this at draw time, so a later change shows on existing spans at the
     * next redraw.
     */
    private int mLinkHighlightColor = DEFAULT_LINK_HIGHLIGHT_COLOR;
    /**
     * When true, setText collapses text that is too long. formatCollapseText sets it to false when
     * the text fits, and so does the in-place expand click, so it stays false for later setText
     * calls until setExpandView(true) is called again.
     */
    private boolean isExpandView = true;
    /**
     * Chooses what the expand label does: true expands in place, false only notifies onAllClick.
     */
    private boolean isExpandedOpen = false;
    private String TEXT = "全文";
    /**
     * Full text with newlines flattened and the badge prefix included, kept so the expand click
     * can display it again.
     */
    private String mOriginText;
    /**
     * Width of the expand label, measured on the first collapse and reused afterwards, even if
     * setExpandText changes the label later.
     */
    private int expandedTextWidth;
    private int mViewWidth;
    /**
     * A dimension resource id, not a pixel value; its size is subtracted from the screen width
     * while the view has no measured width.
     */
    private int deviationDP = R.dimen.dp_32;
    /**
     * Only used in the fits-as-is check; the line loop in formatCollapseText uses literal line
     * limits.
     */
    private int mLines = 3;
    private boolean isSearch = false;
    private String keyword;
    private boolean isBast = false;
    private boolean isSpecialTopic = false;
    private boolean isRecommendTopic = false;
    private boolean isWebsite = false;
    /**
     * Maps each character index covered by a rich item in the displayed string to that item; see
     * setRichData.
     */
    private HashMap<Integer, QARichInfo> richMap;
    private Object dataId;
    private int dataType;
    private boolean isName;
    private String shapeTitle;

    public RichTextView(Context context) {
        super(context);
        initView(context, null);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public void setShapeTitle(String title){
        this.shapeTitle = title;
    }

    public void setName(boolean name) {
        isName = name;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setExpandView(boolean expandView) {
        isExpandView = expandView;
    }

    public void setExpandText(String text){
        this.TEXT = text;
    }

    public void setExpandedOpen(boolean expandedOpen) {
        isExpandedOpen = expandedOpen;
    }

    public void setDeviationDP(int deviationDP){
        this.deviationDP = deviationDP;
    }

    /**
     * Must be called before setRichData, which reads it to shift keys past the two-character
     * prefix that setText adds.
     */
    public void setBast(boolean bast) {
        isBast = bast;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDataId(Object dataId){
        this.dataId = dataId;
    }

    public void setSepcialTopic(boolean specialTopic) {
        isSpecialTopic = specialTopic;
    }

    public void setRecommendTopic(boolean recommendTopic) {
        isRecommendTopic = recommendTopic;
    }

    public void setWebsite(boolean website) {
        isWebsite = website;
    }

    public int getDataType() {
        return dataType;
    }

    public Object getDataId() {
        return dataId;
    }

    /**
     * Attribute index 0 of RichView is the link color, and a resolved value of 0 keeps the
     * default. The custom movement method is what makes the ClickableSpans respond to taps.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RichView);
            int color = a.getColor(0, DEFAULT_LINK_HIGHLIGHT_COLOR);
            if (color != 0){
                setLinkHighlightColor(color);
            }
            a.recycle();
        }
        setMovementMethod(new CustomLinkMovementMethod());
    }

    /**
     * Rich data goes first because setText builds its spans from richMap.
     */
    public void setRichText(String text, List<QARichInfo> richInfo){
        setRichData(richInfo);
        setText(text);
    }

    /**
     * Rebuilds richMap so that every offset inside an item's name resolves to that item. An item
     * at position 5 whose name has 4 characters fills keys 5 to 8, or 7 to 10 when isBast adds its
     * two-character prefix. Null items and items with empty names are skipped, and a later item
     * overwrites an earlier one at the same key.
     */
    @SuppressLint("UseSparseArrays")
    public void setRichData(List<QARichInfo> richInfo){
        if(richMap == null){
            richMap = new HashMap<>();
        }
        richMap.clear();

        // A null or empty list leaves the map empty.
        if(richInfo == null || richInfo.size() == 0){
            return;
        }

        int num = isBast ? 2 : 0;
        for(QARichInfo info : richInfo){
            Logger.e("richInfo:" + JSON.toJSONString(info));
            if(info != null && !TextUtils.isEmpty(info.richName)){
                Logger.e("richInfo.position:" + info.position + " richInfo.richName:" + info.richName);
                for(int i = 0; i < info.richName.length(); i ++){
                    richMap.put(info.position + i + num, info);
                }
            }
        }
    }

    /**
     * This is an overload taking a String, so a call passing another CharSequence type goes
     * straight to TextView and skips this formatting. Empty or null text clears the view;
     * otherwise the badge prefix is added before collapse formatting or span building.
     */
    public void setText(String text){
        if(!TextUtils.isEmpty(text)){
            if(isBast){
                text = "优 " + text;
            }

            if (isExpandView){
                // Width is read again on each call because the first call can come before layout.
                mViewWidth = getContentWidth();
                super.setText(formatCollapseText(text));
            }else {
                super.setText(getWeiboContent(text));
            }
        }else{
            super.setText("");
        }
    }

    private int getContentWidth() {
        // Zero or negative before the view is measured, which triggers the screen-width fallback.
        int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (contentWidth <= 0) {
            contentWidth = (ScreenUtils.getScreenWidth() - (int)getContext().getResources().getDimension(deviationDP));
            Logger.e("未获取到控件宽度，默认为屏幕宽度：" + contentWidth);
        }
        return contentWidth;
    }

    /**
     * Tabs, CR and LF become spaces so the width sums treat the text as one run. If the whole run
     * fits in mViewWidth times mLines, it is rendered as is and collapse mode is switched off.
     * Otherwise the loop finds where each of the first three lines would break, with the third
     * line shortened by the label width. The summed width of those lines becomes the ellipsize
     * budget.
     */
    private SpannableString formatCollapseText(String text){
        String regex = "[\\t\\n\\r]";
        text = text.replaceAll(regex, " ");
        TextPaint textPaint = getPaint();

        if((int)textPaint.measureText(text) <= mViewWidth * mLines){
            isExpandView = false;
            return getWeiboContent(text);
        }

        mOriginText = text;

        if(expandedTextWidth == 0){
            expandedTextWidth = (int)textPaint.measureText(TEXT);
        }

        // One entry per UTF-16 unit, so a surrogate pair is measured as two separate halves.
        List<String> str = new ArrayList<>();
        for(int i = 0; i < text.length(); i ++){
            str.add(i, text.substring(i, i + 1));
        }

        int start = 0;
        StringBuilder builder = new StringBuilder();
        int line = 1;
        float lineWidth = 0F;
        float showWidth = 0F;// 已排满各行的总宽度
        // Index of the first char of the latest line; after the loop, this is the first char of
        // the fourth line.
        int twoStart = 0;
        for(int i = start; i < str.size(); i ++){
            String chat = str.get(i);
            float charWidth = textPaint.measureText(chat);
            Logger.e("postion:" + i + " chat:" + chat + " chatWidth:" + charWidth);
            lineWidth += charWidth;
            if(line < 4){
                int maxWidth = mViewWidth;
                if(line == 3){
                    maxWidth = mViewWidth - expandedTextWidth;
                }
                if(lineWidth > maxWidth){
                    Logger.e("lines:" + line + " lineWidth:" + (lineWidth - charWidth));
                    showWidth = showWidth + lineWidth - charWidth;
                    Logger.e("showWidth:" + showWidth);
                    line += 1;
                    builder.append("\n");
                    twoStart = i;
                    lineWidth = charWidth;
                }
            }else if(line > 4){
                break;
            }
            builder.append(chat);
        }

        // If the fourth line starts inside a rich item, the width of the item's chars before that
        // point is removed from the budget, so the cut lands before the item rather than through
        // it. Example: an item at position 10 with twoStart 12 subtracts the width of its first
        // two chars.
        if(richMap != null && richMap.containsKey(twoStart)){
            QARichInfo richInfo = richMap.get(twoStart);
            if(richInfo.position <= twoStart){
                int off = twoStart - richInfo.position;
                float delWidth = textPaint.measureText(richInfo.richName.substring(0, off));
                Logger.e("richMap delWidth:" + delWidth);
                showWidth -= delWidth;
            }
        }

        // ellipsize trims the end to fit showWidth and adds an ellipsis. The label is appended
        // after a space, because getWeiboContent only links the label when it sits at the very
        // end.
        String showMoreText = TextUtils.ellipsize(builder.toString(), textPaint, showWidth, TextUtils.TruncateAt.END).toString() + " " + TEXT;
        return getWeiboContent(showMoreText);
    }

    /**
     * Recursively adds the char at currentPosition and then the following ones, using one stack
     * frame per char. Inserting at currentPosition needs result to already hold exactly
     * currentPosition entries.
     */
    public List<String> stringToList(List<String> result, int currentPosition, String text) {
        if (result == null) {
            result = new ArrayList<>();
        }
        if (text == null || text.equals("")) {
            return result;
        } else {
            result.add(currentPosition, text.substring(currentPosition, currentPosition + 1));
            if (text.length() > (currentPosition + 1)) {
                return stringToList(result, currentPosition + 1, text);
            } else {
                return result;
            }
        }
    }

    /**
     * Builds spans over the source in a fixed order: keyword color, rich links, expand label, name
     * color, then at most one badge image over index 0. Clickable spans are only added while
     * richMap holds at least one entry, so without rich data, URLs and emoji stay plain.
     */
    public SpannableString getWeiboContent(String source) {
        Logger.e("getWeiboContent:" + source);
        SpannableString spannableString = new SpannableString(source);
        if(isSearch){
            // Collects non-overlapping occurrences. For keyword "ab" in "ababab", each search
            // resumes two chars later and finds 0, 2 and 4.
            List<Integer> indexs = new ArrayList<>();
            int indexOf = source.indexOf(keyword);
            while (indexOf >= 0){
                Logger.e("source:" + source + " indexs" + indexOf);
                indexs.add(indexOf);
                indexOf = source.indexOf(keyword, indexOf + keyword.length());
            }

            for (int index :
                    indexs) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorTheme)), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        Pattern pattern = Pattern.compile(REGEX);
        Matcher matcher = pattern.matcher(spannableString);
        // find followed by reset leaves the matcher at the start either way, so the loop below
        // sees every match.
        if (matcher.find()) {
            matcher.reset();
        }

        if(richMap != null && richMap.size() > 0){
            Logger.e("richMap:" + richMap.size());
            while (matcher.find()) {
                String at = matcher.group(1);
                String topic = matcher.group(2);
                String emoji = matcher.group(3);
                String url = matcher.group(4);

                if(at != null){
                    int start = matcher.start(1);
                    Logger.e("at:" + at + " start:" + start);
                    // A mention becomes a link only when its start offset is a key from the rich
                    // data; otherwise it stays plain.
                    if(richMap.containsKey(start)){
                        QARichInfo richInfo = richMap.get(start);
                        Logger.e("richInfo:" + JSON.toJSONString(richInfo));
                        // Both branches give the matched length, trailing whitespace included, so
                        // the span covers the whole match.
                        int end = start + (at.length() != richInfo.richName.length() ? at.length(): richInfo.richName.length());
                        MyClickableSpan urlClickableSpan = new MyClickableSpan(richInfo.uid) {
                            @Override
                            public void onClick(View widget) {
                                if(mOnLinkClickListener != null){
                                    mOnLinkClickListener.onAtClick(RichTextView.this, data);
                                }
                            }
                        };

                        spannableString.setSpan(urlClickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if(topic != null){
                    int start = matcher.start(2);
                    if(richMap.containsKey(start)){
                        QARichInfo richInfo = richMap.get(start);
                        int end = start + (topic.length() != richInfo.richName.length() ? topic.length() : richInfo.richName.length());
                        MyClickableSpan urlClickableSpan = new MyClickableSpan(richInfo.uid) {
                            @Override
                            public void onClick(View widget) {
                                if(mOnLinkClickListener != null){
                                    mOnLinkClickListener.onTopicClick(RichTextView.this, data);
                                }
                            }
                        };

                        spannableString.setSpan(urlClickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if(url != null){
                    // URL and emoji spans need no rich data entry and carry the matched text
                    // itself.
                    int urlstart = matcher.start(4);
                    int urlend = urlstart + url.length();
                    MyClickableSpan urlClickableSpan = new MyClickableSpan(url) {
                        @Override
                        public void onClick(View widget) {
                            if(mOnLinkClickListener != null){
                                mOnLinkClickListener.onUrlClick(RichTextView.this, data);
                            }
                        }
                    };

                    spannableString.setSpan(urlClickableSpan, urlstart, urlend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if(emoji != null){
                    int emojistart = matcher.start(3);
                    int emojiend = emojistart + emoji.length();
                    MyClickableSpan emojiClickableSpan = new MyClickableSpan(emoji) {
                        @Override
                        public void onClick(View widget) {
                            if(mOnLinkClickListener != null){
                                mOnLinkClickListener.onEmojiClick(RichTextView.this, data);
                            }
                        }
                    };

                    spannableString.setSpan(emojiClickableSpan, emojistart, emojiend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        if(isExpandView){
            // indexOf finds the first occurrence. If the label text also appears earlier in the
            // source, allend falls short of the end and no expand span is added. allstart must be
            // above 0, so a source that is only the label gets no span.
            int allstart = source.indexOf(TEXT);
            int allend = allstart + TEXT.length();
            if(allstart > 0 && allend == source.length()){
                MyClickableSpan allClickableSpan = new MyClickableSpan(null) {
                    @Override
                    public void onClick(View widget) {
                        // Expanding in place turns collapse mode off and sets the stored text
                        // again without the badge prefix, since setText adds the prefix back when
                        // isBast is set.
                        if(isExpandedOpen){
                            isExpandView = false;
                            setText(isBast && mOriginText.startsWith("优 ") ? mOriginText.substring(2) : mOriginText);
                        }else if(mOnLinkClickListener != null){
                            mOnLinkClickListener.onAllClick(RichTextView.this);
                        }
                    }
                };

                spannableString.setSpan(allClickableSpan, allstart, allend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        if(isName){
            // Grays everything up to and including the first colon; with no colon, nameEnd is 0
            // and the span is empty.
            int nameEnd = source.indexOf(":") + 1;
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, nameEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // Only the first matching flag applies, in this priority. Each badge is an ImageSpan over
        // index 0. For isBast, index 0 is the first char of the added prefix; for the other flags,
        // the image covers the first char of the text itself.
        if(isBast){
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.excellent_icon);
            ImageSpan span = new CenterAlignImageSpan(getContext(), bitmap);
            spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(isSpecialTopic){
            // The badge is the tv_shape TextView from layout_shape, styled here and turned into a
            // Bitmap by FeedItemBinder.viewToBitmap.
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_shape, null);
            TextView shape = (TextView) inflate.findViewById(R.id.tv_shape);
            shape.setText(shapeTitle);
            shape.setTextColor(Color.parseColor("#2c85e9"));
            shape.setBackgroundResource(R.drawable.shape_4_trans_stroke_blue);
            Bitmap bitmap = FeedItemBinder.viewToBitmap(inflate);
            ImageSpan span = new CenterAlignImageSpan(getContext(), bitmap);
            spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(isRecommendTopic){
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_shape, null);
            TextView shape = (TextView) inflate.findViewById(R.id.tv_shape);
            shape.setText("推荐");
            shape.setTextColor(Color.parseColor("#ffffff"));
            shape.setBackgroundResource(R.drawable.success_case_bg);
            Bitmap bitmap = FeedItemBinder.viewToBitmap(inflate);
            ImageSpan span = new CenterAlignImageSpan(getContext(), bitmap);
            spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(isWebsite){
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_shape, null);
            TextView shape = (TextView) inflate.findViewById(R.id.tv_shape);
            shape.setText("招商官网");
            shape.setTextColor(Color.parseColor("#2b91d7"));
            shape.setBackgroundResource(R.drawable.shape_4_trans_stroke_blue);
            shape.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_4), getResources().getDimensionPixelSize(R.dimen.dp_2), getResources().getDimensionPixelSize(R.dimen.dp_4), getResources().getDimensionPixelSize(R.dimen.dp_2));
            Bitmap bitmap = FeedItemBinder.viewToBitmap(inflate);
            ImageSpan span = new CenterAlignImageSpan(getContext(), bitmap);
            spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Holds the payload handed to the listener. The anonymous subclasses in getWeiboContent
     * override onClick, so this empty one only runs for an instance created without an override.
     */
    private class MyClickableSpan extends ClickableSpan {
        public Object data;
        MyClickableSpan(Object data){
            this.data = data;
        }

        /**
         * Applies the current highlight color and removes the default link underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mLinkHighlightColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

        }
    }

    /**
     * Draws its image vertically centered on the text line rather than sitting on the baseline.
     */
    public class CenterAlignImageSpan extends ImageSpan {

        public CenterAlignImageSpan(Context context, Bitmap b) {
            super(context, b);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // 获取对齐差值
            int transY = ((y + fm.descent + y + fm.ascent) / 2
                    - b.getBounds().bottom / 2);

            // Example: a baseline y of 50 with ascent -30 and descent 8 gives a text center of 39,
            // and a 24-pixel drawable gives transY 27, so the image spans 27 to 51. bounds.bottom
            // serves as the height, which assumes the bounds start at 0.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
            Logger.e("text" + text.toString());
        }

    }

    public void setLinkHighlightColor(int linkHighlightColor) {
        mLinkHighlightColor = linkHighlightColor;
    }

    public int getLinkHightlightColor() {
        return mLinkHighlightColor;
    }

    public OnLinkClickListener getOnLinkClickListener() {
        return mOnLinkClickListener;
    }

    public void setOnLinkClickListener(OnLinkClickListener clickListener) {
        mOnLinkClickListener = clickListener;
    }

    /**
     * When LinkMovementMethod does not consume the event, as on a tap away from any span, the
     * finger-up event becomes performClick on the parent ViewGroup and that result is returned.
     * This way, plain text still triggers the enclosing item's click.
     */
    public class CustomLinkMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            boolean result = super.onTouchEvent(widget, buffer, event);
            if (!result) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ViewParent parent = widget.getParent();
                    if (parent instanceof ViewGroup) {
                        return ((ViewGroup) parent).performClick();
                    }
                }
            }
            return result;
        }
    }
}
