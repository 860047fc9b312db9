/*
 * Contract for adding credentials to the options of each outgoing bridge request.
 */
package com.mineza.repository.bridge.client.http.auth;

import io.vertx.core.http.RequestOptions;

public interface AuthConfigurer {
    void configure(RequestOptions requestOptions);
}
