// Stand-in: HTTP client options.
package io.gravitee.node.vertx.client.http;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class VertxHttpClientOptions {

    private long idleTimeout, connectTimeout;
    private boolean keepAlive;
    private int keepAliveTimeout;
    private long readTimeout;
    private boolean pipelining;
    private int maxConcurrentConnections;
    private boolean useCompression, clearTextUpgrade;
    private VertxHttpProtocolVersion version;
}
