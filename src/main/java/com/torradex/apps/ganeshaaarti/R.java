package com.torradex.apps.ganeshaaarti;

public final class R {
    private R() {}
    public static final class color {
        public static int colorAccent=2130968621;
        public static int colorPrimary=2130968622;
        public static int colorPrimaryDark=2130968623;
        private color() {}
    }
    public static final class drawable {
        public static int btn_default_normal_holo_dark=2131099739;
        public static int ganesha_bg=2131099765;
        public static int ic_launcher_background=2131099772;
        public static int ic_launcher_foreground=2131099773;
        public static int roundrect=2131099791;
        public static int squarerect=2131099792;
        private drawable() {}
    }
    public static final class id {
        public static int LinearLayout1=2131165187;
        public static int aartitext=2131165195;
        public static int about_button=2131165196;
        public static int about_holder=2131165197;
        public static int adpanel=2131165267;
        public static int adpanel_wrapper=2131165268;
        public static int bottombar=2131165291;
        public static int button_english=2131165299;
        public static int button_hindi=2131165300;
        public static int button_meaning=2131165301;
        public static int count108=2131165319;
        public static int count11=2131165320;
        public static int count21=2131165321;
        public static int count51=2131165322;
        public static int main_holder=2131165388;
        public static int pausebutton=2131165412;
        public static int picholder=2131165414;
        public static int playbutton=2131165415;
        public static int repeatcounter=2131165429;
        public static int scrollView1=2131165440;
        public static int skip=2131165458;
        public static int textView1=2131165495;
        public static int topcontent=2131165503;
        public static int white_box=2131165512;
        private id() {}
    }
    public static final class layout {
        public static int activity_ganesh_aarti=2131361821;
        public static int check=2131361824;
        private layout() {}
    }
    public static final class mipmap {
        public static int ic_launcher=2131427328;
        public static int ic_launcher_background=2131427329;
        public static int ic_launcher_foreground=2131427330;
        public static int ic_launcher_round=2131427331;
        private mipmap() {}
    }
    public static final class string {
        public static int about_us=2131492891;
        public static int app_name=2131492894;
        private string() {}
    }
    public static final class style {
        public static int AppBaseTheme=2131558405;
        public static int AppTheme=2131558406;
        private style() {}
    }
}
