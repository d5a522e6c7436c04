// Stand-in for the app's API server: the smart-table endpoints (tables, recent use, forms and
// access requests, templates, approvals, the org's template-manager scope), the current-org
// employee and the user ticket the table pages use, and the smart-table web page. In-memory
// state; see ApiStub.
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class SmartTableEndpoints implements ApiStub.Endpoints {

    /** Setting: the users (ids, comma-separated) who manage each organisation's public templates. */
    static final String TEMPLATE_MANAGERS = "stub.smartTable.templateManagers";
    /** Seeded requests "owner:applicant:table,...": the owner's table (with its form) and the applicant's pending request. */
    static final String REQUESTS = "stub.smartTable.requests";

    /** The item is not the user's to delete: a recent entry of another's table is removed instead. */
    static final int NOT_OWNER = 209207;
    static final int NO_SUCH_ITEM = 209404;
    static final int BAD_NAME = 209400;
    static final int NO_PERMISSION = 209403;
    static final int INVALID_TICKET = 209401;

    static final class Form {
        final int id;
        final String name;
        final String slug = UUID.randomUUID().toString().substring(0, 8);

        Form(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class Table {
        final String id = UUID.randomUUID().toString();
        final String fileId = UUID.randomUUID().toString();
        final String volumeId;
        final String volumeType;
        final String ownerCode;
        final String ownerId;
        final String domainId;
        final long createTime = System.currentTimeMillis();
        final int numericId;
        final String templateId;
        volatile String name;
        volatile long modifyTime = createTime;
        volatile boolean trashed;
        final Set<String> assistants = new LinkedHashSet<>();
        final List<Form> forms = new ArrayList<>();

        Table(String volumeId, String volumeType, String ownerCode, String ownerId, String domainId, int numericId,
              String name, String templateId) {
            this.volumeId = volumeId;
            this.volumeType = volumeType;
            this.ownerCode = ownerCode;
            this.ownerId = ownerId;
            this.domainId = domainId;
            this.numericId = numericId;
            this.name = name;
            this.templateId = templateId;
        }
    }

    static final class Recent {
        final String id = UUID.randomUUID().toString();
        final String userId;
        final Table table;
        final long time = System.currentTimeMillis();

        Recent(String userId, Table table) {
            this.userId = userId;
            this.table = table;
        }
    }

    static final class Template {
        final String id = UUID.randomUUID().toString();
        final String templateKey = UUID.randomUUID().toString();
        final String skeletonId = UUID.randomUUID().toString();
        final String ownerCode;
        final String ownerId;
        final String domainId;
        final String title;
        final boolean openness;
        long createTime = System.currentTimeMillis();
        final String fromTable;
        /** One of the server's own templates, public in every organisation and never removed. */
        boolean system;
        /** Organisation paths (and user ids) it is shared with; users who removed it from their list. */
        final Set<String> sharedPaths = new LinkedHashSet<>();
        final Set<String> removedBy = new LinkedHashSet<>();

        Template(String ownerCode, String ownerId, String domainId, String title, boolean openness, String fromTable) {
            this.ownerCode = ownerCode;
            this.ownerId = ownerId;
            this.domainId = domainId;
            this.title = title;
            this.openness = openness;
            this.fromTable = fromTable;
        }
    }

    /** A request to fill in a form of another's table, and its outcome. */
    static final class Application {
        final String id = UUID.randomUUID().toString();
        final Table table;
        final Form form;
        final String applicantId;
        final long time = System.currentTimeMillis();
        volatile String state = "pending";
        /** The delivery id of the owner's notice of the request (its card; the owner's answer names it). */
        volatile String noticeId = "";

        Application(Table table, Form form, String applicantId) {
            this.table = table;
            this.form = form;
            this.applicantId = applicantId;
        }
    }

    final Map<String, Table> tables = new LinkedHashMap<>();
    final List<Recent> recents = new ArrayList<>();
    final Map<String, Template> templates = new LinkedHashMap<>();
    final Map<String, Application> applications = new LinkedHashMap<>();
    /** form id -> users who may fill it in besides the table's owner and assistants. */
    final Map<Integer, Set<String>> formGrants = new LinkedHashMap<>();
    /** form id -> users who removed it from their list of forms. */
    final Map<Integer, Set<String>> formHidden = new LinkedHashMap<>();
    /** user id -> the notices the server pushed to them (access requests and their outcome). */
    final Map<String, List<JsonObject>> notices = new LinkedHashMap<>();
    /** (org, user) -> employee id; tickets -> user id. */
    final Map<String, String> employees = new LinkedHashMap<>();
    final Map<String, String> tickets = new LinkedHashMap<>();
    private final AtomicInteger numbers = new AtomicInteger(1);

    private ApiStub api;

    /** The domain's settings name the web page (SMART_TABLE_BASIC_URL) at this server. */
    private void offerWebPage() {
        JsonObject env = new JsonObject();
        env.addProperty("key", "SMART_TABLE_BASIC_URL");
        env.addProperty("value", "http://127.0.0.1:" + api.port() + "/smart-table/");
        api.part(DomainSettingsEndpoints.class).settings().getAsJsonArray("envs").add(env);
    }

    @Override
    public void register(ApiStub api) {
        this.api = api;
        api.get("/volumes/smart-tables", call -> listTables(call));
        api.get("/volumes/recently-items", this::listRecent);
        api.post("/volumes/recently-items", this::removeRecent);
        api.get("/volumes/smart-tables/submission-forms", this::listForms);
        api.post("/volumes/smart-tables/submission-forms/(\\d+)/delete", this::removeForm);
        api.get("/volumes/smart-tables/check-form-permission", this::checkFormPermission);
        api.get("/volumes/([^/]+)/([^/]+)/role", this::role);
        api.get("/volumes/([^/]+)/([^/]+)/roles", this::roles);
        api.post("/volumes/([^/]+)/smart-tables/([^/]+)", this::apply);
        api.post("/volumes/([^/]+)/([^/]+)", this::rename);
        api.post("/volumes/([^/]+)", this::volumeOps);
        api.get("/v2/volumes/document-templates", this::listTemplates);
        api.post("/v2/volumes/document-templates", this::createTemplate);
        api.get("/v2/volumes/document-templates/([^/]+)/cover", this::cover);
        api.post("/v2/volumes/document-templates/([^/]+)/(copy|share|remove)", this::templateOps);
        api.post("/v2/smart-documents/([^/]+)/approval/(approve|reject)", this::approval);
        api.get("/organizations/([^/]*)/check-scope", this::checkScope);
        api.get("/organizations/([^/]*)/employees/([^/]+)", this::employee);
        api.get("/user/ticket", this::ticket);
        api.get("/smart-table/?", this::webPage);
        api.get("/volumes/([^/]+)", this::listVolume);
        reset();
    }

    /** The notices pushed to the user so far (wire messages as JSON), oldest first. */
    public synchronized List<String> noticesTo(String userId) {
        return notices.getOrDefault(userId, List.of()).stream().map(JsonObject::toString).collect(Collectors.toList());
    }

    /** Makes the user an assistant member of the table (as the docs centre's member settings do). */
    public synchronized void addAssistant(String tableId, String userId) {
        table(tableId).assistants.add(userId);
    }

    @Override
    public synchronized void reset() {
        tables.clear();
        recents.clear();
        templates.clear();
        // the server's own templates
        String[] titles = {"Project tracker", "Leave requests"};
        for (int i = 0; i < titles.length; i++) {
            Template template = new Template("", "system", "", titles[i], true, null);
            template.system = true;
            template.createTime = titles.length - i;
            templates.put(template.id, template);
        }
        applications.clear();
        formGrants.clear();
        formHidden.clear();
        notices.clear();
        employees.clear();
        tickets.clear();
        offerWebPage();
        for (String seed : System.getProperty(REQUESTS, "").split(",")) {
            String[] parts = seed.split(":");
            if (parts.length == 3) {
                Table table = new Table("vol-1", "organization", "", parts[0], "", numbers.getAndIncrement(), parts[2], null);
                table.forms.add(new Form(numbers.getAndIncrement(), table.name + " form"));
                tables.put(table.id, table);
                Application application = new Application(table, table.forms.get(0), parts[1]);
                applications.put(application.id, application);
                notify(table.ownerId, application, "volume_smart_table_approval", true);
            }
        }
    }

    // ---- tables

    /** selves=true the user's own tables, selves=false those they assist with; by name, newest first. */
    private synchronized Object listTables(ApiStub.Call call) {
        String user = call.session().userId;
        boolean selves = Boolean.parseBoolean(call.query("selves"));
        String org = call.query("owner_code");
        String kw = call.query("kw");
        List<JsonElement> records = page(call, tables.values().stream()
                .filter(t -> !t.trashed && t.ownerCode.equals(org))
                .filter(t -> selves ? t.ownerId.equals(user) : t.assistants.contains(user))
                .filter(matches(kw, t -> t.name))
                .sorted(Comparator.comparingLong((Table t) -> t.modifyTime).reversed())
                .map(this::tableJson).collect(Collectors.toList()));
        JsonObject result = new JsonObject();
        result.add("records", array(records));
        result.addProperty("total_count", records.size());
        return result;
    }

    private synchronized Object listRecent(ApiStub.Call call) {
        String user = call.session().userId;
        String org = call.query("owner_code");
        JsonArray result = new JsonArray();
        recents.stream()
                .filter(r -> r.userId.equals(user) && !r.table.trashed && r.table.ownerCode.equals(org))
                .sorted(Comparator.comparingLong((Recent r) -> r.time).reversed())
                .forEach(r -> {
                    JsonObject json = new JsonObject();
                    json.addProperty("collection_id", r.id);
                    json.addProperty("collection_time", r.time);
                    json.addProperty("collection_type", "recently_usage");
                    json.addProperty("domain_id", r.table.domainId);
                    json.addProperty("item_id", r.table.id);
                    json.addProperty("item_name", r.table.name);
                    json.addProperty("item_name_path", "/" + r.table.name);
                    json.addProperty("item_file_type", "smart_table");
                    json.addProperty("item_type", "file");
                    json.addProperty("item_owner_id", r.table.ownerId);
                    json.addProperty("item_create_time", r.table.createTime);
                    json.addProperty("item_modify_time", r.table.modifyTime);
                    json.addProperty("owner_code", r.table.ownerCode);
                    json.addProperty("owner_id", user);
                    json.addProperty("volume_id", r.table.volumeId);
                    json.addProperty("volume_type", r.table.volumeType);
                    json.addProperty("reachable", true);
                    result.add(json);
                });
        return result;
    }

    private synchronized Object removeRecent(ApiStub.Call call) {
        String user = call.session().userId;
        JsonObject body = call.json();
        Set<String> ids = strings(body.getAsJsonArray("ids"));
        Set<String> itemIds = strings(body.getAsJsonArray("item_ids"));
        if (!recents.removeIf(r -> r.userId.equals(user) && ids.contains(r.id) && itemIds.contains(r.table.id))) {
            throw new ApiStub.ApiError(NO_SUCH_ITEM, "no such recent item");
        }
        return null;
    }

    /** ops=create_smart_document, ops=trash or ops=favorite (recent use) on the volume. */
    private synchronized Object volumeOps(ApiStub.Call call) {
        String user = call.session().userId;
        String volumeId = call.group(1);
        JsonObject body = call.json();
        String ops = String.valueOf(call.query("ops"));
        switch (ops) {
            case "create_smart_document": {
                String name = string(body, "name");
                if (name == null || name.isBlank()) {
                    throw new ApiStub.ApiError(BAD_NAME, "a table needs a name");
                }
                String templateId = string(body, "template");
                Template template = null;
                if (templateId != null) {
                    template = templates.values().stream().filter(t -> t.templateKey.equals(templateId)).findFirst()
                            .orElseThrow(() -> new ApiStub.ApiError(NO_SUCH_ITEM, "no such template"));
                }
                Table table = new Table(volumeId, call.query("volume_type"), call.query("owner_code"), user,
                        call.session().domainId, numbers.getAndIncrement(), name.trim(), templateId);
                // a table comes with its form view; one made from a template with that template's
                Table source = template == null ? null : tables.get(template.fromTable);
                if (source != null) {
                    source.forms.forEach(f -> table.forms.add(new Form(numbers.getAndIncrement(), f.name)));
                } else {
                    table.forms.add(new Form(numbers.getAndIncrement(), table.name + " form"));
                }
                tables.put(table.id, table);
                return tableJson(table);
            }
            case "trash": {
                for (String id : strings(body.getAsJsonArray("ids"))) {
                    Table table = table(id);
                    if (!table.volumeId.equals(volumeId) || !table.ownerId.equals(user)) {
                        throw new ApiStub.ApiError(NOT_OWNER, "only the owner may delete the table");
                    }
                    table.trashed = true;
                }
                return null;
            }
            case "favorite": {
                Table table = table(string(body, "item_id"));
                if (!"recently_usage".equals(string(body, "type"))) {
                    throw new ApiStub.ApiError(400, "unknown collection type");
                }
                recents.removeIf(r -> r.userId.equals(user) && r.table == table);
                recents.add(new Recent(user, table));
                return null;
            }
            default:
                throw new ApiStub.ApiError(400, "unknown ops " + ops);
        }
    }

    private synchronized Object rename(ApiStub.Call call) {
        String user = call.session().userId;
        if (!"rename".equals(call.query("ops"))) {
            throw new ApiStub.ApiError(400, "unknown ops " + call.query("ops"));
        }
        Table table = table(call.group(2));
        if (!table.ownerId.equals(user) && !table.assistants.contains(user)) {
            throw new ApiStub.ApiError(NO_PERMISSION, "no permission to rename");
        }
        String name = string(call.json(), "name");
        if (name == null || name.isBlank()) {
            throw new ApiStub.ApiError(BAD_NAME, "a table needs a name");
        }
        table.name = name.trim();
        table.modifyTime = System.currentTimeMillis();
        return null;
    }

    /** The user's ACL bits on the table: the owner all, an assistant view, edit, entry and forward. */
    private synchronized Object role(ApiStub.Call call) {
        String user = call.session().userId;
        Table table = table(call.group(2));
        JsonObject result = new JsonObject();
        result.addProperty("acl", table.ownerId.equals(user) ? 0xFFFF
                : table.assistants.contains(user) ? 0x4 | 0x10 | 0x800 | 0x1000 : 0);
        return result;
    }

    /** A volume's items the user has a role on (the tables lie at its top level, so a folder's list is empty). */
    private synchronized Object listVolume(ApiStub.Call call) {
        String user = call.session().userId;
        String parent = call.query("parent_id");
        List<JsonElement> records = page(call, tables.values().stream()
                .filter(t -> !t.trashed && t.volumeId.equals(call.group(1)) && (parent == null || parent.isEmpty()))
                .filter(t -> t.ownerId.equals(user) || t.assistants.contains(user))
                .sorted(Comparator.comparing((Table t) -> t.name))
                .map(this::tableJson).collect(Collectors.toList()));
        JsonObject result = new JsonObject();
        result.add("records", array(records));
        result.addProperty("total_count", records.size());
        return result;
    }

    /** The table's owner and assistants, for its members to see. */
    private synchronized Object roles(ApiStub.Call call) {
        String user = call.session().userId;
        Table table = table(call.group(2));
        if (!table.ownerId.equals(user) && !table.assistants.contains(user)) {
            throw new ApiStub.ApiError(NO_PERMISSION, "not a member of the table");
        }
        JsonArray result = new JsonArray();
        List<String> members = new ArrayList<>();
        members.add(table.ownerId);
        members.addAll(table.assistants);
        for (String member : members) {
            JsonObject json = new JsonObject();
            json.addProperty("user_id", member);
            json.addProperty("name", member);
            json.addProperty("role", member.equals(table.ownerId) ? "owner" : "assistant");
            result.add(json);
        }
        return result;
    }

    // ---- forms

    private boolean mayFill(String user, Table table, Form form) {
        return table.ownerId.equals(user) || table.assistants.contains(user)
                || formGrants.getOrDefault(form.id, Set.of()).contains(user);
    }

    /** The forms the user may fill in and has not removed from the list. */
    private synchronized Object listForms(ApiStub.Call call) {
        String user = call.session().userId;
        String kw = call.query("kw");
        List<JsonElement> results = new ArrayList<>();
        for (Table table : tables.values()) {
            for (Form form : table.forms) {
                if (!table.trashed && mayFill(user, table, form)
                        && !formHidden.getOrDefault(form.id, Set.of()).contains(user)
                        && matches(kw, (Form f) -> f.name).test(form)) {
                    results.add(formJson(table, form));
                }
            }
        }
        results = page(call, results);
        JsonObject result = new JsonObject();
        result.addProperty("count", results.size());
        result.add("results", array(results));
        return result;
    }

    private synchronized Object removeForm(ApiStub.Call call) {
        String user = call.session().userId;
        int formId = Integer.parseInt(call.group(1));
        Form form = form(formId);
        formHidden.computeIfAbsent(form.id, k -> new LinkedHashSet<>()).add(user);
        return null;
    }

    private synchronized Object checkFormPermission(ApiStub.Call call) {
        String user = call.session().userId;
        Table table = table(call.query("item_id"));
        Form form = form(Integer.parseInt(call.query("smart_table_form_id")));
        JsonObject result = new JsonObject();
        result.addProperty("allowed", !table.trashed && table.forms.contains(form) && mayFill(user, table, form));
        return result;
    }

    /** ops=apply: asks the table's owner to let the user fill in a form; the owner gets a notice. */
    private synchronized Object apply(ApiStub.Call call) {
        ApiStub.Session session = call.session();
        if (!"apply".equals(call.query("ops"))) {
            throw new ApiStub.ApiError(400, "unknown ops " + call.query("ops"));
        }
        Table table = table(call.group(2));
        JsonObject body = call.json();
        Form form = form(body.get("smart_table_form_id").getAsInt());
        if (!table.forms.contains(form)) {
            throw new ApiStub.ApiError(NO_SUCH_ITEM, "the form is not the table's");
        }
        if (mayFill(session.userId, table, form)) {
            throw new ApiStub.ApiError(400, "the user may already fill in the form");
        }
        Application application = new Application(table, form, session.userId);
        applications.put(application.id, application);
        notify(table.ownerId, application, "volume_smart_table_approval", true);
        return null;
    }

    private synchronized Object approval(ApiStub.Call call) throws Exception {
        JsonObject body = call.signedJson();
        ApiStub.Session session = call.session();
        // the card's id is the table's; its delivery id names the request
        Application application = applications.values().stream()
                .filter(a -> a.table.id.equals(call.group(1)) && a.noticeId.equals(string(body, "message_id")))
                .findFirst().orElse(null);
        if (application == null) {
            throw new ApiStub.ApiError(NO_SUCH_ITEM, "no such request");
        }
        if (!application.table.ownerId.equals(session.userId)) {
            throw new ApiStub.ApiError(NO_PERMISSION, "only the table's owner decides");
        }
        if (!application.applicantId.equals(string(body, "applicant_user"))
                || !String.valueOf(application.form.id).equals(string(body, "smart_table_form_id"))) {
            throw new ApiStub.ApiError(400, "the request does not match");
        }
        if (!"pending".equals(application.state)) {
            throw new ApiStub.ApiError(400, "the request was already " + application.state);
        }
        boolean approve = "approve".equals(call.group(2));
        application.state = approve ? "approved" : "rejected";
        if (approve) {
            formGrants.computeIfAbsent(application.form.id, k -> new LinkedHashSet<>()).add(application.applicantId);
        }
        String outcome = approve ? "volume_smart_table_approval_approve" : "volume_smart_table_approval_reject";
        notify(application.applicantId, application, outcome, false);
        // the owner's card of the request takes the outcome (the notice names it by action_id)
        notify(application.table.ownerId, application, outcome, false);
        return call.encrypted(new JsonObject());
    }

    /** A smart-table notice as the server pushes it (body of a SMART_TABLE message). */
    private void notify(String to, Application application, String operation, boolean withActions) {
        JsonObject body = new JsonObject();
        body.addProperty("id", application.table.id);
        body.addProperty("domain_id", application.table.domainId);
        body.addProperty("volume_id", application.table.volumeId);
        body.addProperty("volume_type", application.table.volumeType);
        body.addProperty("owner_code", application.table.ownerCode);
        body.addProperty("approver_id", application.table.ownerId);
        body.addProperty("approver_name", application.table.ownerId);
        body.addProperty("applicant_id", application.applicantId);
        body.addProperty("applicant_name", application.applicantId);
        body.addProperty("file_name", application.table.name);
        body.addProperty("file_type", "smart_table");
        body.addProperty("smart_table_id", application.table.id);
        body.addProperty("smart_table_form_id", String.valueOf(application.form.id));
        body.addProperty("smart_table_form_title", application.form.name);
        body.addProperty("smart_table_form_url", accessUrl(application.form));
        body.addProperty("operation", operation);
        body.addProperty("operation_id", UUID.randomUUID().toString());
        JsonObject message = new JsonObject();
        message.addProperty("delivery_id", UUID.randomUUID().toString());
        if (withActions) {
            application.noticeId = message.get("delivery_id").getAsString();
        } else if (to.equals(application.table.ownerId)) {
            message.addProperty("action_id", application.noticeId);
        }
        message.addProperty("delivery_time", System.currentTimeMillis());
        message.addProperty("from", "VOLUME_HELPER");
        message.addProperty("to", to);
        message.addProperty("body_type", "SMART_TABLE");
        message.add("body", body);
        if (withActions) {
            JsonArray actions = new JsonArray();
            for (String[] action : new String[][] {{"approve", "Agree"}, {"reject", "Disagree"}}) {
                JsonObject json = new JsonObject();
                json.addProperty("id", action[0]);
                json.addProperty("action", action[0]);
                json.addProperty("name", action[1]);
                json.addProperty("en_name", action[1]);
                actions.add(json);
            }
            message.add("actions", actions);
        }
        notices.computeIfAbsent(to, k -> new ArrayList<>()).add(message);
        api.part(ImEndpoints.class).deliver(message);
    }

    // ---- templates (signed requests, encrypted answers)

    private boolean isManager(String org, String user) {
        String managers = System.getProperty(TEMPLATE_MANAGERS, "");
        return !org.isEmpty() && List.of(managers.split(",")).contains(user);
    }

    private synchronized Object listTemplates(ApiStub.Call call) throws Exception {
        call.verifySigned();
        String user = call.session().userId;
        String org = call.query("owner_code");
        Predicate<Template> which;
        if ("true".equals(call.query("openness"))) {
            which = t -> t.openness && (t.system || t.ownerCode.equals(org));
        } else if ("true".equals(call.query("selves"))) {
            which = t -> !t.openness && t.ownerId.equals(user) && t.ownerCode.equals(org);
        } else {
            which = t -> !t.ownerId.equals(user) && !t.removedBy.contains(user)
                    && (t.sharedPaths.contains(user) || t.sharedPaths.contains(org));
        }
        List<JsonElement> records = page(call, templates.values().stream().filter(which)
                .sorted(Comparator.comparingLong((Template t) -> t.createTime).reversed())
                .map(t -> templateJson(t, org)).collect(Collectors.toList()));
        JsonObject result = new JsonObject();
        result.add("records", array(records));
        result.addProperty("total_count", records.size());
        result.add("categories", new JsonArray());
        return call.encrypted(result);
    }

    /** A table made a template: the owner's own one, or (openness, managers only) the organisation's. */
    private synchronized Object createTemplate(ApiStub.Call call) throws Exception {
        JsonObject body = call.signedJson();
        ApiStub.Session session = call.session();
        Table table = table(string(body, "item_id"));
        if (!table.ownerId.equals(session.userId) && !table.assistants.contains(session.userId)) {
            throw new ApiStub.ApiError(NO_PERMISSION, "not the user's table");
        }
        boolean openness = body.has("openness") && body.get("openness").getAsBoolean();
        if (openness && !isManager(table.ownerCode, session.userId)) {
            throw new ApiStub.ApiError(NO_PERMISSION, "only template managers publish templates");
        }
        String title = string(body, "title");
        Template template = new Template(table.ownerCode, session.userId, session.domainId,
                title == null || title.isBlank() ? table.name : title, openness, table.id);
        templates.put(template.id, template);
        return call.encrypted(templateJson(template));
    }

    private synchronized Object templateOps(ApiStub.Call call) throws Exception {
        JsonObject body = call.signedJson();
        String user = call.session().userId;
        Template template = templates.get(call.group(1));
        if (template == null) {
            throw new ApiStub.ApiError(NO_SUCH_ITEM, "no such template");
        }
        JsonObject result = new JsonObject();
        switch (call.group(2)) {
            case "copy": {
                String org = string(body, "owner_code");
                Template copy = new Template(org == null ? template.ownerCode : org, user, template.domainId,
                        template.title, false, template.fromTable);
                templates.put(copy.id, copy);
                result.add("records", templateJson(copy));
                break;
            }
            case "share": {
                if (!template.ownerId.equals(user)) {
                    throw new ApiStub.ApiError(NO_PERMISSION, "only the owner shares a template");
                }
                for (JsonElement scope : body.getAsJsonArray("scopes")) {
                    template.sharedPaths.addAll(strings(scope.getAsJsonObject().getAsJsonArray("paths")));
                }
                result.add("records", templateJson(template));
                break;
            }
            default: {
                if (!user.equals(string(body, "operator"))) {
                    throw new ApiStub.ApiError(400, "the operator is another user");
                }
                if (template.system) {
                    throw new ApiStub.ApiError(NO_PERMISSION, "the server's own templates stay");
                }
                if (template.ownerId.equals(user) || (template.openness && isManager(template.ownerCode, user))) {
                    templates.remove(template.id);
                } else if (template.sharedPaths.contains(user) || template.sharedPaths.contains(template.ownerCode)) {
                    template.removedBy.add(user);
                } else {
                    throw new ApiStub.ApiError(NO_PERMISSION, "not the user's template");
                }
            }
        }
        return call.encrypted(result);
    }

    /** The cover: signed in its query (x-wp-* over the user, org and nonce), a plain tile of the template's colour. */
    private synchronized Object cover(ApiStub.Call call) throws Exception {
        ApiStub.Session session = call.session();
        Template template = templates.get(call.group(1));
        if (template == null) {
            throw new ApiStub.ApiError(NO_SUCH_ITEM, "no such template");
        }
        ApiStub.DeviceSecret secret = call.api.deviceSecrets.get(String.valueOf(call.query("x-wp-device-id")));
        String nonce = call.query("x-wp-nonce");
        String timestamp = call.query("x-wp-timestamp");
        if (secret == null || nonce == null || timestamp == null) {
            throw new ApiStub.ApiError(ApiStub.BAD_SIGNATURE, "unsigned cover request");
        }
        ApiStub.checkFresh(timestamp);
        JsonObject clear = new JsonObject();
        clear.addProperty("user_id", session.userId);
        clear.addProperty("code", template.ownerCode);
        clear.addProperty("nonce", nonce);
        String expected = ApiStub.hmacSha1Hex(secret.signKey, ApiStub.sortedJoin(ApiStub.sha1Hex(clear.toString()), nonce, timestamp));
        if (!expected.equals(call.query("x-wp-signature"))) {
            throw new ApiStub.ApiError(ApiStub.BAD_SIGNATURE, "signature does not match");
        }
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((template.id.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new ApiStub.Raw("image/png", png.toByteArray());
    }

    private Object checkScope(ApiStub.Call call) {
        String user = call.session().userId;
        if (!"volume_document_template_manager".equals(call.query("type"))) {
            throw new ApiStub.ApiError(400, "unknown scope type");
        }
        return isManager(call.group(1), user);
    }

    // ---- the user's employee, tickets and the web page

    private synchronized Object employee(ApiStub.Call call) {
        ApiStub.Session session = call.session();
        if (!session.userId.equals(call.group(2))) {
            throw new ApiStub.ApiError(NO_PERMISSION, "another user's employee");
        }
        String org = call.group(1);
        JsonObject result = new JsonObject();
        result.addProperty("id", employees.computeIfAbsent(org + "|" + session.userId, k -> UUID.randomUUID().toString()));
        result.addProperty("user_id", session.userId);
        result.addProperty("org_code", org);
        result.addProperty("domain_id", session.domainId);
        return result;
    }

    /** A one-time ticket for a web page to act as the user. */
    private synchronized Object ticket(ApiStub.Call call) {
        String user = call.session().userId;
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, user);
        JsonObject result = new JsonObject();
        result.addProperty("ticket", ticket);
        return result;
    }

    /**
     * The smart-table web app's page. What it shows (a table, a form or a template) and the access
     * token travel after its '#', which a browser keeps to the page's script; a ticket in its query
     * is checked and used up here.
     */
    private synchronized Object webPage(ApiStub.Call call) {
        String ticket = call.query("ticket");
        String user = ticket == null ? null : tickets.remove(ticket);
        if (ticket != null && user == null) {
            throw new ApiStub.ApiError(INVALID_TICKET, "invalid ticket");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Smart table</title></head><body>"
                + "<h1 id=\"title\">Smart table</h1><p>" + (user == null ? "" : "Signed in as " + escape(user)) + "</p>"
                + "<script>var q=new URLSearchParams(location.hash.split('?')[1]||'');"
                + "document.getElementById('title').textContent=q.get('form_name')||q.get('file_name')||q.get('templateId')||'Smart table';"
                + "</script></body></html>";
        return new ApiStub.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- JSON of the records

    static String accessUrl(Form form) {
        return "/smart-table/forms/" + form.slug;
    }

    private JsonObject metadata(Table table) {
        JsonObject metadata = new JsonObject();
        metadata.addProperty("item_id", table.id);
        metadata.addProperty("owner_code", table.ownerCode);
        metadata.addProperty("owner_id", table.ownerId);
        metadata.addProperty("owner_username", table.ownerId);
        metadata.addProperty("volume_id", table.volumeId);
        metadata.addProperty("volume_type", table.volumeType);
        return metadata;
    }

    private JsonObject tableJson(Table table) {
        JsonObject json = new JsonObject();
        json.addProperty("id", table.id);
        json.addProperty("name", table.name);
        json.addProperty("display_name", table.name);
        json.addProperty("name_path", "/" + table.name);
        json.addProperty("file_id", table.fileId);
        json.addProperty("file_type", "smart_table");
        json.addProperty("type", "file");
        json.addProperty("domain_id", table.domainId);
        json.addProperty("create_time", table.createTime);
        json.addProperty("modify_time", table.modifyTime);
        json.addProperty("owner_code", table.ownerCode);
        json.addProperty("volume_id", table.volumeId);
        json.addProperty("volume_type", table.volumeType);
        json.add("metadata", metadata(table));
        JsonObject owner = new JsonObject();
        owner.addProperty("user_id", table.ownerId);
        owner.addProperty("username", table.ownerId);
        owner.addProperty("name", table.ownerId);
        owner.addProperty("domain_id", table.domainId);
        json.add("owner", owner);
        return json;
    }

    private JsonObject formJson(Table table, Form form) {
        JsonObject json = new JsonObject();
        json.addProperty("id", form.id);
        json.addProperty("form_view_id", form.id);
        json.addProperty("form_name", form.name);
        json.addProperty("form_slug", form.slug);
        json.addProperty("access_url", accessUrl(form));
        json.addProperty("table_id", table.numericId);
        json.addProperty("external_id", table.fileId);
        json.addProperty("submitted_at", Instant.ofEpochMilli(table.modifyTime).toString());
        JsonObject createdBy = new JsonObject();
        createdBy.addProperty("user_id", table.ownerId);
        createdBy.addProperty("username", table.ownerId);
        json.add("created_by", createdBy);
        JsonObject external = new JsonObject();
        external.addProperty("name", table.name);
        external.add("metadata", metadata(table));
        json.add("external_data", external);
        return json;
    }

    private JsonObject templateJson(Template template) {
        return templateJson(template, template.ownerCode);
    }

    /** A system template shows as the organisation's it is listed in. */
    private JsonObject templateJson(Template template, String org) {
        JsonObject json = new JsonObject();
        json.addProperty("id", template.id);
        json.addProperty("template", template.templateKey);
        json.addProperty("title", template.title);
        json.addProperty("display_title", template.title);
        json.addProperty("owner_code", template.system ? org : template.ownerCode);
        json.addProperty("owner_id", template.ownerId);
        json.addProperty("owner_name", template.ownerId);
        json.addProperty("domain_id", template.domainId);
        json.addProperty("openness", template.openness);
        json.addProperty("system", template.system);
        json.addProperty("create_time", template.createTime);
        json.addProperty("modify_time", template.createTime);
        json.addProperty("cover", template.id);
        json.addProperty("type", "smart_table");
        JsonObject definitions = new JsonObject();
        definitions.addProperty("skeleton_id", template.skeletonId);
        json.add("template_definitions", definitions);
        return json;
    }

    // ---- helpers

    private Table table(String id) {
        Table table = id == null ? null : tables.get(id);
        if (table == null || table.trashed) {
            throw new ApiStub.ApiError(NO_SUCH_ITEM, "no such table");
        }
        return table;
    }

    private Form form(int id) {
        for (Table table : tables.values()) {
            for (Form form : table.forms) {
                if (form.id == id) {
                    return form;
                }
            }
        }
        throw new ApiStub.ApiError(NO_SUCH_ITEM, "no such form");
    }

    private static <T> Predicate<T> matches(String kw, java.util.function.Function<T, String> name) {
        if (kw == null || kw.isBlank()) {
            return t -> true;
        }
        String key = kw.toLowerCase(Locale.ROOT);
        return t -> name.apply(t).toLowerCase(Locale.ROOT).contains(key);
    }

    /** The page of skip and limit (absent: all). */
    private static List<JsonElement> page(ApiStub.Call call, List<JsonElement> all) {
        int skip = call.query("skip") == null ? 0 : Integer.parseInt(call.query("skip"));
        int limit = call.query("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(call.query("limit"));
        return all.stream().skip(skip).limit(limit).collect(Collectors.toList());
    }

    private static JsonArray array(List<JsonElement> elements) {
        JsonArray array = new JsonArray();
        elements.forEach(array::add);
        return array;
    }

    private static Set<String> strings(JsonArray array) {
        Set<String> values = new LinkedHashSet<>();
        if (array != null) {
            array.forEach(e -> values.add(e.getAsString()));
        }
        return values;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
