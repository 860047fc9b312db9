/*
 * Spring bean methods that turn management.http.* properties into the Vert.x HTTP client, proxy
 * and SSL option objects used by the bridge client. The class carries no @Configuration annotation
 * and is pulled in through @Import by RepositoryClientConfigurationBeanFactory. Each method reads
 * its properties with defaults, so every bean is built even when nothing is configured. The
 * keyStore and trustStore beans are built first and injected into sslOptions, which combines them
 * with the trustAll and hostname flags.
 */
package com.mineza.repository.bridge.client.spring;

import io.gravitee.node.vertx.client.http.VertxHttpClientOptions;
import io.gravitee.node.vertx.client.http.VertxHttpProtocolVersion;
import io.gravitee.node.vertx.client.http.VertxHttpProxyOptions;
import io.gravitee.node.vertx.client.http.VertxHttpProxyType;
import io.gravitee.node.vertx.client.ssl.KeyStore;
import io.gravitee.node.vertx.client.ssl.KeyStoreType;
import io.gravitee.node.vertx.client.ssl.SslOptions;
import io.gravitee.node.vertx.client.ssl.TrustStore;
import io.gravitee.node.vertx.client.ssl.TrustStoreType;
import io.gravitee.node.vertx.client.ssl.jks.JKSKeyStore;
import io.gravitee.node.vertx.client.ssl.jks.JKSTrustStore;
import io.gravitee.node.vertx.client.ssl.none.NoneKeyStore;
import io.gravitee.node.vertx.client.ssl.none.NoneTrustStore;
import io.gravitee.node.vertx.client.ssl.pem.PEMKeyStore;
import io.gravitee.node.vertx.client.ssl.pem.PEMTrustStore;
import io.gravitee.node.vertx.client.ssl.pkcs12.PKCS12KeyStore;
import io.gravitee.node.vertx.client.ssl.pkcs12.PKCS12TrustStore;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;

public class NodeVertxHttpClientOptionsBeanFactory {

    /**
     * Copies the connection settings into a VertxHttpClientOptions; the defaults are in
     * milliseconds, for example a 5000 ms connect timeout and a 60000 ms idle timeout. The version
     * string is converted by Spring to VertxHttpProtocolVersion, so a value that is not one of its
     * constant names fails bean creation.
     */
    @Bean
    public VertxHttpClientOptions vertxHttpClientOptions(
        @Value("${management.http.idleTimeout:60000}") long idleTimeout,
        @Value("${management.http.connectTimeout:5000}") long connectTimeout,
        @Value("${management.http.keepAlive:true}") boolean keepAlive,
        @Value("${management.http.keepAliveTimeout:30000}") int keepAliveTimeout,
        @Value("${management.http.readTimeout:10000}") long readTimeout,
        @Value("${management.http.pipelining:false}") boolean pipelining,
        @Value("${management.http.maxConcurrentConnections:100}") int maxConcurrentConnections,
        @Value("${management.http.useCompression:true}") boolean useCompression,
        @Value("${management.http.clearTextUpgrade:true}") boolean clearTextUpgrade,
        @Value("${management.http.version:HTTP_1_1}") VertxHttpProtocolVersion version
    ) {
        return VertxHttpClientOptions
            .builder()
            .idleTimeout(idleTimeout)
            .connectTimeout(connectTimeout)
            .keepAlive(keepAlive)
            .keepAliveTimeout(keepAliveTimeout)
            .readTimeout(readTimeout)
            .pipelining(pipelining)
            .maxConcurrentConnections(maxConcurrentConnections)
            .useCompression(useCompression)
            .clearTextUpgrade(clearTextUpgrade)
            .version(version)
            .build();
    }

    /**
     * Host, username and password default to null, and port to 0, when absent, so an unconfigured
     * proxy yields an empty, disabled options object.
     */
    @Bean
    public VertxHttpProxyOptions vertxHttpProxyOptions(
        @Value("${management.http.proxy.enabled:false}") boolean enabled,
        @Value("${management.http.proxy.useSystemProxy:false}") boolean useSystemProxy,
        @Value("${management.http.proxy.host:#{null}}") String host,
        @Value("${management.http.proxy.port:0}") int port,
        @Value("${management.http.proxy.username:#{null}}") String username,
        @Value("${management.http.proxy.password:#{null}}") String password,
        @Value("${management.http.proxy.type:HTTP}") VertxHttpProxyType type
    ) {
        return VertxHttpProxyOptions
            .builder()
            .enabled(enabled || host != null)
            .useSystemProxy(useSystemProxy)
            .host(host)
            .port(port)
            .username(username)
            .password(password)
            .type(type)
            .build();
    }

