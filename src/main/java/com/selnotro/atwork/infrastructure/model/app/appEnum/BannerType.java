package com.selnotro.atwork.infrastructure.model.app.appEnum;

/** How a light app's title bar is painted: the theme's, a colour of its own, or a picture. */
public enum BannerType {
    DEFAULT, CUSTOM_COLOR, CUSTOM_PIC
}
