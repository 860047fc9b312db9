// Stand-in for the host platform's License model.
package io.gravitee.repository.management.model;

import lombok.Data;

@Data
public class License {

    private String referenceType;
    private String referenceId;
    private String license;
}
