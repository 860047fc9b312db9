// Stand-in: ApiKey model.
package io.gravitee.repository.management.model;

import java.util.Date;

import lombok.Data;

@Data
public class ApiKey {

    private String id, key, environmentId, subscription;
    private boolean revoked;
    private Date updatedAt;
}
