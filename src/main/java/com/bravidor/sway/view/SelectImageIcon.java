/*
 * Bottom popup with album, photo and cancel buttons. Album and photo clicks go to the listener the
 * caller passes in, which tells them apart by view id. Cancel, or releasing a touch above the
 * content panel, closes the popup. The popup spans the full width, wraps its height and animates
 * with `AnimBottoms`.
 */
package com.bravidor.sway.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bravidor.sway.R;

public class SelectImageIcon extends PopupWindow implements View.OnClickListener{
    private View mMenuView;
    private Button button_album;
    private Button button_phone;
    private Button button_cancle;

    public SelectImageIcon(Context context, View.OnClickListener itemListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.photo_select, null);
        button_album = (Button) mMenuView.findViewById(R.id.album);
        button_phone = (Button) mMenuView.findViewById(R.id.photo);
        button_cancle = (Button) mMenuView.findViewById(R.id.btn_cancel);
        // Only cancel is handled here; `onClick` ignores every other id.
        button_cancle.setOnClickListener(this);
        button_album.setOnClickListener(itemListener);
        button_phone.setOnClickListener(itemListener);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key input, such as back, while shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottoms);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        // On ACTION_UP, a y above the top of `layout_content_pic` counts as a tap outside the
        // panel and dismisses. The y comes from the root view, so the check compares in the root's
        // coordinates.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.layout_content_pic).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch on the root is consumed, including down and move events.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
