package com.selnotro.atwork.infrastructure.model.clickStatistics;

/** What a counted click opened. */
public enum Type {
    APP
}
