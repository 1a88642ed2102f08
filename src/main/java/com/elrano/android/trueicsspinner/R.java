package com.elrano.android.trueicsspinner;

public final class R {

    public static final class attr {
        public static final int popupAnimationStyle = 2130771983;
        public static final int popupBackground = 2130771982;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }

    public static final class drawable {
        public static final int bg_true_spinner = 2130837525;
        public static final int ic_launcher = 2130837616;
        public static final int spinner_def = 2130837670;
        public static final int spinner_dis = 2130837671;
        public static final int spinner_high = 2130837672;
        public static final int spinner_sel = 2130837673;
    }

    public static final class id {
        public static final int action_settings = 2131034196;
    }

    public static final class layout {
        public static final int activity_main = 2130903053;
    }

    public static final class menu {
        public static final int main = 2131558400;
    }

    public static final class string {
        public static final int action_settings = 2131165185;
        public static final int app_name = 2131165184;
        public static final int hello_world = 2131165186;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int myListPopupWindowStyle = 2131230722;
    }

    public static final class styleable {
        public static final int[] PopupWindow = {2130771982, 2130771983};
        public static final int PopupWindow_popupAnimationStyle = 1;
        public static final int PopupWindow_popupBackground = 0;
    }
}
