package com.bramelia.co.okhttp.callback;

import okhttp3.Call;

/**
 * Receives the result of a request on the main thread: the body text of a 2xx reply, or the
 * failure (no connection, non-2xx status, bad request).
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
