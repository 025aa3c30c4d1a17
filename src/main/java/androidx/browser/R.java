package androidx.browser;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int browser_actions_bg_grey = 2131034153;
        public static final int browser_actions_divider_color = 2131034154;
        public static final int browser_actions_text_color = 2131034155;
        public static final int browser_actions_title_color = 2131034156;

        private color() {
        }
    }

    public static final class dimen {
        public static final int browser_actions_context_menu_max_width = 2131099731;
        public static final int browser_actions_context_menu_min_padding = 2131099732;

        private dimen() {
        }
    }

    public static final class id {
        public static final int browser_actions_header_text = 2131230823;
        public static final int browser_actions_menu_item_icon = 2131230824;
        public static final int browser_actions_menu_item_text = 2131230825;
        public static final int browser_actions_menu_items = 2131230826;
        public static final int browser_actions_menu_view = 2131230827;

        private id() {
        }
    }

    public static final class layout {
        public static final int browser_actions_context_menu_page = 2131427369;
        public static final int browser_actions_context_menu_row = 2131427370;

        private layout() {
        }
    }

    public static final class string {
        public static final int copy_toast_msg = 2131755094;
        public static final int fallback_menu_item_copy_link = 2131755147;
        public static final int fallback_menu_item_open_in_browser = 2131755148;
        public static final int fallback_menu_item_share_link = 2131755149;

        private string() {
        }
    }

    public static final class xml {
        public static final int image_share_filepaths = 2131951617;

        private xml() {
        }
    }
}
