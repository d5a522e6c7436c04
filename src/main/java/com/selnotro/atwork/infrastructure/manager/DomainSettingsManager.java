// Provisional (start helper): owned by the api helper
package com.selnotro.atwork.infrastructure.manager;

/** The domain (server) settings of the current domain; none are known before a fetch. */
public class DomainSettingsManager {

    private static final DomainSettingsManager INSTANCE = new DomainSettingsManager();

    public static DomainSettingsManager getInstance() {
        return INSTANCE;
    }

    /** The server's version, null until the domain settings are fetched. */
    public String getServerVersion() {
        return null;
    }

    /** A domain env setting, null when unset. */
    public String getEnvSettingValueOrNull(String key) {
        return null;
    }
}
