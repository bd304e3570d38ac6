package com.bramelia.co.okhttp.builder;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST request whose body is the given text, typed by the Content-Type header when one is set,
 * else as JSON.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private String content;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public Request generateRequest() {
        MediaType type = null;
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(e.getKey()) && e.getValue() != null) {
                type = MediaType.parse(e.getValue());
            }
        }
        RequestBody body = RequestBody.create(type != null ? type : JSON, content);
        return requestBuilder(url).post(body).build();
    }
}
