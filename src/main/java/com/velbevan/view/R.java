package com.velbevan.view;

public final class R
{
    private R()
    {
    }

    public static final class color
    {
        public static int pickerview_bgColor_default = 0x7f0603de;
        public static int pickerview_bgColor_overlay = 0x7f0603df;
        public static int pickerview_bg_topbar = 0x7f0603e0;
        public static int pickerview_timebtn_nor = 0x7f0603e1;
        public static int pickerview_timebtn_pre = 0x7f0603e2;
        public static int pickerview_topbar_title = 0x7f0603e3;
        public static int pickerview_wheelview_textcolor_center = 0x7f0603e4;
        public static int pickerview_wheelview_textcolor_divider = 0x7f0603e5;
        public static int pickerview_wheelview_textcolor_out = 0x7f0603e6;

        private color()
        {
        }
    }

    public static final class id
    {
        public static int center = 0x7f0a01c2;
        public static int left = 0x7f0a0972;
        public static int right = 0x7f0a0dc0;

        private id()
        {
        }
    }

    public static final class string
    {
        public static int app_name = 0x7f1402e0;

        private string()
        {
        }
    }
}
