/*
 * Subclasses the library's circular image view with only the XML constructor, so layouts can refer
 * to it from this package.
 */
package com.bravidor.sway.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像，绘制交给 de.hdodenhof 的 CircleImageView
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
