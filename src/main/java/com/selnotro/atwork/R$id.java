/*
 * Holds a flat table of named int constants, one per field, that other code reads by name to get a
 * fixed number. There are no methods and no instance state: every value is assigned when the class
 * is first initialized, and callers simply read the public static fields. The fields are listed in
 * ASCII order of their names, and going down the list every value is strictly larger than the one
 * before it, so no two fields share a number. Every value has the same upper 16 bits, 0x7f0a, and
 * they differ only in the low 16 bits.
 */
package com.selnotro.atwork;

/**
 * Declared final, so no subclass can be made from it, but it keeps the implicit public no-argument
 * constructor, so an instance can still be created; such an instance carries no state, because
 * every field is static.
 */
public final class R$id {


    /**
     * The fields are static but not final, so none is a compile-time constant. The compiler does
     * not copy the value into callers, each read fetches the field at run time, and the first such
     * read triggers initialization of this class. A field like this also cannot be used as a case
     * label in a switch statement. This is the lowest value in the table: 0x7f0a0676 is
     * 2,131,363,446 in decimal.
     */
    public static int image_preview = 0x7f0a0676;
    /**
     * A name that is a prefix of another sorts first, so image_preview (0x0676 in the low bits)
     * comes just before image_preview_viewpager (0x0677).
     */
    public static int image_preview_viewpager = 0x7f0a0677;
    public static int image_switcher_view_paper = 0x7f0a0678;
    public static int image_total = 0x7f0a0679;
    public static int image_update_personal_avatar = 0x7f0a067a;
    /**
     * imgBody sorts before img_amap even though both start with img: uppercase B is 0x42 and
     * underscore is 0x5F, so in ASCII order a capital letter comes before an underscore, and the
     * values follow that order, 0x0680 then 0x0681.
     */
    public static int imgBody = 0x7f0a0680;
    public static int img_amap = 0x7f0a0681;
    public static int img_baidu = 0x7f0a0682;
    public static int img_no_result = 0x7f0a0684;
    /**
     * Neighbouring values are not always one apart: img_no_result holds 0x0684 and this field
     * holds 0x068a, a step of 6. A field's number therefore cannot be worked out by adding an
     * offset to another field's number; it has to be read from the field itself.
     */
    public static int include_sms_check_in = 0x7f0a068a;
    public static int include_sms_check_out = 0x7f0a068b;
    public static int indicator_random_password = 0x7f0a0693;
    public static int indicator_self_password = 0x7f0a0694;
    public static int indicator_valid_forever = 0x7f0a0695;
    public static int indicator_valid_in_times = 0x7f0a0696;
    public static int info_layout = 0x7f0a0699;
    /**
     * inputView (0x069b) comes before input_right_icon_area (0x06a1) because V is 0x56 and
     * underscore is 0x5F.
     */
    public static int inputView = 0x7f0a069b;
    public static int input_right_icon_area = 0x7f0a06a1;

    public static int intelligent_translation = 0x7f0a06a3;
    public static int intelligent_translation_switcher = 0x7f0a06a4;
    public static int intro_to_friend_layou = 0x7f0a06a5;
    public static int invite_share_layout = 0x7f0a06a7;
    public static int invoice_coast_layout = 0x7f0a06a8;
    public static int invoice_code_layout = 0x7f0a06a9;
    public static int invoice_date_layout = 0x7f0a06aa;
    public static int invoice_num_layout = 0x7f0a06ab;
    public static int invoice_type_text = 0x7f0a06ac;
    public static int invoice_valid_code_layout = 0x7f0a06ad;
    /**
     * is_support_preview_online, at 0x06b0, ends the names that begin with i followed by a letter
     * other than t or v. item_NS follows at 0x06b2.
     */
    public static int is_support_preview_online = 0x7f0a06b0;

