// Stand-in for the gateway that loads the bridge client: one sync pass, printed as JSON.
package com.mineza.repository.bridge.hosts;

import com.mineza.repository.bridge.client.spring.RepositoryClientBeanFactory;

import io.gravitee.node.api.Monitoring;
import io.gravitee.node.api.NodeMonitoringRepository;
import io.gravitee.node.api.configuration.Configuration;
import io.gravitee.repository.management.api.*;
import io.gravitee.repository.management.api.search.*;
import io.gravitee.repository.management.model.Command;
import io.gravitee.repository.management.model.Event;
import io.vertx.core.Vertx;
import io.vertx.core.json.Json;
import io.vertx.core.json.JsonObject;

import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.core.env.SimpleCommandLinePropertySource;

public class Gateway {

    private static AnnotationConfigApplicationContext context;

    public static void main(String[] args) {
        context = start(args);
        Environment settings = context.getEnvironment();
        String nodeId = settings.getProperty("gateway.nodeId", "gateway-1");
        String organization = settings.getProperty("gateway.organization", "acme");
        Set<String> environments = Set.of(settings.getProperty("gateway.environments", "dev,prod").split(","));
        List<String> apis = List.of(settings.getProperty("gateway.apis", "api-dev,api-prod").split(","));

        sync("installation", () -> bean(InstallationRepository.class).find());
        sync("organization", () -> bean(OrganizationRepository.class).findById(organization));
        environments.forEach(id -> sync("environment " + id, () -> bean(EnvironmentRepository.class).findById(id)));
        EventCriteria events = EventCriteria.builder().environments(environments).organizations(Set.of(organization)).build();
        sync("latest events", () -> bean(EventLatestRepository.class).search(events));
        sync("events", () -> bean(EventRepository.class).search(events));
        sync("api keys", () -> bean(ApiKeyRepository.class).findByCriteria(ApiKeyCriteria.builder().environments(environments).build()));
        sync("subscriptions", () -> bean(SubscriptionRepository.class).search(SubscriptionCriteria.builder().environments(environments).build()));
        sync("plans", () -> bean(PlanRepository.class).findByApisAndEnvironments(apis, environments));
        apis.forEach(id -> sync("api " + id, () -> bean(ApiRepository.class).findById(id)));
        sync("dictionaries", () -> bean(DictionaryRepository.class).findAllByEnvironments(environments));
        AccessPointCriteria accessPoints = AccessPointCriteria.builder().referenceType("ENVIRONMENT").referenceIds(environments).target("GATEWAY").build();
        sync("access points", () -> bean(AccessPointRepository.class).findByCriteria(accessPoints));
        sync("license", () -> bean(LicenseRepository.class).findById("ORGANIZATION", organization));
        CommandCriteria commands = CommandCriteria.builder().to("GATEWAY").notAckBy(nodeId).organizationId(organization).build();
        List<Command> received = sync("commands", () -> bean(CommandRepository.class).search(commands));
        for (Command command : received != null ? received : List.<Command>of()) {
            command.getAcknowledgments().add(nodeId);
            sync("acknowledged command " + command.getId(), () -> bean(CommandRepository.class).update(command));
        }

        NodeMonitoringRepository monitorings = bean(NodeMonitoringRepository.class);
        Monitoring monitoring = JsonObject.of("id", nodeId, "nodeId", nodeId, "type", "GATEWAY", "payload", "STARTED").mapTo(Monitoring.class);
        sync("monitoring created", () -> monitorings.create(monitoring));
        monitoring.setPayload("SYNCED");
        monitoring.setEvaluatedAt(new Date());
        sync("monitoring updated", () -> monitorings.update(monitoring));
        sync("monitoring read back", () -> monitorings.findByNodeIdAndType(nodeId, "GATEWAY"));
        JsonObject started = JsonObject.of("id", nodeId + "-started", "type", "GATEWAY_STARTED", "environments", environments);
        Event event = started.put("organizations", Set.of(organization)).mapTo(Event.class);
        sync("node event", () -> bean(EventRepository.class).create(event));
        bean(Vertx.class).close();
        context.close();
    }

    private static <T> T bean(Class<T> type) {
        return context.getBean(type);
    }

    // Loads the bridge client as a gateway does, with the given --key=value settings.
    static AnnotationConfigApplicationContext start(String... settings) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.getEnvironment().getPropertySources().addFirst(new SimpleCommandLinePropertySource(settings));
        context.registerBean(Vertx.class, () -> Vertx.vertx());
        context.registerBean(Configuration.class, () -> new Configuration() {});
        context.register(RepositoryClientBeanFactory.class);
        context.refresh();
        return context;
    }

    private static <T> T sync(String step, Callable<T> call) {
        try {
            T result = call.call();
            System.out.println(step + ": " + Json.encodePrettily(result instanceof Optional<?> optional ? optional.orElse(null) : result));
            return result;
        } catch (Exception e) {
            System.out.println(step + ": failed: " + e.getMessage());
            return null;
        }
    }
}
