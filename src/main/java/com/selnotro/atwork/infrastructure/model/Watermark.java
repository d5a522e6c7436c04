package com.selnotro.atwork.infrastructure.model;

/** A watermark turned on for a source (a discussion): kept while it is on. */
public class Watermark {

    public enum Type {
        DISCUSSION
    }

    public String mSourceId = "";

    public Type mType = Type.DISCUSSION;

    public Watermark() {
    }

    public Watermark(String sourceId, Type type) {
        mSourceId = sourceId;
        mType = type;
    }

}
