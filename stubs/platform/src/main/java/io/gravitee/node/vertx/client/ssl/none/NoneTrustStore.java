// Stand-in: empty client trust store.
package io.gravitee.node.vertx.client.ssl.none;

import io.gravitee.node.vertx.client.ssl.TrustStore;

import lombok.Builder;

@Builder
public class NoneTrustStore extends TrustStore {}
