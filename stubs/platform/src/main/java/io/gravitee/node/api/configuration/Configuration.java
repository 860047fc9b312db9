// Stand-in: node configuration, handed in by the host.
package io.gravitee.node.api.configuration;

public interface Configuration {}
