/*
 * Makes blocking HTTP calls to the bridge and turns each answer into an optional body. send runs
 * the reactive pipeline built by request, waits for it, and loops with a growing pause while the
 * connection fails. request builds the options from the configuration, applies the auth configurer
 * and encodes any payload as JSON. answer then maps the status code to a body, an empty result or
 * an error. The only state is the injected Vert.x client and the configuration record.
 */
package com.mineza.repository.bridge.client.http;

import com.mineza.repository.bridge.client.config.BridgeClientConfiguration;

import io.gravitee.node.logging.NodeLoggerFactory;
import io.gravitee.repository.exceptions.TechnicalException;
import io.reactivex.rxjava3.core.Single;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.http.HttpHeaders;
import io.vertx.core.http.HttpMethod;
import io.vertx.core.http.RequestOptions;
import io.vertx.core.json.Json;
import io.vertx.rxjava3.core.http.HttpClient;

import java.net.ConnectException;
import java.util.Optional;
import java.util.concurrent.CompletionException;
import java.util.concurrent.locks.LockSupport;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;

@RequiredArgsConstructor
public class RepositoryClient {

    private static final Logger log = NodeLoggerFactory.getLogger(RepositoryClient.class);
    private final HttpClient httpClient;
    private final BridgeClientConfiguration configuration;

    /**
     * Blocks until the bridge answers: a 2xx gives its body, a 404 nothing. A failed connection is tried again.
     */
    public Optional<Buffer> send(HttpMethod method, String path, Object payload) throws TechnicalException {
        // The pause is local to each call, so every send starts again at delaySec. For example,
        // delay 1, factor 2 and max 10 give waits of 1, 2, 4, 8, 10, 10… seconds.
        BridgeClientConfiguration.Retry retry = configuration.connectionRetry();
        double delaySec = retry.delaySec();
        while (true) {
            try {
                // join blocks the calling thread until the pipeline ends. Any failure arrives
                // wrapped in a CompletionException whose cause is examined below.
                return request(method, path, payload).toCompletionStage().toCompletableFuture().join();
            } catch (CompletionException e) {
                // A TechnicalException raised by answer for a bad status is rethrown unchanged, so
                // its message keeps the bridge's status and body.
                if (e.getCause() instanceof TechnicalException technicalException) {
                    throw technicalException;
                }
                // Only a ConnectException reaches the retry below, and there is no cap on the
                // number of attempts. Every other cause ends the call at once as a
                // TechnicalException naming the method and path.
                if (!(e.getCause() instanceof ConnectException)) {
                    throw new TechnicalException("Bridge request " + method + " " + path + " failed", e.getCause());
                }
            }
            log.warn("Unable to connect to the bridge at {}, retrying in {}s", configuration.target(), delaySec);
            // Parks the current thread for the pause, converting seconds to nanoseconds. parkNanos
            // may return early, which only shortens this wait.
            LockSupport.parkNanos((long) (delaySec * 1e9));
            // Grows the next pause and clamps it to the maximum. With 8 s, factor 2 and max 10,
            // the next wait is min(16, 10) = 10 s.
            delaySec = Math.min(delaySec * retry.backoffFactor(), retry.maxDelaySec());
        }
    }

    private Single<Optional<Buffer>> request(HttpMethod method, String path, Object payload) {
        // The URI is basePath followed by path, so base "/bridge" and path "/apis/42" give
        // "/bridge/apis/42".
        RequestOptions options = new RequestOptions()
            .setMethod(method)
            .setURI(configuration.basePath() + path)
            .setFollowRedirects(configuration.followRedirects());
        // Credentials are written into the options before each attempt, so a retry carries them
        // again.
        configuration.authConfigurer().configure(options);
        return httpClient
            .rxRequest(options)
            .flatMap(
                request ->
                    payload == null
                        ? request.rxSend()
                        : request.putHeader(HttpHeaders.CONTENT_TYPE.toString(), "application/json").rxSend(Json.encode(payload))
            )
            .flatMap(response -> response.rxBody().flatMap(body -> answer(response.statusCode(), body.getDelegate())));
    }

    private static Single<Optional<Buffer>> answer(int statusCode, Buffer body) {
        // 404 means the resource is absent. It becomes an empty Optional instead of an error so
        // callers can tell "not found" from a failure.
        if (statusCode == 404) {
            return Single.just(Optional.empty());
        }
        // Integer division picks the status class. 204 gives 2 and passes with its possibly empty
        // body, while 302 gives 3 and fails.
        if (statusCode / 100 != 2) {
            return Single.error(new TechnicalException("Bridge answered " + statusCode + ": " + body));
        }
        return Single.just(Optional.of(body));
    }
}
