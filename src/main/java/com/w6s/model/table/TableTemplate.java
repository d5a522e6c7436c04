package com.w6s.model.table;

/** A smart-table template as the template centre shows it (a server record, a group title or the "create" tile). */
public interface TableTemplate {

    String getId();

    String getTemplateId();

    String getTemplateName();

    String getSkeletonId();

    long getModifiedTime();

    String getTemplateVolumeId();

    String getTemplateVolumeType();

    String getTemplateOwnerCode();

    String getCoverId();

    /** 0 title, 1 template. */
    int getShowItemType();

    boolean isShareToMeType();
}
