package com.oblevex.image.crop;

/**
 * Auto-generated resource class.
 */
public final class R {
    public static final class string {


        public static final int cancel = 2131492905;
        public static final int load_image_failed = 2131492928;

        public static final int out_of_memory = 2131492931;
        public static final int rotating = 2131492937;
        public static final int save = 2131492938;
        public static final int save_image_failed = 2131492939;
        public static final int should_specify_out_uri = 2131492944;
    }
    public static final class mipmap {
        public static final int ic_launcher = 2130903884;
    }
    public static final class style {
        /**
         * Button的style
         */
        public static final int Button = 2131558530;
        /**
         * Application theme
         */
        public static final int AppTheme = 2131558405;
    }

    public static final class layout {
        public static final int activity_crop = 2130968605;
        public static final int toast = 2130968682;
    }
    public static final class id {
        public static final int bench = 2131361926;
        public static final int btnCancel = 2131361924;
        public static final int btnRotate = 2131361928;
        public static final int btnSave = 2131361925;
        public static final int imageView = 2131361927;
        public static final int textMessage = 2131362083;
        public static final int appBar = 2131361923;
    }
    public static final class drawable {
        public static final int rotate = 2130837750;
        public static final int text_button_selector = 2130837763;
        public static final int toast_bg = 2130837766;
    }
    public static final class dimen {

        public static final int corner_radius = 2131296316;

        public static final int horizontal_dp = 2131296330;
        public static final int vertical_dp = 2131296349;

        /**
         * Default text size medium
         */
        public static final int text_size_medium = 2131296346;
        public static final int text_size_small = 2131296348;
    }
    public static final class color {

        public static final int glass_dark = 2131230773;
        public static final int highlight = 2131230787;
        public static final int jade_silver = 2131230793;
        public static final int jade_white = 2131230794;

        public static final int universe_dark = 2131230861;
    }
}
