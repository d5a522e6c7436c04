// Stand-in for the text translation vendor SDKs (not served): initialising with a key marks one ready; it translates nothing.
package com.translate;

import android.content.Context;

public final class TextTranslateSdk {

    private final String type;
    private String key;

    public TextTranslateSdk(String type) {
        this.type = type;
    }

    public void init(Context context, String apiKey) {
        key = apiKey;
    }

    public boolean isReady() {
        return key != null && !key.isEmpty();
    }

    public String getType() {
        return type;
    }
}
