// Stand-in: PEM client trust store.
package io.gravitee.node.vertx.client.ssl.pem;

import io.gravitee.node.vertx.client.ssl.TrustStore;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class PEMTrustStore extends TrustStore {

    private String path, content;
}
