/*
 * Builds the bridge client's BridgeClientConfiguration and the shared Vert.x HTTP client that uses
 * it. bridgeClientConfiguration parses management.http.url into a target (scheme plus authority)
 * and a base path, picks an authentication strategy, and bundles the retry settings with the
 * option beans from NodeVertxHttpClientOptionsBeanFactory. httpClient then reads target, HTTP, SSL
 * and proxy options back out of that configuration, so it depends on that bean being created
 * first.
 */
package com.mineza.repository.bridge.client.spring;

import com.google.common.base.Strings;
import com.mineza.repository.bridge.client.config.AuthenticationType;
import com.mineza.repository.bridge.client.config.BridgeClientConfiguration;
import com.mineza.repository.bridge.client.http.auth.AuthConfigurer;
import com.mineza.repository.bridge.client.http.auth.Basic;
import com.mineza.repository.bridge.client.http.auth.Bearer;
import com.mineza.repository.bridge.client.http.auth.None;

import io.gravitee.node.api.configuration.Configuration;
import io.gravitee.node.vertx.client.http.VertxHttpClientFactory;
import io.gravitee.node.vertx.client.http.VertxHttpClientOptions;
import io.gravitee.node.vertx.client.http.VertxHttpProxyOptions;
import io.gravitee.node.vertx.client.ssl.SslOptions;
import io.vertx.core.Vertx;
import io.vertx.rxjava3.core.http.HttpClient;

import java.net.URI;
import java.net.URISyntaxException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.core.env.Environment;

@Import(NodeVertxHttpClientOptionsBeanFactory.class)
public class RepositoryClientConfigurationBeanFactory {

    /**
     * Path segment appended to the configured URL when appendBridgeBasePath is true.
     */
    public static final String BRIDGE_URL_SUFFIX = "/_bridge";

    @Bean("bridgeHttpClient")
    public HttpClient httpClient(
        Vertx vertx,
        BridgeClientConfiguration bridgeClientConfiguration,
        Configuration nodeConfiguration
    ) {
        // The injected core Vertx is wrapped in an rxjava3 Vertx for the factory. shared(true)
        // asks Vert.x to share the client across users instead of creating a separate one.
        return VertxHttpClientFactory
            .builder()
            .vertx(io.vertx.rxjava3.core.Vertx.newInstance(vertx))
            .nodeConfiguration(nodeConfiguration)
            .defaultTarget(bridgeClientConfiguration.target())
            .httpOptions(bridgeClientConfiguration.http())
            .sslOptions(bridgeClientConfiguration.ssl())
            .proxyOptions(bridgeClientConfiguration.proxy())
            .shared(true)
            .build()
            .createHttpClient();
    }

    @Bean
    public BridgeClientConfiguration bridgeClientConfiguration(
        @Value("${management.http.url}") String url,
        @Value("${management.http.appendBridgeBasePath:${management.http.strippedUrl:true}}") boolean appendBridgeBasePath,
        @Value("${management.http.connectionRetry.delaySec:2}") long connectionRetryDelaySec,
        @Value("${management.http.connectionRetry.maxDelaySec:60}") long connectionRetryMaxDelaySec,
        @Value("${management.http.connectionRetry.backoffFactor:1.5}") double backoffFactor,
        @Value("${management.http.followRedirects:false}") boolean followRedirects,
        @Value("${management.http.authentication.type:NONE}") String authenticationType,
        Environment environment,
        VertxHttpClientOptions clientOptions,
        SslOptions sslOptions,
        VertxHttpProxyOptions vertxProxyOptions
    ) throws URISyntaxException {
        // Drop a trailing slash and append the bridge base path when required
        final String bridgeUrl = url.replaceAll("/$", "");
        final URI uri = new URI(appendBridgeBasePath && !bridgeUrl.endsWith(BRIDGE_URL_SUFFIX) ? bridgeUrl + BRIDGE_URL_SUFFIX : bridgeUrl);

        // The type name is upper-cased before the lookup, so "basic" works. An unknown name makes
        // valueOf throw IllegalArgumentException.
        final AuthConfigurer authConfigurer = authConfigurer(environment, AuthenticationType.valueOf(authenticationType.toUpperCase()));

        return new BridgeClientConfiguration(
            uri.getScheme() + "://" + uri.getAuthority(),
            uri.getPath(),
            new BridgeClientConfiguration.Retry(connectionRetryDelaySec, connectionRetryMaxDelaySec, backoffFactor),
            authConfigurer,
            clientOptions,
            followRedirects,
            sslOptions,
            vertxProxyOptions
        );
    }

    private AuthConfigurer authConfigurer(Environment environment, AuthenticationType authenticationType) {
        switch (authenticationType) {
            case BASIC:
                return new Basic(
                    environment.getProperty("management.http.authentication.basic.username"),
                    environment.getProperty("management.http.authentication.basic.password")
                );
            case JWT:
                return new Bearer(environment.getProperty("management.http.authentication.jwt.token"));
            // Reached for NONE and for every type other than BASIC and JWT.
            default:
                // legacy: basic credentials are still honoured without an explicit authentication type
                final String legacyParamBasicAuthUsername = environment.getProperty("management.http.authentication.basic.username");
                final String legacyParamBasicAuthPassword = environment.getProperty("management.http.authentication.basic.password");

                // Both username and password must be non-empty; if only one is set, no
                // authentication is applied.
                if (Strings.isNullOrEmpty(legacyParamBasicAuthUsername) || Strings.isNullOrEmpty(legacyParamBasicAuthPassword)) {
                    return new None();
                }
                return new Basic(legacyParamBasicAuthUsername, legacyParamBasicAuthPassword);
        }
    }
}
