package com.oblevex.imageadder;

/**
 * Auto-generated resource class.
 */
public final class R {
    public static final class drawable {
        public static final int pic_add_selector = 2130837745;
        public static final int pic_delete_selector = 2130837748;
        public static final int pic_add = 2130837743;
        public static final int pic_add_highlighted = 2130837744;
        public static final int pic_delete = 2130837746;
        public static final int pic_delete_highlighted = 2130837747;
    }
    public static final class id {
        public static final int alignBounds = 2131361814;
        public static final int alignMargins = 2131361815;
        public static final int bottom = 2131361816;
        public static final int center = 2131361817;
        public static final int center_horizontal = 2131361818;
        public static final int center_vertical = 2131361819;
        public static final int clip_horizontal = 2131361820;
        public static final int clip_vertical = 2131361821;
        public static final int end = 2131361822;
        public static final int fill = 2131361823;
        public static final int fill_horizontal = 2131361824;
        public static final int fill_vertical = 2131361825;
        public static final int horizontal = 2131361812;
        public static final int left = 2131361826;
        public static final int right = 2131361827;
        public static final int start = 2131361828;
        public static final int top = 2131361829;
        public static final int vertical = 2131361813;
        public static final int btnClear = 2131362143;
        public static final int imageView = 2131361927;
    }
    public static final class dimen {
        public static final int default_gap = 2131296319;
    }

    public static final class layout {

        public static final int item_image = 2130968654;
    }
    public static final class string {
        public static final int hello_word = 2131492913;
    }
    public static final class attr {

        public static final int orientation = 2130772031;
        public static final int columnCount = 2130772033;
        public static final int rowCount = 2130772032;


        public static final int useDefaultMargins = 2130772034;
        public static final int alignmentMode = 2130772035;
        public static final int columnOrderPreserved = 2130772037;
        public static final int rowOrderPreserved = 2130772036;
        public static final int layout_row = 2130772038;
        public static final int layout_rowSpan = 2130772039;
        public static final int layout_columnSpan = 2130772042;
        public static final int layout_rowWeight = 2130772040;
        public static final int layout_columnWeight = 2130772043;
        public static final int layout_gravity = 2130772044;
        public static final int layout_column = 2130772041;
        /**
         * 最大图片数量
         */
        public static final int maxImageCount = 2130772045;
    }
    public static final class styleable {

        public static final int GridLayout_orientation = 0;
        public static final int GridLayout_rowCount = 1;
        public static final int GridLayout_columnCount = 2;
        public static final int GridLayout_useDefaultMargins = 3;
        public static final int GridLayout_alignmentMode = 4;
        public static final int GridLayout_rowOrderPreserved = 5;

        public static final int[] GridLayout = { 2130772031, 2130772032, 2130772033, 2130772034, 2130772035,
            2130772036, 2130772037 };
        public static final int GridLayout_columnOrderPreserved = 6;
        public static final int[] GridLayout_Layout = { 16842996, 16842997, 16842998, 16842999, 16843000,
            16843001, 16843002, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042,
            2130772043, 2130772044 };
        public static final int GridLayout_Layout_android_layout_width = 0;
        public static final int GridLayout_Layout_android_layout_height = 1;
        public static final int GridLayout_Layout_android_layout_margin = 2;
        public static final int GridLayout_Layout_android_layout_marginLeft = 3;
        public static final int GridLayout_Layout_android_layout_marginTop = 4;
        public static final int GridLayout_Layout_android_layout_marginRight = 5;
        public static final int GridLayout_Layout_android_layout_marginBottom = 6;
        public static final int GridLayout_Layout_layout_row = 7;
        public static final int GridLayout_Layout_layout_rowSpan = 8;
        public static final int GridLayout_Layout_layout_rowWeight = 9;
        public static final int GridLayout_Layout_layout_column = 10;
        public static final int GridLayout_Layout_layout_columnSpan = 11;
        public static final int GridLayout_Layout_layout_columnWeight = 12;
        public static final int GridLayout_Layout_layout_gravity = 13;
        public static final int ImageAdderView[] = {2130772045};
        public static final int ImageAdderView_maxImageCount = 0;
    }
}
