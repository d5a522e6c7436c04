package com.selnotro.atwork.infrastructure.support;

/** How files go up to the servers: whether an upload names the file by its digest and can resume (ranges). */
public class FileConfig extends BaseConfig {

    public boolean supportUploadRange = false;
}
