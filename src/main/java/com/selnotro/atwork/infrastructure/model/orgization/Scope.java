package com.selnotro.atwork.infrastructure.model.orgization;

import java.io.Serializable;

/** A part of an organisation picked as a scope: a user or a department, by its path. */
public class Scope implements Serializable {

    public String path = "";

    public String name = "";

    public Scope() {
    }

    public Scope(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }
}
