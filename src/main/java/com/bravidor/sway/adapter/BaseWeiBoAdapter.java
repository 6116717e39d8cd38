/*
 * Exposes the very list passed to the constructor, so callers read and edit the adapter's data in
 * place, not a copy.
 */
package com.bravidor.sway.adapter;

import android.content.Context;

import java.util.List;

/**
 * 列表适配器基类，子类通过 getDatas() 取数据
 */
public abstract class BaseWeiBoAdapter<T> extends MyBaseAdapter<T> {

    public BaseWeiBoAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    public List<T> getDatas() {
        return mDatas;
    }
}
