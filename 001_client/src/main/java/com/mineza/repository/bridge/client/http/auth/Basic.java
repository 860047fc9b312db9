/*
 * Adds HTTP Basic credentials to each request it configures, built from the stored username and
 * password.
 */
package com.mineza.repository.bridge.client.http.auth;

import io.vertx.core.http.HttpHeaders;
import io.vertx.core.http.RequestOptions;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public record Basic(String username, String password) implements AuthConfigurer {
    @Override
    public void configure(RequestOptions requestOptions) {
        // Joins username and password with a colon and Base64-encodes the UTF-8 bytes, so "u" and
        // "p" give "dTpw".
        String credentials = Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
        requestOptions.putHeader(HttpHeaders.AUTHORIZATION, "Basic " + credentials);
    }
}
