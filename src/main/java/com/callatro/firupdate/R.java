package com.callatro.firupdate;

public final class R {

    public static final class drawable {
        public static final int update_cancel = 2130837704;
        public static final int update_dialog_bg = 2130837706;
        public static final int update_ok = 2130837707;
    }

    public static final class layout {
        public static final int update_dialog = 2130903177;
        public static final int update_progress = 2130903178;
    }

    public static final class string {
        public static final int fir_token = 2131230742;
        public static final int address_fir_update = 2131230728;
    }

    public static final class id {
        public static final int btn_ok = 2131362120;
        public static final int btn_cancle = 2131362119;
        public static final int dialog_title = 2131362241;
        public static final int iv_title = 2131362242;
        public static final int tv_title = 2131362243;
        public static final int edge = 2131362244;
        public static final int dialog_content = 2131362245;
        public static final int version = 2131362246;
        public static final int dialog_btn = 2131362247;
        public static final int progress = 2131362218;
    }

    public static final class style {
        public static final int dialog = 2131427334;
    }
}
