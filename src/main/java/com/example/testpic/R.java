package com.example.testpic;

public final class R {

    public static final class id {
        public static final int action_settings = 2131362250;
        public static final int gridview = 2131361799;
        public static final int noScrollgridview = 2131362043;
        public static final int imageView1 = 2131362114;
        public static final int image = 2131361847;
        public static final int bt = 2131361952;
        public static final int photo_relativeLayout = 2131362015;
        public static final int photo_bt_exit = 2131362016;
        public static final int photo_bt_del = 2131362017;
        public static final int photo_bt_enter = 2131362018;
        public static final int viewpager = 2131361988;
        public static final int name = 2131361848;
        public static final int count = 2131362071;
        public static final int isselected = 2131362171;
        public static final int item_image_grid_text = 2131362172;
        public static final int ll_popup = 2131362174;
        public static final int item_popupwindows_camera = 2131362175;
        public static final int item_popupwindows_Photo = 2131362176;
        public static final int item_popupwindows_cancel = 2131362177;
        public static final int item_grida_image = 2131362178;
        public static final int activity_selectimg_send = 2131362042;
    }

    public static final class drawable {
        public static final int text_while = 2130837700;
        public static final int bg_transparent = 2130837517;
        public static final int bt_shanchu = 2130837525;
        public static final int bt_quxiao = 2130837524;
        public static final int bt_queding = 2130837523;
        public static final int bt_nobgd = 2130837522;
        public static final int icon_data_select = 2130837616;
        public static final int icon_addpic_unfocused = 2130837615;
        public static final int icon_addpic_focused = 2130837614;
        public static final int icon_shanchu_unfocused = 2130837622;
        public static final int icon_shanchu_focused = 2130837621;
        public static final int icon_quxiao_unfocused = 2130837620;
        public static final int icon_quxiao_focused = 2130837619;
        public static final int icon_queding_unfocused = 2130837618;
        public static final int icon_queding_focused = 2130837617;
        public static final int bt_add_pic = 2130837521;
        public static final int bgd_relatly_line = 2130837518;
    }

    public static final class layout {
        public static final int activity_main = 2130903066;
        public static final int activity_image_grid = 2130903062;
        public static final int activity_image_bucket = 2130903061;
        public static final int item_popupwindows = 2130903154;
        public static final int item_published_grida = 2130903155;
        public static final int activity_photo = 2130903082;
        public static final int item_image_grid = 2130903152;
        public static final int item_image_bucket = 2130903151;
        public static final int activity_selectimg = 2130903092;
    }

    public static final class menu {
        public static final int main = 2131492864;
    }

    public static final class string {
        public static final int app_name = 2131230730;
        public static final int hello_world = 2131230745;
        public static final int action_settings = 2131230727;
    }

