package com.pelmetia.sdk;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public  static final int sy_colors_d6d7d7=0x7f020028;
        public  static final int sy_transparent=0x7f020029;
        public  static final int sy_white=0x7f02002a;
    }
    
    public static final class drawable {
        private drawable() {}
        public  static final int close=0x7f04001a;
        public  static final int sy_btn_back=0x7f04008a;
        public  static final int sy_float=0x7f04008b;
        public  static final int sy_splash_landscape=0x7f04008c;
        public  static final int sy_splash_portrait=0x7f04008d;
    }
    
    public static final class id {
        private id() {}
        public  static final int activity_list=0x7f050003;
        public  static final int application_list=0x7f050007;
        public  static final int float_activity=0x7f05006c;
        public  static final int sdk_method_list=0x7f05011b;
        public  static final int sy_certification_detach=0x7f050132;
        public  static final int sy_certification_name=0x7f050133;
        public  static final int sy_certification_number=0x7f050134;
        public  static final int sy_certification_submit=0x7f050135;
        public  static final int sy_certification_view=0x7f050136;
        public  static final int sy_confirm_layout=0x7f050137;
        public  static final int sy_login_name=0x7f050138;
        public  static final int sy_login_pwd=0x7f050139;
        public  static final int sy_login_register=0x7f05013a;
        public  static final int sy_login_submit=0x7f05013b;
        public  static final int sy_pay_alipay=0x7f05013c;
        public  static final int sy_pay_rl_back=0x7f05013d;
        public  static final int sy_pay_submit=0x7f05013e;
        public  static final int sy_pay_tv_title=0x7f05013f;
        public  static final int sy_pay_web_view=0x7f050140;
        public  static final int sy_pay_wechat=0x7f050141;
        public  static final int sy_register_name=0x7f050142;
        public  static final int sy_register_pwd=0x7f050143;
        public  static final int sy_register_submit=0x7f050144;
        public  static final int sy_tv_confirm_cancel=0x7f050145;
        public  static final int sy_tv_confirm_submit=0x7f050146;
        public  static final int sy_tv_content=0x7f050147;
        public  static final int sy_tv_title=0x7f050148;
    }
    
    public static final class layout {
        private layout() {}
        public  static final int sy_activity_pay=0x7f06002b;
        public  static final int sy_dialog_certification=0x7f06002c;
        public  static final int sy_dialog_confirm=0x7f06002d;
        public  static final int sy_dialog_login=0x7f06002e;
        public  static final int sy_dialog_money=0x7f06002f;
        public  static final int sy_dialog_register=0x7f060030;
        public  static final int sy_float=0x7f060031;
        public  static final int sy_float_form=0x7f060032;
    }
    
    public static final class style {
        private style() {}
        public  static final int SYCustomDialog=0x7f090005;
        public  static final int SYCustomWhiteDialog=0x7f090006;
    }
}
