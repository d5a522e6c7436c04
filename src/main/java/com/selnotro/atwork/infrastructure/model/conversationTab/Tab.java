package com.selnotro.atwork.infrastructure.model.conversationTab;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of a chat's tab bar: a fixed one ("message", "file", "pin", "group_notice" by id) or one
 * the users added, of a type ("doc", "folder", "link", "app", "app_widget") with its settings.
 */
public class Tab implements Parcelable {

    private String id;
    private String type;
    private String title;
    private String i18nTitle;
    private String icon;
    private List<Settings> settings = new ArrayList<>();

    public Tab(String id, String type, String title, String i18nTitle, String icon, List<Settings> settings) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.i18nTitle = i18nTitle;
        this.icon = icon;
        if (settings != null) {
            this.settings = settings;
        }
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    /** The title in the user's language, the title when none is given. */
    public String getI18nTitle() {
        return i18nTitle == null || i18nTitle.isEmpty() ? title : i18nTitle;
    }

    /** The icon's media id, empty for the icon of the tab's id or type. */
    public String getIcon() {
        return icon;
    }

    public List<Settings> getSettings() {
        return settings;
    }

    /** The value of the tab's setting of that key, empty when it has none. */
    private String setting(String key) {
        String value = "";
        for (Settings setting : settings) {
            if (key.equals(setting.getKey())) {
                value = setting.getValue();
            }
        }
        return value == null ? "" : value;
    }

    /** A doc tab of a rapid prototype. */
    public boolean ispPrototypingDoc() {
        return "rapid_prototyping".equals(setting("file_type"));
    }

    /** A doc tab made from a docs-centre route link (it has a router setting). */
    public boolean isRouteDoc() {
        for (Settings setting : settings) {
            if ("router".equals(setting.getKey())) {
                return true;
            }
        }
        return false;
    }

    public String getDocFileType() {
        return setting("file_type");
    }

    public String getDocFileName() {
        return setting("file_name");
    }

    public String getRouteDocFileName() {
        return setting("title");
    }

    public String getUrlValue() {
        return setting("url");
    }

    protected Tab(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        i18nTitle = in.readString();
        icon = in.readString();
        in.readTypedList(settings, Settings.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(i18nTitle);
        dest.writeString(icon);
        dest.writeTypedList(settings);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel in) {
            return new Tab(in);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };
}
