// Stand-in for OkGo 3.x Request: headers and tag of one call, sent through OkHttp with the reply handed to the callback on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.quatanex.bestlvs.common.net.RetrofitManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;

public abstract class Request<T, R extends Request> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final String url;
    protected Object tag;
    protected final Headers.Builder headers = new Headers.Builder();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    /** 由 GET / POST 子类给出方法和请求体。 */
    protected abstract okhttp3.Request.Builder method(okhttp3.Request.Builder builder);

    /** 异步执行；被 cancelTag 取消的请求不再回调。 */
    public void execute(final AbsCallback<T> callback) {
        okhttp3.Request request = method(new okhttp3.Request.Builder()
                .url(RetrofitManager.redirect(url))
                .headers(headers.build())
                .tag(tag))
                .build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    MAIN.post(() -> callback.onError(Response.<T>error(e)));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> result;
                try {
                    // Any non-2xx reply becomes an error here; OkGo 3.x fails only on 404 and
                    // codes of 500 and above and passes other codes, such as 401, to
                    // convertResponse.
                    if (!raw.isSuccessful()) {
                        raw.close();
                        throw new IOException("HTTP " + raw.code() + " " + raw.message());
                    }
                    result = Response.success(callback.convertResponse(raw));
                } catch (Throwable t) {
                    result = Response.error(t);
                }
                if (call.isCanceled()) {
                    return;
                }
                final Response<T> delivered = result;
                MAIN.post(() -> {
                    if (delivered.getException() == null) {
                        callback.onSuccess(delivered);
                    } else {
                        callback.onError(delivered);
                    }
                });
            }
        });
    }
}
