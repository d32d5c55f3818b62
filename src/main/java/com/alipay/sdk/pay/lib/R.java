package com.alipay.sdk.pay.lib;

public final class R {

    public static final class drawable {
        public static final int msp_demo_title=0x7f0201ac;
        public static final int msp_demo_title_bg=0x7f0201ad;
        public static final int msp_icon=0x7f0201ae;
    }

    public static final class id {
        public static final int check=0x7f0a0225;
        public static final int fragment=0x7f0a0226;
        public static final int pay=0x7f0a016a;
        public static final int product_price=0x7f0a0224;
        public static final int product_subject=0x7f0a0223;
    }

    public static final class layout {
        public static final int pay_external=0x7f03008d;
        public static final int pay_main=0x7f03008e;
    }

    public static final class string {
        public static final int app_name=0x7f060000;
    }
}
