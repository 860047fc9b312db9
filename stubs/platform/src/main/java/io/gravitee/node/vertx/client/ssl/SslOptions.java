// Stand-in: client TLS options.
package io.gravitee.node.vertx.client.ssl;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class SslOptions {

    private boolean trustAll, hostnameVerifier;
    private TrustStore trustStore;
    private KeyStore keyStore;
}
