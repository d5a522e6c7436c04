// Stand-in for the Cordova file plug-in's FileHelper (cordova-plugin-file, not on Maven): the MIME
// type of a file name's extension, through Android's MimeTypeMap.
package org.apache.cordova.file;

import android.webkit.MimeTypeMap;

public class FileHelper {

    public static String getMimeTypeForExtension(String path) {
        String extension = path;
        int lastDot = extension.lastIndexOf('.');
        if (lastDot != -1) {
            extension = extension.substring(lastDot + 1);
        }
        extension = extension.toLowerCase(java.util.Locale.getDefault());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
