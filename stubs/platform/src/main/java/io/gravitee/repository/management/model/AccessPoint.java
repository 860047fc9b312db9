// Stand-in: AccessPoint model.
package io.gravitee.repository.management.model;

import lombok.Data;

@Data
public class AccessPoint {

    private String id, referenceType, referenceId, target, host;
}
