// Stand-in for the KComponent router's module loader: loads a module's generated classes by its host name and starts them.
package com.xiaojinzi.component.impl.application;

import android.app.Application;

import com.xiaojinzi.component.impl.service.ModuleServiceImpl;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ModuleManager {

    private static final ModuleManager INSTANCE = new ModuleManager();

    private Application application;
    private final Map<String, Object[]> modules = new LinkedHashMap<>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    /** Called by the app's start, before modules register; a new application starts with none. */
    public synchronized void init(Application application) {
        if (this.application != application) {
            modules.clear();
        }
        this.application = application;
    }

    /**
     * Loads the module of this host ("apm-sentry": Apm_sentryModuleAppGeneratedDefault and
     * Apm_sentryServiceGenerated), creates it and lets it register its services. A host that is
     * already registered is left as it is.
     */
    public synchronized void register(String host) {
        if (modules.containsKey(host)) {
            return;
        }
        if (application == null) {
            throw new IllegalStateException("ModuleManager.init(application) has not run");
        }
        String prefix = Character.toUpperCase(host.charAt(0)) + host.substring(1).replace('-', '_');
        ModuleApplicationImpl moduleApp = create("com.xiaojinzi.component.impl.application." + prefix + "ModuleAppGeneratedDefault");
        ModuleServiceImpl moduleService = create("com.xiaojinzi.component.impl.service." + prefix + "ServiceGenerated");
        if (moduleApp == null && moduleService == null) {
            throw new IllegalArgumentException("no module for host " + host);
        }
        if (moduleApp != null) {
            moduleApp.onCreate(application);
        }
        if (moduleService != null) {
            moduleService.onCreate(application);
        }
        modules.put(host, new Object[] {moduleApp, moduleService});
    }

    public synchronized void unregister(String host) {
        Object[] module = modules.remove(host);
        if (module == null) {
            return;
        }
        if (module[1] != null) {
            ((ModuleServiceImpl) module[1]).onDestroy();
        }
        if (module[0] != null) {
            ((ModuleApplicationImpl) module[0]).onDestroy();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }
}
