package com.oblevex.progressdialog;

public final class R {
    public static final class anim {
        public static final int anim=0x7f05000a;
    }
    public static final class color {
        public static final int transparent_dark=0x7f08008c;
    }
    public static final class drawable {
        public static final int loading_1=0x7f0200ca;
        public static final int loading_10=0x7f0200cb;
        public static final int loading_11=0x7f0200cc;
        public static final int loading_12=0x7f0200cd;
        public static final int loading_2=0x7f0200ce;
        public static final int loading_3=0x7f0200cf;
        public static final int loading_4=0x7f0200d0;
        public static final int loading_5=0x7f0200d1;
        public static final int loading_6=0x7f0200d2;
        public static final int loading_7=0x7f0200d3;
        public static final int loading_8=0x7f0200d4;
        public static final int loading_9=0x7f0200d5;
    }
    public static final class id {
        public static final int imageLoading=0x7f0a0122;
        public static final int textMessage=0x7f0a0123;
    }
    public static final class layout {
        public static final int dialog=0x7f04003e;
    }
    public static final class string {
        public static final int app_name=0x7f0c0014;
    }
    public static final class style {
        public static final int CustomDialog=0x7f0d0086;
        public static final int CustomProgressDialog=0x7f0d0087;
    }
}
