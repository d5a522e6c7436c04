package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import java.io.File;

/**
 * The app's storage folders: one root (the app's external files folder, else its internal one)
 * with a folder each for logs and crash logs.
 */
public class AtWorkDirUtils {

    private static final AtWorkDirUtils INSTANCE = new AtWorkDirUtils();

    private String atworkDir;

    public static AtWorkDirUtils getInstance() {
        return INSTANCE;
    }

    /** Picks the root folder and makes the folders; run once at start. */
    public synchronized void initialAtworkDirPath(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        atworkDir = new File(root, "workplus").getAbsolutePath() + File.separator;
        mkdirs(getLogDir());
        mkdirs(getCrashLogDir());
    }

    public synchronized String getAtworkDir() {
        if (atworkDir == null) {
            initialAtworkDirPath(com.w6s.W6sKt.getCtxApp());
        }
        return atworkDir;
    }

    public String getLogDir() {
        return getAtworkDir() + "log" + File.separator;
    }

    public String getCrashLogDir() {
        return getAtworkDir() + "crash" + File.separator;
    }

    /** Where pictures taken for the app go (made when missing). */
    public String getImageDir(Context context) {
        String dir = getAtworkDir() + "image" + File.separator;
        mkdirs(dir);
        return dir;
    }

    /** Where files the app makes (photos and videos taken) go (made when missing). */
    public String getFiles(Context context) {
        String dir = getAtworkDir() + "files" + File.separator;
        mkdirs(dir);
        return dir;
    }

    /** Where the files of chats are downloaded to (made when missing). */
    public String getChatFiles(Context context) {
        String dir = getAtworkDir() + "chat_files" + File.separator;
        mkdirs(dir);
        return dir;
    }

    /** Where the user's pictures and videos saved to the phone go (made when missing). */
    public String getGalleryDir(String username) {
        String dir = getAtworkDir() + AtworkConfig.APP_FOLDER + File.separator + "gallery" + File.separator + username + File.separator;
        mkdirs(dir);
        return dir;
    }

    private static void mkdirs(String path) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.w("cannot make " + path);
        }
    }
}
