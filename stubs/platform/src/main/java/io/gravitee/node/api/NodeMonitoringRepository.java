// Stand-in: NodeMonitoringRepository.
package io.gravitee.node.api;

import io.gravitee.repository.exceptions.TechnicalException;

import java.util.Optional;

public interface NodeMonitoringRepository {

    Monitoring create(Monitoring monitoring) throws TechnicalException;

    Monitoring update(Monitoring monitoring) throws TechnicalException;

    Optional<Monitoring> findByNodeIdAndType(String nodeId, String type) throws TechnicalException;
}
