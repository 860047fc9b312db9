// Platform stand-in: ApiKey model.
package io.gravitee.repository.management.model;

import java.util.Date;

import lombok.Data;

@Data
public class ApiKey {

    private String id;
    private String key;
    private String environmentId;
    private String subscription;
    private boolean revoked;
    private Date updatedAt;
}
