/*
 * Sends form-encoded POST requests through one shared OkHttp client and hands the results back on
 * the main thread. post queues the call on OkHttp's own threads. There the body is read as a
 * string and the response closed, and only then are the status code and text posted to the main
 * looper. Network failures and body-read failures both end in onError.
 */
package com.veldalin.retail.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs with OkHttp. Both callbacks of ResultCallBack run on the main thread, since every
 * caller touches the screen.
 */
public class OkHttpEngine {

    /**
     * Created on the first getInstance call; any context passed in later calls is ignored.
     */
    private static OkHttpEngine mInstance;
    private Context mContext;
    private OkHttpClient mClient = new OkHttpClient();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private OkHttpEngine(Context context) {
        // The application context, so that no screen is held after it closes.
        mContext = context.getApplicationContext();
    }

    public static synchronized OkHttpEngine getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new OkHttpEngine(context);
        }
        return mInstance;
    }

    /**
     * Sends params as a form; a null value is sent as "".
     */
    public void post(String url, Map<String, String> params, final ResultCallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        // Fields are added in the map's iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        final Request request = new Request.Builder().url(url).post(body.build()).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(request, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Every status code, error codes included, goes to onResponse, so callers must
                // check code themselves.
                final int code = response.code();
                final String result;
                try {
                    // The body is read here, off the main thread, because string() blocks; the
                    // finally closes the response on both paths.
                    result = response.body().string();
                } catch (IOException e) {
                    deliverError(request, e, callBack);
                    return;
                } finally {
                    response.close();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An IOException thrown by the callback is only printed and does not
                            // reach onError.
                            callBack.onResponse(code, result);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void deliverError(final Request request, final Exception e, final ResultCallBack callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(request, e);
            }
        });
    }
}
