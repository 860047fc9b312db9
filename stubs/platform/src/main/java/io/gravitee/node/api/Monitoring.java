// Platform stand-in: Monitoring model.
package io.gravitee.node.api;

import java.util.Date;

import lombok.Data;

@Data
public class Monitoring {

    private String id;
    private String nodeId;
    private String type;
    private String payload;
    private Date evaluatedAt;
}
