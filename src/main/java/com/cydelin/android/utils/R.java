package com.cydelin.android.utils;

public final class R {
    public static final class attr {
        public static final int isAutoLoadOnBottom = 0x7f010002;
        public static final int isDropDownStyle = 0x7f010000;
        public static final int isOnBottomStyle = 0x7f010001;
        public static final int ptr_content = 0x7f010004;
        public static final int ptr_duration_to_close = 0x7f010007;
        public static final int ptr_duration_to_close_header = 0x7f010008;
        public static final int ptr_header = 0x7f010003;
        public static final int ptr_keep_header_when_refresh = 0x7f01000a;
        public static final int ptr_pull_to_fresh = 0x7f010009;
        public static final int ptr_ratio_of_header_height_to_refresh = 0x7f010006;
        public static final int ptr_resistance = 0x7f010005;
        public static final int ptr_rotate_ani_time = 0x7f01000b;
    }
    public static final class color {
        public static final int drop_down_list_footer_font_color = 0x7f070002;
        public static final int drop_down_list_header_font_color = 0x7f070000;
        public static final int drop_down_list_header_second_font_color = 0x7f070001;
        public static final int transparent = 0x7f070003;
    }
    public static final class dimen {
        public static final int drop_down_list_footer_button_height = 0x7f090006;
        public static final int drop_down_list_footer_button_margin_left = 0x7f090005;
        public static final int drop_down_list_footer_progress_bar_height = 0x7f090004;
        public static final int drop_down_list_header_padding_bottom = 0x7f090001;
        public static final int drop_down_list_header_padding_top = 0x7f090000;
        public static final int drop_down_list_header_progress_bar_height = 0x7f090003;
        public static final int drop_down_list_header_release_min_distance = 0x7f090002;
    }
    public static final class drawable {
        public static final int arrow = 0x7f020007;
        public static final int drop_down_list_arrow = 0x7f02006b;
        public static final int ic_pulltorefresh_arrow = 0x7f0200db;
        public static final int ic_pulltorefresh_arrow_up = 0x7f0200dc;
        public static final int progressbar_bg = 0x7f02013e;
        public static final int ptr_rotate_arrow = 0x7f02013f;
    }
    public static final class id {
        public static final int cube_views_load_more_default_footer_text_view = 0x7f0b01d6;
        public static final int head_arrowImageView = 0x7f0b029e;
        public static final int head_arrowLayout = 0x7f0b029d;
        public static final int head_contentLayout = 0x7f0b0299;
        public static final int head_lastUpdatedTextView = 0x7f0b029c;
        public static final int head_progressBar = 0x7f0b029f;
        public static final int head_tipsLayout = 0x7f0b029a;
        public static final int head_tipsTextView = 0x7f0b029b;
        public static final int listview = 0x7f0b001a;
        public static final int load_more = 0x7f0b0298;
        public static final int loadmoreLayout = 0x7f0b02f2;
        public static final int ptr_classic_header_rotate_view = 0x7f0b01d4;
        public static final int ptr_classic_header_rotate_view_header_last_update = 0x7f0b01d3;
        public static final int ptr_classic_header_rotate_view_header_text = 0x7f0b01d1;
        public static final int ptr_classic_header_rotate_view_header_title = 0x7f0b01d2;
        public static final int ptr_classic_header_rotate_view_progressbar = 0x7f0b01d5;
        public static final int pull_to_load_image = 0x7f0b02ec;
        public static final int pull_to_load_progress = 0x7f0b02eb;
        public static final int pull_to_load_text = 0x7f0b02ed;
        public static final int pull_to_refresh_header = 0x7f0b02ea;
        public static final int pull_to_refresh_image = 0x7f0b02ee;
        public static final int pull_to_refresh_progress = 0x7f0b0297;
        public static final int pull_to_refresh_text = 0x7f0b02ef;
        public static final int pull_to_refresh_updated_at = 0x7f0b02f0;
        public static final int refreshLayout = 0x7f0b02f1;
    }
    public static final class layout {
        public static final int cube_ptr_classic_default_header = 0x7f03004f;
        public static final int cube_ptr_simple_loading = 0x7f030050;
        public static final int cube_views_load_more_default_footer = 0x7f030051;
        public static final int listfooter_more = 0x7f03007e;
        public static final int listhead_refresh = 0x7f03007f;
        public static final int refresh_footer = 0x7f0300a0;
        public static final int refresh_header = 0x7f0300a1;
        public static final int refresh_loadmore_gridview = 0x7f0300a2;
        public static final int refresh_loadmore_listview = 0x7f0300a3;
    }
    public static final class raw {
        public static final int data = 0x7f060001;
    }
    public static final class string {
        public static final int app_error = 0x7f080016;
        public static final int app_error_message = 0x7f080017;
        public static final int app_run_code_error = 0x7f080015;
        public static final int cube_ptr_hours_ago = 0x7f080008;
        public static final int cube_ptr_last_update = 0x7f080005;
        public static final int cube_ptr_minutes_ago = 0x7f080007;
        public static final int cube_ptr_pull_down = 0x7f080000;
        public static final int cube_ptr_pull_down_to_refresh = 0x7f080001;
        public static final int cube_ptr_refresh_complete = 0x7f080004;
        public static final int cube_ptr_refreshing = 0x7f080003;
        public static final int cube_ptr_release_to_refresh = 0x7f080002;
        public static final int cube_ptr_seconds_ago = 0x7f080006;
        public static final int cube_views_load_more_click_to_load_more = 0x7f08000a;
        public static final int cube_views_load_more_error = 0x7f08000d;
        public static final int cube_views_load_more_loaded_empty = 0x7f08000c;
        public static final int cube_views_load_more_loaded_no_more = 0x7f08000b;
        public static final int cube_views_load_more_loading = 0x7f080009;
        public static final int drop_down_list_footer_default_text = 0x7f080020;
        public static final int drop_down_list_footer_loading_text = 0x7f080021;
        public static final int drop_down_list_footer_no_more_text = 0x7f080022;
        public static final int drop_down_list_header_default_text = 0x7f08001c;
        public static final int drop_down_list_header_loading_text = 0x7f08001f;
        public static final int drop_down_list_header_pull_text = 0x7f08001d;
        public static final int drop_down_list_header_release_text = 0x7f08001e;
        public static final int httpError = 0x7f08000e;
        public static final int http_exception_error = 0x7f080013;
        public static final int http_status_code_error = 0x7f080012;
        public static final int image_content = 0x7f080023;
        public static final int io_exception_error = 0x7f080011;
        public static final int network_not_connected = 0x7f08000f;
        public static final int p2refresh_doing_end_refresh = 0x7f08002a;
        public static final int p2refresh_doing_head_refresh = 0x7f080029;
        public static final int p2refresh_end_click_load_more = 0x7f080026;
        public static final int p2refresh_end_load_more = 0x7f080025;
        public static final int p2refresh_head_load_more = 0x7f080024;
        public static final int p2refresh_pull_to_refresh = 0x7f080028;
        public static final int p2refresh_refresh_lasttime = 0x7f08002b;
        public static final int p2refresh_release_refresh = 0x7f080027;
        public static final int pull_to_refresh_footer_pull_label = 0x7f080030;
        public static final int pull_to_refresh_footer_refreshing_label = 0x7f080031;
        public static final int pull_to_refresh_footer_release_label = 0x7f08002f;
        public static final int pull_to_refresh_pull_label = 0x7f08002c;
        public static final int pull_to_refresh_refreshing_label = 0x7f08002e;
        public static final int pull_to_refresh_release_label = 0x7f08002d;
        public static final int select = 0x7f08001b;
        public static final int select_pic = 0x7f08001a;
        public static final int socket_exception_error = 0x7f080014;
        public static final int submit_report = 0x7f080018;
        public static final int take_camera = 0x7f080019;
        public static final int xml_parser_failed = 0x7f080010;
    }
    public static final class style {
        public static final int drop_down_list_footer_font_style = 0x7f0a0004;
        public static final int drop_down_list_footer_progress_bar_style = 0x7f0a0001;
        public static final int drop_down_list_header_font_style = 0x7f0a0002;
        public static final int drop_down_list_header_progress_bar_style = 0x7f0a0000;
        public static final int drop_down_list_header_second_font_style = 0x7f0a0003;
    }
    public static final class styleable {
        public static final int[] PtrClassicHeader = { 0x7f01000b };
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        public static final int[] PtrFrameLayout = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a
        };
        public static final int PtrFrameLayout_ptr_content = 1;
        public static final int PtrFrameLayout_ptr_duration_to_close = 4;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
        public static final int PtrFrameLayout_ptr_header = 0;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
        public static final int PtrFrameLayout_ptr_resistance = 2;
        public static final int[] drop_down_list_attr = { 0x7f010000, 0x7f010001, 0x7f010002 };
        public static final int drop_down_list_attr_isAutoLoadOnBottom = 2;
        public static final int drop_down_list_attr_isDropDownStyle = 0;
        public static final int drop_down_list_attr_isOnBottomStyle = 1;
    }
}
