// Stand-in for the KComponent router's service registry: keeps services by interface and name and serves them.
package com.xiaojinzi.component.impl.service;

import com.xiaojinzi.component.support.Callable;

import java.util.HashMap;
import java.util.Map;

public final class ServiceManager {

    private static final Map<String, Callable<?>> SERVICES = new HashMap<>();

    private ServiceManager() {
    }

    private static String key(Class<?> tClass, String name) {
        return tClass.getName() + "#" + (name == null ? "" : name);
    }

    public static synchronized <T> void register(Class<T> tClass, String name, Callable<? extends T> callable) {
        SERVICES.put(key(tClass, name), callable);
    }

    public static synchronized void unregister(Class<?> tClass, String name) {
        SERVICES.remove(key(tClass, name));
    }

    public static <T> T get(Class<T> tClass) {
        return get(tClass, null);
    }

    /** The service registered for the interface under this name ("" or null: the unnamed one), or null. */
    public static <T> T get(Class<T> tClass, String name) {
        Callable<?> callable;
        synchronized (ServiceManager.class) {
            callable = SERVICES.get(key(tClass, name));
        }
        return callable == null ? null : tClass.cast(callable.get());
    }
}
