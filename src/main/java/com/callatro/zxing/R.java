package com.callatro.zxing;

public final class R {

    public static final class id {
        public static final int auto_focus = 2131361793;
        public static final int decode = 2131361794;
        public static final int decode_failed = 2131361795;
        public static final int decode_succeeded = 2131361796;
        public static final int encode_failed = 2131361797;
        public static final int encode_succeeded = 2131361798;
        public static final int gridview = 2131361799;
        public static final int launch_product_query = 2131361800;
        public static final int quit = 2131361801;
        public static final int restart_preview = 2131361802;
        public static final int return_scan_result = 2131361803;
        public static final int search_book_contents_failed = 2131361805;
        public static final int search_book_contents_succeeded = 2131361806;
        public static final int split = 2131361807;
        public static final int webview = 2131361808;
        public static final int top = 2131361830;
        public static final int about_version_code = 2131361792;
        public static final int ok = 2131361857;
        public static final int preview_view = 2131361860;
        public static final int zas = 2131361862;
        public static final int open = 2131361863;
        public static final int tiaoma = 2131361864;
        public static final int photo = 2131361865;
        public static final int viewfinder_view = 2131361866;
        public static final int layout_tx = 2131361867;
        public static final int edit_tx = 2131361868;
        public static final int qhsm = 2131361869;
        public static final int layout_ew = 2131361861;
        public static final int title_left = 2131362214;
    }

    public static final class drawable {
        public static final int lamp1 = 2130837631;
        public static final int lamp2 = 2130837632;
        public static final int selector_lamp = 2130837663;
        public static final int selector_button_ew = 2130837655;
        public static final int ic_back = 2130837554;
        public static final int shape_button3 = 2130837677;
        public static final int shape_button4 = 2130837678;
    }

    public static final class layout {
        public static final int activity_capture = 2130903044;
        public static final int layout_titlebar_touming = 2130903168;
    }

    public static final class string {
        public static final int app_name = 2131230730;
        public static final int scan_text = 2131230761;
    }

    public static final class color {
        public static final int viewfinder_mask = 2131296437;
        public static final int result_view = 2131296404;
        public static final int possible_result_points = 2131296400;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165186;
        public static final int title_height = 2131165212;
    }

    public static final class raw {
        public static final int beep = 2131099648;
    }
}
