package com.quatanex.bestlvs.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.quatanex.bestlvs.common.constant.Constant;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one OkHttpClient and the Retrofit instances built on it: the main API
 * (Constant.BASE_URL), the AI API (Constant.BASE_AI_URL, longer timeouts) and the message API
 * (Constant.BASE_MESSAGE_DSF_URL).
 * <p>
 * Every request carries the login token saved under Constant.SP_TOKEN as the "Authorization"
 * header, while one is stored. When the system property "lawyer.server" is set (for example
 * http://127.0.0.1:8123), every request goes to that scheme, host and port instead, keeping its
 * path and query; see redirect.
 */
public class RetrofitManager {

    /** System property naming the server that replaces the app's own addresses. */
    private static final String SERVER_PROPERTY = "lawyer.server";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile RetrofitManager instance;

    private Context mContext;
    private OkHttpClient mClient;
    private Retrofit mRetrofit;
    private Retrofit mAiRetrofit;
    private Retrofit mMessageDSFRetrofit;

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                // Checked again under the lock, so two threads that both passed the first check
                // still create only one instance.
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context, whose cache directory holds the HTTP cache. Clients built
     * before this call are dropped, so every later request uses the cache.
     */
    public synchronized void init(Context context) {
        // The application context lives as long as the process, so keeping it holds no activity
        // alive.
        mContext = context.getApplicationContext();
        mClient = null;
        mRetrofit = null;
        mAiRetrofit = null;
        mMessageDSFRetrofit = null;
    }

    /**
     * Returns url with its scheme, host and port replaced by those of the "lawyer.server"
     * property, keeping path and query. ws/wss addresses become ws/wss on the target (http gives
     * ws, https gives wss). Unchanged when the property is unset or empty, or when either address
     * cannot be parsed.
     */
    public static String redirect(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(url) || server == null || server.trim().isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(server.trim());
        if (target == null) {
            return url;
        }
        // Both prefixes are needed because "ws:" does not match the start of "wss:". The check
        // ignores case.
        boolean webSocket = url.regionMatches(true, 0, "ws:", 0, 3) || url.regionMatches(true, 0, "wss:", 0, 4);
        // HttpUrl knows only http and https, so a WebSocket address is parsed as its http twin.
        String parseable = webSocket ? "http" + url.substring(2) : url;
        HttpUrl source = HttpUrl.parse(parseable);
        if (source == null) {
            return url;
        }
        // target.port() is the scheme's default (80 or 443) when the property gives no port, so
        // the source's own port is never kept.
        String result = source.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build()
                .toString();
        return webSocket ? "ws" + result.substring(4) : result;
    }

    /**
     * The one client: connect/read/write timeouts from Constant, the token header and the
     * redirect of every request.
     */
    public synchronized OkHttpClient getClient() {
        if (mClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(Constant.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(Constant.READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(Constant.WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // The token is read on every request, so a new login or a logout takes
                        // effect without rebuilding the client.
                        String token = SPUtils.getInstance().getString(Constant.SP_TOKEN);
                        // A header set by the call itself is kept.
                        if (!TextUtils.isEmpty(token) && request.header("Authorization") == null) {
                            request = request.newBuilder().header("Authorization", token).build();
                        }
                        return chain.proceed(request);
                    })
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        String url = request.url().toString();
                        String target = redirect(url);
                        // The request is rebuilt only when redirect changed the address.
                        if (!url.equals(target)) {
                            request = request.newBuilder().url(target).build();
                        }
                        return chain.proceed(request);
                    });
            // Without init the client has no cache. init drops the client, so the next call builds
            // one that has the cache.
            if (mContext != null) {
                // The HTTP cache is in cacheDir/http, at most 10 MiB (10,485,760 bytes).
                builder.cache(new Cache(new File(mContext.getCacheDir(), "http"), 10L * 1024 * 1024));
            }
            mClient = builder.build();
        }
        return mClient;
    }

    public synchronized Retrofit getRetrofit() {
        if (mRetrofit == null) {
            mRetrofit = create(Constant.BASE_URL, getClient());
        }
        return mRetrofit;
    }

    /**
     * AI calls run long (streamed answers), so this one uses the AI timeouts on a client derived
     * from the one client, which keeps its interceptors, connections and cache.
     */
    public synchronized Retrofit getAiRetrofit() {
        if (mAiRetrofit == null) {
            OkHttpClient aiClient = getClient().newBuilder()
                    .connectTimeout(Constant.AI_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(Constant.AI_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(Constant.AI_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                    .build();
            mAiRetrofit = create(Constant.BASE_AI_URL, aiClient);
        }
        return mAiRetrofit;
    }

    public synchronized Retrofit getMessageDSFRetrofit() {
        if (mMessageDSFRetrofit == null) {
            mMessageDSFRetrofit = create(Constant.BASE_MESSAGE_DSF_URL, getClient());
        }
        return mMessageDSFRetrofit;
    }

    private static Retrofit create(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                // Call.enqueue callbacks run on the main thread, as Retrofit does by itself only on a
                // Dalvik/ART VM (on another JVM it would call them on OkHttp's threads).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
