// Platform stand-in: client TLS options.
package io.gravitee.node.vertx.client.ssl;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class SslOptions {

    private boolean trustAll;
    private boolean hostnameVerifier;
    private TrustStore trustStore;
    private KeyStore keyStore;
}
