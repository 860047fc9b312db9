// Stand-in: License model.
package io.gravitee.repository.management.model;

import lombok.Data;

@Data
public class License {

    private String referenceType, referenceId, license;
}
