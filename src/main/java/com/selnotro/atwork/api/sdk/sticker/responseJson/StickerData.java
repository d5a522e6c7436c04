package com.selnotro.atwork.api.sdk.sticker.responseJson;

import java.io.Serializable;

/** A sticker of a sticker set, as the emoji panel reports a tapped one. */
public class StickerData implements Serializable {
}
