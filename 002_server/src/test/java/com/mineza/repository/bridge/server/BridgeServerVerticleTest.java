package com.mineza.repository.bridge.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.mineza.repository.bridge.server.handler.VersionHandler;

import io.gravitee.node.api.NodeMonitoringRepository;
import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.AccessPointRepository;
import io.gravitee.repository.management.api.ApiKeyRepository;
import io.gravitee.repository.management.api.ApiRepository;
import io.gravitee.repository.management.api.CommandRepository;
import io.gravitee.repository.management.api.EventRepository;
import io.gravitee.repository.management.api.SubscriptionRepository;
import io.gravitee.repository.management.api.search.AccessPointCriteria;
import io.gravitee.repository.management.api.search.ApiKeyCriteria;
import io.gravitee.repository.management.api.search.CommandCriteria;
import io.gravitee.repository.management.api.search.EventCriteria;
import io.gravitee.repository.management.api.search.SubscriptionCriteria;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.auth.PubSecKeyOptions;
import io.vertx.ext.auth.jwt.JWTAuth;
import io.vertx.ext.auth.jwt.JWTAuthOptions;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

class BridgeServerVerticleTest {

    static final String JWT_KEY = "a-signature-key-for-the-bridge-tests";
    static final String JWT = "--services.bridge.http.authentication.type=jwt";
    static final String JWT_SIGNATURE = "--services.bridge.http.authentication.jwt.signature.key=" + JWT_KEY;
    private static final Vertx vertx = Vertx.vertx();

    static String token(JsonObject claims) {
        JWTAuthOptions options = new JWTAuthOptions().addPubSecKey(new PubSecKeyOptions().setAlgorithm("HS256").setBuffer(JWT_KEY));
        return JWTAuth.create(vertx, options).generateToken(claims);
    }

