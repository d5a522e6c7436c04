/*
 * Integer mipmap icon IDs used by the text recognition package, covering cancel, close, extend and
 * line icons plus two task icons.
 */
package com.velbevan.workplus.character.recognition;

public final class R$mipmap {
    public static int icon_task_back_cancel = 2131755872;
    public static int icon_task_star_normal = 2131755897;
    public static int icon_text_recognition_cancel = 2131755903;
    public static int icon_text_recognition_close = 2131755904;
    public static int icon_text_recognition_extend = 2131755905;
    public static int icon_text_recognition_line = 2131755906;

    private R$mipmap() {
    }
}
