package com.selnotro.atwork.infrastructure.newmessage.model;

/** What a message's body holds, with the name it has on the wire. */
public enum BodyType {

    Text("TEXT"),

    RichText("RICH_TEXT"),

    Image("IMAGE"),

    Doc("DOC"),

    File("FILE"),

    FolderFile("FOLDER_FILE"),

    Voice("VOICE"),

    Video("VIDEO"),

    SmartTableNotice("SMART_TABLE"),

    System("SYSTEM"),

    Share("SHARE");

    public final String stringValue;

    BodyType(String stringValue) {
        this.stringValue = stringValue;
    }

    /** The type of a wire name; null when unknown. */
    public static BodyType toBodyType(String value) {
        for (BodyType type : values()) {
            if (type.stringValue.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
