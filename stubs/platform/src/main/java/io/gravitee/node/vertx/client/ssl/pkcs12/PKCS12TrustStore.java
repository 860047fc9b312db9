// Stand-in: PKCS12 client trust store.
package io.gravitee.node.vertx.client.ssl.pkcs12;

import io.gravitee.node.vertx.client.ssl.TrustStore;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class PKCS12TrustStore extends TrustStore {

    private String path, content, password, alias;
}
