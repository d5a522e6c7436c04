package com.selnotro.atwork.infrastructure.model.orgization;

import com.selnotro.atwork.infrastructure.model.orgization.data.EmployeeResult;
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult;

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

    /** The node's id; the department (or, for a user, the employee) the scope stands for. */
    public String id = "";

    public OrganizationResult organization;

    public EmployeeResult employee;

    public Scope(String id, String path, String name, OrganizationResult organization, EmployeeResult employee) {
        this(path, name);
        this.id = id;
        this.organization = organization;
        this.employee = employee;
    }

    public String getPath() {
        return path;
    }
}
