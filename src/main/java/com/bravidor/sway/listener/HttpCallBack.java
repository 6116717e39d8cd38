/*
 * Adapts the xUtils string request callback so that subclasses must supply success and error
 * handling, while cancellation and completion do nothing by default.
 */
package com.bravidor.sway.listener;

import org.xutils.common.Callback;

public abstract class HttpCallBack implements Callback.CommonCallback<String> {

    @Override
    public abstract void onSuccess(String result);

    @Override
    public abstract void onError(Throwable ex, boolean isOnCallback);

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
