/*
 * Integer view IDs for the text recognition package, one public static field per named view, such
 * as the preview images, the copy, favorite and transfer buttons, and the select-all control. Java
 * inlines only final constant fields into the classes that use them. These fields are not final,
 * so each reader fetches the current value at run time.
 */
package com.velbevan.workplus.character.recognition;

public final class R$id {
    public static int fragmentContainer = 2131363251;
    public static int ivPreview = 2131363686;
    public static int ivPreviewStatus = 2131363687;
    public static int iv_back = 2131363781;
    public static int iv_copy = 2131363830;
    public static int iv_favorite = 2131363870;
    public static int iv_text_recognition_cancel = 2131364103;
    public static int iv_text_recognition_line = 2131364104;
    public static int iv_transfer = 2131364111;
    public static int ll_copy = 2131364479;
    public static int ll_favorite = 2131364494;
    public static int ll_recyclerView = 2131364558;
    public static int ll_select_all = 2131364581;
    public static int ll_text_recognition = 2131364616;
    public static int ll_transfer = 2131364622;
    public static int parent = 2131365118;
    public static int recyclerView = 2131365276;
    public static int textView = 2131366214;
    public static int tv_all_select = 2131366926;
    public static int tv_copy = 2131367030;
    public static int tv_favorite = 2131367116;
    public static int tv_transfer = 2131367527;
    public static int view_group_text_recognition = 2131367969;

    /**
     * The constructor is private because the class only groups static IDs and is never meant to be
     * instantiated.
     */
    private R$id() {
    }
}
