/*
 * Gives the rich editor's image layout its integer resource identifier.
 */
package com.elririx.richeditor;

public final class R$layout {
    public static int rich_editor_image = 2131559747;

    private R$layout() {
    }
}
