/*
 * Persists turned-on watermarks in the preferences file SP_WATERMARK under the same
 * "type/sourceId" key that WatermarkCache uses. Inserting writes true, and deleting removes the
 * key.
 */
package com.velbevan.db.service.repository;

import com.selnotro.atwork.infrastructure.model.Watermark;
import com.w6s.W6sKt;

/** The watermarks turned on, kept across starts (a source's row exists while its watermark is on). */
public class WatermarkRepository {

    private static final String SP_WATERMARK = "sp_watermark";

    private static final WatermarkRepository INSTANCE = new WatermarkRepository();

    public static WatermarkRepository getInstance() {
        return INSTANCE;
    }

    public void insertOrUpdateWatermark(Watermark watermark) {
        // apply() commits the change to memory at once and writes it to disk in the background.
        W6sKt.getCtxApp().getSharedPreferences(SP_WATERMARK, 0).edit().putBoolean(watermark.mType + "/" + watermark.mSourceId, true).apply();
    }

    public void deleteWatermark(Watermark watermark) {
        // Removing a key that is absent changes nothing.
        W6sKt.getCtxApp().getSharedPreferences(SP_WATERMARK, 0).edit().remove(watermark.mType + "/" + watermark.mSourceId).apply();
    }
}
