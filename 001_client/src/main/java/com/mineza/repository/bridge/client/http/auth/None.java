/*
 * Auth configurer that leaves the request options untouched, adding no credentials.
 */
package com.mineza.repository.bridge.client.http.auth;

import io.vertx.core.http.RequestOptions;

public record None() implements AuthConfigurer {
    @Override
    public void configure(RequestOptions requestOptions) {}
}
