// Platform stand-in: Subscription model.
package io.gravitee.repository.management.model;

import lombok.Data;

@Data
public class Subscription {

    private String id;
    private String api;
    private String plan;
    private String environmentId;
    private String status;
    private String clientId;
}
