package com.mineza.repository.bridge.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.when;

import com.mineza.repository.bridge.server.handler.VersionHandler;
import com.mineza.repository.bridge.server.spring.Repositories;

import io.gravitee.node.api.Monitoring;
import io.gravitee.node.api.NodeMonitoringRepository;
import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.*;
import io.gravitee.repository.management.api.search.*;
import io.gravitee.repository.management.model.*;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.auth.PubSecKeyOptions;
import io.vertx.ext.auth.jwt.JWTAuth;
import io.vertx.ext.auth.jwt.JWTAuthOptions;

import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BridgeTest {

    private static final String NONE = "--services.bridge.http.authentication.type=none";
    private static final String[] JWT = {
        "--services.bridge.http.authentication.type=jwt",
        "--services.bridge.http.authentication.jwt.signature.key=bridge-test-key",
    };
    private static BridgeServer server;

    @BeforeAll
    static void start() throws Exception {
        server = new BridgeServer(NONE);
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    private static <T> T client(Class<T> type) {
        return BridgeServer.client(server.port, type);
    }

    private static <T> T model(Class<T> type) {
        return JsonObject.of("id", type.getSimpleName()).mapTo(type);
    }

    private static String[] bearer(JsonObject claims) {
        JWTAuthOptions options = new JWTAuthOptions().addPubSecKey(new PubSecKeyOptions().setAlgorithm("HS256").setBuffer("bridge-test-key"));
        String token = JWTAuth.create(Vertx.vertx(), options).generateToken(claims);
        return new String[] { "--management.http.authentication.type=jwt", "--management.http.authentication.jwt.token=" + token };
    }

    private static HttpURLConnection get(int port, String path) throws Exception {
        return (HttpURLConnection) URI.create("http://localhost:" + port + "/_bridge" + path).toURL().openConnection();
    }

    @Test
    void should_serve_the_bridge_when_enabled_and_free_the_port_on_stop() throws Exception {
        try (BridgeServer disabled = new BridgeServer("--services.bridge.http.enabled=false")) {
            assertThat(disabled.listening()).isFalse();
        }
        BridgeServer enabled = new BridgeServer(NONE);
        HttpURLConnection root = get(enabled.port, "/");
        assertThat(root.getHeaderField(VersionHandler.VERSION_HEADER)).isEqualTo(VersionHandler.VERSION).doesNotContain("$");
        assertThat(new JsonObject(new String(root.getInputStream().readAllBytes())).getString("version")).isEqualTo(VersionHandler.VERSION);
        enabled.close();
        assertThat(enabled.listening()).isFalse();
    }

    @Test
    void should_authenticate_by_configured_type() throws Exception {
        String basic = "--management.http.authentication.type=basic";
        String user = "--management.http.authentication.basic.username=admin";
        try (BridgeServer basicServer = new BridgeServer("--services.bridge.http.authentication.users.admin=secret")) {
            String password = "--management.http.authentication.basic.password=";
            assertThat(BridgeServer.client(basicServer.port, InstallationRepository.class, basic, user, password + "secret").find()).isEmpty();
            InstallationRepository refused = BridgeServer.client(basicServer.port, InstallationRepository.class, basic, user, password + "guess");
            assertThatThrownBy(refused::find).isInstanceOf(TechnicalException.class).hasMessageEndingWith("{\"code\":401,\"message\":\"Unauthorized\"}");
        }
        try (BridgeServer jwtServer = new BridgeServer(JWT)) {
            assertThat(BridgeServer.client(jwtServer.port, InstallationRepository.class, bearer(new JsonObject())).find()).isEmpty();
            String[] forged = bearer(new JsonObject());
            forged[1] += "x";
            assertThatThrownBy(() -> BridgeServer.client(jwtServer.port, InstallationRepository.class, forged).find()).hasMessageContaining("401");
        }
        try (BridgeServer unknown = new BridgeServer("--services.bridge.http.authentication.type=ldap")) {
            assertThat(unknown.listening()).isFalse();
        }
    }

    @Test
    void should_enforce_the_token_tenant() throws Exception {
        try (BridgeServer jwtServer = new BridgeServer(JWT)) {
            String[] tenant = bearer(JsonObject.of("envs", List.of("e1"), "org", "o1"));
            EnvironmentRepository environments = BridgeServer.client(jwtServer.port, EnvironmentRepository.class, tenant);
            assertThatThrownBy(() -> environments.findById("e2")).hasMessageContaining("Unauthorized environments");
            assertThat(environments.findById("e1")).isEmpty();
            OrganizationRepository organizations = BridgeServer.client(jwtServer.port, OrganizationRepository.class, tenant);
            assertThatThrownBy(() -> organizations.findById("o2")).hasMessageContaining("Unauthorized organization");
            Event event = model(Event.class);
            when(
                jwtServer.repositories
                    .eventRepository()
                    .search(argThat(criteria -> criteria.getEnvironments().equals(Set.of("e1")) && criteria.getOrganizations().equals(Set.of("o1"))))
            )
                .thenReturn(List.of(event));
            assertThat(BridgeServer.client(jwtServer.port, EventRepository.class, tenant).search(EventCriteria.builder().build())).containsExactly(event);
        }
    }

    @Test
    void should_answer_errors_as_json() throws Exception {
        when(server.repositories.apiRepository().findById("broken")).thenThrow(new TechnicalException("database down"));
        assertThatThrownBy(() -> client(ApiRepository.class).findById("broken"))
            .hasMessageEndingWith("{\"code\":500,\"message\":\"Unexpected error from the bridge\"}");
        HttpURLConnection unknown = get(server.port, "/unknown");
        assertThat(unknown.getResponseCode()).isEqualTo(404);
        assertThat(new String(unknown.getErrorStream().readAllBytes())).isEqualTo("{\"code\":404,\"message\":\"Resource not found\"}");
    }

    @Test
    void should_retry_until_the_bridge_is_up() throws Exception {
        int port = BridgeServer.freePort();
        InstallationRepository installations = BridgeServer.client(port, InstallationRepository.class, "--management.http.connectionRetry.delaySec=1");
        Future<Optional<Installation>> found = Executors.newSingleThreadExecutor().submit(installations::find);
        Thread.sleep(500);
        assertThat(found.isDone()).isFalse();
        try (BridgeServer late = new BridgeServer(port, NONE)) {
            assertThat(found.get(10, TimeUnit.SECONDS)).isEmpty();
        }
    }

    @Test
    void should_read_lookups_through_the_bridge() throws Exception {
        Repositories host = server.repositories;
        Api api = model(Api.class);
        when(host.apiRepository().findById("a1")).thenReturn(Optional.of(api));
        assertThat(client(ApiRepository.class).findById("a1")).contains(api);
        assertThat(client(ApiRepository.class).findById("a2")).isEmpty();
        Environment environment = model(Environment.class);
        when(host.environmentRepository().findById("e1")).thenReturn(Optional.of(environment));
        assertThat(client(EnvironmentRepository.class).findById("e1")).contains(environment);
        Organization organization = model(Organization.class);
        when(host.organizationRepository().findById("o1")).thenReturn(Optional.of(organization));
        assertThat(client(OrganizationRepository.class).findById("o1")).contains(organization);
        Installation installation = model(Installation.class);
        when(host.installationRepository().find()).thenReturn(Optional.of(installation));
        assertThat(client(InstallationRepository.class).find()).contains(installation);
        License license = model(License.class);
        when(host.licenseRepository().findById("ORGANIZATION", "o1")).thenReturn(Optional.of(license));
        assertThat(client(LicenseRepository.class).findById("ORGANIZATION", "o1")).contains(license);
        Monitoring monitoring = model(Monitoring.class);
        when(host.nodeMonitoringRepository().findByNodeIdAndType("n1", "GATEWAY")).thenReturn(Optional.of(monitoring));
        assertThat(client(NodeMonitoringRepository.class).findByNodeIdAndType("n1", "GATEWAY")).contains(monitoring);
    }

    @Test
    void should_send_searches_through_the_bridge() throws Exception {
        Repositories host = server.repositories;
        ApiKey key = model(ApiKey.class);
        when(host.apiKeyRepository().findByCriteria(argThat(c -> c.getEnvironments().equals(Set.of("e1")) && c.getTo() == 9 && c.isIncludeRevoked())))
            .thenReturn(List.of(key));
        ApiKeyCriteria keyCriteria = ApiKeyCriteria.builder().environments(Set.of("e1")).to(9).includeRevoked(true).build();
        assertThat(client(ApiKeyRepository.class).findByCriteria(keyCriteria)).containsExactly(key);
        Command command = model(Command.class);
        when(host.commandRepository().search(argThat(c -> c.getTo().equals("gw") && c.getNotAckBy() == null && c.getEnvironmentId().equals("e1"))))
            .thenReturn(List.of(command));
        CommandCriteria commandCriteria = CommandCriteria.builder().to("gw").notAckBy("").environmentId("e1").build();
        assertThat(client(CommandRepository.class).search(commandCriteria)).containsExactly(command);
        Dictionary dictionary = model(Dictionary.class);
        when(host.dictionaryRepository().findAllByEnvironments(Set.of("e1"))).thenReturn(Set.of(dictionary));
        assertThat(client(DictionaryRepository.class).findAllByEnvironments(Set.of("e1"))).containsExactly(dictionary);
        Event event = model(Event.class);
        when(host.eventRepository().search(argThat(c -> c.getTypes().equals(Set.of("PUBLISH_API")) && c.getFrom() == 5))).thenReturn(List.of(event));
        when(host.eventLatestRepository().search(argThat(c -> c.getTypes().equals(Set.of("PUBLISH_API"))))).thenReturn(List.of(event));
        EventCriteria eventCriteria = EventCriteria.builder().types(Set.of("PUBLISH_API")).from(5).build();
        assertThat(client(EventRepository.class).search(eventCriteria)).containsExactly(event);
        assertThat(client(EventLatestRepository.class).search(eventCriteria)).containsExactly(event);
        Plan plan = model(Plan.class);
        when(host.planRepository().findByApisAndEnvironments(List.of("a1"), Set.of("e1"))).thenReturn(List.of(plan));
        assertThat(client(PlanRepository.class).findByApisAndEnvironments(List.of("a1"), Set.of("e1"))).containsExactly(plan);
        Subscription subscription = model(Subscription.class);
        when(host.subscriptionRepository().search(argThat(c -> c.getPlans().equals(Set.of("p1")) && c.getClientId().equals("c1"))))
            .thenReturn(List.of(subscription));
        SubscriptionCriteria subscriptionCriteria = SubscriptionCriteria.builder().plans(Set.of("p1")).clientId("c1").build();
        assertThat(client(SubscriptionRepository.class).search(subscriptionCriteria)).containsExactly(subscription);
        AccessPoint accessPoint = model(AccessPoint.class);
        when(host.accessPointRepository().findByCriteria(argThat(c -> c.getReferenceIds().equals(Set.of("e1")) && c.getTarget().equals("GATEWAY"))))
            .thenReturn(List.of(accessPoint));
        AccessPointCriteria accessPointCriteria = AccessPointCriteria
            .builder()
            .referenceType("ENVIRONMENT")
            .referenceIds(Set.of("e1"))
            .target("GATEWAY")
            .build();
        assertThat(client(AccessPointRepository.class).findByCriteria(accessPointCriteria)).containsExactly(accessPoint);
    }

    @Test
    void should_write_through_the_bridge() throws Exception {
        Repositories host = server.repositories;
        Command command = model(Command.class);
        when(host.commandRepository().update(command)).thenReturn(command);
        assertThat(client(CommandRepository.class).update(command)).isEqualTo(command);
        Event event = model(Event.class);
        when(host.eventRepository().create(event)).thenReturn(event);
        assertThat(client(EventRepository.class).create(event)).isEqualTo(event);
        Monitoring monitoring = model(Monitoring.class);
        when(host.nodeMonitoringRepository().create(monitoring)).thenReturn(monitoring);
        when(host.nodeMonitoringRepository().update(any())).thenReturn(monitoring);
        assertThat(client(NodeMonitoringRepository.class).create(monitoring)).isEqualTo(monitoring);
        assertThat(client(NodeMonitoringRepository.class).update(monitoring)).isEqualTo(monitoring);
    }
}
