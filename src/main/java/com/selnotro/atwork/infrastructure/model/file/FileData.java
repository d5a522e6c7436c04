/*
 * Describes a file picked on the device and sorts files into kinds by extension. getFileType takes
 * the text after the last dot through getFileExtension, then maps it case-insensitively to a
 * FileType through a fixed extension table. getFileDisplayName strips that same extension to give
 * the name a rename starts from.
 */
package com.selnotro.atwork.infrastructure.model.file;

import java.io.Serializable;
import java.util.Locale;

/** A file picked on the device (name, path, size; its media id once uploaded); file kinds, told by a file's extension. */
public class FileData implements Serializable {

    public String title = "";

    public String filePath = "";

    public long size;

    public String mediaId = "";

    public String getMediaId() {
        return mediaId;
    }

    public enum FileType {
        File_Image("image"),
        File_Pdf("pdf"),
        File_Word("word"),
        File_Excel("excel"),
        File_Ppt("ppt"),
        File_Gif("gif"),
        File_Audio("audio"),
        File_Video("video"),
        File_Txt("txt"),
        File_HTML("html"),
        File_RAR("rar"),
        File_APK("apk"),
        File_SMART_TABLE("smart_table"),
        File_SMART_TEXT("smart_doc"),
        File_Unknown("unknown");

        /**
         * The kind's lowercase key; getFileType and getString both return it unchanged.
         */
        private final String fileType;

        FileType(String fileType) {
            this.fileType = fileType;
        }

        public String getFileType() {
            return fileType;
        }

        /** The kind's name (as the docs centre gives an item's file type). */
        public String getString() {
            return fileType;
        }
    }

    /** The text after the name's last dot; "" without one. */
    public static String getFileExtension(String name) {
        // A null name counts as having no dot. "a.b.pdf" yields "pdf", "README" yields "", and
        // "notes." yields "".
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The name without its extension (what a rename starts from): "a.b.pdf" gives "a.b". */
    public static String getFileDisplayName(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // Only a dot after the first character splits the name. A null name, a name with no dot,
        // or a name like ".env" whose only dot comes first is returned whole.
        return dot <= 0 ? name : name.substring(0, dot);
    }

    public static FileType getFileType(String name) {
        return getFileTypeByExtension(getFileExtension(name));
    }

    public static FileType getFileTypeByExtension(String extension) {
        // Lowercasing with Locale.ROOT keeps matching independent of the device language, so "JPG"
        // and "Jpg" both reach the image case. Null becomes "" and, like any extension not listed,
        // falls to File_Unknown.
        switch (extension == null ? "" : extension.toLowerCase(Locale.ROOT)) {
            // No extension in this table yields File_SMART_TABLE or File_SMART_TEXT.
            case "png": case "jpg": case "jpeg": case "bmp": case "webp":
                return FileType.File_Image;
            case "gif":
                return FileType.File_Gif;
            case "mp3": case "wav": case "amr": case "m4a": case "aac":
                return FileType.File_Audio;
            case "mp4": case "mov": case "avi": case "3gp": case "mkv":
                return FileType.File_Video;
            case "txt": case "log":
                return FileType.File_Txt;
            case "html": case "htm":
                return FileType.File_HTML;
            case "rar": case "zip": case "7z": case "tar": case "gz":
                return FileType.File_RAR;
            case "apk":
                return FileType.File_APK;
            case "pdf":
                return FileType.File_Pdf;
            case "doc": case "docx":
                return FileType.File_Word;
            case "xls": case "xlsx":
                return FileType.File_Excel;
            case "ppt": case "pptx":
                return FileType.File_Ppt;
            default:
                return FileType.File_Unknown;
        }
    }
}
