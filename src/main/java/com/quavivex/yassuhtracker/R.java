package com.quavivex.yassuhtracker;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131230971;

        private drawable() {
        }
    }
}
