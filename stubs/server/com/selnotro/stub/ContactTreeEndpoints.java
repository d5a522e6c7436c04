// Stand-in for the app's API server: the organisations' trees of departments and their employees,
// in memory. A department's page (GET /organizations/<org>/nodes/<node>) is the department with
// its sub-departments from org_skip, or, once the client has them all (an org_skip past them),
// its employees from employee_skip; at most limit a page; every employee under a department (.../employees), an
// employee search over an organisation (GET /organizations/<org>/employees?key=) and a person's
// card (GET /contacts/<user>; a user in no department answers with their account). A session is needed for each.
// Seed: system property stub.departments "org:id:name:parent:user/name,user/name;..." (the root
// department's id is the organisation code and its parent empty; read at start and on reset).
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ContactTreeEndpoints implements ApiStub.Endpoints {

    public static final String DEPARTMENTS = "stub.departments";
    static final String DEFAULT_DEPARTMENTS = "org1:org1:Selnotro::u1/张三;org1:rd:研发部:org1:u2/李四,u3/王五;"
            + "org1:qa:测试组:rd:u4/赵六;org1:sales:销售部:org1:u5/钱七";
    static final int NO_DEPARTMENT = 130211;
    static final int NO_CONTACT = 130212;

    static final class Department {
        final String org, id, name, parent;
        final List<String[]> employees = new ArrayList<>();
        final List<Department> children = new ArrayList<>();

        Department(String org, String id, String name, String parent) {
            this.org = org;
            this.id = id;
            this.name = name;
            this.parent = parent;
        }
    }

    /** "org/id" -> department, in seed order. */
    private final Map<String, Department> departments = new LinkedHashMap<>();
    private ApiStub api;

    ContactTreeEndpoints() {
        seed();
    }

    @Override
    public void register(ApiStub api) {
        this.api = api;
        api.get("/organizations/([^/]+)/nodes/([^/]+)", this::page);
        api.get("/organizations/([^/]+)/nodes/([^/]+)/employees", this::under);
        api.get("/organizations/([^/]+)/employees", this::search);
        api.get("/contacts/([^/]+)", this::contact);
    }

    @Override
    public synchronized void reset() {
        departments.clear();
        seed();
    }

    private void seed() {
        for (String entry : System.getProperty(DEPARTMENTS, DEFAULT_DEPARTMENTS).split(";")) {
            String[] p = entry.trim().split(":", -1);
            if (p.length < 4) {
                continue;
            }
            Department department = new Department(p[0], p[1], p[2], p[3]);
            if (p.length > 4 && !p[4].isEmpty()) {
                for (String employee : p[4].split(",")) {
                    String[] idName = employee.split("/", 2);
                    department.employees.add(new String[]{idName[0], idName.length > 1 ? idName[1] : idName[0]});
                }
            }
            departments.put(p[0] + "/" + p[1], department);
            Department parent = departments.get(p[0] + "/" + p[3]);
            if (parent != null) {
                parent.children.add(department);
            }
        }
    }

    private Department department(String org, String id) {
        Department department = departments.get(org + "/" + id);
        if (department == null) {
            throw new ApiStub.ApiError(NO_DEPARTMENT, "no such department");
        }
        return department;
    }

    private static int level(Department department, Map<String, Department> all) {
        int level = 0;
        for (Department d = department; !d.parent.isEmpty(); d = all.get(d.org + "/" + d.parent)) {
            level++;
        }
        return level;
    }

    private static void collect(Department department, List<String[]> into) {
        into.addAll(department.employees);
        department.children.forEach(child -> collect(child, into));
    }

    private JsonObject node(Department department) {
        List<String[]> all = new ArrayList<>();
        collect(department, all);
        JsonObject node = new JsonObject();
        node.addProperty("id", department.id);
        node.addProperty("name", department.name);
        node.addProperty("org_code", department.org);
        node.addProperty("level", level(department, departments));
        node.addProperty("all_employee_count", all.size());
        return node;
    }

    private static JsonObject employee(String org, String[] idName) {
        JsonObject employee = new JsonObject();
        employee.addProperty("id", org + "-" + idName[0]);
        employee.addProperty("user_id", idName[0]);
        employee.addProperty("name", idName[1]);
        employee.addProperty("org_code", org);
        employee.addProperty("domain_id", "atwork");
        return employee;
    }

    private static int number(ApiStub.Call call, String name, int fallback) {
        String value = call.query(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    private synchronized Object page(ApiStub.Call call) {
        call.session();
        Department department = department(call.group(1), call.group(2));
        int orgSkip = number(call, "org_skip", 0);
        int employeeSkip = number(call, "employee_skip", 0);
        int limit = number(call, "limit", 100);
        JsonObject node = node(department);
        JsonArray children = new JsonArray();
        JsonArray employees = new JsonArray();
        if (orgSkip < department.children.size()) {
            department.children.subList(orgSkip, Math.min(department.children.size(), orgSkip + limit))
                    .forEach(child -> children.add(node(child)));
        } else if (orgSkip > department.children.size() && employeeSkip < department.employees.size()) {
            department.employees.subList(employeeSkip, Math.min(department.employees.size(), employeeSkip + limit))
                    .forEach(e -> employees.add(employee(department.org, e)));
        }
        node.add("children", children);
        node.add("employees", employees);
        JsonArray result = new JsonArray();
        result.add(node);
        return result;
    }

    private synchronized Object under(ApiStub.Call call) {
        call.session();
        Department department = department(call.group(1), call.group(2));
        List<String[]> all = new ArrayList<>();
        collect(department, all);
        JsonArray result = new JsonArray();
        all.forEach(e -> result.add(employee(department.org, e)));
        return result;
    }

    private synchronized Object search(ApiStub.Call call) {
        call.session();
        String org = call.group(1);
        String key = String.valueOf(call.query("key")).toLowerCase(Locale.ROOT);
        JsonArray result = new JsonArray();
        for (Department department : departments.values()) {
            if (!department.org.equals(org)) {
                continue;
            }
            for (String[] e : department.employees) {
                if (!key.isEmpty() && (e[0].toLowerCase(Locale.ROOT).contains(key) || e[1].toLowerCase(Locale.ROOT).contains(key))) {
                    result.add(employee(org, e));
                }
            }
        }
        return result;
    }

    private synchronized Object contact(ApiStub.Call call) {
        call.session();
        for (Department department : departments.values()) {
            for (String[] e : department.employees) {
                if (e[0].equals(call.group(1))) {
                    JsonObject user = new JsonObject();
                    user.addProperty("user_id", e[0]);
                    user.addProperty("domain_id", "atwork");
                    user.addProperty("username", e[0]);
                    user.addProperty("name", e[1]);
                    return user;
                }
            }
        }
        // a user of the domain in no department: the account's profile
        AccountEndpoints.Account account = api.part(AccountEndpoints.class).accounts.get(call.group(1));
        if (account != null) {
            return account.profile(call.session().domainId);
        }
        throw new ApiStub.ApiError(NO_CONTACT, "no such contact");
    }
}