    /**
     * item_NS sorts ahead of item_calendar_day_legend because uppercase N (0x4E) is lower than
     * lowercase c (0x63). That puts item_NS, item_NS_image, item_NS_name and the three item_WE
     * fields at 0x06b2 to 0x06b7, before every lowercase item_ field.
     */
    public static int item_NS = 0x7f0a06b2;
    public static int item_NS_image = 0x7f0a06b3;
    public static int item_NS_name = 0x7f0a06b4;
    public static int item_WE = 0x7f0a06b5;
    public static int item_WE_image = 0x7f0a06b6;
    public static int item_WE_name = 0x7f0a06b7;
    public static int item_calendar_day_legend = 0x7f0a06b8;
    public static int item_dialog_image = 0x7f0a06b9;
    /**
     * The three item_dialog_tv_dlg_ and item_dialog_tv_ fields run 0x06ba, 0x06bb, 0x06bc:
     * dlg_left, then dlg_right, then info, since d sorts before i and l before r.
     */
    public static int item_dialog_tv_dlg_left = 0x7f0a06ba;
    public static int item_dialog_tv_dlg_right = 0x7f0a06bb;
    public static int item_dialog_tv_info = 0x7f0a06bc;
    public static int item_dialog_tv_line = 0x7f0a06bd;
    public static int item_dialog_tv_title = 0x7f0a06be;
    public static int item_dir_icon = 0x7f0a06bf;
    public static int item_dir_name = 0x7f0a06c0;
    public static int item_file_icon = 0x7f0a06c1;
    public static int item_file_layout = 0x7f0a06c2;
    public static int item_file_name = 0x7f0a06c3;
    public static int item_file_select_checkbox = 0x7f0a06c4;
    public static int item_file_size = 0x7f0a06c5;
    public static int item_file_topview = 0x7f0a06c6;
    public static int item_home_tab_plus_view = 0x7f0a06c7;
    public static int item_home_tab_title = 0x7f0a06c8;
    public static int item_linear_chat_select_dialog = 0x7f0a06ca;
    public static int item_link = 0x7f0a06cb;
    public static int item_name = 0x7f0a06cf;
    public static int item_notice_dot = 0x7f0a06d0;
    public static int item_notice_icon = 0x7f0a06d1;
    public static int item_notice_num = 0x7f0a06d2;
    /**
     * The item_record_pop_ fields run consecutively from 0x06d3 to 0x06d8.
     * item_record_pop_recoder_container (0x06d5) sorts before item_record_pop_recoding_view
     * (0x06d6) because e is lower than i at the first place where the names differ.
     */
    public static int item_record_pop_cancel_view = 0x7f0a06d3;
    public static int item_record_pop_phone_img = 0x7f0a06d4;
    public static int item_record_pop_recoder_container = 0x7f0a06d5;
    public static int item_record_pop_recoding_view = 0x7f0a06d6;
    public static int item_record_pop_too_short_view = 0x7f0a06d7;
    public static int item_record_pop_volume_img = 0x7f0a06d8;
    public static int item_right_view_group = 0x7f0a06da;
    public static int item_time_info = 0x7f0a06db;
    public static int item_topview = 0x7f0a06dc;
    /**
     * ivAccept, at 0x06de, opens the camel-case iv fields. All of them, up to ivWorkbenchGuide at
     * 0x07ab, have lower values than every iv_ field, because the character after iv is an
     * uppercase letter (0x41 to 0x5A), which is below underscore (0x5F).
     */
    public static int ivAccept = 0x7f0a06de;
    public static int ivAddQueue = 0x7f0a06df;
    public static int ivAddShare = 0x7f0a06e0;
    public static int ivAddVoice = 0x7f0a06e1;
    public static int ivAdmin = 0x7f0a06e2;
    public static int ivAdminAction = 0x7f0a06e3;
    /**
     * ivAdminAddWorkbench (0x06e4) comes before ivAdminAdminWorkbench (0x06e5): after ivAdminAd
     * the next characters are d and m, and d is lower.
     */
    public static int ivAdminAddWorkbench = 0x7f0a06e4;
    public static int ivAdminAdminWorkbench = 0x7f0a06e5;
    public static int ivAdminOrg = 0x7f0a06e6;
    public static int ivAdminSwitchWorkbench = 0x7f0a06e7;
    public static int ivAnonymousCalendarColor = 0x7f0a06e8;
    public static int ivAppAvatar = 0x7f0a06e9;
    public static int ivAppCover = 0x7f0a06ea;
    public static int ivAppIcon = 0x7f0a06eb;
    public static int ivAppRemove = 0x7f0a06ec;
    public static int ivArrow = 0x7f0a06ed;
    public static int ivArrowMappingOrganization = 0x7f0a06ee;
    public static int ivArrowSelectApp = 0x7f0a06ef;
    public static int ivAttachmentIcon = 0x7f0a06f0;
    public static int ivAttendeesJump = 0x7f0a06f1;
    public static int ivAvatar = 0x7f0a06f2;
    public static int ivBack = 0x7f0a06f3;
    public static int ivBanner = 0x7f0a06f4;
    public static int ivBannerImg = 0x7f0a06f5;
    public static int ivBannerImgAdd = 0x7f0a06f6;
    public static int ivBingIcon = 0x7f0a06f7;
    public static int ivBingImageItem = 0x7f0a06f8;
    public static int ivBingInternalIcon = 0x7f0a06f9;
    public static int ivBingSelectAll = 0x7f0a06fa;
    public static int ivBingSelectIcon = 0x7f0a06fb;
    public static int ivBingSmsIcon = 0x7f0a06fc;
    public static int ivBingTelIcon = 0x7f0a06fd;
    /**
     * ivBioAuthProtected (0x06fe) and iv_bio_auth_protected (0x07ca) are separate fields with
     * different values even though their names differ only in camel case versus underscores.
     * Reading one in place of the other yields a different number.
     */
    public static int ivBioAuthProtected = 0x7f0a06fe;
    public static int ivCalendarColor = 0x7f0a06ff;
    public static int ivCalendarJump = 0x7f0a0700;
    public static int ivCalendarShareRight = 0x7f0a0701;
    public static int ivCall = 0x7f0a0702;
    public static int ivCancel = 0x7f0a0704;

