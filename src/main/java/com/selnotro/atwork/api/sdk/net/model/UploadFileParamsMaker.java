package com.selnotro.atwork.api.sdk.net.model;

/** What a media-centre upload sends: the file, its digest, the message it belongs to, its kind and lifetime. */
public class UploadFileParamsMaker {

    public String mMsgId;
    public String mFileDigest;
    public String mFilePath;
    public String mType;
    /** Days the server keeps the file; -1 for no limit, 0 for the server's default. */
    public long mExpireLimit;

    public static UploadFileParamsMaker newRequest() {
        return new UploadFileParamsMaker();
    }

    public UploadFileParamsMaker setMsgId(String msgId) {
        mMsgId = msgId;
        return this;
    }

    public UploadFileParamsMaker setFileDigest(String fileDigest) {
        mFileDigest = fileDigest;
        return this;
    }

    public UploadFileParamsMaker setFilePath(String filePath) {
        mFilePath = filePath;
        return this;
    }

    public UploadFileParamsMaker setType(String type) {
        mType = type;
        return this;
    }

    public UploadFileParamsMaker setExpireLimit(long expireLimit) {
        mExpireLimit = expireLimit;
        return this;
    }
}
