// Platform stand-in: AccessPoint model.
package io.gravitee.repository.management.model;

import lombok.Data;

@Data
public class AccessPoint {

    private String id;
    private String referenceType;
    private String referenceId;
    private String target;
    private String host;
}
