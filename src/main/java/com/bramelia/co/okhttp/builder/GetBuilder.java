/*
 * Turns a URL plus a copied parameter map into a GET request.
 */
package com.bramelia.co.okhttp.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET request; the params are URL-encoded into the query string, after any query the url has.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    private Map<String, String> params = new LinkedHashMap<>();

    /**
     * Replaces earlier params instead of merging, copying entries so later changes to the caller's
     * map are not seen; null clears them.
     */
    public GetBuilder params(Map<String, String> params) {
        this.params = new LinkedHashMap<>();
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    @Override
    public Request generateRequest() {
        // A malformed or missing url throws here; RequestCall turns that into onError.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null keys or values are skipped, and the rest are encoded: {"version": "1.2 b"}
            // becomes ?version=1.2%20b.
            if (e.getKey() != null && e.getValue() != null) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return requestBuilder(urlBuilder.build().toString()).get().build();
    }
}
