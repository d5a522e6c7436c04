/*
 * Copies the translation switch, SDK type and key from the app config singleton into public
 * fields.
 */
package com.selnotro.atwork.infrastructure.support;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTextTranslate;

/** The text translation SDK and its key, from the BeeWorks config. */
public class TextTranslateSdkConfig extends BaseConfig {

    public boolean enabled = false;
    public String sdkType = "";
    public String key = "";

    @Override
    public void parse() {
        BeeWorksTextTranslate translate = BeeWorks.getInstance().config.beeWorkTextTranslate;
        // A missing translation block leaves the feature off.
        enabled = translate != null && translate.mEnabled;
        // A null block or null values become empty strings, so readers never get null here.
        sdkType = translate == null || translate.sdkType == null ? "" : translate.sdkType;
        key = translate == null || translate.key == null ? "" : translate.key;
    }
}
