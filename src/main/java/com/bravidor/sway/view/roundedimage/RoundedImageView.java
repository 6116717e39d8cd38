/*
 * Subclasses the library's rounded-corner image view with only the XML constructor, so layouts can
 * use it from this package.
 */
package com.bravidor.sway.view.roundedimage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片，绘制交给 makeramen 的 RoundedImageView
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
