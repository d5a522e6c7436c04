package com.velbevan.meet;

public final class R
{
    public static final class drawable
    {
        public static int bg_camera = 0x7f080084;
        public static int bg_initiate_meet = 0x7f080094;
        public static int ic_notification = 0x7f08053b;

        private drawable()
        {
        }
    }

    public static final class id
    {
        public static int button4 = 0x7f0a0182;
        public static int conferenceName = 0x7f0a02fc;
        public static int etMeetTitle = 0x7f0a042a;
        public static int fl_function_area = 0x7f0a0570;
        public static int fragmentContainer = 0x7f0a05b3;
        public static int ivCamera = 0x7f0a0703;
        public static int ivClose = 0x7f0a070e;
        public static int ivMac = 0x7f0a074d;
        public static int ivSpeaker = 0x7f0a078f;
        public static int iv_avatar = 0x7f0a07c4;
        public static int ll_title = 0x7f0a0b0a;
        public static int movieRecorderView = 0x7f0a0c26;
        public static int progressInitiateMeet = 0x7f0a0d6c;
        public static int rlCamera = 0x7f0a0e06;
        public static int rlInitiateMeet = 0x7f0a0e23;
        public static int rlMac = 0x7f0a0e29;
        public static int rlSpeaker = 0x7f0a0e51;
        public static int rl_avatar = 0x7f0a0e69;
        public static int rl_camera_root = 0x7f0a0e71;
        public static int tvInitiateMeet = 0x7f0a12e6;
        public static int viewMeetTitle = 0x7f0a1809;

        private id()
        {
        }
    }


    public static final class layout
    {
        public static int activity_fragment = 0x7f0d0035;
        public static int activity_meet_main = 0x7f0d003b;
        public static int componet_group_voip_meet_title = 0x7f0d017a;
        public static int fragment_voip_meet_group_layout = 0x7f0d033a;

        private layout()
        {
        }
    }

    public static final class mipmap
    {
        public static int close = 0x7f10004d;
        public static int icon_camera = 0x7f100103;
        public static int icon_close_camera = 0x7f10012d;
        public static int icon_close_mic = 0x7f100130;
        public static int icon_close_voice = 0x7f100133;
        public static int icon_mic = 0x7f10025c;
        public static int icon_voice = 0x7f1003a8;

        private mipmap()
        {
        }
    }

    public static final class string
    {
        public static int app_meeting_notify_enter = 0x7f1402de;
        public static int app_meeting_notify_info = 0x7f1402df;
        public static int app_un_init = 0x7f1402f0;
        public static int authentication_failed = 0x7f14032a;
        public static int bt_immediately_zoom = 0x7f1403fc;
        public static int calednar_day = 0x7f140406;
        public static int calednar_hour = 0x7f14040b;
        public static int calednar_min = 0x7f14040c;
        public static int calednar_month = 0x7f14040d;
        public static int calednar_year = 0x7f14041e;
        public static int camera = 0x7f14045f;
        public static int cancel = 0x7f140479;
        public static int choice_tips = 0x7f14052e;
        public static int copy_meeting_message = 0x7f1405e4;
        public static int copy_message_success = 0x7f1405e5;
        public static int default_meeting_invite_title = 0x7f140650;
        public static int default_meeting_title = 0x7f140651;
        public static int equipment_num = 0x7f14087b;
        public static int error_common = 0x7f14087f;
        public static int header_no_token = 0x7f140a5d;
        public static int host_mismatch = 0x7f140a72;
        public static int immediately_zoom = 0x7f140a9a;
        public static int initiate_meet = 0x7f140aab;
        public static int initiate_select_user = 0x7f140aac;
        public static int isv_un_init = 0x7f140aef;
        public static int join_zoom = 0x7f140afc;
        public static int licens_not_imported_exist = 0x7f140b59;
        public static int licens_overdue = 0x7f140b5a;
        public static int mac = 0x7f140baa;
        public static int meeting_close = 0x7f140bf8;
        public static int meeting_hour = 0x7f140bfd;
        public static int meeting_id_hint = 0x7f140bfe;
        public static int meeting_min = 0x7f140c02;
        public static int meeting_not_exist = 0x7f140c04;
        public static int meeting_not_start = 0x7f140c05;
        public static int meeting_notify_num = 0x7f140c09;
        public static int meeting_notify_status = 0x7f140c0a;
        public static int meeting_notify_title = 0x7f140c0b;
        public static int meeting_notify_username = 0x7f140c0c;
        public static int meeting_running = 0x7f140c0f;
        public static int meeting_time = 0x7f140c13;
        public static int meeting_username_hint = 0x7f140c14;
        public static int more = 0x7f140ccc;
        public static int no_data_permission = 0x7f140d73;
        public static int no_meeting_room_available = 0x7f140d7e;
        public static int no_title_tips = 0x7f140d92;
        public static int ok = 0x7f140ddf;
        public static int parameter_invalid = 0x7f140eaa;
        public static int remote_call_exception = 0x7f141034;
        public static int reservation_error = 0x7f141052;
        public static int reservation_success = 0x7f141053;
        public static int reservation_zoom = 0x7f141054;
        public static int share_to_chat = 0x7f1411aa;
        public static int share_to_email = 0x7f1411ac;
        public static int share_to_sms = 0x7f1411af;
        public static int share_to_wechat = 0x7f1411b1;
        public static int speaker = 0x7f1411f1;
        public static int system_error = 0x7f141257;
        public static int toast_meeting_num_empty = 0x7f141384;
        public static int toast_meeting_title_empty = 0x7f141385;
        public static int toast_meeting_username_empty = 0x7f141386;
        public static int token_overdue = 0x7f14138b;
        public static int un_login = 0x7f1413aa;
        public static int unknow_error = 0x7f1413b9;
        public static int year_month = 0x7f1415bc;
        public static int zoom_app_main_name = 0x7f1415c3;
        public static int zoom_auth_fail_error = 0x7f1415c4;
        public static int zoom_change = 0x7f1415c5;
        public static int zoom_end_time = 0x7f1415c6;
        public static int zoom_meeting_room = 0x7f1415c7;
        public static int zoom_participants = 0x7f1415c8;
        public static int zoom_start_time = 0x7f1415c9;
        public static int zoom_title_hint = 0x7f1415ca;

        private string()
        {
        }
    }
}
