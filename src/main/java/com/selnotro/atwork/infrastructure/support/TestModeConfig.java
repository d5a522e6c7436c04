/*
 * Holds one public test-mode flag, false unless set from outside.
 */
package com.selnotro.atwork.infrastructure.support;

public class TestModeConfig extends BaseConfig {

    public boolean isTestMode = false;
}