    /**
     * ivCancel holds 0x0704 and ivCancelBannerImg holds 0x0705; the shorter name is a prefix of
     * the longer one, so it sorts first.
     */
    public static int ivCancelBannerImg = 0x7f0a0705;
    public static int ivCancelPwdInput = 0x7f0a0706;
    public static int ivChange = 0x7f0a0707;
    public static int ivChatLeftAvatar = 0x7f0a0708;
    public static int ivCheck = 0x7f0a0709;
    public static int ivChoice = 0x7f0a070a;
    public static int ivClear = 0x7f0a070b;

    public static int ivClick = 0x7f0a070c;
    public static int ivClientAvatar = 0x7f0a070d;
    public static int ivClose = 0x7f0a070e;
    public static int ivCloseAddLink = 0x7f0a070f;
    public static int ivCloseDiscussionShieldHelper = 0x7f0a0710;
    public static int ivCloseEmpIncoming = 0x7f0a0711;
    public static int ivCloseRobot = 0x7f0a0712;
    public static int ivColor = 0x7f0a0713;
    public static int ivColorName = 0x7f0a0714;
    public static int ivCompile = 0x7f0a0715;
    public static int ivContactAvatar = 0x7f0a0716;
    public static int ivContent = 0x7f0a0717;
    public static int ivContentIcon = 0x7f0a0718;
    public static int ivCover = 0x7f0a0719;
    public static int ivCreatorAvatar = 0x7f0a071a;
    public static int ivCustomIcon = 0x7f0a071b;
    public static int ivDefaultAvatar = 0x7f0a071c;
    public static int ivDelete = 0x7f0a071d;
    public static int ivDeleteAttachment = 0x7f0a071e;
    public static int ivDot = 0x7f0a071f;
    public static int ivDotDay = 0x7f0a0720;
    public static int ivDrawer = 0x7f0a0721;
    public static int ivEdit = 0x7f0a0722;
    public static int ivEmail = 0x7f0a0723;
    public static int ivEmblem = 0x7f0a0724;
    public static int ivEmblemAvatar = 0x7f0a0725;
    public static int ivEmblemFetch = 0x7f0a0726;
    public static int ivEmojiExpand = 0x7f0a0727;
    public static int ivEmployeeAvatar = 0x7f0a0728;
    public static int ivEmptyCards = 0x7f0a0729;
    public static int ivExpand = 0x7f0a072a;
    public static int ivExpireGo = 0x7f0a072b;
    public static int ivExtend = 0x7f0a072c;
    public static int ivFederationIcon = 0x7f0a072d;
    public static int ivFileArrow = 0x7f0a072e;
    public static int ivFileCover = 0x7f0a072f;
    /**
     * ivFingerPrintAuth (0x0730) comes before ivFingerprint (0x0731) because uppercase P (0x50) is
     * lower than lowercase p (0x70), even though P is followed by more characters.
     */
    public static int ivFingerPrintAuth = 0x7f0a0730;
    public static int ivFingerprint = 0x7f0a0731;
    public static int ivFlag = 0x7f0a0732;

