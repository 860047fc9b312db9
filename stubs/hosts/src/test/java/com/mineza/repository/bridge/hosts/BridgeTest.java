package com.mineza.repository.bridge.hosts;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.mineza.repository.bridge.client.config.BridgeClientConfiguration;
import com.mineza.repository.bridge.client.http.auth.Basic;
import com.mineza.repository.bridge.client.http.auth.None;
import com.mineza.repository.bridge.server.BridgeService;
import com.mineza.repository.bridge.server.handler.VersionHandler;
import com.mineza.repository.bridge.server.spring.BridgeHttpServerConfiguration;
import com.mineza.repository.bridge.server.spring.Repositories;

import io.gravitee.node.api.*;
import io.gravitee.node.vertx.client.ssl.TrustStore;
import io.gravitee.node.vertx.client.ssl.pkcs12.PKCS12TrustStore;
import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.*;
import io.gravitee.repository.management.api.search.*;
import io.gravitee.repository.management.model.*;
import io.vertx.core.json.Json;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.auth.PubSecKeyOptions;
import io.vertx.ext.auth.jwt.*;
import io.vertx.rxjava3.core.Vertx;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.net.*;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.*;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockito.invocation.InvocationOnMock;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.SimpleCommandLinePropertySource;

class BridgeTest {

    private static final String NONE = "--services.bridge.http.authentication.type=none";
    private static final String[] JWT = { "--services.bridge.http.authentication.type=jwt", "--services.bridge.http.authentication.jwt.signature.key=k" };
    private static Node server;

    // Reads answer a model whose id is the JSON of the call's arguments; writes echo.
    static class Node implements AutoCloseable {

        private final Map<Class<?>, Object> mocks = new ConcurrentHashMap<>();
        /**
         * Each repository accessor returns one cached mock per return type, so stubbing through
         * server.repositories in a test reaches the same mock the bridge calls.
         */
        final Repositories repositories = mock(Repositories.class, call -> mocks.computeIfAbsent(call.getMethod().getReturnType(), type -> mock(type, Node::answer)));
        final int port;
        private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();

        Node(String... properties) throws Exception {
            this(freePort(), properties);
        }

        Node(int port, String... properties) throws Exception {
            this.port = port;
            String[] defaults = { "--services.bridge.http.enabled=true", "--services.bridge.http.port=" + port };
            context.getEnvironment().getPropertySources().addFirst(new SimpleCommandLinePropertySource(properties));
            context.getEnvironment().getPropertySources().addLast(new SimpleCommandLinePropertySource("defaults", defaults));
            context.registerBean("repositories", Repositories.class, () -> repositories);
            context.register(ManagementNode.class);
            context.refresh();
            context.getBean(BridgeService.class).start();
            for (int i = 0; i < 50 && context.getBean(BridgeHttpServerConfiguration.class).enabled() && !listening(); i++) {
                Thread.sleep(100);
            }
        }

        private static Object answer(InvocationOnMock call) {
            if (!(call.getMethod().getGenericReturnType() instanceof ParameterizedType type)) {
                // Unlike a real repository, a method with a non-generic return type, such as
                // create or update, gives back its first argument unchanged, so a write just
                // echoes its input.
                return call.getArgument(0);
            }
            // Reads never consult stored data: each returns exactly one model whose id is the JSON
            // array of the call's arguments, so findById("a1") gives a model with id ["a1"],
            // wrapped as Optional, Set or List to match the return type.
            Object model = JsonObject.of("id", Json.encode(call.getArguments())).mapTo((Class<?>) type.getActualTypeArguments()[0]);
            return type.getRawType() == Optional.class ? Optional.of(model) : type.getRawType() == Set.class ? Set.of(model) : List.of(model);
        }

