/*
 * Integer layout resource IDs for the text recognition screens: the activity, the fragment, a tag
 * item, a view group and a progress view.
 */
package com.velbevan.workplus.character.recognition;

public final class R$layout {
    public static int activity_text_recognize_fragment = 2131558466;
    public static int fragment_text_recognition = 2131559219;
    public static int item_text_recognition_tag = 2131559506;
    public static int view_group_text_recognition = 2131559896;
    public static int view_text_recognize_progress = 2131559972;

    private R$layout() {
    }
}
