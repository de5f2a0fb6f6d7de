/*
 * Keeps an EditText whose visible text is mirrored character by character in textList, where
 * inserted rich items (named entries keyed by an integer uid) take one entry per character and are
 * handled as a unit. The text watcher replays each edit onto textList, widening any deletion that
 * touches a rich item to the whole item; setRichText then rebuilds the string from the list, and
 * richMap records where each item starts. setText is overridden so all text passes through
 * getWeiboContent, which adds clickable spans for @ mentions, #topics# and URLs that report to an
 * OnLinkClickListener. Callers add or remove items with insertRich and deleteRich rather than by
 * typing.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.QARichInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichEditText extends EditText {

    private OnLinkClickListener mOnLinkClickListener;
    private static final String AT = "@[\u4e00-\u9fa5\\w]+\\s";
    private static final String TOPIC = "#[\u4e00-\u9fa5\\w]+#";
    private static final String SUPERURL = "(((http|https)://)|((?<!((http|https)://))www\\.)).*?(?=(&nbsp;|[\\u4e00-\\u9fa5]|\\s|　|<br />|$|[<>]))";
    private static final String REGEX = "(@[\u4e00-\u9fa5\\w]+\\s)|(#[\u4e00-\u9fa5\\w]+#)|((((http|https)://)|((?<!((http|https)://))www\\.)).*?(?=(&nbsp;|[\\u4e00-\\u9fa5]|\\s|　|<br />|$|[<>])))";

    private static final int DEFAULT_LINK_HIGHLIGHT_COLOR = Color.parseColor("#4D6898");
    private int mLinkHighlightColor = DEFAULT_LINK_HIGHLIGHT_COLOR;
    /**
     * One ChatInfo per character of the current text, in order; a rich item of length n is n
     * consecutive entries whose richPosition runs 0 to n-1.
     */
    private List<ChatInfo> textList;
    /**
     * Maps uid to the offset of the item's first character; rebuilt from scratch by refresh and
     * setRichText, so each uid appears once.
     */
    private HashMap<Integer, Integer> richMap;
    /**
     * setRichText stores the rebuilt string here before calling setText, so the watcher callback
     * that setText fires is skipped.
     */
    private String lastContent = null;      //记录上一次文本内容
    private int lastPosition = 0;           //记录上一次的光标位置

    public RichEditText(Context context) {
        super(context);
        initView(context, null);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Without LinkMovementMethod the ClickableSpans added in getWeiboContent would not receive
        // taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        if(attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RichView);
            // Reads index 0 of the RichView styleable; a result of 0 keeps the default colour.
            int defaultColor = typedArray.getColor(0, DEFAULT_LINK_HIGHLIGHT_COLOR);
            if (defaultColor != 0) {
                setLinkHighlightColor(defaultColor);
            }
            typedArray.recycle();
        }

        textList = new ArrayList<>();
        richMap = new HashMap<>();

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //内容无变化直接跳过
                if(s != null && s.length() != 0){
                    if(lastContent == null || !lastContent.equals(s.toString())){
                        boolean isEquals = false;
                        // start may be moved back below, but the inserted characters in s still
                        // begin at the original offset, so that offset is kept for the substring.
                        int typedStart = start;
                        //删除内容
                        if(before > 0){
                            // If the deletion begins inside a rich item, start moves back to its
                            // first character. Example: item "@Tom " at 0-4, one character deleted
                            // at 2: richPosition 2 gives start 0 and before 3.
                            if(start < textList.size()){
                                ChatInfo chatInfo = textList.get(start);
                                if(chatInfo != null && chatInfo.isRich){
                                    if(chatInfo.richPosition != 0){
                                        start = start - chatInfo.richPosition;
                                        before = before + chatInfo.richPosition;
                                    }
                                }
                            }

                            // The entry just after the deleted range decides whether the item's
                            // tail must go too. Continuing the example, entry 3 has richPosition
                            // 3, so before becomes 3 + 5 - 3 = 5 and the whole item is removed.
                            if((start+before) < textList.size()){
                                ChatInfo chatInfo = textList.get(start + before);
                                if(chatInfo != null && chatInfo.isRich){
                                    if(chatInfo.richPosition > 0){
                                        before = before + chatInfo.richLenght - chatInfo.richPosition;
                                    }
                                }
                            }

                            // isEquals records whether any removed entry was rich, which forces
                            // the text to be rebuilt from textList.
                            for (int i = 0; i < before; i++) {
                                if(textList.size() > start){
                                    ChatInfo chatInfo = textList.get(start);
                                    if(chatInfo != null && chatInfo.isRich && !isEquals){
                                        isEquals = true;
                                    }
                                    textList.remove(start);
                                }
                            }
                        }

                        //添加内容
                        if(count > 0){
                            String des = s.toString().substring(typedStart, typedStart + count);
                            if(des != null && !des.equals("")){
                                if(textList == null){
                                    textList = new ArrayList<>();
                                }

                                // Clamps the insert index to the list size; for a replacement it
                                // uses the widened start, so new characters land where the removed
                                // range began.
                                int index = textList.size() < start ?  textList.size() : start;
                                for (int i = 0; i < des.length(); i++) {
                                    String s1 = des.substring(i, i + 1);
                                    textList.add(i + index, new ChatInfo(s1));
                                }
                            }

                            // Positions shift after any insertion, so richMap is reindexed from
                            // the list.
                            refresh();
                        }

                        //特殊事件处理
                        if(isEquals){
                            // The editor still shows the characters the user did not delete from
                            // the rich item; rebuilding from textList drops them.
                            setRichText();
                        }else {
                            lastContent = s.toString();
                        }
                    }

                    //更新位置
                    lastPosition = start + count;
                }else {
                    // Empty text resets all state, so no rich item survives a full clear.
                    textList.clear();
                    lastContent = null;
                    richMap.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                requestFocus();
                // Restores the caret saved by onTextChanged, falling back to the end when it lies
                // outside the new text.
                if(lastPosition >= 0 && lastPosition <= length){
                    setSelection(lastPosition);
                }else {
                    setSelection(length);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int select = getSelectionStart();
                if(getSelectionStart() >= 0 && select < textList.size()){
                    ChatInfo chatInfo = textList.get(select);
                    // A tap landing inside a rich item moves the caret to the item's first
                    // character, so typing never splits an item.
                    if(chatInfo != null && chatInfo.isRich && chatInfo.richPosition > 0){
                        //跳转到富文本开头
                        requestFocus();
                        setSelection(select-chatInfo.richPosition);
                    }
                }
            }
        });
    }

    /**
     * 将字符串转换成list
     * @param list
     * @param index
     * @param chat
     * @return
     */
    public List<ChatInfo> stringToList(List<ChatInfo> list, int index, String chat){
        // Inserts one character per recursive call at the clamped index, so recursion depth equals
        // the string length; returns the same list it was given.
        if(chat == null || chat.equals(""))
            return list;

        String s = chat.substring(0, 1);
        index = list.size() < index ? list.size() : index;
        list.add(index, new ChatInfo(s));
        if(chat.length() > 1)
            return stringToList(list, index + 1, chat.substring(1));
        else
            return list;
    }

    /**
     * 将list拼接成字符串
     * @param list
     * @return
     */
    public String listToString(List<ChatInfo> list){

        // Rich entries hold one character each in chat, so the result matches the text setRichText
        // builds.
        StringBuffer stringBuffer = new StringBuffer();
        for (ChatInfo chatInfo : list)
            stringBuffer.append(chatInfo.chat);

        return stringBuffer.toString();
    }

    /**
     * 插入富文本
     * @param map
     */
    public void insertRich(LinkedHashMap<Integer, String> map){
        int start = getSelectionStart();
        int end = getSelectionEnd();
        // With a selection, inserts at its end; with no caret (negative), inserts at the end of
        // the text.
        if(start != end)
            start = end;
        if(start < 0)
            start = getText().length();

        insertRich(start, map);
    }

    /**
     * start must lie between 0 and textList.size(), or addAll throws IndexOutOfBoundsException.
     * Items are added in the map's insertion order, and uids already present in richMap are
     * skipped.
     */
    public void insertRich(int start, LinkedHashMap<Integer, String> map){
        if(map == null || map.size() == 0)
            return;

        List<ChatInfo> list = new ArrayList<>();
        for(Map.Entry<Integer, String> entry : map.entrySet()){
            int uid = entry.getKey();
            String richName = entry.getValue();

            //如果已经存在数据,判断是否需要重复添加
            if(richMap.containsKey(uid))
                continue;

            for (int i = 0; i < richName.length(); i++) {
                //将富文本转成单个char，方便修改和删除
                String text = richName.substring(i, i + 1);
                // Each character stores the full name length and its own offset, which the watcher
                // and click handler use to find the item's bounds.
                ChatInfo chatInfo = new ChatInfo(text, richName.length(), i);
                chatInfo.name = richName;
                chatInfo.uid = uid;
                list.add(chatInfo);
            }
        }
        textList.addAll(start, list);

        // Rebuilds the text so the new item shows up and richMap gets its offsets.
        setRichText();
    }

    /**
     * 删除富文本
     * @param selectMap
     */
    public void deleteRich(LinkedHashMap<Integer, String> selectMap){
        if(selectMap == null || selectMap.size() == 0)
            return;

        //获取待删除的富文本uid和位置(由后向前删除)
        Map<Integer, Integer> map = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                // Positions are non-negative text offsets, so the subtraction cannot overflow.
                return rhs-lhs;
            }
        });
        for(Map.Entry<Integer, String> entry : selectMap.entrySet()){
            int uid = entry.getKey();
            if(richMap.containsKey(uid)){
                map.put(richMap.get(uid), uid);
            }
        }

        //使用已存在数据进行校验和删除
        if(map.size() > 0){
            for(Map.Entry<Integer, Integer> entry : map.entrySet()){
                int position = entry.getKey();
                int uid = entry.getValue();
                ChatInfo chatInfo = textList.get(position);
                // Removes an item only if the entry at the stored position is still that uid's
                // rich item.
                if(chatInfo.isRich && chatInfo.uid == uid){
                    //删除对应的富文本
                    for (int i = 0; i < chatInfo.richLenght; i++) {
                        if(textList != null && textList.size() > position)
                            textList.remove(position);
                    }
                    //删除对应的标记
                    richMap.remove(uid);
                }
            }
            setRichText();
        }
    }

    /**
     * 删除普通文本
     * @param start
     * @param length
     */
    public void deleteNormalText(int start, int length){
        // Removes the entry at start only when it is plain text, and stops after that single
        // removal; a rich entry at start leaves the list unchanged.
        for (int i = 0; i < length; i++) {
            ChatInfo info = textList.get(start);
            if(!info.isRich) {
                textList.remove(start);
                break;
            }
        }
        setRichText();
    }

    /**
     * 删除普通最后一个字符
     */
    public void deleteNormalLastOne(){
        if(textList != null && textList.size() > 0){
            // A rich entry at the end is left alone, so this never cuts a rich item.
            if(!textList.get(textList.size() - 1).isRich){
                textList.remove(textList.size() - 1);
            }
        }

        setRichText();
    }

    /**
     * 获取所有富文本数据
     * @return
     */
    public List<QARichInfo> getAllRichInfo(){
        // Returns null rather than an empty list when no rich item exists.
        if(richMap == null || richMap.size() <= 0)
            return null;

        List<QARichInfo> list = new ArrayList<>();
        for(Map.Entry<Integer, Integer> entry : richMap.entrySet()){
            int uid = entry.getKey();
            int position = entry.getValue();
            // Each entry is checked against textList, so the result only holds items still found
            // at their recorded positions.
            ChatInfo chatInfo = textList.get(position);
            if(chatInfo.isRich && chatInfo.uid == uid){
                QARichInfo qaRichInfo = new QARichInfo();
                qaRichInfo.position = position;
                qaRichInfo.uid = uid;
                qaRichInfo.richName = chatInfo.name;
                list.add(qaRichInfo);
            }
        }

        return list;
    }

    /**
     * 更新富文本位置
     */
    public void refresh(){
        // Records the list index of each item's first character; this equals the text offset
        // because every character has one entry.
        richMap.clear();
        for (int i = 0; i < textList.size(); i++) {
            ChatInfo chatInfo = textList.get(i);
            if(chatInfo.isRich){
                if(chatInfo.richPosition == 0){
                    richMap.put(chatInfo.uid, i);
                }
            }
        }
    }

    /**
     * 更新富文本
     */
    public void setRichText() {
        // Plain entries add their character, and each rich item adds its whole name once at its
        // first entry. Example: plain "a", then item "@Tom " gives "a@Tom " with richMap uid
        // mapped to 1.
        StringBuffer stringBuffer = new StringBuffer();

        richMap.clear();
        for (int i = 0; i < textList.size(); i++) {
            ChatInfo chatInfo = textList.get(i);
            if(!chatInfo.isRich){
                stringBuffer.append(chatInfo.chat);
            }else {
                if(chatInfo.richPosition == 0){
                    richMap.put(chatInfo.uid, stringBuffer.length());
                    stringBuffer.append(chatInfo.name);
                }
            }
        }
        lastContent = stringBuffer.toString();
        setText(lastContent);
    }

    /**
     * 格式化@、话题和网址
     *
     * @param sequence
     * @return
     */
    public SpannableString getWeiboContent(CharSequence sequence) {
        SpannableString spannableString = new SpannableString(sequence);
        Pattern sinaPatten = Pattern.compile(REGEX);
        Matcher matcher = sinaPatten.matcher(spannableString);
        // Any match moves the matcher forward, so reset returns it to the start and the loop below
        // visits every match.
        if (matcher.find()) {
            matcher.reset();
        }
        while (matcher.find()) {
            String AT_STR = matcher.group(1);
            String TOPIC_STR = matcher.group(2);
            String URL_STR = matcher.group(3);
            if (AT_STR != null) {
                int start = matcher.start(1);

                // A mention gets a span only when the entry at the match start is rich; the span
                // covers richLenght characters rather than the match length and carries the uid as
                // data.
                ChatInfo chatInfo = start < textList.size() ? textList.get(start) : null;
                if(chatInfo != null && chatInfo.isRich){
                    int end = start + chatInfo.richLenght;
                    spannableString.setSpan(new MyClickableSpan(chatInfo.uid) {
                        @Override
                        public void onClick(View widget) {
                            if (mOnLinkClickListener != null) {
                                mOnLinkClickListener.onAtClick(data);
                            }
                        }
                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (TOPIC_STR != null) {
                int start = matcher.start(2);

                // Topics follow the same rule as mentions: rich entries only, spanning richLenght
                // characters.
                ChatInfo chatInfo = start < textList.size() ? textList.get(start) : null;
                if(chatInfo != null && chatInfo.isRich){
                    int end = start + chatInfo.richLenght;
                    spannableString.setSpan(new MyClickableSpan(chatInfo.uid) {
                        @Override
                        public void onClick(View widget) {
                            if (mOnLinkClickListener != null) {
                                mOnLinkClickListener.onTopicClick(data);
                            }
                        }
                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (URL_STR != null) {
                // URLs get a span without a textList check, and the URL string itself is passed as
                // data.
                int start = matcher.start(3);
                int end = start + URL_STR.length();
                spannableString.setSpan(new MyClickableSpan(URL_STR) {
                    @Override
                    public void onClick(View widget) {
                        if (mOnLinkClickListener != null) {
                            mOnLinkClickListener.onUrlClick(data);
                        }
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Every text change through setText, including the rebuild in setRichText, is re-parsed
        // here, so spans always match the current text.
        SpannableString spannableString = getWeiboContent(text);
        super.setText(spannableString, type);
    }

    /**
     * Only affects span colour; MyClickableSpan reads it when drawing, so a change applies on the
     * next redraw.
     */
    public void setLinkHighlightColor(int color) {
        this.mLinkHighlightColor = color;
    }

    public int getLinkHightlightColor() {
        return mLinkHighlightColor;
    }

    public OnLinkClickListener getOnLinkClickListener() {
        return mOnLinkClickListener;
    }

    public void setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.mOnLinkClickListener = onLinkClickListener;
    }

    /**
     * 点击事件回调
     */
    public interface OnLinkClickListener {
        /**
         * 点击@时回调
         *
         * @param data
         */
        void onAtClick(Object data);

        /**
         * 点击网址后回调
         *
         * @param data
         */
        void onUrlClick(Object data);

        /**
         * 点击话题后回调
         *
         * @param data
         */
        void onTopicClick(Object data);

        /**
         * 点击表情后回调
         *
         * @param data
         */
        void onEmojiClick(String data);
    }

    /**
     * Base span for all three link kinds: draws in the highlight colour without underline, while
     * the anonymous subclasses in getWeiboContent supply the click behaviour.
     */
    private class MyClickableSpan extends ClickableSpan {
        /**
         * Holds the item's uid for mentions and topics, or the URL string for links.
         */
        public Object data;

        MyClickableSpan(Object data) {
            this.data = data;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mLinkHighlightColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // DO NOTHING
        }
    }

    /**
     * 记录文本转换成json对象
     */
    public class ChatInfo{

        public String name;              //富文本名称
        public int uid;                 //用户id
        public String chat;             //文本内容
        public boolean isRich;          //是否为富文本
        /**
         * Length of the whole rich item name, the same for all of its entries; 0 for plain text.
         */
        public int richLenght;          //文本长度
        /**
         * Offset of this character within its rich item; 0 marks the item's first character, and
         * is also the value for plain text.
         */
        public int richPosition;        //所在位置

        ChatInfo(String _chat){
            chat = _chat;
            isRich = false;
            richLenght = 0;
            richPosition = 0;
        }

        ChatInfo(String _chat, int _richLength, int _richPosition){
            chat = _chat;
            isRich = true;
            richLenght = _richLength;
            richPosition = _richPosition;
        }
    }
}
