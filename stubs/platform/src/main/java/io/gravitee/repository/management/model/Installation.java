// Stand-in: Installation model.
package io.gravitee.repository.management.model;

import java.util.Map;

import lombok.Data;

@Data
public class Installation {

    private String id;
    private Map<String, String> additionalInformation;
}
