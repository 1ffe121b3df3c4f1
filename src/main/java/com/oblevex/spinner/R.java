package com.oblevex.spinner;

public final class R {
    public static final class color {
        public static final int default_item_back=0x7f080029;
        public static final int default_item_press_back=0x7f08002a;
        public static final int default_item_text=0x7f08002b;
        public static final int divider=0x7f080032;
        public static final int popup_shadow=0x7f080058;
    }
    public static final class drawable {
        public static final int arrow_down=0x7f020044;
        public static final int arrow_up=0x7f020045;
    }
    public static final class id {
        public static final int listView=0x7f0a0124;
        public static final int textView=0x7f0a00a8;
    }
    public static final class layout {
        public static final int drop_down=0x7f04003f;
        public static final int item_drop_down=0x7f04004d;
    }
    public static final class string {
        public static final int please_select=0x7f0c0045;
    }
}
