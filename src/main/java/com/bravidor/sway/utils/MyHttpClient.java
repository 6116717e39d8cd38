/*
 * Sends an HTTP request described by an annotated parameter object and reports the outcome to a
 * CommonCallback, tagged with the annotation's id. obtain hands out pooled instances. get reads
 * the URL and method from @URLMsg, copies each non-null String field into query or body parameters
 * under its @ParamsField name, and starts the xUtils request. recycle clears an instance and
 * returns it to a pool capped at MAX_POOL_SIZE. The pool is a singly linked list through next,
 * guarded by sPoolSync.
 */
package com.bravidor.sway.utils;

import android.content.Context;

import com.bravidor.sway.note.ParamsField;
import com.bravidor.sway.note.URLMsg;

import java.lang.reflect.Field;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyHttpClient {
    private static final int MAX_POOL_SIZE = 15;
    /**
     * Links to the next free instance while this one sits in the pool.
     */
    private MyHttpClient next;
    private Object params;
    private Context context;
    private CommonCallback callback;

    public MyHttpClient(Context context, Object params,
                        CommonCallback callback) {
        this.params = params;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Pops and rebinds the pool head if there is one, otherwise allocates a new instance.
     */
    public static MyHttpClient obtain(Context context, Object params,
                                      CommonCallback callback) {
        synchronized (sPoolSync) {
            if (sPool != null) {
                MyHttpClient m = sPool;
                m.context = context;
                m.params = params;
                m.callback = callback;
                sPool = sPool.next;
                sPoolSize--;
                return m;
            }
        }
        return new MyHttpClient(context, params, callback);
    }


    /**
     * Returns this instance to the pool for reuse by obtain().
     */
    public void recycle() {
        synchronized (sPoolSync) {
            // At the cap of 15 the instance is not pooled, and its fields stay set.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                params = null;
                context = null;
                callback=null;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    private static final Object sPoolSync = new Object();
    private static MyHttpClient sPool;
    private static int sPoolSize = 0;

    public interface CommonCallback {
        void onSuccess(String result, int id);

        void onFailure(Throwable ex, boolean isOnCallback, int id);

        void onFinished(int id);
    }

    public MyHttpClient get() {
        L.i("进入get方法");

        final URLMsg urlMsg = params.getClass().getAnnotation(URLMsg.class);
        String url = urlMsg.path();
        final HttpMethod method = urlMsg.httpMethod();
        final RequestParams requestParams = new RequestParams(url);

        if (params != null) {
            Class<?> paramClass = params.getClass();
            // getDeclaredFields covers only the class's own fields, so fields that FollowParams
            // inherits from RequestParams are not sent.
            Field[] declaredFields = paramClass.getDeclaredFields();
            for (Field field : declaredFields) {
                field.setAccessible(true);
                try {
                    Object pValue = field.get(params);
                    if (null != pValue && pValue instanceof String) {
                        ParamsField pf = field.getAnnotation(ParamsField.class);
                        // Only GET and POST add parameters; for any other method the fields are
                        // read but nothing is added.
                        if (method.toString().equals("GET"))
                            requestParams.addQueryStringParameter(
                                    pf.pName(), (String) pValue);
                        else if (method.toString().equals("POST"))
                            requestParams.addBodyParameter(
                                    pf.pName(), (String) pValue);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        } else {
            throw new RuntimeException("请先为访问接口定义参数类");
        }

        // callback is read from the field when each event fires, so it reaches whatever listener
        // the instance holds at that moment, and none after recycle().
        x.http().request(method, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null)
                    callback.onSuccess(result, urlMsg.id());
                L.i(urlMsg.id() + "");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null)
                    callback.onFailure(ex, isOnCallback, urlMsg.id());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (callback != null)
                    callback.onFinished(urlMsg.id());
            }
        });

        // The request runs asynchronously, so the outcome arrives later through the callback.
        return this;
    }
}
