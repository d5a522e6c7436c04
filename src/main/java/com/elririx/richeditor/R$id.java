/*
 * Holds resource identifiers for the rich editor's image, video icon and mark views.
 */
package com.elririx.richeditor;

public final class R$id {
    public static int image = 2131363436;
    public static int ivVideoIcon = 2131363749;
    public static int tvGifOrLongImageMark = 2131366613;

    private R$id() {
    }
}
