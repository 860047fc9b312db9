// Stand-in: Dictionary model.
package io.gravitee.repository.management.model;

import java.util.Map;

import lombok.Data;

@Data
public class Dictionary {

    private String id, environmentId, name;
    private Map<String, String> properties;
}
