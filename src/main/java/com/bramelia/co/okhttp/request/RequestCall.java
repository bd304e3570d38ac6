/*
 * Wraps a builder; execute builds the request on the caller's thread and queues it on the shared
 * client. Success or failure is posted to the callback through a main-looper handler. A build
 * error, a network failure, a non-2xx status and a body read error all end in onError. Only a 2xx
 * reply whose body could be read reaches onResponse.
 */
package com.bramelia.co.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.okhttp.builder.OkHttpRequestBuilder;
import com.bramelia.co.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request. execute() sends it in the background and hands the outcome to the callback on
 * the main thread: the body of a 2xx reply to onResponse, anything else to onError.
 */
public class RequestCall {

    private final OkHttpRequestBuilder<?> builder;
    /**
     * Always 0; both callback methods receive it unchanged.
     */
    private final int id = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestCall(OkHttpRequestBuilder<?> builder) {
        this.builder = builder;
    }

    public void execute(final StringCallback callback) {
        Request request;
        // generateRequest throws on a bad url or header. Catching it here delivers the error
        // through the callback instead of throwing from execute, with a null Call.
        try {
            request = builder.generateRequest();
        } catch (RuntimeException e) {
            sendError(callback, null, e);
            return;
        }
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A 404, for example, becomes an IOException whose message ends in 404.
                    if (!response.isSuccessful()) {
                        sendError(callback, call, new IOException("request failed, response code is: " + response.code()));
                        return;
                    }
                    // Read completely before posting, because the finally block closes the
                    // response and its body.
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body, id);
                        }
                    });
                } catch (IOException e) {
                    sendError(callback, call, e);
                } finally {
                    // Runs on every path, including the early return above.
                    response.close();
                }
            }
        });
    }

    /**
     * Posting keeps onError on the main thread even when execute itself hit the error.
     */
    private void sendError(final StringCallback callback, final Call call, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