    public static int ivGender = 0x7f0a0736;
    public static int ivGif = 0x7f0a0737;
    public static int ivGroupSourceCancel = 0x7f0a0738;
    public static int ivGuide = 0x7f0a0739;
    public static int ivHangupCall = 0x7f0a073a;
    public static int ivHasClashJump = 0x7f0a073b;
    public static int ivIcon = 0x7f0a073c;
    public static int ivIconAdd = 0x7f0a073d;
    public static int ivIconFlag = 0x7f0a073e;
    public static int ivImage = 0x7f0a073f;
    public static int ivImageAdd = 0x7f0a0740;
    public static int ivImageIcon = 0x7f0a0741;
    public static int ivImageMessage = 0x7f0a0742;
    public static int ivImg = 0x7f0a0743;
    public static int ivInfo = 0x7f0a0744;
    public static int ivItemHelpOrFollowMore = 0x7f0a0745;

    public static int ivItemHelpOrFollowStar = 0x7f0a0746;
    public static int ivItemMore = 0x7f0a0747;
    public static int ivItemStar = 0x7f0a0748;
    public static int ivJump = 0x7f0a0749;
    public static int ivLoginSecureCode = 0x7f0a074a;
    public static int ivLoginSecureCodeRefresh = 0x7f0a074b;
    public static int ivLooseSendCoverBg = 0x7f0a074c;

    public static int ivMemberMoreArrow = 0x7f0a074e;
    public static int ivMenu = 0x7f0a074f;
    public static int ivModify = 0x7f0a0750;
    public static int ivModifyCancelBtn = 0x7f0a0751;
    public static int ivMore = 0x7f0a0752;
    public static int ivMorePopup = 0x7f0a0753;
    public static int ivNameCancel = 0x7f0a0754;
    public static int ivNameRight = 0x7f0a0755;

    public static int ivNeedProtect = 0x7f0a0756;
    public static int ivNeedProtectSelect = 0x7f0a0757;
    /**
     * ivNewCalendar (0x0758) comes after both ivNeedProtect fields (0x0756, 0x0757) because at the
     * third letter e is lower than w.
     */
    public static int ivNewCalendar = 0x7f0a0758;
    public static int ivNoNeedProtect = 0x7f0a0759;
    public static int ivNoNeedProtectSelect = 0x7f0a075a;
    public static int ivNullData = 0x7f0a075b;
    public static int ivOpenDiscussionShieldHelper = 0x7f0a075c;
    public static int ivOpenEmpIncoming = 0x7f0a075d;
    public static int ivOpenRobot = 0x7f0a075e;
    public static int ivOrgSwitcher = 0x7f0a075f;
    public static int ivPasswordIcon = 0x7f0a0760;

    public static int ivPending = 0x7f0a0761;
    public static int ivPickupCall = 0x7f0a0762;
    public static int ivPointUnread = 0x7f0a0763;
    public static int ivPortrait = 0x7f0a0764;
    public static int ivPresetSelect = 0x7f0a0765;
    public static int ivPreview = 0x7f0a0766;

    public static int ivPriorityGo = 0x7f0a0768;
    public static int ivPrivateSelect = 0x7f0a0769;

    public static int ivPublicSelect = 0x7f0a076a;
    public static int ivPwdGuide = 0x7f0a076b;
    public static int ivPwdInputShowOrHide = 0x7f0a076c;
    public static int ivQrcode = 0x7f0a076d;
    public static int ivRangeAdd = 0x7f0a076e;
    public static int ivRecord = 0x7f0a076f;
    public static int ivRecordToTranslateVoiceMessage = 0x7f0a0770;
    public static int ivRefuse = 0x7f0a0771;
    public static int ivRemindGo = 0x7f0a0772;
    public static int ivRemove = 0x7f0a0773;
    public static int ivRemoveMember = 0x7f0a0774;
    public static int ivRemoveTag = 0x7f0a0775;
    public static int ivReplyAvatar = 0x7f0a0776;
    public static int ivReplyImage = 0x7f0a0777;

