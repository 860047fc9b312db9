/*
 * Groups the client's settings for reaching the bridge: target address, base path, retry timing,
 * credentials and the Vert.x HTTP, SSL and proxy options. RepositoryClient reads the target, base
 * path, retry timing, auth configurer and redirect flag from it.
 */
package com.mineza.repository.bridge.client.config;

import com.mineza.repository.bridge.client.http.auth.AuthConfigurer;

import io.gravitee.node.vertx.client.http.VertxHttpClientOptions;
import io.gravitee.node.vertx.client.http.VertxHttpProxyOptions;
import io.gravitee.node.vertx.client.ssl.SslOptions;

public record BridgeClientConfiguration(
    String target,
    String basePath,
    Retry connectionRetry,
    AuthConfigurer authConfigurer,
    VertxHttpClientOptions http,
    boolean followRedirects,
    SslOptions ssl,
    VertxHttpProxyOptions proxy
) {
    /**
     * Timing for connection retries in RepositoryClient.send: delaySec is the first pause, each
     * later pause is multiplied by backoffFactor, and maxDelaySec caps it.
     */
    public record Retry(long delaySec, long maxDelaySec, double backoffFactor) {}
}
