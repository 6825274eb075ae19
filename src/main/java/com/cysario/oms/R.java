package com.cysario.oms;

public final class R {
    public static final class color {
        public static final int oms__dark_grey=0x7f0800d7;
        public static final int oms__light_grey=0x7f0800d5;
        public static final int oms__medium_grey=0x7f0800d6;
        public static final int oms__transparent_black=0x7f0800da;
        public static final int oms__v_dark_grey=0x7f0800d8;
        public static final int oms__vv_dark_grey=0x7f0800d9;
    }
    public static final class drawable {
        public static final int action_button_bg=0x7f02007d;
        public static final int close=0x7f020131;
        public static final int vertical_drop_shadow=0x7f02033d;
    }
    public static final class id {
        public static final int action_button=0x7f090167;
        public static final int action_button_wrapper=0x7f090166;
        public static final int close_button=0x7f090169;
        public static final int web_view=0x7f090168;
    }
    public static final class layout {
        public static final int oms_message_dialog=0x7f030062;
    }
    public static final class style {
        public static final int OmsDialog=0x7f0e005b;
    }
}
