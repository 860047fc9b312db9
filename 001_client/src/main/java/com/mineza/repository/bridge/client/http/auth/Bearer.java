/*
 * Adds an Authorization header made of the word Bearer and the stored token to each request it
 * configures.
 */
package com.mineza.repository.bridge.client.http.auth;

import io.vertx.core.http.HttpHeaders;
import io.vertx.core.http.RequestOptions;

public record Bearer(String token) implements AuthConfigurer {
    @Override
    public void configure(RequestOptions requestOptions) {
        requestOptions.putHeader(HttpHeaders.AUTHORIZATION, "Bearer " + token);
    }
}