    /**
     * trustAll first reads the camel-case key, then the all-lowercase trustall key, then false, so
     * either spelling is accepted. Hostname verification stays on unless verifyHostname is set to
     * false.
     */
    @Bean
    public SslOptions sslOptions(
        @Value("${management.http.ssl.trustAll:${management.http.ssl.trustall:false}}") boolean trustAll,
        @Value("${management.http.ssl.verifyHostname:true}") boolean verifyHostname,
        KeyStore keyStore,
        TrustStore trustStore
    ) {
        return SslOptions.builder().trustAll(trustAll).hostnameVerifier(verifyHostname).trustStore(trustStore).keyStore(keyStore).build();
    }

    /**
     * The type is upper-cased before the enum lookup, so "pem" and "PEM" both select
     * PEMTrustStore. A name that is not a TrustStoreType constant makes valueOf throw
     * IllegalArgumentException and bean creation fails. The default NONE gives a NoneTrustStore.
     * PEM uses only path and content, while PKCS12 and JKS also take password and alias.
     */
    @Bean
    public TrustStore trustStore(
        @Value("${management.http.ssl.truststore.type:NONE}") String type,
        @Value("${management.http.ssl.truststore.path:#{null}}") String path,
        @Value("${management.http.ssl.truststore.content:#{null}}") String content,
        @Value("${management.http.ssl.truststore.password:#{null}}") String password,
        @Value("${management.http.ssl.truststore.alias:#{null}}") String alias
    ) {
        TrustStore trustStore = null;

        switch (TrustStoreType.valueOf(type.toUpperCase())) {
            case PEM:
                trustStore = PEMTrustStore.builder().path(path).content(content).build();
                break;
            case PKCS12:
                trustStore = PKCS12TrustStore.builder().path(path).content(content).password(password).alias(alias).build();
                break;
            case JKS:
                trustStore = JKSTrustStore.builder().path(path).content(content).password(password).alias(alias).build();
                break;
            case NONE:
                trustStore = NoneTrustStore.builder().build();
                break;
            default:
                break;
        }
        return trustStore;
    }

    /**
     * Same selection as trustStore, keyed by keystore.type, but the PEM case ignores path,
     * content, password and alias. Instead, the certificate and private key come from separate
     * path or content properties.
     */
    @Bean
    public KeyStore keyStore(
        @Value("${management.http.ssl.keystore.type:NONE}") String type,
        @Value("${management.http.ssl.keystore.path:#{null}}") String path,
        @Value("${management.http.ssl.keystore.password:#{null}}") String password,
        @Value("${management.http.ssl.keystore.content:#{null}}") String content,
        @Value("${management.http.ssl.keystore.alias:#{null}}") String alias,
        @Value("${management.http.ssl.keystore.certPath:${management.http.ssl.keystore.certs[0]:#{null}}}") String pemCertPath,
        @Value("${management.http.ssl.keystore.certContent:#{null}}") String pemCertContent,
        @Value("${management.http.ssl.keystore.keyPath:${management.http.ssl.keystore.keys[0]:#{null}}}") String pemKeyPath,
        @Value("${management.http.ssl.keystore.keyContent:#{null}}") String pemKeyContent
    ) {
        KeyStore keyStore = null;

        switch (KeyStoreType.valueOf(type.toUpperCase())) {
            case PEM:
                keyStore = PEMKeyStore.builder().keyPath(pemKeyPath).keyContent(pemKeyContent).certPath(pemCertPath).certContent(pemCertContent).build();
                break;
            case PKCS12:
                keyStore = PKCS12KeyStore.builder().path(path).content(content).password(password).alias(alias).build();
                break;
            case JKS:
                keyStore = JKSKeyStore.builder().path(path).content(content).password(password).alias(alias).build();
                break;
            case NONE:
                keyStore = NoneKeyStore.builder().build();
                break;
            default:
                break;
        }

        return keyStore;
    }
}
