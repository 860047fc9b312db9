// Stand-in: HTTP server factory (plain HTTP only).
package io.gravitee.node.vertx.server.http;

import io.gravitee.node.api.certificate.KeyStoreLoaderFactoryRegistry;
import io.gravitee.node.api.certificate.KeyStoreLoaderOptions;
import io.gravitee.node.api.certificate.TrustStoreLoaderOptions;
import io.vertx.core.http.HttpServerOptions;
import io.vertx.rxjava3.core.Vertx;

import org.springframework.core.env.Environment;

public record VertxHttpServerFactory(
    Vertx vertx,
    KeyStoreLoaderFactoryRegistry<KeyStoreLoaderOptions> keyStoreLoaderFactoryRegistry,
    KeyStoreLoaderFactoryRegistry<TrustStoreLoaderOptions> trustStoreLoaderFactoryRegistry
) {
    /**
     * The two loader registries and websocketEnabled are never read here, so no TLS key or trust
     * store is set up, unlike the platform factory.
     */
    public VertxHttpServer create(VertxHttpServerOptions options) {
        Environment environment = options.getEnvironment();
        return new VertxHttpServer(
            vertx,
            new HttpServerOptions()
                .setPort(environment.getProperty(options.getPrefix() + ".port", Integer.class, options.getDefaultPort()))
                .setHost(environment.getProperty(options.getPrefix() + ".host", "0.0.0.0"))
                .setCompressionSupported(options.isCompressionSupported())
        );
    }
}
