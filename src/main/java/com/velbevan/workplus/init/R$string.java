/*
 * Integer string resource IDs for the startup provider settings.
 */
package com.velbevan.workplus.init;

public final class R$string {
    public static int android_startup = 2132017816;
    public static int android_startup_provider_config = 2132017817;

    private R$string() {
    }
}
