package com.sytedex.ringmyphone;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int green_pepper=0x7f050000;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int code_img=0x7f020002;
        public static final int example_text=0x7f020003;
        public static final int ic_action_search=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int rmp_app_logo=0x7f020006;
    }
    public static final class id {
        public static final int LinearLayout2=0x7f080000;
        public static final int btn_help=0x7f08000a;
        public static final int change_code=0x7f080007;
        public static final int code_box=0x7f080006;
        public static final int imageView1=0x7f08000b;
        public static final int imageView2=0x7f08000c;
        public static final int instr=0x7f080009;
        public static final int menu_settings=0x7f08000d;
        public static final int scrollView1=0x7f080002;
        public static final int service_cb=0x7f080004;
        public static final int textView1=0x7f080003;
        public static final int textView2=0x7f080005;
        public static final int textView3=0x7f080008;
        public static final int top_logo=0x7f080001;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int alert_activity=0x7f030001;
        public static final int help_activity=0x7f030002;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int help_str_p1=0x7f040006;
        public static final int help_str_p2=0x7f040005;
        public static final int help_str_p3=0x7f040007;
        public static final int menu_settings=0x7f040001;
        public static final int switch_off=0x7f040004;
        public static final int switch_on=0x7f040003;
        public static final int title_activity_main=0x7f040002;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
        public static final int Theme_Transparent=0x7f060001;
    }
}
