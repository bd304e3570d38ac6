package com.bramelia.co.okhttp;

import com.bramelia.co.okhttp.builder.DeleteBuilder;
import com.bramelia.co.okhttp.builder.GetBuilder;
import com.bramelia.co.okhttp.builder.PostFormBuilder;
import com.bramelia.co.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point of the app's network layer: each method starts a request builder; every request
 * goes through one shared OkHttpClient.
 */
public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    /** GET; params go to the query string. */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** POST of a form body made of the params. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** POST of a text body, typed by the Content-Type header (JSON by default). */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** DELETE without a body. */
    public static DeleteBuilder delete() {
        return new DeleteBuilder();
    }
}
