/*
 * Builds a form POST from a copied parameter map and the shared headers.
 */
package com.bramelia.co.okhttp.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST request whose body is the params as a form (application/x-www-form-urlencoded).
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private Map<String, String> params = new LinkedHashMap<>();

    /**
     * Replaces earlier params instead of merging; a null map leaves none, which sends an empty
     * form.
     */
    public PostFormBuilder params(Map<String, String> params) {
        this.params = new LinkedHashMap<>();
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    @Override
    public Request generateRequest() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Entries with a null key or value are dropped instead of failing the build.
            if (e.getKey() != null && e.getValue() != null) {
                body.add(e.getKey(), e.getValue());
            }
        }
        // A null or malformed url throws a runtime exception here, which RequestCall reports
        // through onError.
        return requestBuilder(url).post(body.build()).build();
    }
}
