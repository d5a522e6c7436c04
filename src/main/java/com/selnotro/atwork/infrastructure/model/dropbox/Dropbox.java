package com.selnotro.atwork.infrastructure.model.dropbox;

/** A dropbox (a file space) and whose it is. */
public class Dropbox {

    public enum SourceType {
        User, Discussion, Organization
    }
}
