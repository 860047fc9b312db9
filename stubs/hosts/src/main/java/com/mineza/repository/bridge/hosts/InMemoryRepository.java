// Stand-in for the management node's repositories: any repository interface, in memory, seeded from the JSON array of its name.
package com.mineza.repository.bridge.hosts;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class InMemoryRepository implements InvocationHandler {

    private final List<JsonObject> items = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    static <T> T create(Class<T> type, JsonObject data) {
        InMemoryRepository repository = new InMemoryRepository();
        data.getJsonArray(type.getSimpleName(), new JsonArray()).forEach(item -> repository.items.add((JsonObject) item));
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, repository);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        if (method.getName().equals("create") || method.getName().equals("update")) {
            JsonObject item = JsonObject.mapFrom(args[0]);
            items.removeIf(existing -> Objects.equals(existing.getValue("id"), item.getValue("id")));
            items.add(item);
            return args[0];
        }
        Class<?> model = method.getGenericReturnType() instanceof ParameterizedType type
            ? (Class<?>) type.getActualTypeArguments()[0]
            : method.getReturnType();
        List<?> found = items.stream().filter(item -> matches(method.getName(), args, item)).map(item -> item.mapTo(model)).toList();
        if (method.getReturnType() == Optional.class) {
            return found.stream().findFirst();
        }
        return method.getReturnType() == Set.class ? new HashSet<>(found) : found;
    }

    private static boolean matches(String method, Object[] args, JsonObject item) {
        if (method.equals("findByNodeIdAndType")) {
            return args[0].equals(item.getString("nodeId")) && args[1].equals(item.getString("type"));
        }
        if (method.equals("findById")) {
            return args.length == 2
                ? args[0].equals(item.getString("referenceType")) && args[1].equals(item.getString("referenceId"))
                : args[0].equals(item.getString("id"));
        }
        if (args == null) {
            return true;
        }
        if (args.length == 2 && !((Collection<?>) args[0]).contains(item.getString("api"))) {
            return false;
        }
        // Searches check only environment and reference ids, plus the api list for two-argument
        // calls; other criteria such as types, statuses, dates or notAckBy are ignored, so results
        // can include items a real repository search would filter out.
        Object criteria = args[args.length - 1];
        Set<Object> wanted = criteria instanceof Collection<?> ids ? new HashSet<>(ids) : environments(JsonObject.mapFrom(criteria));
        return wanted.isEmpty() || environments(item).stream().anyMatch(wanted::contains);
    }

    private static Set<Object> environments(JsonObject json) {
        Set<Object> environments = new HashSet<>(json.getJsonArray("environments", new JsonArray()).getList());
        environments.addAll(json.getJsonArray("referenceIds", new JsonArray()).getList());
        environments.add(json.getString("environmentId"));
        environments.add(json.getString("referenceId"));
        environments.remove(null);
        return environments;
    }
}