    public static int ivRightColor = 0x7f0a0779;
    public static int ivRobotAudio = 0x7f0a077a;
    public static int ivRobotIcon = 0x7f0a077b;
    public static int ivRootNodeArrow = 0x7f0a077c;

    public static int ivScheduleGray = 0x7f0a077e;
    public static int ivSecret = 0x7f0a077f;
    public static int ivSecretAlert = 0x7f0a0780;
    public static int ivSecretGo = 0x7f0a0781;
    public static int ivSecureIcon = 0x7f0a0782;
    public static int ivSelect = 0x7f0a0783;
    public static int ivSelectAll = 0x7f0a0784;
    public static int ivSelectApp = 0x7f0a0785;
    public static int ivSelectEntryGridType = 0x7f0a0786;
    public static int ivSelectEntryListType = 0x7f0a0787;
    /**
     * ivSelectedIndicator (0x0788) follows ivSelectEntryListType (0x0787) because uppercase E
     * sorts before lowercase e. The ivSelection fields come next at 0x0789 and 0x078a, since e is
     * lower than i after ivSelect.
     */
    public static int ivSelectedIndicator = 0x7f0a0788;
    public static int ivSelectionDarkModeTick = 0x7f0a0789;
    public static int ivSelectionNormalModeTick = 0x7f0a078a;
    public static int ivSessionAvatar = 0x7f0a078b;
    public static int ivShare = 0x7f0a078c;
    public static int ivShortcut = 0x7f0a078d;
    public static int ivSort = 0x7f0a078e;

    public static int ivStar = 0x7f0a0790;
    public static int ivStickerMessage = 0x7f0a0791;
    public static int ivSummaryRight = 0x7f0a0792;
    public static int ivSwitchAllDay = 0x7f0a0793;
    public static int ivSwitchBan = 0x7f0a0794;
    public static int ivTableIcon = 0x7f0a0795;
    public static int ivTagGif = 0x7f0a0796;
    public static int ivTakePhoto = 0x7f0a0797;
    public static int ivTel = 0x7f0a0798;
    public static int ivTemplateAdd = 0x7f0a0799;
    public static int ivTemplateCover = 0x7f0a079a;
    public static int ivTextContentCancel = 0x7f0a079b;
    public static int ivTimeType = 0x7f0a079c;
    public static int ivTrash = 0x7f0a079d;
    public static int ivType = 0x7f0a079e;

    public static int ivUnreadCalendar = 0x7f0a079f;
    public static int ivUploadSelect = 0x7f0a07a0;
    public static int ivUrlCancel = 0x7f0a07a1;
    public static int ivUserAvatar = 0x7f0a07a2;
    public static int ivValidDurationRefresh = 0x7f0a07a3;
    public static int ivVideoCover = 0x7f0a07a4;

    public static int ivVideoThumbnail = 0x7f0a07a6;
    public static int ivView = 0x7f0a07a7;
    public static int ivVoice = 0x7f0a07a8;
    public static int ivVoiceState = 0x7f0a07a9;
    /**
     * A digit sorts below every letter, so ivW6sLiteQrcodeClickScan (0x07aa, with 6 = 0x36) comes
     * before ivWorkbenchGuide (0x07ab, with o = 0x6F).
     */
    public static int ivW6sLiteQrcodeClickScan = 0x7f0a07aa;
    public static int ivWorkbenchGuide = 0x7f0a07ab;
    /**
     * iv_action, at 0x07ac, opens the underscore-named iv fields. It is one above
     * ivWorkbenchGuide, so the underscore block carries straight on from the camel-case block.
     */
    public static int iv_action = 0x7f0a07ac;
    public static int iv_action_url = 0x7f0a07ad;
    public static int iv_add_bot = 0x7f0a07ae;
    public static int iv_add_icon = 0x7f0a07af;
    public static int iv_add_or_remove = 0x7f0a07b0;

    public static int iv_alipay_user_icon = 0x7f0a07b2;
    public static int iv_amount_eye = 0x7f0a07b3;
    public static int iv_api_setting = 0x7f0a07b4;
    public static int iv_app_arrow = 0x7f0a07b5;
    public static int iv_app_handle_on_right_top = 0x7f0a07b6;
    public static int iv_app_new_version_notice = 0x7f0a07b7;
    public static int iv_app_tab_guide = 0x7f0a07b8;
    public static int iv_arrow = 0x7f0a07b9;
    public static int iv_arrow_go = 0x7f0a07ba;
    public static int iv_arrow_up = 0x7f0a07bb;

