/*
 * Integer string resource IDs for text recognition messages and actions, such as copy, favorite,
 * forward, select all and cancel select all, plus the no-result and timeout notices.
 */
package com.velbevan.workplus.character.recognition;

public final class R$string {
    public static int cancel_select_all = 2132018301;
    public static int copy_item = 2132018659;
    public static int copy_success = 2132018663;
    public static int favorite_item = 2132019449;
    public static int forwarding_item = 2132019594;
    public static int select_all = 2132021515;
    public static int text_recognition_no_result = 2132022071;
    public static int text_recognition_timeout = 2132022072;
    public static int text_recognition_title = 2132022073;

    private R$string() {
    }
}