    public static final class color {
        public static final int seaShell = 2131296410;
        public static final int black = 2131296265;
        public static final int white = 2131296440;
        public static final int transparent = 2131296434;
        public static final int transparent2 = 2131296435;
        public static final int aliceblue = 2131296256;
        public static final int antiquewhite = 2131296257;
        public static final int aqua = 2131296258;
        public static final int aquamarine = 2131296259;
        public static final int azure = 2131296260;
        public static final int beige = 2131296263;
        public static final int bisque = 2131296264;
        public static final int blanchedalmond = 2131296267;
        public static final int blue = 2131296268;
        public static final int blueviolet = 2131296270;
        public static final int brown = 2131296271;
        public static final int burlywood = 2131296272;
        public static final int cadetblue = 2131296273;
        public static final int chartreuse = 2131296274;
        public static final int chocolate = 2131296275;
        public static final int coral = 2131296276;
        public static final int cornflowerblue = 2131296277;
        public static final int cornsilk = 2131296278;
        public static final int crimson = 2131296279;
        public static final int cyan = 2131296280;
        public static final int darkblue = 2131296281;
        public static final int darkcyan = 2131296282;
        public static final int darkgoldenrod = 2131296283;
        public static final int darkgray = 2131296284;
        public static final int darkgreen = 2131296285;
        public static final int darkgrey = 2131296286;
        public static final int darkkhaki = 2131296287;
        public static final int darkmagenta = 2131296288;
        public static final int darkolivegreen = 2131296289;
        public static final int darkorange = 2131296290;
        public static final int darkorchid = 2131296291;
        public static final int darkred = 2131296292;
        public static final int darksalmon = 2131296293;
        public static final int darkseagreen = 2131296294;
        public static final int darkslateblue = 2131296295;
        public static final int darkslategray = 2131296296;
        public static final int darkslategrey = 2131296297;
        public static final int darkturquoise = 2131296298;
        public static final int darkviolet = 2131296299;
        public static final int deeppink = 2131296301;
        public static final int deepskyblue = 2131296302;
        public static final int dimgray = 2131296303;
        public static final int dimgrey = 2131296304;
        public static final int dodgerblue = 2131296306;
        public static final int firebrick = 2131296309;
        public static final int floralwhite = 2131296310;
        public static final int forestgreen = 2131296311;
        public static final int fuchsia = 2131296312;
        public static final int gainsboro = 2131296313;
        public static final int ghostwhite = 2131296314;
        public static final int gold = 2131296315;
        public static final int goldenrod = 2131296316;
        public static final int gray = 2131296318;
        public static final int green = 2131296322;
        public static final int greenyellow = 2131296323;
        public static final int grey = 2131296324;
        public static final int honeydew = 2131296337;
        public static final int hotpink = 2131296338;
        public static final int indianred = 2131296339;
        public static final int indigo = 2131296340;
        public static final int ivory = 2131296341;
        public static final int khaki = 2131296342;
        public static final int lavender = 2131296343;
        public static final int lavenderblush = 2131296344;
        public static final int lawngreen = 2131296345;
        public static final int lemonchiffon = 2131296346;
        public static final int lightblue = 2131296347;
        public static final int lightcoral = 2131296348;
        public static final int lightcyan = 2131296349;
        public static final int lightgoldenrodyellow = 2131296350;
        public static final int lightgray = 2131296351;
        public static final int lightgreen = 2131296352;
        public static final int lightgrey = 2131296353;
        public static final int lightpink = 2131296354;
        public static final int lightsalmon = 2131296355;
        public static final int lightseagreen = 2131296356;
        public static final int lightskyblue = 2131296357;
        public static final int lightslategray = 2131296358;
        public static final int lightslategrey = 2131296359;
        public static final int lightsteelblue = 2131296360;
        public static final int lightyellow = 2131296361;
        public static final int lime = 2131296362;
        public static final int limegreen = 2131296363;
        public static final int linen = 2131296364;
        public static final int magenta = 2131296367;
        public static final int maroon = 2131296368;
        public static final int mediumaquamarine = 2131296369;
        public static final int mediumblue = 2131296370;
        public static final int mediumorchid = 2131296371;
        public static final int mediumpurple = 2131296372;
        public static final int mediumseagreen = 2131296373;
        public static final int mediumslateblue = 2131296374;
        public static final int mediumspringgreen = 2131296375;
        public static final int mediumturquoise = 2131296376;
        public static final int mediumvioletred = 2131296377;
        public static final int midnightblue = 2131296378;
        public static final int mintcream = 2131296379;
        public static final int mistyrose = 2131296380;
        public static final int moccasin = 2131296381;
        public static final int navajowhite = 2131296382;
        public static final int navy = 2131296383;
        public static final int oldlace = 2131296385;
        public static final int olive = 2131296386;
        public static final int olivedrab = 2131296387;
        public static final int orange = 2131296388;
        public static final int orangered = 2131296389;
        public static final int orchid = 2131296390;
        public static final int palegoldenrod = 2131296391;
        public static final int palegreen = 2131296392;
        public static final int paleturquoise = 2131296393;
        public static final int palevioletred = 2131296394;
        public static final int papayawhip = 2131296395;
        public static final int peachpuff = 2131296396;
        public static final int peru = 2131296397;
        public static final int pink = 2131296398;
        public static final int plum = 2131296399;
        public static final int powderblue = 2131296401;
        public static final int purple = 2131296402;
        public static final int red = 2131296403;
        public static final int rosybrown = 2131296405;
        public static final int royalblue = 2131296406;
        public static final int saddlebrown = 2131296407;
        public static final int salmon = 2131296408;
        public static final int sandybrown = 2131296409;
        public static final int seagreen = 2131296411;
        public static final int sienna = 2131296412;
        public static final int silver = 2131296413;
        public static final int skyblue = 2131296414;
        public static final int slateblue = 2131296415;
        public static final int slategray = 2131296416;
        public static final int slategrey = 2131296417;
        public static final int snow = 2131296418;
        public static final int springgreen = 2131296419;
        public static final int steelblue = 2131296420;
        public static final int tan = 2131296425;
        public static final int teal = 2131296426;
        public static final int thistle = 2131296428;
        public static final int tomato = 2131296432;
        public static final int turquoise = 2131296436;
        public static final int violet = 2131296438;
        public static final int wheat = 2131296439;
        public static final int whitesmoke = 2131296442;
        public static final int yellow = 2131296443;
        public static final int style_red = 2131296422;
        public static final int style_divider_color = 2131296421;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165186;
    }

    public static final class anim {
        public static final int hold = 2130968577;
        public static final int push_bottom_in = 2130968581;
        public static final int push_up_out = 2130968583;
        public static final int push_bottom_in_2 = 2130968582;
        public static final int fade_ins = 2130968576;
    }
}
