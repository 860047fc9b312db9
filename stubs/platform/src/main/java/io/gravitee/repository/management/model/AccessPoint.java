// Stand-in for the host platform's AccessPoint model.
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