    private static HttpResponse<String> call(BridgeServer server, String method, String path, String body, String authorization)
        throws Exception {
        HttpRequest.Builder request = HttpRequest
            .newBuilder(URI.create("http://localhost:" + server.port + path))
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (authorization != null) {
            request.header("Authorization", authorization);
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static HttpResponse<String> call(BridgeServer server, String method, String path, String body) throws Exception {
        return call(server, method, path, body, null);
    }

    @AfterAll
    static void closeVertx() {
        vertx.close();
    }

    @Test
    void should_serve_the_bridge_when_enabled_and_free_the_port_on_stop() throws Exception {
        try (BridgeServer disabled = new BridgeServer("--services.bridge.http.enabled=false")) {
            assertThat(disabled.listening()).isFalse();
        }
        BridgeServer server = new BridgeServer("--services.bridge.http.authentication.type=none");
        HttpResponse<String> root = call(server, "GET", "/_bridge/", null);
        assertThat(root.statusCode()).isEqualTo(200);
        assertThat(root.headers().firstValue(VersionHandler.VERSION_HEADER)).hasValue(VersionHandler.VERSION);
        assertThat(new JsonObject(root.body()).getString("version")).isEqualTo(VersionHandler.VERSION).doesNotContain("$");
        server.close();
        assertThat(server.listening()).isFalse();
    }

    @Test
    void should_authenticate_by_configured_type() throws Exception {
        try (BridgeServer server = new BridgeServer("--services.bridge.http.authentication.type=none")) {
            assertThat(call(server, "GET", "/_bridge/installation", null).statusCode()).isEqualTo(404);
        }
        try (BridgeServer server = new BridgeServer("--services.bridge.http.authentication.users.admin=secret")) {
            String good = "Basic " + Base64.getEncoder().encodeToString("admin:secret".getBytes());
            String bad = "Basic " + Base64.getEncoder().encodeToString("admin:guess".getBytes());
            assertThat(call(server, "GET", "/_bridge/installation", null, good).statusCode()).isEqualTo(404);
            assertThat(call(server, "GET", "/_bridge/installation", null, bad).statusCode()).isEqualTo(401);
            assertThat(call(server, "GET", "/_bridge/installation", null).body()).isEqualTo("{\"code\":401,\"message\":\"Unauthorized\"}");
        }
        try (BridgeServer server = new BridgeServer(JWT, JWT_SIGNATURE)) {
            String token = token(new JsonObject());
            assertThat(call(server, "GET", "/_bridge/installation", null, "Bearer " + token).statusCode()).isEqualTo(404);
            assertThat(call(server, "GET", "/_bridge/installation", null, "Bearer " + token + "x").statusCode()).isEqualTo(401);
        }
        try (BridgeServer server = new BridgeServer("--services.bridge.http.authentication.type=ldap")) {
            assertThat(server.listening()).isFalse();
        }
    }

    @Test
    void should_enforce_the_token_tenant() throws Exception {
        try (BridgeServer server = new BridgeServer(JWT, JWT_SIGNATURE)) {
            String bearer = "Bearer " + token(JsonObject.of("envs", List.of("e1"), "org", "o1"));
            HttpResponse<String> refused = call(server, "GET", "/_bridge/environments/e2", null, bearer);
            assertThat(refused.statusCode()).isEqualTo(401);
            assertThat(refused.body()).isEqualTo("{\"code\":401,\"message\":\"Unauthorized environments\"}");
            assertThat(call(server, "GET", "/_bridge/organizations/o2", null, bearer).statusCode()).isEqualTo(401);
            assertThat(call(server, "GET", "/_bridge/environments/e1", null, bearer).statusCode()).isEqualTo(404);
            assertThat(call(server, "POST", "/_bridge/keys/_search", "{\"environments\":[\"e2\"]}", bearer).statusCode()).isEqualTo(401);

            assertThat(call(server, "POST", "/_bridge/events/_search", "{}", bearer).statusCode()).isEqualTo(200);
            ArgumentCaptor<EventCriteria> events = ArgumentCaptor.forClass(EventCriteria.class);
            verify(server.repository(EventRepository.class)).search(events.capture());
            assertThat(events.getValue().getEnvironments()).containsExactly("e1");
            assertThat(events.getValue().getOrganizations()).containsExactly("o1");
        }
    }

    @Test
    void should_build_search_criteria_from_json() throws Exception {
        try (BridgeServer server = new BridgeServer("--services.bridge.http.authentication.type=none")) {
            call(server, "POST", "/_bridge/keys/_search", "{\"environments\":[\"e1\",\"e1\"],\"from\":0,\"to\":9,\"includeRevoked\":true}");
            ArgumentCaptor<ApiKeyCriteria> keys = ArgumentCaptor.forClass(ApiKeyCriteria.class);
            verify(server.repository(ApiKeyRepository.class)).findByCriteria(keys.capture());
            assertThat(keys.getValue()).extracting("environments", "from", "to", "includeRevoked").containsExactly(Set.of("e1"), 0L, 9L, true);

            call(server, "POST", "/_bridge/commands/_search", "{\"to\":\"gw\",\"notAckBy\":\"\",\"environmentId\":\"e1\",\"organizationId\":\"o1\"}");
            ArgumentCaptor<CommandCriteria> commands = ArgumentCaptor.forClass(CommandCriteria.class);
            verify(server.repository(CommandRepository.class)).search(commands.capture());
            assertThat(commands.getValue()).extracting("to", "notAckBy", "environmentId", "organizationId").containsExactly("gw", null, "e1", "o1");

            call(server, "POST", "/_bridge/subscriptions/_search", "{\"apis\":[\"a\"],\"plans\":[],\"statuses\":[\"ACCEPTED\"],\"clientId\":\"c\"}");
            ArgumentCaptor<SubscriptionCriteria> subscriptions = ArgumentCaptor.forClass(SubscriptionCriteria.class);
            verify(server.repository(SubscriptionRepository.class)).search(subscriptions.capture());
            assertThat(subscriptions.getValue())
                .extracting("environments", "apis", "plans", "statuses", "clientId")
                .containsExactly(null, Set.of("a"), Set.of(), Set.of("ACCEPTED"), "c");

            call(server, "POST", "/_bridge/accessPoints/_search", "{\"referenceType\":\"ENVIRONMENT\",\"referenceIds\":[\"e1\"],\"target\":\"GATEWAY\"}");
            ArgumentCaptor<AccessPointCriteria> accessPoints = ArgumentCaptor.forClass(AccessPointCriteria.class);
            verify(server.repository(AccessPointRepository.class)).findByCriteria(accessPoints.capture());
            assertThat(accessPoints.getValue()).extracting("referenceType", "referenceIds", "target").containsExactly("ENVIRONMENT", Set.of("e1"), "GATEWAY");
        }
    }

    @Test
    void should_answer_errors_as_json() throws Exception {
        try (BridgeServer server = new BridgeServer("--services.bridge.http.authentication.type=none")) {
            when(server.repository(ApiRepository.class).findById(any())).thenThrow(new TechnicalException("database down"));
            HttpResponse<String> failed = call(server, "GET", "/_bridge/apis/a1", null);
            assertThat(failed.statusCode()).isEqualTo(500);
            assertThat(failed.body()).isEqualTo("{\"code\":500,\"message\":\"Unexpected error from the bridge\"}");
            assertThat(call(server, "GET", "/_bridge/node/monitoring/n1/GATEWAY", null).body()).isEqualTo("{\"code\":404,\"message\":\"Not Found\"}");
            assertThat(call(server, "GET", "/_bridge/unknown", null).body()).isEqualTo("{\"code\":404,\"message\":\"Resource not found\"}");
            verify(server.repository(NodeMonitoringRepository.class)).findByNodeIdAndType("n1", "GATEWAY");
        }
    }
}
