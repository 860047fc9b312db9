/*
 * Stores and reads node monitoring data through the bridge. create POSTs and update PUTs the whole
 * Monitoring to the same /node/monitoring path, and each returns the decoded answer.
 * findByNodeIdAndType puts both keys in the path, and a 404 gives an empty Optional.
 */
package com.mineza.repository.bridge.client.management;

import io.gravitee.node.api.Monitoring;
import io.gravitee.node.api.NodeMonitoringRepository;
import io.gravitee.repository.exceptions.TechnicalException;
import io.vertx.core.http.HttpMethod;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class HttpNodeMonitoringRepository extends AbstractRepository implements NodeMonitoringRepository {

    @Override
    public Monitoring create(Monitoring monitoring) throws TechnicalException {
        return send(HttpMethod.POST, "/node/monitoring", monitoring, Monitoring.class);
    }

    @Override
    public Monitoring update(Monitoring monitoring) throws TechnicalException {
        return send(HttpMethod.PUT, "/node/monitoring", monitoring, Monitoring.class);
    }

    @Override
    public Optional<Monitoring> findByNodeIdAndType(String nodeId, String type) throws TechnicalException {
        // Node id then type, so node "n1" and type "HEALTH" give /node/monitoring/n1/HEALTH.
        return find("/node/monitoring/" + nodeId + "/" + type, Monitoring.class);
    }
}
