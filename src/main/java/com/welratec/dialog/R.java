package com.welratec.dialog;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class drawable {
        public static final int ic_action_search=0x7f02007e;
        public static final int ic_launcher=0x7f020081;
    }
    public static final class dimen {
        public static final int padding_large=0x7f0b0051;
        public static final int padding_medium=0x7f0b0052;
        public static final int padding_small=0x7f0b0053;
    }
    public static final class id {
        public static final int alertTitle=0x7f0f0110;
        public static final int button1=0x7f0f007d;
        public static final int contentPanel=0x7f0f0112;
        public static final int customPanel=0x7f0f0114;
        public static final int icon=0x7f0f004c;
        public static final int ip_edit_text=0x7f0f00cd;
        public static final int ip_text=0x7f0f00cc;
        public static final int message=0x7f0f0113;
        public static final int parentPanel=0x7f0f010d;
        public static final int titleDivider=0x7f0f0111;
        public static final int title_template=0x7f0f010f;
        public static final int topPanel=0x7f0f010e;
    }
    public static final class layout {
        public static final int activity_main=0x7f04001c;
        public static final int example_ip_address_layout=0x7f040042;
        public static final int welratec_dialog_layout=0x7f040068;
    }
    public static final class string {
        public static final int alert_image_content_description=0x7f07016a;
        public static final int app_name=0x7f07002c;
        public static final int main_button_text=0x7f070178;
    }
    public static final class style {
        public static final int SnapchatTheme=0x7f0c006c;
    }
}
