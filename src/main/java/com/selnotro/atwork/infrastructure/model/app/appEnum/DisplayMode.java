package com.selnotro.atwork.infrastructure.model.app.appEnum;

/** How a light app's page takes the screen: under a title bar, or the whole screen. */
public enum DisplayMode {
    NORMAL, FULL_SCREEN
}
