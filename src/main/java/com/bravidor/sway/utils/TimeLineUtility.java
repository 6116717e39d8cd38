/*
 * Turns plain text into a SpannableString whose links, #topic# runs and @names carry a MyURLSpan
 * in the link colour. Three regex passes run in a fixed order, and addSpan refuses any match that
 * overlaps a span already set, so earlier passes win.
 */
package com.bravidor.sway.utils;

import android.text.SpannableString;
import android.text.Spanned;

import com.bravidor.sway.constants.Constant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的 #话题#、@用户 和网址变成可点击的 MyURLSpan
 */
public class TimeLineUtility {

    public enum TimeLineStatus {
        FEED
    }

    private static final Pattern WEB_URL = Pattern.compile("https?://[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");
    private static final Pattern TOPIC = Pattern.compile("#[^#]+#");
    private static final Pattern MENTION = Pattern.compile("@[\\w\\u4e00-\\u9fa5\\-]+");

    private static final String TOPIC_SCHEME = "com.zheblog.weibo.topic://";
    private static final String MENTION_SCHEME = "com.zheblog.weibo.at://";

    public static SpannableString convertNormalStringToSpannableString(String txt, TimeLineStatus status) {
        SpannableString value = SpannableString.valueOf(txt);
        // 先标网址，话题和 @ 不覆盖已标出的网址
        Matcher m = WEB_URL.matcher(value);
        while (m.find()) {
            addSpan(value, m.group(), m.start(), m.end());
        }
        m = TOPIC.matcher(value);
        while (m.find()) {
            addSpan(value, TOPIC_SCHEME + m.group(), m.start(), m.end());
        }
        m = MENTION.matcher(value);
        while (m.find()) {
            // The leading @ is dropped from the link target but stays inside the marked range; for
            // "@abc" the target is the mention scheme followed by "abc".
            addSpan(value, MENTION_SCHEME + m.group().substring(1), m.start(), m.end());
        }
        return value;
    }

    private static void addSpan(SpannableString value, String url, int start, int end) {
        // getSpans returns every MyURLSpan overlapping the range, so even a partial overlap blocks
        // the new span.
        if (value.getSpans(start, end, MyURLSpan.class).length == 0) {
            value.setSpan(new MyURLSpan(url, Constant.SPAN_LINK_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