        boolean listening() {
            try (Socket socket = new Socket("localhost", port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public void close() throws Exception {
            context.getBean(BridgeService.class).stop();
            context.getBean(Vertx.class).rxClose().blockingAwait();
            context.close();
        }
    }

    @BeforeAll
    static void start() throws Exception {
        server = new Node(NONE);
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static <T> T gateway(Class<T> type, String url, String... properties) {
        return Gateway.start(Stream.concat(Stream.of("--management.http.url=" + url), Stream.of(properties)).toArray(String[]::new)).getBean(type);
    }

    private static <T> T client(int port, Class<T> type, String... properties) {
        return gateway(type, "http://localhost:" + port, properties);
    }

    private static <T> T client(Class<T> type) {
        return client(server.port, type);
    }

    private static String received(Object... arguments) {
        return Json.encode(arguments);
    }

    private static String[] bearer(JsonObject claims) {
        JWTAuthOptions options = new JWTAuthOptions().addPubSecKey(new PubSecKeyOptions().setAlgorithm("HS256").setBuffer("k"));
        return new String[] {
            "--management.http.authentication.type=jwt",
            "--management.http.authentication.jwt.token=" + JWTAuth.create(null, options).generateToken(claims),
        };
    }

    private static HttpURLConnection get(int port, String path) throws Exception {
        return (HttpURLConnection) URI.create("http://localhost:" + port + "/_bridge" + path).toURL().openConnection();
    }

    @Test
    void should_configure_the_client_from_management_http_settings() {
        Class<BridgeClientConfiguration> type = BridgeClientConfiguration.class;
        assertThat(gateway(type, "http://m:8092/")).extracting("target", "basePath").containsExactly("http://m:8092", "/_bridge");
        assertThat(gateway(type, "https://m/b/_bridge")).extracting("target", "basePath").containsExactly("https://m", "/b/_bridge");
        assertThat(gateway(type, "http://m/b", "--management.http.appendBridgeBasePath=false").basePath()).isEqualTo("/b");
        assertThat(gateway(type, "http://m/b", "--management.http.strippedUrl=false").basePath()).isEqualTo("/b");
        String username = "--management.http.authentication.basic.username=u";
        assertThat(gateway(type, "http://m", username, "--management.http.authentication.basic.password=p").authConfigurer()).isEqualTo(new Basic("u", "p"));
        assertThat(gateway(type, "http://m", username).authConfigurer()).isEqualTo(new None());
        assertThatThrownBy(() -> gateway(type, "http://m", "--management.http.authentication.type=oauth")).hasRootCauseInstanceOf(IllegalArgumentException.class);
        assertThat(gateway(TrustStore.class, "https://m", "--management.http.ssl.truststore.type=pkcs12")).isInstanceOf(PKCS12TrustStore.class);
        assertThatThrownBy(() -> gateway(type, "https://m", "--management.http.ssl.keystore.type=p7b")).hasRootCauseInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void should_serve_the_bridge_when_enabled_and_free_the_port_on_stop() throws Exception {
        try (Node disabled = new Node("--services.bridge.http.enabled=false")) {
            assertThat(disabled.listening()).isFalse();
        }
        Node enabled = new Node(NONE);
        HttpURLConnection root = get(enabled.port, "/");
        assertThat(root.getHeaderField(VersionHandler.VERSION_HEADER)).isEqualTo(VersionHandler.VERSION).doesNotContain("$");
        assertThat(new JsonObject(new String(root.getInputStream().readAllBytes())).getString("version")).isEqualTo(VersionHandler.VERSION);
        enabled.close();
        assertThat(enabled.listening()).isFalse();
    }

    @Test
    void should_authenticate_by_configured_type() throws Exception {
        try (Node basic = new Node("--services.bridge.http.authentication.users.admin=secret")) {
            String[] user = { "--management.http.authentication.type=basic", "--management.http.authentication.basic.username=admin" };
            String password = "--management.http.authentication.basic.password=";
            assertThat(client(basic.port, InstallationRepository.class, user[0], user[1], password + "secret").find()).isPresent();
            InstallationRepository refused = client(basic.port, InstallationRepository.class, user[0], user[1], password + "guess");
            assertThatThrownBy(refused::find).isInstanceOf(TechnicalException.class).hasMessageEndingWith("{\"code\":401,\"message\":\"Unauthorized\"}");
        }
        try (Node jwt = new Node(JWT)) {
            String[] forged = bearer(new JsonObject());
            forged[1] += "x";
            assertThatThrownBy(() -> client(jwt.port, InstallationRepository.class, forged).find()).hasMessageContaining("401");
        }
        try (Node unknown = new Node("--services.bridge.http.authentication.type=ldap")) {
            assertThat(unknown.listening()).isFalse();
        }
    }

    @Test
    void should_enforce_the_token_tenant() throws Exception {
        try (Node jwt = new Node(JWT)) {
            String[] tenant = bearer(JsonObject.of("envs", List.of("e1"), "org", "o1"));
            EnvironmentRepository environments = client(jwt.port, EnvironmentRepository.class, tenant);
            assertThatThrownBy(() -> environments.findById("e2")).hasMessageContaining("Unauthorized environments");
            assertThat(environments.findById("e1")).isPresent();
            OrganizationRepository organizations = client(jwt.port, OrganizationRepository.class, tenant);
            assertThatThrownBy(() -> organizations.findById("o2")).hasMessageContaining("Unauthorized organization");
            EventCriteria enforced = EventCriteria.builder().environments(Set.of("e1")).organizations(Set.of("o1")).build();
            assertThat(client(jwt.port, EventRepository.class, tenant).search(EventCriteria.builder().build()))
                .extracting(Event::getId)
                .containsExactly(received(enforced));
        }
    }

    @Test
    void should_answer_errors_as_json() throws Exception {
        when(server.repositories.apiRepository().findById("broken")).thenThrow(new TechnicalException("down"));
        assertThatThrownBy(() -> client(ApiRepository.class).findById("broken"))
            .hasMessageEndingWith("{\"code\":500,\"message\":\"Unexpected error from the bridge\"}");
        HttpURLConnection unknown = get(server.port, "/unknown");
        assertThat(unknown.getResponseCode()).isEqualTo(404);
        assertThat(new String(unknown.getErrorStream().readAllBytes())).isEqualTo("{\"code\":404,\"message\":\"Resource not found\"}");
    }

    @Test
    void should_retry_until_the_bridge_is_up() throws Exception {
        int port = freePort();
        InstallationRepository installations = client(port, InstallationRepository.class, "--management.http.connectionRetry.delaySec=1");
        Future<Optional<Installation>> found = Executors.newSingleThreadExecutor().submit(installations::find);
        Thread.sleep(500);
        assertThat(found.isDone()).isFalse();
        try (Node late = new Node(port, NONE)) {
            assertThat(found.get(10, TimeUnit.SECONDS)).isPresent();
        }
    }

    @Test
    void should_serve_each_repository_through_the_bridge() throws Exception {
        assertThat(client(ApiRepository.class).findById("a1").map(Api::getId)).hasValue(received("a1"));
        when(server.repositories.apiRepository().findById("a2")).thenReturn(Optional.empty());
        assertThat(client(ApiRepository.class).findById("a2")).isEmpty();
        assertThat(client(EnvironmentRepository.class).findById("e1").map(Environment::getId)).hasValue(received("e1"));
        assertThat(client(OrganizationRepository.class).findById("o1").map(Organization::getId)).hasValue(received("o1"));
        assertThat(client(InstallationRepository.class).find().map(Installation::getId)).hasValue(received());
        assertThat(client(LicenseRepository.class).findById("ORGANIZATION", "o1")).isPresent();
        verify(server.repositories.licenseRepository()).findById("ORGANIZATION", "o1");
        assertThat(client(NodeMonitoringRepository.class).findByNodeIdAndType("n1", "GW").map(Monitoring::getId)).hasValue(received("n1", "GW"));
        ApiKeyCriteria keys = ApiKeyCriteria.builder().environments(Set.of("e1")).to(9).includeRevoked(true).build();
        assertThat(client(ApiKeyRepository.class).findByCriteria(keys)).extracting(ApiKey::getId).containsExactly(received(keys));
        CommandCriteria commands = CommandCriteria.builder().to("gw").notAckBy("").build();
        assertThat(client(CommandRepository.class).search(commands)).extracting(Command::getId).containsExactly("[{\"to\":\"gw\"}]");
        assertThat(client(DictionaryRepository.class).findAllByEnvironments(Set.of("e1"))).extracting(Dictionary::getId).containsExactly(received(Set.of("e1")));
        EventCriteria events = EventCriteria.builder().types(Set.of("T")).from(5).build();
        assertThat(client(EventRepository.class).search(events)).extracting(Event::getId).containsExactly(received(events));
        assertThat(client(EventLatestRepository.class).search(events)).extracting(Event::getId).containsExactly(received(events));
        assertThat(client(PlanRepository.class).findByApisAndEnvironments(List.of("a1"), Set.of("e1")))
            .extracting(Plan::getId)
            .containsExactly(received(List.of("a1"), Set.of("e1")));
        SubscriptionCriteria subscriptions = SubscriptionCriteria.builder().plans(Set.of("p1")).clientId("c1").build();
        assertThat(client(SubscriptionRepository.class).search(subscriptions)).extracting(Subscription::getId).containsExactly(received(subscriptions));
        AccessPointCriteria accessPoints = AccessPointCriteria.builder().referenceType("ENVIRONMENT").referenceIds(Set.of("e1")).build();
        assertThat(client(AccessPointRepository.class).findByCriteria(accessPoints)).extracting(AccessPoint::getId).containsExactly(received(accessPoints));
        Command command = JsonObject.of("id", "c1", "acknowledgments", List.of("gw")).mapTo(Command.class);
        assertThat(client(CommandRepository.class).update(command)).isEqualTo(command);
        Event event = JsonObject.of("id", "ev1", "environments", List.of("e1")).mapTo(Event.class);
        assertThat(client(EventRepository.class).create(event)).isEqualTo(event);
        Monitoring monitoring = JsonObject.of("id", "m1", "payload", "UP").mapTo(Monitoring.class);
        assertThat(client(NodeMonitoringRepository.class).create(monitoring)).isEqualTo(monitoring);
        assertThat(client(NodeMonitoringRepository.class).update(monitoring)).isEqualTo(monitoring);
    }
}
