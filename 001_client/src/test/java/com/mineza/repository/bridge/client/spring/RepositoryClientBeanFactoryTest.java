package com.mineza.repository.bridge.client.spring;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.mineza.repository.bridge.client.config.BridgeClientConfiguration;
import com.mineza.repository.bridge.client.http.RepositoryClient;
import com.mineza.repository.bridge.client.http.auth.Basic;
import com.mineza.repository.bridge.client.http.auth.Bearer;
import com.mineza.repository.bridge.client.http.auth.None;

import io.gravitee.node.api.configuration.Configuration;
import io.gravitee.node.vertx.client.ssl.KeyStore;
import io.gravitee.node.vertx.client.ssl.TrustStore;
import io.gravitee.node.vertx.client.ssl.pkcs12.PKCS12TrustStore;
import io.vertx.core.Vertx;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.SimpleCommandLinePropertySource;

class RepositoryClientBeanFactoryTest {

    private static final Vertx vertx = Vertx.vertx();

    private static <T> T bean(Class<T> type, String... properties) {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            context.getEnvironment().getPropertySources().addFirst(new SimpleCommandLinePropertySource(properties));
            context.registerBean(Vertx.class, () -> vertx);
            context.registerBean(Configuration.class, () -> new Configuration() {});
            context.register(RepositoryClientBeanFactory.class);
            context.refresh();
            context.getBean(RepositoryClient.class);
            return context.getBean(type);
        }
    }

    private static BridgeClientConfiguration configuration(String... properties) {
        return bean(BridgeClientConfiguration.class, properties);
    }

    @ParameterizedTest
    @CsvSource(
        {
            "http://mgmt:8092/, --management.http.followRedirects=false, http://mgmt:8092, /_bridge",
            "https://mgmt/base/_bridge, --management.http.followRedirects=false, https://mgmt, /base/_bridge",
            "http://mgmt/base, --management.http.appendBridgeBasePath=false, http://mgmt, /base",
            "http://mgmt/base, --management.http.strippedUrl=false, http://mgmt, /base",
        }
    )
    void should_take_target_and_base_path_from_url(String url, String option, String target, String basePath) {
        BridgeClientConfiguration configuration = configuration("--management.http.url=" + url, option);
        assertThat(configuration.target()).isEqualTo(target);
        assertThat(configuration.basePath()).isEqualTo(basePath);
    }

    @Test
    void should_configure_authentication_by_type() {
        String url = "--management.http.url=http://mgmt";
        String username = "--management.http.authentication.basic.username=admin";
        String password = "--management.http.authentication.basic.password=secret";
        String type = "--management.http.authentication.type=";
        assertThat(configuration(url).authConfigurer()).isEqualTo(new None());
        assertThat(configuration(url, type + "basic", username, password).authConfigurer()).isEqualTo(new Basic("admin", "secret"));
        assertThat(configuration(url, type + "JWT", "--management.http.authentication.jwt.token=t").authConfigurer()).isEqualTo(new Bearer("t"));
        assertThat(configuration(url, username, password).authConfigurer()).isEqualTo(new Basic("admin", "secret"));
        assertThat(configuration(url, username).authConfigurer()).isEqualTo(new None());
        assertThatThrownBy(() -> configuration(url, type + "oauth")).hasRootCauseInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void should_choose_ssl_stores_by_type_name_in_any_case() {
        String url = "--management.http.url=https://mgmt";
        assertThat(bean(TrustStore.class, url, "--management.http.ssl.truststore.type=pkcs12")).isInstanceOf(PKCS12TrustStore.class);
        assertThatThrownBy(() -> bean(KeyStore.class, url, "--management.http.ssl.keystore.type=p7b"))
            .hasRootCauseInstanceOf(IllegalArgumentException.class);
    }
}
