package com.velbevan.ktx;

public final class R {
    private R() {
        // Do nothing.
    }

    public static final class id {
        public static int key_global_gray_loaded = 0x7f0a093a;
        public static int tag_view_binding = 0x7f0a1127;

        private id() {
            // Do nothing.
        }
    }
}
