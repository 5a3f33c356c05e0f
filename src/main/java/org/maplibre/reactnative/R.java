package org.maplibre.reactnative;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int empty = 2131230876;
        public static int empty_drawable = 2131230877;
        public static int red_marker = 2131231112;

        private drawable() {
        }
    }

    public static final class id {
        public static int annotation_img = 2131361886;
        public static int annotation_layout = 2131361887;
        public static int annotation_view_container = 2131361888;

        private id() {
        }
    }

    public static final class layout {
        public static int annotation = 2131558430;

        private layout() {
        }
    }
}