    public static int iv_at = 0x7f0a07bd;
    public static int iv_at_disable = 0x7f0a07be;
    public static int iv_attach = 0x7f0a07bf;
    public static int iv_attachment = 0x7f0a07c0;
    public static int iv_audio = 0x7f0a07c1;
    public static int iv_audio_input_mode = 0x7f0a07c2;
    public static int iv_audio_play = 0x7f0a07c3;
    public static int iv_avatar = 0x7f0a07c4;
    public static int iv_back = 0x7f0a07c5;
    public static int iv_back_record = 0x7f0a07c6;
    public static int iv_big_audio_status = 0x7f0a07c7;
    public static int iv_bing_search = 0x7f0a07c8;
    public static int iv_bing_start = 0x7f0a07c9;
    public static int iv_bio_auth_protected = 0x7f0a07ca;
    public static int iv_bold = 0x7f0a07cb;
    public static int iv_bot = 0x7f0a07cc;
    public static int iv_bot_select = 0x7f0a07cd;
    /**
     * iv_bottom_left_webview_float_btn (0x07ce) comes after iv_bot_select (0x07cd) because at the
     * fourth character underscore (0x5F) is lower than t (0x74).
     */
    public static int iv_bottom_left_webview_float_btn = 0x7f0a07ce;
    public static int iv_bottom_line = 0x7f0a07cf;
    public static int iv_bottom_right_webview_float_btn = 0x7f0a07d0;
    public static int iv_cancel = 0x7f0a07d1;
    public static int iv_cancel_btn = 0x7f0a07d2;

    public static int iv_cancel_full_download = 0x7f0a07d3;
    public static int iv_channel_admin_arrow = 0x7f0a07d4;
    public static int iv_channel_avatar = 0x7f0a07d5;
    public static int iv_channel_ban_arrow = 0x7f0a07d6;
    public static int iv_channel_name_arrow = 0x7f0a07d7;
    public static int iv_channel_settings = 0x7f0a07d8;
    public static int iv_channel_share_arrow = 0x7f0a07d9;
    public static int iv_chat_ai = 0x7f0a07da;
    public static int iv_chat_change_zone = 0x7f0a07db;
    public static int iv_chat_emoji = 0x7f0a07dc;
    public static int iv_chat_left_burn_avatar = 0x7f0a07dd;
    public static int iv_chat_left_voip_avatar = 0x7f0a07de;
    public static int iv_chat_manager_arrow = 0x7f0a07df;
    public static int iv_chat_more = 0x7f0a07e0;
    public static int iv_chat_richtext = 0x7f0a07e1;
    public static int iv_chat_richtext_draft = 0x7f0a07e2;
    public static int iv_chat_right_burn_avatar = 0x7f0a07e3;
    public static int iv_chat_right_voip_avatar = 0x7f0a07e4;
    public static int iv_chat_translate = 0x7f0a07e5;
    public static int iv_chat_voice = 0x7f0a07e6;
    public static int iv_check_policy = 0x7f0a07e7;
    public static int iv_clear_edit = 0x7f0a07e8;
    public static int iv_clear_search = 0x7f0a07e9;
    public static int iv_close = 0x7f0a07ea;
    public static int iv_close_page = 0x7f0a07eb;
    public static int iv_close_webview_float_btn = 0x7f0a07ec;
    /**
     * The four iv_color fields hold the consecutive values 0x07ed to 0x07f0, and the digit suffix
     * gives their order. Because the values are not final, they cannot be gathered into a switch
     * on these names.
     */
    public static int iv_color1 = 0x7f0a07ed;
    public static int iv_color2 = 0x7f0a07ee;
    public static int iv_color3 = 0x7f0a07ef;
    public static int iv_color4 = 0x7f0a07f0;

