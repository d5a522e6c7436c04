/*
 * Maps a file description to an int icon identifier taken from R.mipmap tables. There are three
 * ways in: a FileTransferChatMessage (folder check, then its name is classified with
 * FileData.getFileType), a FileType on its own, or an extension plus a type-name string, where two
 * named type names are matched first. Each path ends in an if-else chain over FileType that falls
 * back to icon_doc_unknown, and image types are further split by isPngFile. The only state touched
 * is the fileType field of the message passed in.
 */
package com.velbevan.workplus.ui.component.utils;

import com.velbevan.workplus.ui.component.R;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;

/**
 * All members are static, so callers use the class name and never need an instance.
 */
public class FileMediaTypeUtil {

    /**
     * Folders return early with an icon from the skin resources R class and leave message.fileType
     * unchanged. Any other message has its fileType overwritten from its name on every call, so
     * code that reads fileType afterwards sees the name-based type.
     */
    public static int getFileTypeIcon(FileTransferChatMessage message) {
        if (message.mIsFolderFile) {
            return com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_file_dir;
        }
        message.fileType = FileData.getFileType(message.name);
        return getFileTypeIcon(message.fileType, message.name);
    }

    public static int getFileTypeIcon(FileData.FileType fileType) {
        // Passes an empty name because this overload has no file name; only the File_Image branch
        // reads the name.
        return getFileTypeIcon(fileType, "");
    }


    /**
     * Each comparison calls equals on the constant, so a null fileType matches nothing and returns
     * icon_doc_unknown. File_HTML and File_Txt share icon_doc_txt. On this path File_RAR gives
     * icon_file_prototype, while the extension path gives icon_doc_archive.
     */
    public static int getFileTypeIcon(FileData.FileType fileType, String name) {
        if (FileData.FileType.File_RAR.equals(fileType)) {
            return R.mipmap.icon_file_prototype;
        } else if (FileData.FileType.File_Image.equals(fileType)) {
            // The name is a full file name here, so isPngFile has to take the extension from it.
            if (isPngFile(name)) {
                return R.mipmap.icon_doc_image_png;
            } else {
                return R.mipmap.icon_doc_image;
            }
        } else if (FileData.FileType.File_Gif.equals(fileType)) {
            return R.mipmap.icon_doc_gif;
        } else if (FileData.FileType.File_Audio.equals(fileType)) {
            return R.mipmap.icon_doc_audio;
        } else if (FileData.FileType.File_Excel.equals(fileType)) {
            return R.mipmap.icon_doc_xls;
        } else if (FileData.FileType.File_HTML.equals(fileType)) {
            return R.mipmap.icon_doc_txt;
        } else if (FileData.FileType.File_Pdf.equals(fileType)) {
            return R.mipmap.icon_doc_pdf;
        } else if (FileData.FileType.File_Txt.equals(fileType)) {
            return R.mipmap.icon_doc_txt;
        } else if (FileData.FileType.File_Word.equals(fileType)) {
            return R.mipmap.icon_doc_docx;
        } else if (FileData.FileType.File_Video.equals(fileType)) {
            return R.mipmap.icon_doc_video;
        } else if (FileData.FileType.File_Ppt.equals(fileType)) {
            return R.mipmap.icon_doc_ppt;
        }  else if (FileData.FileType.File_APK.equals(fileType)) {
            return R.mipmap.icon_doc_apk;
        }

        return R.mipmap.icon_doc_unknown;
    }

    /**
     * typeName must be non-null because equalsIgnoreCase is called on it. For the smart-table type
     * name, icon_smart_table is returned only when both flags are false; for example,
     * isInMultiSharingGroup false and forceMatchImgUrl true gives icon_new_smart_table. Any other
     * type name goes to the two-argument form.
     */
    public static int getFileTypeByExtension(String extension, String typeName, boolean isInMultiSharingGroup, boolean forceMatchImgUrl) {
        if (typeName.equalsIgnoreCase(FileData.FileType.File_SMART_TABLE.getFileType())) {
            if (!isInMultiSharingGroup && !forceMatchImgUrl) {
                return R.mipmap.icon_smart_table;
            }

            return R.mipmap.icon_new_smart_table;
        }

        return getFileTypeByExtension(extension, typeName);
    }

    /**
     * The type-name checks run before the extension is looked at and ignore case, so a smart table
     * or smart text wins whatever the extension says.
     */
    public static int getFileTypeByExtension(String extension, String typeName) {
        if (typeName.equalsIgnoreCase(FileData.FileType.File_SMART_TABLE.getFileType())) {
            return R.mipmap.icon_new_smart_table;

        } else if (typeName.equalsIgnoreCase(FileData.FileType.File_SMART_TEXT.getFileType())) {
            return R.mipmap.icon_smart_text_doc;
        }

        FileData.FileType fileType = FileData.getFileTypeByExtension(extension);
        if (FileData.FileType.File_RAR.equals(fileType)) {
            return R.mipmap.icon_doc_archive;
        } else if (FileData.FileType.File_Image.equals(fileType)) {
            // Here isPngFile gets a bare extension, which is matched by its second comparison.
            if (isPngFile(extension)) {
                return R.mipmap.icon_doc_image_png;
            } else {
                return R.mipmap.icon_doc_image;
            }
        } else if (FileData.FileType.File_Gif.equals(fileType)) {
            return R.mipmap.icon_doc_gif;
        } else if (FileData.FileType.File_Audio.equals(fileType)) {
            return R.mipmap.icon_doc_audio;
        } else if (FileData.FileType.File_Excel.equals(fileType)) {
            return R.mipmap.icon_doc_xls;
        } else if (FileData.FileType.File_HTML.equals(fileType)) {
            return R.mipmap.icon_doc_txt;
        } else if (FileData.FileType.File_Pdf.equals(fileType)) {
            return R.mipmap.icon_doc_pdf;
        } else if (FileData.FileType.File_Txt.equals(fileType)) {
            return R.mipmap.icon_doc_txt;
        } else if (FileData.FileType.File_Word.equals(fileType)) {
            return R.mipmap.icon_doc_docx;
        } else if (FileData.FileType.File_Video.equals(fileType)) {
            return R.mipmap.icon_doc_video;
        } else if (FileData.FileType.File_Ppt.equals(fileType)) {
            return R.mipmap.icon_doc_ppt;
        }  else if (FileData.FileType.File_APK.equals(fileType)) {
            return R.mipmap.icon_doc_apk;
        }
        return R.mipmap.icon_doc_unknown;
    }


    // Accepts either a file name or a bare extension
    private static boolean isPngFile(String fileName) {
        // Both comparisons ignore case, so a bare extension such as "PNG" matches without relying
        // on what FileData.getFileExtension returns for it.
        return "png".equalsIgnoreCase(FileData.getFileExtension(fileName)) || "png".equalsIgnoreCase(fileName);
    }
}
