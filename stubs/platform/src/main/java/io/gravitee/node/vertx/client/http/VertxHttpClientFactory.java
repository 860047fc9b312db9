// Stand-in: HTTP client factory, on Vert.x.
package io.gravitee.node.vertx.client.http;

import io.gravitee.node.api.configuration.Configuration;
import io.gravitee.node.vertx.client.ssl.KeyStore;
import io.gravitee.node.vertx.client.ssl.SslOptions;
import io.gravitee.node.vertx.client.ssl.TrustStore;
import io.gravitee.node.vertx.client.ssl.jks.JKSKeyStore;
import io.gravitee.node.vertx.client.ssl.jks.JKSTrustStore;
import io.gravitee.node.vertx.client.ssl.pem.PEMKeyStore;
import io.gravitee.node.vertx.client.ssl.pem.PEMTrustStore;
import io.gravitee.node.vertx.client.ssl.pkcs12.PKCS12KeyStore;
import io.gravitee.node.vertx.client.ssl.pkcs12.PKCS12TrustStore;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.http.HttpClientOptions;
import io.vertx.core.http.HttpVersion;
import io.vertx.core.net.JksOptions;
import io.vertx.core.net.KeyStoreOptionsBase;
import io.vertx.core.net.PemKeyCertOptions;
import io.vertx.core.net.PemTrustOptions;
import io.vertx.core.net.PfxOptions;
import io.vertx.core.net.ProxyOptions;
import io.vertx.core.net.ProxyType;
import io.vertx.rxjava3.core.Vertx;
import io.vertx.rxjava3.core.http.HttpClient;

import java.net.URI;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import lombok.Builder;

@Builder
public class VertxHttpClientFactory {

    private final Vertx vertx;
    private final Configuration nodeConfiguration;
    private final String defaultTarget;
    private final VertxHttpClientOptions httpOptions;
    private final SslOptions sslOptions;
    private final VertxHttpProxyOptions proxyOptions;
    private final boolean shared;

    public HttpClient createHttpClient() {
        URI target = URI.create(defaultTarget);
        boolean secured = "https".equalsIgnoreCase(target.getScheme());
        HttpClientOptions options = new HttpClientOptions()
            .setShared(shared)
            .setDefaultHost(target.getHost())
            .setDefaultPort(target.getPort() != -1 ? target.getPort() : secured ? 443 : 80)
            .setSsl(secured)
            .setConnectTimeout((int) httpOptions.getConnectTimeout())
            .setIdleTimeoutUnit(TimeUnit.MILLISECONDS)
            .setIdleTimeout((int) httpOptions.getIdleTimeout())
            .setReadIdleTimeout((int) httpOptions.getReadTimeout())
            .setKeepAlive(httpOptions.isKeepAlive())
            .setKeepAliveTimeout(httpOptions.getKeepAliveTimeout() / 1000)
            .setPipelining(httpOptions.isPipelining())
            .setMaxPoolSize(httpOptions.getMaxConcurrentConnections())
            .setTryUseCompression(httpOptions.isUseCompression())
            .setHttp2ClearTextUpgrade(httpOptions.isClearTextUpgrade());
        if (httpOptions.getVersion() == VertxHttpProtocolVersion.HTTP_2) {
            options.setProtocolVersion(HttpVersion.HTTP_2).setUseAlpn(true);
        }
        // useSystemProxy is never read and nodeConfiguration is never used, so this stub applies
        // only the explicit proxy host, port and credentials; the platform factory instead takes
        // the proxy settings from the node configuration when useSystemProxy is true.
        if (proxyOptions.isEnabled()) {
            options.setProxyOptions(
                new ProxyOptions()
                    .setHost(proxyOptions.getHost())
                    .setPort(proxyOptions.getPort())
                    .setUsername(proxyOptions.getUsername())
                    .setPassword(proxyOptions.getPassword())
                    .setType(ProxyType.valueOf(proxyOptions.getType().name()))
            );
        }
        options.setTrustAll(sslOptions.isTrustAll()).setVerifyHost(sslOptions.isHostnameVerifier());
        TrustStore trustStore = sslOptions.getTrustStore();
        if (trustStore instanceof JKSTrustStore store) {
            options.setTrustOptions(store(new JksOptions(), store.getPath(), store.getContent(), store.getPassword(), store.getAlias()));
        } else if (trustStore instanceof PKCS12TrustStore store) {
            options.setTrustOptions(store(new PfxOptions(), store.getPath(), store.getContent(), store.getPassword(), store.getAlias()));
        } else if (trustStore instanceof PEMTrustStore store) {
            PemTrustOptions pem = new PemTrustOptions();
            options.setTrustOptions(store.getPath() != null ? pem.addCertPath(store.getPath()) : pem.addCertValue(Buffer.buffer(store.getContent())));
        }
        KeyStore keyStore = sslOptions.getKeyStore();
        if (keyStore instanceof JKSKeyStore store) {
            options.setKeyCertOptions(store(new JksOptions(), store.getPath(), store.getContent(), store.getPassword(), store.getAlias()));
        } else if (keyStore instanceof PKCS12KeyStore store) {
            options.setKeyCertOptions(store(new PfxOptions(), store.getPath(), store.getContent(), store.getPassword(), store.getAlias()));
        } else if (keyStore instanceof PEMKeyStore store) {
            PemKeyCertOptions pem = new PemKeyCertOptions();
            options.setKeyCertOptions(
                store.getKeyPath() != null
                    ? pem.setKeyPath(store.getKeyPath()).setCertPath(store.getCertPath())
                    : pem.setKeyValue(Buffer.buffer(store.getKeyContent())).setCertValue(Buffer.buffer(store.getCertContent()))
            );
        }
        return vertx.createHttpClient(options);
    }

    private static KeyStoreOptionsBase store(KeyStoreOptionsBase options, String path, String content, String password, String alias) {
        if (content != null) {
            options.setValue(Buffer.buffer(Base64.getDecoder().decode(content)));
        }
        return options.setPath(path).setPassword(password).setAlias(alias);
    }
}
