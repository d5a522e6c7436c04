package com.velbevan.pickerview;

public final class R
{
    private R()
    {
    }

    public static final class drawable
    {
        public static int selector_pickerview_btn = 0x7f0806b2;

        private drawable()
        {
        }
    }

    public static final class id
    {
        public static int btnCancel = 0x7f0a016d;
        public static int btnClear = 0x7f0a016e;
        public static int btnSubmit = 0x7f0a0171;
        public static int content_container = 0x7f0a0323;
        public static int day = 0x7f0a0364;
        public static int hour = 0x7f0a064f;
        public static int min = 0x7f0a0bfc;
        public static int month = 0x7f0a0c12;
        public static int options1 = 0x7f0a0cc4;
        public static int options2 = 0x7f0a0cc5;
        public static int options3 = 0x7f0a0cc6;
        public static int optionspicker = 0x7f0a0cc7;
        public static int outmost_container = 0x7f0a0cf2;
        public static int rv_topbar = 0x7f0a0fb0;
        public static int second = 0x7f0a0ffa;
        public static int timepicker = 0x7f0a116a;
        public static int tvTitle = 0x7f0a13d1;
        public static int year = 0x7f0a18b5;

        private id()
        {
        }
    }


    public static final class layout
    {
        public static int include_pickerview_topbar = 0x7f0d037e;
        public static int layout_basepickerview = 0x7f0d0475;
        public static int pickerview_options = 0x7f0d0517;
        public static int pickerview_time = 0x7f0d0518;

        private layout()
        {
        }
    }

    public static final class string
    {
        public static int pickerview_cancel = 0x7f140ee4;
        public static int pickerview_clear = 0x7f140ee5;
        public static int pickerview_day = 0x7f140ee6;
        public static int pickerview_hours = 0x7f140ee7;
        public static int pickerview_minutes = 0x7f140ee8;
        public static int pickerview_month = 0x7f140ee9;
        public static int pickerview_seconds = 0x7f140eea;
        public static int pickerview_submit = 0x7f140eeb;
        public static int pickerview_year = 0x7f140eec;

        private string()
        {
        }
    }

    public static final class style
    {
        public static int custom_dialog2 = 0x7f15050d;
        public static int picker_view_scale_anim = 0x7f150530;
        public static int picker_view_slide_anim = 0x7f150531;

        private style()
        {
        }
    }
}
