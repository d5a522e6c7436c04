package com.selnotro.atwork.infrastructure.model.translate;

import java.io.Serializable;

/** A text message's translation: under way or done, shown or hidden, its text and language. */
public class TextTranslateStatus implements Serializable {

    public boolean mTranslating;

    public boolean mVisible;

    public String mResult = "";

    public String mTranslationLanguage = "";
}
