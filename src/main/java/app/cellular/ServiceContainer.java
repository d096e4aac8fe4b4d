/*
 * Keeps the SDK's components in a registry keyed by class. The constructor registers only
 * SessionComponents, built from InstanceHolder's shared instance and a MapProviderFactory given
 * HashMap::new. resolve throws IllegalArgumentException for an unregistered type.
 */
package app.cellular;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The fingerprint SDK's components, by type. */
public final class ServiceContainer {
    public final Registry registry = new Registry();

    public ServiceContainer(Context context) {
        registry.components.put(SessionComponents.class, new SessionComponents(
                InstanceHolder::getInstance, new MapProviderFactory(HashMap::new)));
    }

    public static final class Registry {
        final Map<Class<?>, Object> components = new HashMap<>();

        public Object resolve(Class<?> type) {
            Object component = components.get(type);
            if (component == null) {
                throw new IllegalArgumentException("No component " + type.getName());
            }
            return component;
        }
    }
}
