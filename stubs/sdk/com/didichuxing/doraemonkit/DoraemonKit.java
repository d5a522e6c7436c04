// Stand-in for DoraemonKit (the served dokitx 3.5.0 cannot build here: its resources need the SpinKit library, which is not served): keeps the installed kits by group and starts them.
package com.didichuxing.doraemonkit;

import android.app.Application;

import com.didichuxing.doraemonkit.kit.AbstractKit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DoraemonKit {

    private static final Map<String, List<AbstractKit>> KITS = new LinkedHashMap<>();

    private DoraemonKit() {
    }

    /** Installs the app's own kits under the group title. */
    public static synchronized void install(Application application, List<? extends AbstractKit> kits, String groupTitle) {
        List<AbstractKit> group = new ArrayList<>(kits);
        KITS.put(groupTitle, group);
        for (AbstractKit kit : group) {
            kit.onAppInit(application);
        }
    }

    public static synchronized List<AbstractKit> getKits(String groupTitle) {
        List<AbstractKit> group = KITS.get(groupTitle);
        return group == null ? new ArrayList<>() : new ArrayList<>(group);
    }
}
