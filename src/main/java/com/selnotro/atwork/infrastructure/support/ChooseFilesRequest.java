package com.selnotro.atwork.infrastructure.support;

import com.selnotro.atwork.infrastructure.model.file.FileData;

import java.io.Serializable;

/** What the file picker is asked for: one or several files, how many at most, of which kind. */
public class ChooseFilesRequest implements Serializable {

    public boolean mMultiple = true;

    public FileLimit mFileLimit = new FileLimit();

    /** Only files of this kind may be picked; null: any. */
    public FileData.FileType mAssignType;

    public static class FileLimit implements Serializable {
        public int mMaxSelectCount = 9;
    }
}
