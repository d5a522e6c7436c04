package com.velbevan.qrcode.viewfinderview;

public final class R
{
    private R()
    {
    }

    public static final class color
    {
        public static int viewfinder_corner = 0x7f060493;
        public static int viewfinder_frame = 0x7f060494;
        public static int viewfinder_label_text = 0x7f060495;
        public static int viewfinder_laser = 0x7f060496;
        public static int viewfinder_mask = 0x7f060497;
        public static int viewfinder_point = 0x7f060498;
        public static int viewfinder_point_stroke = 0x7f060499;

        private color()
        {
        }
    }

    public static final class id
    {
        public static int bottom = 0x7f0a014c;
        public static int center = 0x7f0a01c2;
        public static int classic = 0x7f0a02ce;
        public static int grid = 0x7f0a0605;
        public static int image = 0x7f0a066c;
        public static int left = 0x7f0a0972;
        public static int line = 0x7f0a09ab;
        public static int none = 0x7f0a0c9b;
        public static int popular = 0x7f0a0d4d;
        public static int rectangle = 0x7f0a0d9a;
        public static int right = 0x7f0a0dc0;
        public static int square = 0x7f0a10b2;
        public static int top = 0x7f0a11d6;

        private id()
        {
        }
    }

}
