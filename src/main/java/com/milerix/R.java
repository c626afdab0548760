package com.milerix;

public final class R {
    private R() {}

    public static final class color {
        public static final int colorAccent;
        public static final int colorPrimary = 2131099706;
        public static final int colorPrimaryDark = 2131099707;
        public static final int shadowBackground = 2131100453;

        static {
            colorAccent = 2131099705;
        }

        private color() {}
    }

    public static final class drawable {
        public static final int bell;
        public static final int close = 2131230859;
        public static final int feedback_background = 2131230978;
        public static final int gradient_feedback_background = 2131230981;
        public static final int ic_arrow_back_24 = 2131230983;
        public static final int ic_toggle_star_off = 2131231009;
        public static final int ic_toggle_star_on = 2131231010;
        public static final int landscape = 2131231030;
        public static final int portrait = 2131231108;
        public static final int rating_bar = 2131231109;
        public static final int rating_empty = 2131231110;
        public static final int rating_fill = 2131231111;
        public static final int toggle_star_off = 2131231118;
        public static final int toggle_star_on = 2131231119;

        static {
            bell = 2131230842;
        }

        private drawable() {}
    }

    public static final class id {
        public static final int back;
        public static final int close;
        public static final int close_button;
        public static final int dialog;
        public static final int dialog_items;
        public static final int dialog_later_button;
        public static final int dialog_message;
        public static final int dialog_send_button;
        public static final int dialog_title;
        public static final int feedback_button;
        public static final int image;
        public static final int intro_label;
        public static final int loader;
        public static final int rating_item_label;
        public static final int rating_item_stars;
        public static final int remark_contact;
        public static final int remark_contact_edit_text;
        public static final int remark_edit_text;
        public static final int remark_title;
        public static final int remark_type_layout;
        public static final int remark_type_spinner;
        public static final int remark_type_title;
        public static final int send_button;
        public static final int title;
        public static final int toolbar;
        public static final int view;
        public static final int webview;

        static {
            back = 2131361884;
            close = 2131361927;
            close_button = 2131361928;
            dialog = 2131361964;
            dialog_items = 2131361966;
            dialog_later_button = 2131361967;
            dialog_message = 2131361968;
            dialog_send_button = 2131361969;
            dialog_title = 2131361970;
            feedback_button = 2131362058;
            image = 2131362109;
            intro_label = 2131362146;
            loader = 2131362182;
            rating_item_label = 2131362319;
            rating_item_stars = 2131362320;
            remark_contact = 2131362330;
            remark_contact_edit_text = 2131362331;
            remark_edit_text = 2131362332;
            remark_title = 2131362333;
            remark_type_layout = 2131362334;
            remark_type_spinner = 2131362335;
            remark_type_title = 2131362336;
            send_button = 2131362370;
            title = 2131362471;
            toolbar = 2131362476;
            view = 2131362530;
            webview = 2131362546;
        }

        private id() {}
    }

    public static final class layout {
        public static final int activity_dialog;
        public static final int activity_feedback;
        public static final int activity_interstitial;
        public static final int activity_rating;
        public static final int activity_version;
        public static final int confirm_dialog_rating;
        public static final int item_rating;
        public static final int spinner_item;

        static {
            activity_dialog = 2131558428;
            activity_feedback = 2131558429;
            activity_interstitial = 2131558430;
            activity_rating = 2131558431;
            activity_version = 2131558432;
            confirm_dialog_rating = 2131558435;
            item_rating = 2131558480;
            spinner_item = 2131558558;
        }

        private layout() {}
    }

    public static final class string {
        public static final int back_content_description = 2131951646;
        public static final int default_notification_channel_id = 2131951684;

        private string() {}
    }

    public static final class style {
        public static final int CustomRatingBarStyle = 2132017446;
        public static final int Theme_Dialog_Transparent = 2132017752;
        public static final int Theme_Screen_Transparent = 2132017830;

        private style() {}
    }
}
