// Stand-in for the Firebase encoders' field-descriptor builder under an app.core name; see README.
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The descriptor builder behind every step name: a builder is the list of its steps, starting with
 * the seed (the first tag), then each property type and tag number in the order applied.
 */
public final class BuilderFactory {
    static Object step(Object builder, Object step) {
        @SuppressWarnings("unchecked")
        List<Object> steps = builder instanceof List ? (List<Object>) builder : new ArrayList<>(List.of(builder));
        steps.add(step);
        return steps;
    }

    public static Object withProperty(Class<?> type, Object builder) {
        return step(builder, type);
    }

    public static Object build(Object builder) {
        return List.copyOf((List<?>) builder);
    }

    public static Object finish(Object builder) {
        return build(builder);
    }
}
