package com.selnotro.atwork.infrastructure.model.file;

import java.util.Locale;

/** File kinds, told by a file's extension (docs-centre items by their type name). */
public class FileData {

    public enum FileType {
        File_Image("image"),
        File_Pdf("pdf"),
        File_Word("word"),
        File_Excel("excel"),
        File_Ppt("ppt"),
        File_SMART_TABLE("smart_table"),
        File_SMART_TEXT("smart_doc"),
        File_Unknown("unknown");

        private final String fileType;

        FileType(String fileType) {
            this.fileType = fileType;
        }

        public String getFileType() {
            return fileType;
        }
    }

    /** The text after the name's last dot; "" without one. */
    public static String getFileExtension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static FileType getFileType(String name) {
        return getFileTypeByExtension(getFileExtension(name));
    }

    public static FileType getFileTypeByExtension(String extension) {
        switch (extension == null ? "" : extension.toLowerCase(Locale.ROOT)) {
            case "png": case "jpg": case "jpeg": case "gif": case "bmp": case "webp":
                return FileType.File_Image;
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
