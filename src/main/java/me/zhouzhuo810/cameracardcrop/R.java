package me.zhouzhuo810.cameracardcrop;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int borderType = 2130903126;
        public static final int tipText = 2130903456;
        public static final int tipTextColor = 2130903457;
        public static final int tipTextSize = 2130903458;
    }

    public static final class drawable {
        private drawable() {}

        public static final int flash_off;
        public static final int flash_on;
        public static final int ic_take_photo = 2131165388;
        public static final int iv_back = 2131165423;

        static {
            flash_off = 2131165351;
            flash_on = 2131165352;
        }
    }

    public static final class id {
        private id() {}

        public static final int camera;
        public static final int horizontal = 2131231033;
        public static final int iv_back;
        public static final int iv_flash;
        public static final int iv_take;
        public static final int rect;
        public static final int vertical = 2131231733;

        static {
            camera = 2131230820;
            iv_back = 2131231099;
            iv_flash = 2131231108;
            iv_take = 2131231118;
            rect = 2131231396;
        }
    }

    public static final class layout {
        private layout() {}

        public static final int activity_crop;

        static {
            activity_crop = 2131361835;
        }
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131623984;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] PreviewBorderView = { R.attr.borderType, R.attr.tipText, R.attr.tipTextColor, R.attr.tipTextSize };
        public static final int PreviewBorderView_borderType = 0;
        public static final int PreviewBorderView_tipText = 1;
        public static final int PreviewBorderView_tipTextColor = 2;
        public static final int PreviewBorderView_tipTextSize = 3;
    }
}
