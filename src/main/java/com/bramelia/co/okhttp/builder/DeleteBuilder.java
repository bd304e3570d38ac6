/*
 * Builds a DELETE to url with the shared headers only; a null body to method sends none.
 */
package com.bramelia.co.okhttp.builder;

import okhttp3.Request;

/**
 * DELETE request without a body.
 */
public class DeleteBuilder extends OkHttpRequestBuilder<DeleteBuilder> {

    @Override
    public Request generateRequest() {
        return requestBuilder(url).method("DELETE", null).build();
    }
}
