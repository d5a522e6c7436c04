package com.velbevan.qrcode.api;

public final class R
{
    private R()
    {
    }

    public static final class drawable
    {
        public static int ml_flashlight_off = 0x7f0805a5;
        public static int ml_flashlight_on = 0x7f0805a6;
        public static int ml_flashlight_selector = 0x7f0805a7;

        private drawable()
        {
        }
    }

    public static final class id
    {
        public static int back_btn = 0x7f0a0122;
        public static int ivFlashlight = 0x7f0a0734;
        public static int ivResult = 0x7f0a0778;
        public static int layout_main = 0x7f0a0963;
        public static int photo_album = 0x7f0a0d39;
        public static int previewView = 0x7f0a0d63;
        public static int scan = 0x7f0a0fc2;
        public static int tv_scan_tip = 0x7f0a15ec;
        public static int v_fake_statusbar = 0x7f0a1799;
        public static int viewfinderView = 0x7f0a185d;

        private id()
        {
        }
    }


    public static final class layout
    {
        public static int fragment_qrcode_scan_v2 = 0x7f0d02e5;
        public static int ml_capture_layout = 0x7f0d04dc;

        private layout()
        {
        }
    }

    public static final class mipmap
    {
        public static int icon_back_white = 0x7f1000a6;

        private mipmap()
        {
        }
    }

    public static final class string
    {
        public static int more = 0x7f140ccc;
        public static int photo_album = 0x7f140ee2;
        public static int qrcode = 0x7f140f8e;
        public static int recognize_fail = 0x7f140fca;
        public static int recognize_success = 0x7f140fcb;
        public static int recognizing = 0x7f140fcc;
        public static int scan_text = 0x7f141095;

        private string()
        {
        }
    }
}
