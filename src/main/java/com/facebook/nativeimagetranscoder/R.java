package com.facebook.nativeimagetranscoder;

public final class R {

    public static final class color {
        public static int notification_action_color_filter = 2131100632;
        public static int notification_icon_bg_color = 2131100633;
        public static int ripple_material_light = 2131100682;
        public static int secondary_text_default_material_light = 2131100697;
        private color() {}
    }

    public static final class drawable {
        public static int notification_action_background = 2131232209;
        public static int notification_bg = 2131232214;
        public static int notification_bg_low = 2131232215;
        public static int notification_bg_low_normal = 2131232216;
        public static int notification_bg_low_pressed = 2131232217;
        public static int notification_bg_normal = 2131232218;
        public static int notification_bg_normal_pressed = 2131232219;
        public static int notification_icon_background = 2131232220;
        public static int notification_template_icon_bg = 2131232231;
        public static int notification_template_icon_low_bg = 2131232232;
        public static int notification_tile_bg = 2131232233;
        public static int notify_panel_notification_icon_bg = 2131232234;
        private drawable() {}
    }

    // 部分id，用于定位视图
    public static final class id {
        public static int action_container = 2131361924;
        public static int action_divider = 2131361926;
        public static int action_image = 2131361927;
        public static int action_text = 2131361943;
        public static int actions = 2131361948;
        public static int async = 2131362050;
        public static int blocking = 2131362120;
        public static int chronometer = 2131362482;
        public static int forever = 2131363245;
        public static int icon = 2131363413;
        public static int icon_group = 2131363418;
        public static int info = 2131363479;
        public static int italic = 2131363505;
        public static int line1 = 2131364268;
        public static int line3 = 2131364269;
        public static int normal = 2131365020;
        public static int notification_background = 2131365034;
        public static int notification_main_column = 2131365035;
        public static int notification_main_column_container = 2131365036;
        public static int right_icon = 2131365323;
        public static int right_side = 2131365341;
        public static int tag_transition_group = 2131366180;
        public static int tag_unhandled_key_event_manager = 2131366181;
        public static int tag_unhandled_key_listeners = 2131366182;
        public static int text = 2131366204;
        public static int text2 = 2131366206;
        public static int time = 2131366243;
        public static int title = 2131366251;
        private id() {}
    }

    // 可用布局
    public static final class layout {
        public static int notification_action = 2131559678;
        public static int notification_action_tombstone = 2131559679;
        public static int notification_template_custom_big = 2131559688;
        public static int notification_template_icon_group = 2131559689;
        public static int notification_template_part_chronometer = 2131559693;
        public static int notification_template_part_time = 2131559694;
        private layout() {}
    }

    // 可用字符串
    public static final class string {
        public static int status_bar_notification_info_overflow = 2132021785;
        private string() {}
    }

    // 可用样式
    public static final class style {
        public static int TextAppearance_Compat_Notification = 2132083249;
        public static int TextAppearance_Compat_Notification_Info = 2132083250;
        public static int TextAppearance_Compat_Notification_Line2 = 2132083252;
        public static int TextAppearance_Compat_Notification_Time = 2132083255;
        public static int TextAppearance_Compat_Notification_Title = 2132083257;
        public static int Widget_Compat_NotificationActionContainer = 2132083668;
        public static int Widget_Compat_NotificationActionText = 2132083669;
        private style() {}
    }
}
