/*
 * Holds a fixed table of named int values, one public static field per name, with no methods. The
 * names share the prefix w6s_skin_ and are listed in ascending character order. The values go up
 * by one in that same order, so an entry's position and its value move together. Other code reads
 * the fields directly through the class name; nothing here computes or looks anything up.
 */
package com.velbevan.workplus.ui.iconfont;

/**
 * The class is final and holds only static fields, so it carries no behaviour and nothing can
 * extend it.
 */
public final class R$string {
    /**
     * The private constructor means no instances can be made from outside; the table is used only
     * through its static fields.
     */
    private R$string() {}
    /**
     * This first entry sets the base value 2132022396, and every later line adds one. The fields
     * are not final, so they are not compile-time constants: they cannot be used as switch case
     * labels, each read fetches the field at run time, and any code can assign to them.
     */
    public static int w6s_skin_c_accent0_icf_chat_item_menu_delete=2132022396;
    public static int w6s_skin_c_accent0_icf_common_delete=2132022397;
    public static int w6s_skin_c_accent0_icf_common_triangle_warn=2132022398;
    public static int w6s_skin_c_accent0_icf_common_warn=2132022399;
    public static int w6s_skin_c_accent0_icf_schedule_conflict=2132022400;
    /**
     * The thick0 and thick1 variants sit next to each other because their names differ only in
     * that digit, giving 2132022401 and 2132022402.
     */
    public static int w6s_skin_c_accent0_thick0_icf_schedule_reject=2132022401;
    public static int w6s_skin_c_accent0_thick1_icf_schedule_reject=2132022402;
    public static int w6s_skin_c_accent2_chat_robot_command=2132022403;
    /**
     * The c_icf_secondary names come after c_accent2 because i sorts after a, and these four arrow
     * entries take 2132022404 to 2132022407.
     */
    public static int w6s_skin_c_icf_secondary_common_down_arrow=2132022404;
    public static int w6s_skin_c_icf_secondary_common_right_arrow=2132022405;
    public static int w6s_skin_c_icf_secondary_common_top_right_arrow=2132022406;
    public static int w6s_skin_c_icf_secondary_common_up_arrow=2132022407;
    /**
     * The c_secondary names follow c_icf, since s sorts after i, and run from 2132022408 to
     * 2132022416.
     */
    public static int w6s_skin_c_secondary_chat_pin_icon=2132022408;
    public static int w6s_skin_c_secondary_chat_toolbar_add_rotate=2132022409;
    public static int w6s_skin_c_secondary_icf_bg_index_view=2132022410;
    public static int w6s_skin_c_secondary_icf_chat_info_roaming=2132022411;
    public static int w6s_skin_c_secondary_icf_common_refresh=2132022412;
    public static int w6s_skin_c_secondary_icf_common_tick=2132022413;
    public static int w6s_skin_c_secondary_icf_contact_invite=2132022414;
    public static int w6s_skin_c_secondary_icf_contact_my_friend=2132022415;
    public static int w6s_skin_c_secondary_text_icf_search=2132022416;
    /**
     * This is the first name of the largest group, those starting w6s_skin_icf_, which runs from
     * here at 2132022417 to workbench_switch at 2132022611: 2132022611 minus 2132022417 is 194, so
     * the group holds 195 entries.
     */
    public static int w6s_skin_icf_add_apps=2132022417;
    public static int w6s_skin_icf_api=2132022418;
    public static int w6s_skin_icf_bing_edit=2132022419;
    public static int w6s_skin_icf_bing_link=2132022420;
    public static int w6s_skin_icf_bing_select_member=2132022421;
    public static int w6s_skin_icf_bing_setting=2132022422;
    public static int w6s_skin_icf_bing_voice_record=2132022423;
    public static int w6s_skin_icf_channel=2132022424;
    public static int w6s_skin_icf_chat_at=2132022425;
    public static int w6s_skin_icf_chat_info_member_add=2132022426;
    public static int w6s_skin_icf_chat_info_member_delete=2132022427;
    public static int w6s_skin_icf_chat_info_qrcode=2132022428;
    public static int w6s_skin_icf_chat_item_menu_check_unread=2132022429;
    public static int w6s_skin_icf_chat_item_menu_copy=2132022430;
    public static int w6s_skin_icf_chat_item_menu_doc=2132022431;
    public static int w6s_skin_icf_chat_item_menu_dropbox=2132022432;
    public static int w6s_skin_icf_chat_item_menu_earphone=2132022433;
    public static int w6s_skin_icf_chat_item_menu_favorite=2132022434;
    public static int w6s_skin_icf_chat_item_menu_forward=2132022435;
    /**
     * A name sorts straight after its own prefix, so forward_solid follows forward with 2132022436
     * against 2132022435.
     */
    public static int w6s_skin_icf_chat_item_menu_forward_solid=2132022436;
    public static int w6s_skin_icf_chat_item_menu_more=2132022437;
    public static int w6s_skin_icf_chat_item_menu_msg_count=2132022438;
    public static int w6s_skin_icf_chat_item_menu_pin=2132022439;
    public static int w6s_skin_icf_chat_item_menu_quote=2132022440;
    public static int w6s_skin_icf_chat_item_menu_read=2132022441;
    public static int w6s_skin_icf_chat_item_menu_remind=2132022442;
    public static int w6s_skin_icf_chat_item_menu_repeat=2132022443;
    public static int w6s_skin_icf_chat_item_menu_resend=2132022444;
    public static int w6s_skin_icf_chat_item_menu_share=2132022445;
    public static int w6s_skin_icf_chat_item_menu_speaker=2132022446;
    public static int w6s_skin_icf_chat_item_menu_task=2132022447;
    public static int w6s_skin_icf_chat_item_menu_todo=2132022448;
    public static int w6s_skin_icf_chat_item_menu_translate=2132022449;
    public static int w6s_skin_icf_chat_item_menu_undo=2132022450;
    public static int w6s_skin_icf_chat_item_menu_unread=2132022451;
    public static int w6s_skin_icf_chat_item_menu_voice_to_text=2132022452;
    /**
     * The chat_more names come after the whole chat_item_menu run because "mo" sorts after "it",
     * starting at 2132022453.
     */
    public static int w6s_skin_icf_chat_more_bing=2132022453;
    public static int w6s_skin_icf_chat_more_business_card=2132022454;
    public static int w6s_skin_icf_chat_more_dropbox=2132022455;
    public static int w6s_skin_icf_chat_more_file=2132022456;
    public static int w6s_skin_icf_chat_more_image=2132022457;
    public static int w6s_skin_icf_chat_more_location=2132022458;
    public static int w6s_skin_icf_chat_more_meeting=2132022459;
    public static int w6s_skin_icf_chat_more_meeting_join=2132022460;
    public static int w6s_skin_icf_chat_more_meeting_reverse=2132022461;
    public static int w6s_skin_icf_chat_more_photograph=2132022462;
    public static int w6s_skin_icf_chat_more_task=2132022463;
    public static int w6s_skin_icf_chat_more_video=2132022464;
    public static int w6s_skin_icf_chat_more_video1=2132022465;
    public static int w6s_skin_icf_chat_robot=2132022466;
    public static int w6s_skin_icf_chat_toolbar_add=2132022467;
    public static int w6s_skin_icf_chat_toolbar_add_rotate=2132022468;
    public static int w6s_skin_icf_chat_toolbar_ai=2132022469;
    public static int w6s_skin_icf_chat_toolbar_burn=2132022470;
    public static int w6s_skin_icf_chat_toolbar_expression=2132022471;
    public static int w6s_skin_icf_chat_toolbar_keyboard=2132022472;
    public static int w6s_skin_icf_chat_toolbar_translate=2132022473;
    public static int w6s_skin_icf_chat_toolbar_voice=2132022474;
    /**
     * As a worked check of the one-step rule, common_add is 79 lines after the first entry and
     * holds 2132022396 plus 79, which is 2132022475.
     */
    public static int w6s_skin_icf_common_add=2132022475;
    public static int w6s_skin_icf_common_app_normal=2132022476;
    public static int w6s_skin_icf_common_app_selected=2132022477;
    public static int w6s_skin_icf_common_appointment_meeting=2132022478;
    public static int w6s_skin_icf_common_circle=2132022479;
    public static int w6s_skin_icf_common_circle_roundx=2132022480;
    public static int w6s_skin_icf_common_circle_selected=2132022481;
    public static int w6s_skin_icf_common_close=2132022482;
    public static int w6s_skin_icf_common_contact_normal=2132022483;
    public static int w6s_skin_icf_common_contact_selected=2132022484;
    public static int w6s_skin_icf_common_download_slim=2132022485;
    public static int w6s_skin_icf_common_edit=2132022486;
    public static int w6s_skin_icf_common_entry_bing=2132022487;
    public static int w6s_skin_icf_common_entry_voices=2132022488;
    public static int w6s_skin_icf_common_instant_meeting=2132022489;
    public static int w6s_skin_icf_common_internal_discussion=2132022490;
    public static int w6s_skin_icf_common_letter_a=2132022491;
    public static int w6s_skin_icf_common_locks=2132022492;
    public static int w6s_skin_icf_common_mac=2132022493;
    /**
     * Because an underscore sorts before a letter, me_normal and me_selected come before meeting,
     * which takes 2132022496.
     */
    public static int w6s_skin_icf_common_me_normal=2132022494;
    public static int w6s_skin_icf_common_me_selected=2132022495;
    public static int w6s_skin_icf_common_meeting=2132022496;
    public static int w6s_skin_icf_common_message_normal=2132022497;
    public static int w6s_skin_icf_common_message_selected=2132022498;
    public static int w6s_skin_icf_common_pc=2132022499;
    public static int w6s_skin_icf_common_phone=2132022500;
    public static int w6s_skin_icf_common_refresh=2132022501;
    public static int w6s_skin_icf_common_security=2132022502;
    public static int w6s_skin_icf_common_setting=2132022503;
    /**
     * The suffix _2 keeps common_setting_2 right after common_setting, at 2132022504 against
     * 2132022503.
     */
    public static int w6s_skin_icf_common_setting_2=2132022504;
    public static int w6s_skin_icf_common_sort_more=2132022505;
    public static int w6s_skin_icf_common_speaker_close=2132022506;
    public static int w6s_skin_icf_common_speaker_open=2132022507;
    public static int w6s_skin_icf_common_switch_org=2132022508;
    public static int w6s_skin_icf_common_trash=2132022509;
    public static int w6s_skin_icf_common_triangle_down=2132022510;
    public static int w6s_skin_icf_common_web_browser=2132022511;
    public static int w6s_skin_icf_common_wifi=2132022512;
    public static int w6s_skin_icf_common_workbench_normal=2132022513;
    public static int w6s_skin_icf_common_workbench_selected=2132022514;
    public static int w6s_skin_icf_complain=2132022515;
    public static int w6s_skin_icf_contact_friend_mark=2132022516;
    public static int w6s_skin_icf_contact_internal_discussion_mark=2132022517;
    public static int w6s_skin_icf_contact_my_discussion=2132022518;
    public static int w6s_skin_icf_copy_content_to_session=2132022519;
    public static int w6s_skin_icf_copy_solid=2132022520;
    public static int w6s_skin_icf_create_normal_group=2132022521;
    public static int w6s_skin_icf_dc_copy_to_dir=2132022522;
    public static int w6s_skin_icf_dc_inheritance_close=2132022523;
    public static int w6s_skin_icf_dc_inheritance_enable=2132022524;
    public static int w6s_skin_icf_dc_item_more=2132022525;
    public static int w6s_skin_icf_dc_mkdir=2132022526;
    public static int w6s_skin_icf_dc_shared=2132022527;
    public static int w6s_skin_icf_dc_transmission=2132022528;
    public static int w6s_skin_icf_discussion_common=2132022529;
    public static int w6s_skin_icf_doc_item_menu_history_share=2132022530;
    public static int w6s_skin_icf_doc_item_menu_update_file=2132022531;
    public static int w6s_skin_icf_document_summary=2132022532;
    public static int w6s_skin_icf_federation_add_contact=2132022533;
    public static int w6s_skin_icf_friendship_star=2132022534;
    public static int w6s_skin_icf_image_edit_modify=2132022535;
    public static int w6s_skin_icf_image_edit_picked=2132022536;
    public static int w6s_skin_icf_login_password=2132022537;
    public static int w6s_skin_icf_login_problem=2132022538;
    public static int w6s_skin_icf_login_username=2132022539;
    public static int w6s_skin_icf_me_circle=2132022540;
    public static int w6s_skin_icf_me_dc=2132022541;
    public static int w6s_skin_icf_me_download=2132022542;
    public static int w6s_skin_icf_me_email=2132022543;
    public static int w6s_skin_icf_me_favorite=2132022544;
    public static int w6s_skin_icf_me_feedback=2132022545;
    public static int w6s_skin_icf_me_integral=2132022546;
    public static int w6s_skin_icf_me_org=2132022547;
    public static int w6s_skin_icf_me_vote=2132022548;
    public static int w6s_skin_icf_me_wallet=2132022549;
    public static int w6s_skin_icf_message_security=2132022550;
    public static int w6s_skin_icf_nav_add_friend=2132022551;
    public static int w6s_skin_icf_nav_av=2132022552;
    public static int w6s_skin_icf_nav_back=2132022553;
    public static int w6s_skin_icf_nav_bing=2132022554;
    public static int w6s_skin_icf_nav_create_group=2132022555;
    public static int w6s_skin_icf_nav_create_org=2132022556;
    public static int w6s_skin_icf_nav_dot_more=2132022557;
    public static int w6s_skin_icf_nav_federation=2132022558;
    public static int w6s_skin_icf_nav_join_org=2132022559;
    public static int w6s_skin_icf_nav_meeting=2132022560;
    public static int w6s_skin_icf_nav_popup_more=2132022561;
    public static int w6s_skin_icf_nav_scan=2132022562;
    public static int w6s_skin_icf_nav_secret_chat=2132022563;
    public static int w6s_skin_icf_nav_work_status=2132022564;
    /**
     * offline, at 2132022565, comes before online_mobile because f sorts before n.
     */
    public static int w6s_skin_icf_offline=2132022565;
    public static int w6s_skin_icf_online_mobile=2132022566;
    public static int w6s_skin_icf_organization_manage=2132022567;
    public static int w6s_skin_icf_personal_detail_add_friend=2132022568;
    public static int w6s_skin_icf_personal_detail_fav=2132022569;
    public static int w6s_skin_icf_personal_detail_unfav=2132022570;
    public static int w6s_skin_icf_qr_download=2132022571;
    public static int w6s_skin_icf_redpacket_initiate=2132022572;
    public static int w6s_skin_icf_redpacket_refund_inquiry=2132022573;
    public static int w6s_skin_icf_robot=2132022574;
    public static int w6s_skin_icf_scan_barcode=2132022575;
    public static int w6s_skin_icf_schedule_delete=2132022576;
    public static int w6s_skin_icf_schedule_edit=2132022577;
    public static int w6s_skin_icf_schedule_entry=2132022578;
    public static int w6s_skin_icf_schedule_full_day=2132022579;
    public static int w6s_skin_icf_schedule_invite=2132022580;
    public static int w6s_skin_icf_schedule_mine=2132022581;
    public static int w6s_skin_icf_schedule_more1=2132022582;
    public static int w6s_skin_icf_schedule_more2=2132022583;
    public static int w6s_skin_icf_schedule_see=2132022584;
    public static int w6s_skin_icf_schedule_share=2132022585;
    public static int w6s_skin_icf_schedule_unselected=2132022586;
    public static int w6s_skin_icf_session_bing=2132022587;
    public static int w6s_skin_icf_session_mute=2132022588;
    public static int w6s_skin_icf_session_nav_ai=2132022589;
    public static int w6s_skin_icf_session_send_file=2132022590;
    public static int w6s_skin_icf_session_top_flag=2132022591;
    /**
     * Each normal name sits directly before its selected partner, so the selected value is always
     * the normal value plus one; for example, the app pair is 2132022592 and 2132022593.
     */
    public static int w6s_skin_icf_tabbar_app_normal=2132022592;
    public static int w6s_skin_icf_tabbar_app_selected=2132022593;
    public static int w6s_skin_icf_tabbar_contact_normal=2132022594;
    public static int w6s_skin_icf_tabbar_contact_selected=2132022595;
    public static int w6s_skin_icf_tabbar_me_normal=2132022596;
    public static int w6s_skin_icf_tabbar_me_selected=2132022597;
    public static int w6s_skin_icf_tabbar_message_normal=2132022598;
    public static int w6s_skin_icf_tabbar_message_selected=2132022599;
    public static int w6s_skin_icf_tabbar_workbench_normal=2132022600;
    public static int w6s_skin_icf_tabbar_workbench_selected=2132022601;
    public static int w6s_skin_icf_todo_done_count=2132022602;
    public static int w6s_skin_icf_todo_label_discussion_announcement=2132022603;
    public static int w6s_skin_icf_todo_label_discussion_note=2132022604;
    public static int w6s_skin_icf_todo_label_vote=2132022605;
    public static int w6s_skin_icf_voip_common_video=2132022606;
    public static int w6s_skin_icf_work_status_custom=2132022607;
    public static int w6s_skin_icf_work_status_silence=2132022608;
    /**
     * An underscore sorts before b, so all work_status entries come before the workbench ones,
     * which start here at 2132022609.
     */
    public static int w6s_skin_icf_workbench_add=2132022609;
    public static int w6s_skin_icf_workbench_manage=2132022610;
    public static int w6s_skin_icf_workbench_switch=2132022611;
    /**
     * The thick names sort after every icf name, since t follows i, and the thick0 pair comes
     * before the thick1 pair.
     */
    public static int w6s_skin_thick0_icf_schedule_accept=2132022612;
    public static int w6s_skin_thick0_icf_schedule_undetermined=2132022613;
    public static int w6s_skin_thick1_icf_schedule_accept=2132022614;
    /**
     * This last entry holds 2132022615; minus the first value 2132022396 that is 219, matching the
     * 220 fields listed. Adding a name while keeping both the name order and the step of one would
     * mean raising every value after it.
     */
    public static int w6s_skin_thick1_icf_schedule_undetermined=2132022615;
}
