/*
 * A clickable text span that colors its text and, on click, shows a toast derived from its URL
 * according to the URL's scheme. Only the URL is written to or read from a Parcel, so a span
 * rebuilt from a Parcel uses the default color.
 */
package com.bravidor.sway.utils;

import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

public class MyURLSpan extends ClickableSpan implements ParcelableSpan {
    private String mColor = "#6a8cb3";
    private final String mURL;

    public MyURLSpan(Parcel src) {
        mURL = src.readString();
    }

    public MyURLSpan(String url) {
        mURL = url;
    }

    public MyURLSpan(String url, String color) {
        mURL = url;
        // A null or empty color keeps the default; a malformed one makes Color.parseColor throw
        // when the span is drawn.
        if (!TextUtils.isEmpty(color)) {
            mColor = color;
        }
    }

    public int getSpanTypeId() {
        return 11;
    }

    // android-all 的 ParcelableSpan 还要求这两个隐藏方法
    public int getSpanTypeIdInternal() {
        return getSpanTypeId();
    }

    public void writeToParcelInternal(Parcel dest, int flags) {
        writeToParcel(dest, flags);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mURL);
    }

    public String getURL() {
        return this.mURL;
    }

    public void onClick(View widget) {
        String uriString = null;
        if ((!TextUtils.isEmpty(getURL()))) {
            Uri uri = Uri.parse(getURL());
            // A scheme starting with http, which covers https, shows the whole URL.
            if ((uri.getScheme().startsWith("http")) || (uri.getScheme().startsWith("https"))) {
                Utils.showToast(widget.getContext(), getURL());
            } else {

                if (uri.getScheme().startsWith("com.zheblog.weibo.topic")) {
                    String url = getURL();
                    // Drops the scheme and its :// prefix, so a topic URL ending in ://news shows
                    // news.
                    uriString = url.substring("com.zheblog.weibo.topic://".length(),
                            url.length());
                    Utils.showToast(widget.getContext(), uriString);
                } else {
                    if (uri.getScheme().startsWith("com.zheblog.weibo.at")) {
                        uriString = uri.getHost();
                        Utils.showToast(widget.getContext(), uriString);
                    }
                }
            }
        }
    }

    /**
     * Sets only the color, and because super is not called, this span applies no underline.
     */
    public void updateDrawState(TextPaint tp) {
        tp.setColor(Color.parseColor(mColor));
    }
}