    public static int iv_complain = 0x7f0a07f2;
    public static int iv_confirm_password_clear = 0x7f0a07f3;
    public static int iv_content = 0x7f0a07f4;
    public static int iv_conversation_tab_more = 0x7f0a07f5;
    public static int iv_copy = 0x7f0a07f6;
    public static int iv_copy_meet_link = 0x7f0a07f7;
    public static int iv_cover = 0x7f0a07f8;
    public static int iv_custom = 0x7f0a07f9;
    public static int iv_custom_word = 0x7f0a07fa;
    public static int iv_del = 0x7f0a07fb;
    public static int iv_delete = 0x7f0a07fc;

    /**
     * iv_detail_info_arrow moves the low 16 bits from 0x07fc (iv_delete) to 0x0800. Only the third
     * hex digit carries over, and the upper 0x7f0a part is unchanged, so the value is still larger
     * than the one before it.
     */
    public static int iv_detail_info_arrow = 0x7f0a0800;
    public static int iv_dialog_item = 0x7f0a0801;
    public static int iv_discussion_avatar = 0x7f0a0802;
    public static int iv_discussion_info_avatar_arrow = 0x7f0a0803;
    public static int iv_discussion_label_in_identity_area = 0x7f0a0804;
    public static int iv_discussion_logo_in_basic_info_area = 0x7f0a0805;
    public static int iv_discussion_owner_avatar = 0x7f0a0806;

    public static int iv_doc_file_type = 0x7f0a0809;

    /**
     * iv_doc_file_type is 0x0809 and iv_dot is 0x0810, a step of 7, so neighbouring names can
     * again be several values apart.
     */
    public static int iv_dot = 0x7f0a0810;
    public static int iv_download = 0x7f0a0811;
    public static int iv_edit = 0x7f0a0812;
    public static int iv_edit_channel = 0x7f0a0813;
    public static int iv_edit_group = 0x7f0a0814;
    public static int iv_email_panel_arrow = 0x7f0a0815;
    public static int iv_email_password_visibility = 0x7f0a0816;
    public static int iv_emblem = 0x7f0a0817;

    public static int iv_error = 0x7f0a0818;
    public static int iv_expand_action = 0x7f0a0819;
    public static int iv_expand_view = 0x7f0a081a;
    public static int iv_fab_item = 0x7f0a081b;
    public static int iv_fake_header_bg = 0x7f0a081c;

    public static int iv_favorite = 0x7f0a081e;
    public static int iv_federation_welcome_guide_close = 0x7f0a081f;
    public static int iv_fetch_all_msgs_since_log_out = 0x7f0a0820;
    public static int iv_file_download = 0x7f0a0821;
    public static int iv_file_open_with_others = 0x7f0a0822;

    public static int iv_file_type_icon = 0x7f0a0824;
    public static int iv_finger = 0x7f0a0825;
    public static int iv_flashlight = 0x7f0a0826;

    public static int iv_float_in = 0x7f0a0828;
    public static int iv_folder_arrow = 0x7f0a0829;

    public static int iv_font_color = 0x7f0a082b;
    public static int iv_font_style = 0x7f0a082c;
    public static int iv_forward = 0x7f0a082d;
    public static int iv_gender = 0x7f0a082e;
    public static int iv_gif = 0x7f0a082f;
    public static int iv_graffiti = 0x7f0a0830;

    public static int iv_group_info_qrcode_arrow = 0x7f0a0832;
    public static int iv_group_owner_arrow = 0x7f0a0833;
    public static int iv_group_qrcode = 0x7f0a0834;
    public static int iv_guide_icon = 0x7f0a0835;
    public static int iv_handle_friend = 0x7f0a0836;
    public static int iv_handle_icon = 0x7f0a0837;
    /**
     * iv_hang_free (0x0838) sorts before iv_hangup_call (0x0839) because underscore is lower than
     * u.
     */
    public static int iv_hang_free = 0x7f0a0838;
    public static int iv_hangup_call = 0x7f0a0839;
    public static int iv_happy = 0x7f0a083a;
    public static int iv_head = 0x7f0a083b;
    public static int iv_header = 0x7f0a083c;
    public static int iv_header_avatar = 0x7f0a083d;
    public static int iv_header_bg = 0x7f0a083e;
    public static int iv_icon = 0x7f0a083f;
    public static int iv_icon_bing = 0x7f0a0840;
    public static int iv_icon_clear = 0x7f0a0841;
    public static int iv_icon_pin = 0x7f0a0842;
    public static int iv_icon_search = 0x7f0a0843;
    public static int iv_icon_source = 0x7f0a0844;
    public static int iv_icon_too_short_record = 0x7f0a0845;
    public static int iv_icon_work_status = 0x7f0a0846;
    public static int iv_identity_arrow = 0x7f0a0847;
    public static int iv_im_detect_status = 0x7f0a0848;
    public static int iv_im_exception = 0x7f0a0849;
    public static int iv_image_message = 0x7f0a084a;
    public static int iv_img = 0x7f0a084b;
    public static int iv_img_show = 0x7f0a084c;
    public static int iv_in_app_notice_detect_status = 0x7f0a084d;
    public static int iv_input_classified_flag = 0x7f0a084e;
    public static int iv_intelligent_translation = 0x7f0a084f;
    public static int iv_invite = 0x7f0a0850;
    public static int iv_ip_white = 0x7f0a0851;
    public static int iv_italic = 0x7f0a0852;

