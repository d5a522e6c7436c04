/*
 * Keeps in memory, for each watermark source, whether its watermark is on. Each entry is keyed by
 * the watermark's type and source id joined with a slash.
 */
package com.velbevan.cache;

import com.selnotro.atwork.infrastructure.model.Watermark;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Whether each source's watermark is on, as last set on this device. */
public class WatermarkCache {

    private static final WatermarkCache INSTANCE = new WatermarkCache();

    private final Map<String, Boolean> opened = new ConcurrentHashMap<>();

    public static WatermarkCache getInstance() {
        return INSTANCE;
    }

    public boolean getWatermarkConfigCache(Watermark watermark) {
        // A source that was never set reads as off, because a missing entry gives null.
        return Boolean.TRUE.equals(opened.get(watermark.mType + "/" + watermark.mSourceId));
    }

    public void setWatermarkConfigCache(Watermark watermark, boolean isOpened) {
        opened.put(watermark.mType + "/" + watermark.mSourceId, isOpened);
    }
}
