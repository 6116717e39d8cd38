package com.bravidor.sway.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bravidor.sway.R;

public class MyWebViewProgress extends RelativeLayout {

        private WebView mWebView = null;
        private MyProgressBar  progressBar = null;
        private RelativeLayout progressBar_circle = null;
        private Context context;

        private int mProgressStyle = ProgressStyle.Horizontal.ordinal();

        private int mBarHeight = DEFAULT_BAR_HEIGHT;

        public static int DEFAULT_BAR_HEIGHT = 15;

        public MyWebViewProgress(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.WebViewWithProgress);
            mProgressStyle = a.getInt(
                    R.styleable.WebViewWithProgress_progressStyle, ProgressStyle.Horizontal.ordinal());
            mBarHeight = a.getDimensionPixelSize(
                    R.styleable.WebViewWithProgress_progressbarHeight, DEFAULT_BAR_HEIGHT);
            a.recycle();
            init();
        }

    public MyWebViewProgress(Context context) {
        super(context);
        this.context = context;
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back, which leaves the screen, releases the page; any other key keeps it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.loadUrl("about:blank");
            mWebView.destroy();
        }
        return super.onKeyDown(keyCode, event);
    }
    public interface OnWebViewFinishListenr {
        void onFinish();
    }
    OnWebViewFinishListenr onWebViewFinishListenr;
    public void setOnWebViewFinishListenr(OnWebViewFinishListenr onWebViewFinishListenr) {
        this.onWebViewFinishListenr = onWebViewFinishListenr;
    }


    public WebViewClient webViewListener = new WebViewClient() {
        /**
         * Give the host application a chance to take over the control when a new
         * url is about to be loaded in the current WebView.
         *
         * @param webView The WebView that is initiating the callback.
         * @param url The url to be loaded.
         * @return True if the host application wants to leave the current WebView
         *         and handle loading the url itself, otherwise return false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url); // 在本页显示内容
            return true;
        }

        /**
         * Notify the host application that a page has finished loading. This method
         * is called only for main frame. When onPageFinished() is called, the
         * rendering picture may not be updated yet.
         *
         * @param view
         * @param url The url of the finished page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

    };

    public enum ProgressStyle {
            Horizontal, Circle
        }



        private void init() {
            mWebView = new WebView(context);
            this.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (mProgressStyle == ProgressStyle.Horizontal.ordinal()) {
                progressBar = (MyProgressBar) LayoutInflater.from(
                        context).inflate(R.layout.progress_horizontal, null);
                progressBar.setMax(100);
                for (int i = 0; i <= 50; i++) {
                    progressBar.setProgress(i*2);
                    if (i*2 == 100) {
                        if (onWebViewFinishListenr!=null) onWebViewFinishListenr.onFinish();
                    }
                }
                this.addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT,
                        mBarHeight);
            } else {
                progressBar_circle = (RelativeLayout) LayoutInflater
                        .from(context).inflate(R.layout.progress_circle, null);
                this.addView(progressBar_circle,ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

            }

            mWebView.setWebViewClient(webViewListener);
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (newProgress == 100) {
                        if (progressBar != null) {
                            if (onWebViewFinishListenr!=null) onWebViewFinishListenr.onFinish();
                            progressBar.setVisibility(View.GONE);
                        }
                        if (progressBar_circle != null) {
                            progressBar_circle.setVisibility(View.GONE);
                        }
                    } else {
                        if (mProgressStyle == ProgressStyle.Horizontal.ordinal()) {
                            progressBar.setVisibility(VISIBLE);
                            progressBar.setProgress(newProgress);
                        } else {
                            progressBar_circle.setVisibility(VISIBLE);
                        }
                    }
                }
            });

        }

        public WebView getWebView() {
            if (mWebView == null) {
                init();
            }
            return mWebView;
        }


    }