    public static int iv_jump_anchor = 0x7f0a0853;
    /**
     * iv_label_0_in_basic_info_area, iv_label_1, iv_label_1_in_basic_info_area and iv_label_2 take
     * 0x0854 to 0x0857 in that order: the digit decides first, and a name that is a prefix of
     * another comes before it.
     */
    public static int iv_label_0_in_basic_info_area = 0x7f0a0854;
    public static int iv_label_1 = 0x7f0a0855;
    public static int iv_label_1_in_basic_info_area = 0x7f0a0856;
    public static int iv_label_2 = 0x7f0a0857;

    public static int iv_latest_media_thumb = 0x7f0a0858;
    public static int iv_left_burn_select = 0x7f0a0859;
    public static int iv_left_conner = 0x7f0a085a;
    public static int iv_left_voip_select = 0x7f0a085b;
    public static int iv_line = 0x7f0a085c;
    public static int iv_line_chat_contact = 0x7f0a085d;
    public static int iv_line_chat_list = 0x7f0a085e;
    public static int iv_line_chat_search = 0x7f0a085f;
    public static int iv_line_item_common = 0x7f0a0860;
    public static int iv_link = 0x7f0a0861;
    public static int iv_link_img = 0x7f0a0862;

    public static int iv_location_select = 0x7f0a0864;
    public static int iv_login_company = 0x7f0a0865;
    public static int iv_login_company_arrow = 0x7f0a0866;
    public static int iv_login_graphic_code_icon = 0x7f0a0867;
    public static int iv_login_icon = 0x7f0a0868;
    public static int iv_login_password_cancel_btn = 0x7f0a0869;
    public static int iv_login_password_icon = 0x7f0a086a;
    public static int iv_login_principal_icon = 0x7f0a086b;
    public static int iv_login_secure_code = 0x7f0a086c;
    public static int iv_login_secure_code_refresh = 0x7f0a086d;
    public static int iv_login_security_code_icon = 0x7f0a086e;
    public static int iv_login_user_avatar = 0x7f0a086f;
    /**
     * iv_login_username_cancel_btn (0x0870) comes after iv_login_user_avatar (0x086f) because
     * underscore is lower than n.
     */
    public static int iv_login_username_cancel_btn = 0x7f0a0870;
    public static int iv_logo = 0x7f0a0871;
    public static int iv_me_tab_guide = 0x7f0a0872;
    public static int iv_media_detect_status = 0x7f0a0873;
    public static int iv_media_exception = 0x7f0a0874;

    /**
     * iv_meet_detect_status is 0x087a, six above iv_media_exception at 0x0874. It sorts after the
     * iv_media fields because d is lower than e at the fourth character.
     */
    public static int iv_meet_detect_status = 0x7f0a087a;
    public static int iv_meeting_notice_logo = 0x7f0a087b;

    public static int iv_message_file_type = 0x7f0a087e;
    public static int iv_message_history_arrow = 0x7f0a087f;

    public static int iv_message_type_flag = 0x7f0a0881;
    public static int iv_minmize = 0x7f0a0882;
    /**
     * This is the highest value in the table: 0x7f0a0883 is 2,131,363,971 in decimal, 525 above
     * image_preview. The top byte 0x7f is below 0x80, so every value here is positive as a signed
     * int and no comparison or subtraction between two of them can overflow.
     */
    public static int iv_mode_video = 0x7f0a0883;

}
