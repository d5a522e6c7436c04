/*
 * Holds one int value per style or theme, each in a public static field, so other code can name a
 * style through a field instead of a bare number. There is no behaviour: the class only stores
 * these values, and its private constructor keeps it from being instantiated.
 */
package com.selnotro.atwork;

/**
 * No field is final, so Java does not fold these values into callers at compile time. Each use
 * reads the field at run time, and none of them can serve as a switch case label.
 */
public final class R$style {
    public static int AppTheme = 2132082701;
    public static int AppThemeDark = 2132082705;
    public static int AppThemeStart = 2132082706;
    public static int AppThemeTransparent = 2132082707;
    public static int BasicAppTheme = 2132082975;
    public static int GridPasswordView_Divider = 2132083031;
    public static int GridPasswordView_EditText = 2132083032;
    public static int GridPasswordView_TextView = 2132083033;
    /**
     * The base GridPasswordView entry comes after its three sub-styles even though its value is
     * the lowest of the four. The order of fields in this file says nothing about the order of
     * their values.
     */
    public static int GridPasswordView = 2132083030;
    public static int LiveActivityStyle = 2132083036;
    public static int ModularWelcomeAction = 2132083060;
    public static int OrganizationInviteChannelGroup = 2132083063;
    public static int OrganizationInviteChannelInput = 2132083064;
    public static int OrganizationInviteChannelLabel = 2132083065;
    public static int OrganizationInviteChannelSectionTitle = 2132083066;
    public static int OrganizationInviteChannelSelector = 2132083067;
    public static int TabTextStyle = 2132083200;
    public static int Theme_Dialog_Transparent = 2132083381;
    public static int bottom_pop_style = 2132083976;
    public static int chat_item_select_left_view = 2132083977;
    public static int chat_item_select_view = 2132083978;
    public static int common_list_title_tv = 2132083979;
    public static int common_select_item = 2132083980;
    public static int dialog_translucent = 2132083984;
    public static int dropbox_file_attr_style = 2132083985;
    public static int dropbox_file_detail_bottom_function_style = 2132083986;
    public static int dropbox_my_file_checked = 2132083987;
    public static int dropbox_my_file_unchecked = 2132083988;
    public static int dropbox_org_file_checked = 2132083989;
    public static int dropbox_org_file_unchecked = 2132083990;
    public static int holoCompat = 2132084009;
    public static int icon_arrow = 2132084010;
    public static int icon_arrow_chat_info = 2132084011;
    public static int icon_arrow_dark = 2132084012;
    public static int layout_margin = 2132084013;
    public static int main_menu_animStyle = 2132084014;
    public static int micro_video_style = 2132084015;
    public static int robot_search_custom_tab_text = 2132084019;
    public static int search_custom_tab_text = 2132084020;
    public static int search_docs_center_tab_text = 2132084021;
    public static int theme_level_Large = 2132084023;
    public static int theme_level_Large2 = 2132084024;
    public static int theme_level_Large3 = 2132084025;
    public static int theme_level_Large4 = 2132084026;
    public static int theme_level_small = 2132084027;
    public static int theme_level_standard = 2132084028;
    public static int transparentActivityStyle = 2132084029;
    public static int weekName = 2132084033;
    public static int workplus_loading_dialog = 2132084034;
    public static int workplus_switch = 2132084035;

    /**
     * Private and empty, so the class is only a holder of static values and no instance can be
     * created.
     */
    private R$style() {
    }
}
