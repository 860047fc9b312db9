/*
 * Fetches a license by reference type and id, both placed in the path
 * /license/{referenceType}/{referenceId}. A 404 gives an empty Optional.
 */
package com.mineza.repository.bridge.client.management;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.LicenseRepository;
import io.gravitee.repository.management.model.License;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class HttpLicenseRepository extends AbstractRepository implements LicenseRepository {

    @Override
    public Optional<License> findById(String referenceType, String referenceId) throws TechnicalException {
        return find("/license/" + referenceType + "/" + referenceId, License.class);
    }
}
