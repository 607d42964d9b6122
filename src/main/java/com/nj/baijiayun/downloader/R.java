package com.nj.baijiayun.downloader;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int abc_action_bar_home_description = 2131755009;
        public static final int abc_action_bar_up_description = 2131755010;
        public static final int abc_action_menu_overflow_description = 2131755011;
        public static final int abc_action_mode_done = 2131755012;
        public static final int abc_activity_chooser_view_see_all = 2131755013;
        public static final int abc_activitychooserview_choose_application = 2131755014;
        public static final int abc_capital_off = 2131755015;
        public static final int abc_capital_on = 2131755016;
        public static final int abc_font_family_body_1_material = 2131755017;
        public static final int abc_font_family_body_2_material = 2131755018;
        public static final int abc_font_family_button_material = 2131755019;
        public static final int abc_font_family_caption_material = 2131755020;
        public static final int abc_font_family_display_1_material = 2131755021;
        public static final int abc_font_family_display_2_material = 2131755022;
        public static final int abc_font_family_display_3_material = 2131755023;
        public static final int abc_font_family_display_4_material = 2131755024;
        public static final int abc_font_family_headline_material = 2131755025;
        public static final int abc_font_family_menu_material = 2131755026;
        public static final int abc_font_family_subhead_material = 2131755027;
        public static final int abc_font_family_title_material = 2131755028;
        public static final int abc_menu_alt_shortcut_label = 2131755029;
        public static final int abc_menu_ctrl_shortcut_label = 2131755030;
        public static final int abc_menu_delete_shortcut_label = 2131755031;
        public static final int abc_menu_enter_shortcut_label = 2131755032;
        public static final int abc_menu_function_shortcut_label = 2131755033;
        public static final int abc_menu_meta_shortcut_label = 2131755034;
        public static final int abc_menu_shift_shortcut_label = 2131755035;
        public static final int abc_menu_space_shortcut_label = 2131755036;
        public static final int abc_menu_sym_shortcut_label = 2131755037;
        public static final int abc_prepend_shortcut_label = 2131755038;
        public static final int abc_search_hint = 2131755039;
        public static final int abc_searchview_description_clear = 2131755040;
        public static final int abc_searchview_description_query = 2131755041;
        public static final int abc_searchview_description_search = 2131755042;
        public static final int abc_searchview_description_submit = 2131755043;
        public static final int abc_searchview_description_voice = 2131755044;
        public static final int abc_shareactionprovider_share_with = 2131755045;
        public static final int abc_shareactionprovider_share_with_application = 2131755046;
        public static final int abc_toolbar_collapse_description = 2131755047;
        public static final int app_name = 2131755052;
        public static final int bjplayer_error_unknow = 2131755062;
        public static final int bjplayer_play_loading = 2131755063;
        public static final int bjplayer_play_no_wifi = 2131755064;
        public static final int bjplayer_video_frame_1080p = 2131755066;
        public static final int bjplayer_video_frame_720p = 2131755067;
        public static final int bjplayer_video_frame_high = 2131755068;
        public static final int bjplayer_video_frame_low = 2131755069;
        public static final int bjplayer_video_frame_super = 2131755070;
        public static final int bjplayer_video_functions_frame_normal = 2131755071;
        public static final int bjplayer_video_functions_rate = 2131755072;
        public static final int bjplayer_video_functions_segments = 2131755073;
        public static final int bjplayer_video_goon = 2131755074;
        public static final int bjplayer_video_info_init = 2131755075;
        public static final int bjplayer_video_info_init_failed = 2131755076;
        public static final int bjplayer_video_player_error_no_network = 2131755077;
        public static final int bjplayer_video_rate_1 = 2131755079;
        public static final int bjplayer_video_rate_1_5 = 2131755081;
        public static final int bjplayer_video_rate_2 = 2131755082;
        public static final int bjplayer_video_reload = 2131755083;
        public static final int ijkplayer_dummy = 2131755184;
        public static final int search_menu_title = 2131755679;
        public static final int status_bar_notification_info_overflow = 2131755700;
        public static final int video_data_loading = 2131755752;

        private string() {
        }
    }
}
