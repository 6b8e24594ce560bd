package com.cybezo.widget;

/** The widget's resource ids; the ids that the code uses are pinned in res/values/public.xml. */
public final class R {
    /**
     * Each field is an Android resource ID, not a color. Resolve it with Resources.getColor or
     * ContextCompat.getColor to get the ARGB int, or with getColorStateList for entries defined as
     * state lists. If the ID itself is passed to a setter such as setTextColor, its bits are painted
     * as if they were a color.
     */
    public static final class color {
        /**
         * The ID packs three hex fields. For example, 2131099665 is 0x7F060011: package byte 0x7F,
         * type byte 0x06 (shared by every entry in this class), and entry index 0x0011, which is 17.
         * The dimen IDs use type byte 0x07, so the two classes never overlap.
         */
        public static final int abc_background_cache_hint_selector_material_dark = 2131099665;
        public static final int abc_background_cache_hint_selector_material_light = 2131099666;
        public static final int abc_btn_colored_borderless_text_material = 2131099667;
        public static final int abc_btn_colored_text_material = 2131099668;
        public static final int abc_color_highlight_material = 2131099669;
        public static final int abc_hint_foreground_material_dark = 2131099670;
        public static final int abc_hint_foreground_material_light = 2131099671;
        public static final int abc_input_method_navigation_guard = 2131099672;
        public static final int abc_primary_text_disable_only_material_dark = 2131099673;
        public static final int abc_primary_text_disable_only_material_light = 2131099674;
        public static final int abc_primary_text_material_dark = 2131099675;
        public static final int abc_primary_text_material_light = 2131099676;
        public static final int abc_search_url_text = 2131099677;
        public static final int abc_search_url_text_normal = 2131099678;
        public static final int abc_search_url_text_pressed = 2131099679;
        public static final int abc_search_url_text_selected = 2131099680;
        public static final int abc_secondary_text_material_dark = 2131099681;
        public static final int abc_secondary_text_material_light = 2131099682;
        public static final int abc_tint_btn_checkable = 2131099683;
        public static final int abc_tint_default = 2131099684;
        public static final int abc_tint_edittext = 2131099685;
        public static final int abc_tint_seek_thumb = 2131099686;
        public static final int abc_tint_spinner = 2131099687;
        public static final int abc_tint_switch_track = 2131099688;
        /**
         * The _dark and _light variants are separate IDs with separate values. Resolving one never
         * yields the other.
         */
        public static final int accent_material_dark = 2131099689;
        public static final int accent_material_light = 2131099690;
        /**
         * IDs rise with the names but skip numbers: 2131099690 is followed by 2131099697. An ID
         * therefore cannot be worked out from a neighbour by adding an offset, so always refer to the
         * field by name.
         */
        public static final int ampm_text_color = 2131099697;
        public static final int background_color_black = 2131099702;
        public static final int background_floating_material_dark = 2131099703;
        public static final int background_floating_material_light = 2131099704;
        public static final int background_material_dark = 2131099705;
        public static final int background_material_light = 2131099706;
        public static final int bg_dialog = 2131099709;
        public static final int blue = 2131099713;
        public static final int bright_foreground_disabled_material_dark = 2131099715;
        public static final int bright_foreground_disabled_material_light = 2131099716;
        public static final int bright_foreground_inverse_material_dark = 2131099717;
        public static final int bright_foreground_inverse_material_light = 2131099718;
        public static final int bright_foreground_material_dark = 2131099719;
        public static final int bright_foreground_material_light = 2131099720;
        public static final int button_material_dark = 2131099728;
        public static final int button_material_light = 2131099729;
        public static final int calendar_header = 2131099730;
        public static final int circle_background = 2131099733;
        public static final int color_date_name_selecter = 2131099752;
        public static final int context_title_pressed = 2131099774;
        public static final int darker_blue = 2131099776;
        public static final int darker_white = 2131099777;
        public static final int date_header_picker_selector = 2131099779;
        public static final int date_picker_selector = 2131099780;
        public static final int date_picker_text_invalid = 2131099781;
        public static final int date_picker_text_normal = 2131099782;
        public static final int date_picker_view_animator = 2131099783;
        public static final int date_picker_year_selector = 2131099784;
        public static final int default_blue = 2131099786;
        public static final int default_gray = 2131099788;
        public static final int default_transparent_blue = 2131099789;
        public static final int design_bottom_navigation_shadow_color = 2131099793;
        public static final int design_error = 2131099794;
        public static final int design_fab_shadow_end_color = 2131099795;
        public static final int design_fab_shadow_mid_color = 2131099796;
        public static final int design_fab_shadow_start_color = 2131099797;
        public static final int design_fab_stroke_end_inner_color = 2131099798;
        public static final int design_fab_stroke_end_outer_color = 2131099799;
        public static final int design_fab_stroke_top_inner_color = 2131099800;
        public static final int design_fab_stroke_top_outer_color = 2131099801;
        public static final int design_snackbar_background_color = 2131099802;
        public static final int design_tint_password_toggle = 2131099803;
        public static final int dim_foreground_disabled_material_dark = 2131099805;
        public static final int dim_foreground_disabled_material_light = 2131099806;
        public static final int dim_foreground_material_dark = 2131099807;
        public static final int dim_foreground_material_light = 2131099808;
        public static final int done_text_color = 2131099813;
        public static final int done_text_color_disabled = 2131099814;
        public static final int done_text_color_normal = 2131099815;
        public static final int error_color_material = 2131099817;
        public static final int foreground_material_dark = 2131099819;
        public static final int foreground_material_light = 2131099820;
        public static final int highlighted_text_material_dark = 2131099825;
        public static final int highlighted_text_material_light = 2131099826;
        public static final int light_blue = 2131099847;
        public static final int light_week_blue = 2131099848;
        public static final int line_background = 2131099849;
        public static final int list_view_item_press = 2131099850;
        public static final int material_blue_grey_800 = 2131099856;
        public static final int material_blue_grey_900 = 2131099857;
        public static final int material_blue_grey_950 = 2131099858;
        public static final int material_deep_teal_200 = 2131099859;
        public static final int material_deep_teal_500 = 2131099860;
        public static final int material_grey_100 = 2131099861;
        public static final int material_grey_300 = 2131099862;
        public static final int material_grey_50 = 2131099863;
        public static final int material_grey_600 = 2131099864;
        public static final int material_grey_800 = 2131099865;
        public static final int material_grey_850 = 2131099866;
        public static final int material_grey_900 = 2131099867;
        public static final int notification_action_color_filter = 2131099874;
        public static final int notification_icon_bg_color = 2131099875;
        public static final int notification_material_background_media_default_color = 2131099876;
        public static final int numbers_text_color = 2131099877;
        public static final int pickerview_bgColor_default = 2131099889;
        public static final int pickerview_bgColor_overlay = 2131099890;
        public static final int pickerview_bg_topbar = 2131099891;
        public static final int pickerview_timebtn_nor = 2131099892;
        public static final int pickerview_timebtn_pre = 2131099893;
        public static final int pickerview_topbar_title = 2131099894;
        public static final int pickerview_wheelview_textcolor_center = 2131099895;
        public static final int pickerview_wheelview_textcolor_divider = 2131099896;
        public static final int pickerview_wheelview_textcolor_out = 2131099897;
        public static final int primary_dark_material_dark = 2131099906;
        public static final int primary_dark_material_light = 2131099907;
        public static final int primary_material_dark = 2131099908;
        public static final int primary_material_light = 2131099909;
        public static final int primary_text_default_material_dark = 2131099910;
        public static final int primary_text_default_material_light = 2131099911;
        public static final int primary_text_disabled_material_dark = 2131099912;
        public static final int primary_text_disabled_material_light = 2131099913;
        public static final int refresh_title = 2131099917;
        public static final int ripple_material_dark = 2131099922;
        public static final int ripple_material_light = 2131099923;
        public static final int secondary_text_default_material_dark = 2131099926;
        public static final int secondary_text_default_material_light = 2131099927;
        public static final int secondary_text_disabled_material_dark = 2131099928;
        public static final int secondary_text_disabled_material_light = 2131099929;
        public static final int switch_thumb_disabled_material_dark = 2131099945;
        public static final int switch_thumb_disabled_material_light = 2131099946;
        public static final int switch_thumb_material_dark = 2131099947;
        public static final int switch_thumb_material_light = 2131099948;
        public static final int switch_thumb_normal_material_dark = 2131099949;
        public static final int switch_thumb_normal_material_light = 2131099950;
        public static final int tooltip_background_dark = 2131099960;
        public static final int tooltip_background_light = 2131099961;
        public static final int transparent_black = 2131099963;
        public static final int transparent_gray = 2131099964;
        /**
         * white is 0x7F060142, entry index 322, which is the highest color index in this class. Any
         * new color must keep the 0x7F06 prefix.
         */
        public static final int white = 2131099970;
    }

    /**
     * Each field is the ID of a dimension resource, not a size. getDimension returns float pixels
     * after density scaling, getDimensionPixelSize rounds to whole pixels and returns at least 1 for a
     * nonzero positive value, and getDimensionPixelOffset truncates. For example, 16dp at density
     * 2.625 gives 42.0 pixels from every method. But 0.5dp at density 1.0 gives 0.5 from getDimension,
     * 1 from getDimensionPixelSize and 0 from getDimensionPixelOffset.
     */
    public static final class dimen {
        /**
         * 2131165186 is 0x7F070002: package byte 0x7F, type byte 0x07 (shared by every entry in this
         * class), and entry index 0x0002. A color ID from the other class passed to getDimension
         * throws Resources.NotFoundException, because the value it finds is not a dimension.
         */
        public static final int abc_action_bar_content_inset_material = 2131165186;
        public static final int abc_action_bar_content_inset_with_nav = 2131165187;
        public static final int abc_action_bar_default_height_material = 2131165188;
        public static final int abc_action_bar_default_padding_end_material = 2131165189;
        public static final int abc_action_bar_default_padding_start_material = 2131165190;
        public static final int abc_action_bar_elevation_material = 2131165191;
        public static final int abc_action_bar_icon_vertical_padding_material = 2131165192;
        public static final int abc_action_bar_overflow_padding_end_material = 2131165193;
        public static final int abc_action_bar_overflow_padding_start_material = 2131165194;
        public static final int abc_action_bar_progress_bar_size = 2131165195;
        public static final int abc_action_bar_stacked_max_height = 2131165196;
        public static final int abc_action_bar_stacked_tab_max_width = 2131165197;
        public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165198;
        public static final int abc_action_bar_subtitle_top_margin_material = 2131165199;
        public static final int abc_action_button_min_height_material = 2131165200;
        public static final int abc_action_button_min_width_material = 2131165201;
        public static final int abc_action_button_min_width_overflow_material = 2131165202;
        public static final int abc_alert_dialog_button_bar_height = 2131165203;
        public static final int abc_button_inset_horizontal_material = 2131165204;
        public static final int abc_button_inset_vertical_material = 2131165205;
        public static final int abc_button_padding_horizontal_material = 2131165206;
        public static final int abc_button_padding_vertical_material = 2131165207;
        public static final int abc_cascading_menus_min_smallest_width = 2131165208;
        public static final int abc_config_prefDialogWidth = 2131165209;
        public static final int abc_control_corner_material = 2131165210;
        public static final int abc_control_inset_material = 2131165211;
        public static final int abc_control_padding_material = 2131165212;
        public static final int abc_dialog_fixed_height_major = 2131165213;
        public static final int abc_dialog_fixed_height_minor = 2131165214;
        public static final int abc_dialog_fixed_width_major = 2131165215;
        public static final int abc_dialog_fixed_width_minor = 2131165216;
        public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165217;
        public static final int abc_dialog_list_padding_top_no_title = 2131165218;
        public static final int abc_dialog_min_width_major = 2131165219;
        public static final int abc_dialog_min_width_minor = 2131165220;
        public static final int abc_dialog_padding_material = 2131165221;
        public static final int abc_dialog_padding_top_material = 2131165222;
        public static final int abc_dialog_title_divider_material = 2131165223;
        /**
         * These abc_-prefixed entries are distinct from disabled_alpha_material_dark and
         * disabled_alpha_material_light below (2131165224 versus 2131165337). Changing one does not
         * change the other.
         */
        public static final int abc_disabled_alpha_material_dark = 2131165224;
        public static final int abc_disabled_alpha_material_light = 2131165225;
        public static final int abc_dropdownitem_icon_width = 2131165226;
        public static final int abc_dropdownitem_text_padding_left = 2131165227;
        public static final int abc_dropdownitem_text_padding_right = 2131165228;
        public static final int abc_edit_text_inset_bottom_material = 2131165229;
        public static final int abc_edit_text_inset_horizontal_material = 2131165230;
        public static final int abc_edit_text_inset_top_material = 2131165231;
        public static final int abc_floating_window_z = 2131165232;
        public static final int abc_list_item_padding_horizontal_material = 2131165233;
        public static final int abc_panel_menu_list_width = 2131165234;
        public static final int abc_progress_bar_height_material = 2131165235;
        public static final int abc_search_view_preferred_height = 2131165236;
        public static final int abc_search_view_preferred_width = 2131165237;
        public static final int abc_seekbar_track_background_height_material = 2131165238;
        public static final int abc_seekbar_track_progress_height_material = 2131165239;
        public static final int abc_select_dialog_padding_start_material = 2131165240;
        public static final int abc_switch_padding = 2131165241;
        public static final int abc_text_size_body_1_material = 2131165242;
        public static final int abc_text_size_body_2_material = 2131165243;
        public static final int abc_text_size_button_material = 2131165244;
        public static final int abc_text_size_caption_material = 2131165245;
        public static final int abc_text_size_display_1_material = 2131165246;
        public static final int abc_text_size_display_2_material = 2131165247;
        public static final int abc_text_size_display_3_material = 2131165248;
        public static final int abc_text_size_display_4_material = 2131165249;
        public static final int abc_text_size_headline_material = 2131165250;
        public static final int abc_text_size_large_material = 2131165251;
        public static final int abc_text_size_medium_material = 2131165252;
        public static final int abc_text_size_menu_header_material = 2131165253;
        public static final int abc_text_size_menu_material = 2131165254;
        public static final int abc_text_size_small_material = 2131165255;
        public static final int abc_text_size_subhead_material = 2131165256;
        public static final int abc_text_size_subtitle_material_toolbar = 2131165257;
        public static final int abc_text_size_title_material = 2131165258;
        public static final int abc_text_size_title_material_toolbar = 2131165259;
        /**
         * Numbering jumps from 2131165259 to 2131165267 here, and again from 2131165284 to 2131165298
         * below. IDs are not contiguous, so never compute one from another by offset.
         */
        public static final int ampm_label_size = 2131165267;
        public static final int ampm_left_padding = 2131165268;
        public static final int clear_edit_text_btn_size = 2131165271;
        public static final int compat_button_inset_horizontal_material = 2131165272;
        public static final int compat_button_inset_vertical_material = 2131165273;
        public static final int compat_button_padding_horizontal_material = 2131165274;
        public static final int compat_button_padding_vertical_material = 2131165275;
        public static final int compat_control_corner_material = 2131165276;
        /**
         * Resolved width and height values are in pixels for the current display. Converting them back
         * to dp requires dividing by DisplayMetrics.density; for example, 84 pixels at density 2.0 is
         * 42dp.
         */
        public static final int date_picker_component_width = 2131165279;
        public static final int date_picker_header_height = 2131165280;
        public static final int date_picker_header_text_size = 2131165281;
        public static final int date_picker_view_animator_height = 2131165282;
        public static final int day_number_select_circle_radius = 2131165283;
        public static final int day_number_size = 2131165284;
        /**
         * IDs keep ascending past the gap, so ordering by value still follows the name order within
         * this class.
         */
        public static final int design_appbar_elevation = 2131165298;
        public static final int design_bottom_navigation_active_item_max_width = 2131165299;
        public static final int design_bottom_navigation_active_text_size = 2131165300;
        public static final int design_bottom_navigation_elevation = 2131165301;
        public static final int design_bottom_navigation_height = 2131165302;
        public static final int design_bottom_navigation_item_max_width = 2131165303;
        public static final int design_bottom_navigation_item_min_width = 2131165304;
        public static final int design_bottom_navigation_margin = 2131165305;
        public static final int design_bottom_navigation_shadow_height = 2131165306;
        public static final int design_bottom_navigation_text_size = 2131165307;
        public static final int design_bottom_sheet_modal_elevation = 2131165308;
        public static final int design_bottom_sheet_peek_height_min = 2131165309;
        public static final int design_fab_border_width = 2131165310;
        public static final int design_fab_elevation = 2131165311;
        public static final int design_fab_image_size = 2131165312;
        public static final int design_fab_size_mini = 2131165313;
        public static final int design_fab_size_normal = 2131165314;
        public static final int design_fab_translation_z_pressed = 2131165315;
        public static final int design_navigation_elevation = 2131165316;
        public static final int design_navigation_icon_padding = 2131165317;
        public static final int design_navigation_icon_size = 2131165318;
        public static final int design_navigation_max_width = 2131165319;
        public static final int design_navigation_padding_bottom = 2131165320;
        public static final int design_navigation_separator_vertical_padding = 2131165321;
        public static final int design_snackbar_action_inline_max_width = 2131165322;
        public static final int design_snackbar_background_corner_radius = 2131165323;
        public static final int design_snackbar_elevation = 2131165324;
        public static final int design_snackbar_extra_spacing_horizontal = 2131165325;
        public static final int design_snackbar_max_width = 2131165326;
        public static final int design_snackbar_min_width = 2131165327;
        public static final int design_snackbar_padding_horizontal = 2131165328;
        public static final int design_snackbar_padding_vertical = 2131165329;
        public static final int design_snackbar_padding_vertical_2lines = 2131165330;
        public static final int design_snackbar_text_size = 2131165331;
        public static final int design_tab_max_width = 2131165332;
        public static final int design_tab_scrollable_min_width = 2131165333;
        public static final int design_tab_text_size = 2131165334;
        public static final int design_tab_text_size_2line = 2131165335;
        public static final int dialog_height = 2131165336;
        public static final int disabled_alpha_material_dark = 2131165337;
        public static final int disabled_alpha_material_light = 2131165338;
        public static final int done_label_size = 2131165339;
        public static final int extra_time_label_margin = 2131165343;
        public static final int fastscroll_default_thickness = 2131165344;
        public static final int fastscroll_margin = 2131165345;
        public static final int fastscroll_minimum_range = 2131165346;
        public static final int footer_height = 2131165348;
        public static final int header_height = 2131165350;
        public static final int highlight_alpha_material_colored = 2131165351;
        public static final int highlight_alpha_material_dark = 2131165352;
        public static final int highlight_alpha_material_light = 2131165353;
        public static final int hint_alpha_material_dark = 2131165354;
        public static final int hint_alpha_material_light = 2131165355;
        public static final int hint_pressed_alpha_material_dark = 2131165356;
        public static final int hint_pressed_alpha_material_light = 2131165357;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165378;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165379;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165380;
        public static final int left_side_width = 2131165388;
        public static final int minimum_margin_sides = 2131165401;
        public static final int minimum_margin_top_bottom = 2131165402;
        public static final int month_day_label_text_size = 2131165403;
        public static final int month_label_size = 2131165404;
        public static final int month_list_item_header_height = 2131165405;
        public static final int month_list_item_padding = 2131165406;
        public static final int month_list_item_size = 2131165407;
        public static final int month_select_circle_radius = 2131165408;
        public static final int notification_action_icon_size = 2131165409;
        public static final int notification_action_text_size = 2131165410;
        public static final int notification_big_circle_margin = 2131165411;
        public static final int notification_content_margin_start = 2131165412;
        public static final int notification_large_icon_height = 2131165413;
        public static final int notification_large_icon_width = 2131165414;
        public static final int notification_main_column_padding_top = 2131165415;
        public static final int notification_media_narrow_margin = 2131165416;
        public static final int notification_right_icon_size = 2131165417;
        public static final int notification_right_side_padding_top = 2131165418;
        public static final int notification_small_icon_background_padding = 2131165419;
        public static final int notification_small_icon_size_as_large = 2131165420;
        public static final int notification_subtext_size = 2131165421;
        public static final int notification_top_pad = 2131165422;
        public static final int notification_top_pad_large_text = 2131165423;
        public static final int picker_dimen = 2131165474;
        public static final int pickerview_textsize = 2131165475;
        public static final int pickerview_topbar_btn_textsize = 2131165476;
        public static final int pickerview_topbar_height = 2131165477;
        public static final int pickerview_topbar_padding = 2131165478;
        public static final int pickerview_topbar_title_textsize = 2131165479;
        public static final int refresh_load_footer_padding = 2131165490;
        public static final int refresh_load_image_size = 2131165491;
        public static final int selected_calendar_layout_height = 2131165493;
        public static final int selected_date_day_size = 2131165494;
        public static final int selected_date_month_size = 2131165495;
        public static final int selected_date_year_size = 2131165496;
        public static final int separator_padding = 2131165497;
        public static final int time_label_right_padding = 2131165511;
        public static final int time_label_size = 2131165512;
        public static final int tooltip_corner_radius = 2131165514;
        public static final int tooltip_horizontal_padding = 2131165515;
        public static final int tooltip_margin = 2131165516;
        public static final int tooltip_precise_anchor_extra_offset = 2131165517;
        public static final int tooltip_precise_anchor_threshold = 2131165518;
        public static final int tooltip_vertical_padding = 2131165519;
        public static final int tooltip_y_offset_non_touch = 2131165520;
        public static final int tooltip_y_offset_touch = 2131165521;
        public static final int year_label_height = 2131165523;
        /**
         * year_label_text_size is 0x7F070154, entry index 340, which is the highest dimen index in
         * this class. Any new dimen must keep the 0x7F07 prefix.
         */
        public static final int year_label_text_size = 2131165524;
    }

    /**
     * Each constant is an Android resource ID of the form 0xPPTTEEEE: package byte, type byte, then a
     * 16-bit entry index. 2131230726 is 0x7F080006, so package 0x7F (the app), type 0x08 (drawable
     * here), entry 6. Every value in this class must keep type byte 0x08. If one does not, a lookup
     * through Resources gets an entry of another type or fails with a not-found exception. The fields
     * are static final ints, so javac copies their values into any class that reads them. If a value
     * here changes, every class that reads it must be recompiled, or it keeps the old ID.
     */
    public static final class drawable {
        /**
         * Entries 0 to 5 of the drawable type are not listed in this class. The run then climbs by one
         * per line: 2131230726 (0x7F080006) up to 2131230808 (0x7F080058) for abc_vector_test. Two
         * fields must never share a value, or one name would resolve to the other's image.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
        public static final int abc_action_bar_item_background_material = 2131230727;
        public static final int abc_btn_borderless_material = 2131230728;
        public static final int abc_btn_check_material = 2131230729;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
        public static final int abc_btn_colored_material = 2131230732;
        public static final int abc_btn_default_mtrl_shape = 2131230733;
        public static final int abc_btn_radio_material = 2131230734;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
        public static final int abc_cab_background_internal_bg = 2131230739;
        public static final int abc_cab_background_top_material = 2131230740;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
        public static final int abc_control_background_material = 2131230742;
        public static final int abc_dialog_material_background = 2131230743;
        public static final int abc_edit_text_material = 2131230744;
        public static final int abc_ic_ab_back_material = 2131230745;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
        public static final int abc_ic_clear_material = 2131230747;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
        public static final int abc_ic_go_search_api_material = 2131230749;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
        public static final int abc_ic_menu_overflow_material = 2131230752;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
        public static final int abc_ic_search_api_material = 2131230756;
        public static final int abc_ic_star_black_16dp = 2131230757;
        public static final int abc_ic_star_black_36dp = 2131230758;
        public static final int abc_ic_star_black_48dp = 2131230759;
        public static final int abc_ic_star_half_black_16dp = 2131230760;
        public static final int abc_ic_star_half_black_36dp = 2131230761;
        public static final int abc_ic_star_half_black_48dp = 2131230762;
        public static final int abc_ic_voice_search_api_material = 2131230763;
        public static final int abc_item_background_holo_dark = 2131230764;
        public static final int abc_item_background_holo_light = 2131230765;
        public static final int abc_list_divider_mtrl_alpha = 2131230766;
        public static final int abc_list_focused_holo = 2131230767;
        public static final int abc_list_longpressed_holo = 2131230768;
        public static final int abc_list_pressed_holo_dark = 2131230769;
        public static final int abc_list_pressed_holo_light = 2131230770;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230771;
        public static final int abc_list_selector_background_transition_holo_light = 2131230772;
        public static final int abc_list_selector_disabled_holo_dark = 2131230773;
        public static final int abc_list_selector_disabled_holo_light = 2131230774;
        public static final int abc_list_selector_holo_dark = 2131230775;
        public static final int abc_list_selector_holo_light = 2131230776;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230777;
        public static final int abc_popup_background_mtrl_mult = 2131230778;
        public static final int abc_ratingbar_indicator_material = 2131230779;
        public static final int abc_ratingbar_material = 2131230780;
        public static final int abc_ratingbar_small_material = 2131230781;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230782;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230785;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230786;
        public static final int abc_seekbar_thumb_material = 2131230787;
        public static final int abc_seekbar_tick_mark_material = 2131230788;
        public static final int abc_seekbar_track_material = 2131230789;
        public static final int abc_spinner_mtrl_am_alpha = 2131230790;
        public static final int abc_spinner_textfield_background_material = 2131230791;
        public static final int abc_switch_thumb_material = 2131230792;
        public static final int abc_switch_track_mtrl_alpha = 2131230793;
        public static final int abc_tab_indicator_material = 2131230794;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
        public static final int abc_text_cursor_material = 2131230796;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230797;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230798;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230799;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230800;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230801;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230802;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230803;
        public static final int abc_textfield_default_mtrl_alpha = 2131230804;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230805;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230806;
        public static final int abc_textfield_search_material = 2131230807;
        public static final int abc_vector_test = 2131230808;
        /**
         * The numbering skips here, from 2131230808 to 2131230812. The missing entries belong to
         * drawables not declared in this class, so a gap is expected. It does not mean a field is
         * missing.
         */
        public static final int avd_hide_password = 2131230812;
        public static final int avd_show_password = 2131230813;
        /**
         * From this line the IDs are no longer contiguous, although they still rise. Values are
         * assigned over the whole drawable table, and this class lists only part of it.
         */
        public static final int bg_ripple_default_item = 2131230831;
        public static final int btn_body_blue = 2131230843;
        public static final int btn_body_blue_down = 2131230844;
        public static final int btn_body_white = 2131230845;
        public static final int btn_body_white_down = 2131230846;
        public static final int button_blue = 2131230849;
        public static final int button_white = 2131230860;
        public static final int context_title_bg = 2131230871;
        /**
         * date_line_arrow is 0x7F08007A: 2131230874 minus 2130706432 is 524442, which is 0x8007A, so
         * entry 0x7A (122).
         */
        public static final int date_line_arrow = 2131230874;
        public static final int design_bottom_navigation_item_background = 2131230883;
        public static final int design_fab_background = 2131230884;
        public static final int design_ic_visibility = 2131230885;
        public static final int design_ic_visibility_off = 2131230886;
        public static final int design_password_eye = 2131230887;
        public static final int design_snackbar_background = 2131230888;
        public static final int navigation_empty_icon = 2131230956;
        public static final int notification_action_background = 2131230957;
        public static final int notification_bg = 2131230958;
        public static final int notification_bg_low = 2131230959;
        public static final int notification_bg_low_normal = 2131230960;
        public static final int notification_bg_low_pressed = 2131230961;
        public static final int notification_bg_normal = 2131230962;
        public static final int notification_bg_normal_pressed = 2131230963;
        public static final int notification_icon_background = 2131230964;
        public static final int notification_template_icon_bg = 2131230965;
        public static final int notification_template_icon_low_bg = 2131230966;
        public static final int notification_tile_bg = 2131230967;
        public static final int notify_panel_notification_icon_bg = 2131230968;
        public static final int popup_background_dark = 2131231015;
        /**
         * shadow_left is 0x7F080145 (entry 325). It is declared next to popup_background_dark,
         * 0x7F080127, even though 30 entry numbers lie between them.
         */
        public static final int shadow_left = 2131231045;
        public static final int tooltip_frame_dark = 2131231059;
        public static final int tooltip_frame_light = 2131231060;
        public static final int vector_item_arrow = 2131231145;
        /**
         * The order of fields does not need to follow the numbers. round_corner_bg (2131231023) comes
         * after vector_item_arrow (2131231145) but has a lower ID. Lookups go by value, so moving a
         * field does not change behavior.
         */
        public static final int round_corner_bg = 2131231023;
        public static final int triangle_bottom = 2131231062;
        public static final int triangle_left = 2131231063;
        public static final int triangle_right = 2131231064;
        public static final int triangle_top = 2131231065;
        /**
         * vector_arrow_down and vector_arrow_up are 4 entries apart (2131231089 and 2131231093). No
         * code may compute one ID from another by adding an offset.
         */
        public static final int vector_arrow_down = 2131231089;
        public static final int vector_arrow_up = 2131231093;
        /**
         * vector_input_delete is 2131231144, one below vector_item_arrow (2131231145) declared
         * earlier. Both stay inside the 0x7F08xxxx drawable range.
         */
        public static final int vector_input_delete = 2131231144;
    }

    /**
     * View and constant IDs, also in 0xPPTTEEEE form. Type byte 0x09 marks this table: action0 is
     * 2131296281, which is 0x7F090019, so entry 25. These values are what findViewById and setTag(int,
     * Object) receive. Each must be unique within this type, so that two views or two tag keys never
     * collide.
     */
    public static final class id {
        /**
         * Entries below 0x19 and the gaps that follow belong to IDs not declared in this class. The
         * values only need to rise and be distinct, not contiguous.
         */
        public static final int action0 = 2131296281;
        public static final int action_bar = 2131296286;
        public static final int action_bar_activity_content = 2131296287;
        public static final int action_bar_container = 2131296288;
        public static final int action_bar_root = 2131296289;
        public static final int action_bar_spinner = 2131296290;
        public static final int action_bar_subtitle = 2131296291;
        public static final int action_bar_title = 2131296292;
        public static final int action_container = 2131296295;
        public static final int action_context_bar = 2131296297;
        public static final int action_divider = 2131296298;
        public static final int action_image = 2131296299;
        public static final int action_menu_divider = 2131296301;
        public static final int action_menu_presenter = 2131296302;
        public static final int action_mode_bar = 2131296303;
        public static final int action_mode_bar_stub = 2131296304;
        public static final int action_mode_close_button = 2131296305;
        public static final int action_text = 2131296307;
        public static final int actions = 2131296312;
        public static final int activity_chooser_view_content = 2131296314;
        public static final int add = 2131296317;
        public static final int alertTitle = 2131296326;
        /**
         * always, never, ifRoom, withText and collapseActionView sit in the same ID table as the view
         * IDs. They have type 0x09 like any other entry, so their values cannot clash with a view ID.
         */
        public static final int always = 2131296328;
        public static final int ampm_hitspace = 2131296329;
        public static final int ampm_label = 2131296330;
        public static final int animator = 2131296331;
        public static final int async = 2131296376;
        public static final int auto = 2131296379;
        public static final int beginning = 2131296387;
        public static final int blocking = 2131296396;
        public static final int bottom = 2131296398;
        public static final int btn_confirm = 2131296405;
        public static final int buttonPanel = 2131296415;
        public static final int cancel = 2131296421;
        public static final int cancel_action = 2131296424;
        /**
         * center is 0x7F0900A6: 2131296438 minus 2130706432 is 590006, which is 0x900A6, so entry 166.
         */
        public static final int center = 2131296438;
        public static final int center_view = 2131296441;
        public static final int checkbox = 2131296444;
        public static final int childen_cell = 2131296456;
        public static final int childen_container_id = 2131296457;
        public static final int chronometer = 2131296461;
        public static final int collapseActionView = 2131296471;
        public static final int confirm = 2131296485;
        public static final int container = 2131296497;
        public static final int contentPanel = 2131296499;
        public static final int coordinator = 2131296501;
        public static final int custom = 2131296512;
        public static final int customPanel = 2131296513;
        public static final int date_picker_day = 2131296515;
        public static final int date_picker_header = 2131296516;
        public static final int date_picker_month = 2131296517;
        public static final int date_picker_month_and_day = 2131296518;
        public static final int date_picker_year = 2131296519;
        public static final int datetime = 2131296521;
        public static final int day_picker_selected_date_layout = 2131296523;
        public static final int decor_content_parent = 2131296529;
        public static final int default_activity_button = 2131296530;
        public static final int design_bottom_sheet = 2131296551;
        public static final int design_menu_item_action_area = 2131296552;
        public static final int design_menu_item_action_area_stub = 2131296553;
        public static final int design_menu_item_text = 2131296554;
        public static final int design_navigation_view = 2131296555;
        public static final int disableHome = 2131296557;
        public static final int done = 2131296565;
        public static final int done_button = 2131296566;
        public static final int edit_query = 2131296570;
        public static final int end = 2131296575;
        public static final int end_padder = 2131296576;
        public static final int expand_activities_button = 2131296590;
        public static final int expanded_menu = 2131296594;
        public static final int fill = 2131296606;
        public static final int fixed = 2131296611;
        public static final int forever = 2131296620;
        public static final int frame_search_input = 2131296623;
        public static final int ghost_view = 2131296677;
        public static final int home = 2131296694;
        public static final int homeAsUp = 2131296695;
        public static final int hour = 2131296699;
        public static final int hour_space = 2131296700;
        public static final int hours = 2131296701;
        public static final int icon = 2131296702;
        public static final int icon_group = 2131296704;
        public static final int ifRoom = 2131296716;
        public static final int image = 2131296718;
        public static final int info = 2131296743;
        public static final int italic = 2131296755;
        public static final int item_touch_helper_previous_elevation = 2131296763;
        public static final int ivTriangle = 2131296764;
        public static final int iv_expand_text_view_animation_toggle = 2131296774;
        public static final int largeLabel = 2131296796;
        public static final int left = 2131296816;
        public static final int line1 = 2131296853;
        public static final int line3 = 2131296854;
        public static final int listMode = 2131296867;
        public static final int list_item = 2131296869;
        public static final int llContent = 2131296871;
        public static final int ll_text_expand_animation_parent = 2131296895;
        public static final int masked = 2131296917;
        public static final int media_actions = 2131296920;
        public static final int message = 2131296924;
        public static final int middle = 2131296925;
        public static final int mini = 2131296926;
        public static final int minute = 2131296927;
        public static final int minutes = 2131296928;
        public static final int minutes_space = 2131296929;
        public static final int month_text_view = 2131296930;
        public static final int multiply = 2131296934;
        public static final int navigation_header_container = 2131296937;
        public static final int never = 2131296940;
        public static final int node_header = 2131296941;
        public static final int node_items = 2131296942;
        public static final int none = 2131296943;
        public static final int normal = 2131296944;
        public static final int notification_background = 2131296945;
        public static final int notification_main_column = 2131296946;
        public static final int notification_main_column_container = 2131296947;
        /**
         * The jump from 2131296947 to 2131297034 skips 86 entries held by IDs outside this class. Code
         * must not assume the next name down has the next number.
         */
        public static final int overlay = 2131297034;
        public static final int parallax = 2131297053;
        public static final int parent = 2131297054;
        public static final int parentPanel = 2131297055;
        public static final int parent_matrix = 2131297056;
        public static final int pin = 2131297066;
        public static final int progress_circular = 2131297080;
        public static final int progress_horizontal = 2131297082;
        public static final int radio = 2131297087;
        public static final int right = 2131297110;
        public static final int right_icon = 2131297111;
        public static final int right_side = 2131297112;
        public static final int rlOutsideBackground = 2131297113;
        public static final int rlParentForAnimate = 2131297114;
        public static final int rl_expand_text_view_animation_toggle_layout = 2131297117;
        public static final int save_image_matrix = 2131297129;
        public static final int save_non_transition_alpha = 2131297130;
        public static final int save_scale_type = 2131297131;
        public static final int screen = 2131297137;
        public static final int scrollIndicatorDown = 2131297139;
        public static final int scrollIndicatorUp = 2131297140;
        public static final int scrollView = 2131297141;
        public static final int scrollable = 2131297143;
        public static final int search_badge = 2131297146;
        public static final int search_bar = 2131297147;
        public static final int search_button = 2131297150;
        public static final int search_close_btn = 2131297151;
        public static final int search_edit_frame = 2131297152;
        public static final int search_go_btn = 2131297153;
        public static final int search_mag_icon = 2131297156;
        public static final int search_plate = 2131297157;
        public static final int search_src_text = 2131297158;
        public static final int search_voice_btn = 2131297159;
        public static final int select_dialog_listview = 2131297168;
        public static final int self = 2131297175;
        public static final int separator = 2131297176;
        public static final int shape_id = 2131297180;
        public static final int shortcut = 2131297185;
        public static final int showCustom = 2131297186;
        public static final int showHome = 2131297187;
        public static final int showTitle = 2131297188;
        public static final int smallLabel = 2131297190;
        public static final int snackbar_action = 2131297191;
        public static final int snackbar_text = 2131297192;
        public static final int spacer = 2131297198;
        public static final int split_action_bar = 2131297205;
        public static final int src_atop = 2131297208;
        public static final int src_in = 2131297209;
        public static final int src_over = 2131297210;
        public static final int start = 2131297211;
        public static final int status_bar_latest_event_content = 2131297214;
        public static final int submenuarrow = 2131297216;
        public static final int submit_area = 2131297217;
        public static final int tabMode = 2131297226;
        /**
         * tag_for_view_double_click and tag_for_view_quick_click_limit are adjacent (2131297238 and
         * 2131297239) but are separate keys. A value stored under one cannot be read back through the
         * other.
         */
        public static final int tag_for_view_double_click = 2131297238;
        public static final int tag_for_view_quick_click_limit = 2131297239;
        public static final int tag_switcher = 2131297240;
        public static final int tag_transition_group = 2131297242;
        public static final int text = 2131297245;
        public static final int text2 = 2131297246;
        public static final int textSpacerNoButtons = 2131297248;
        public static final int textSpacerNoTitle = 2131297249;
        public static final int text_input_password_toggle = 2131297258;
        public static final int textinput_counter = 2131297269;
        public static final int textinput_error = 2131297270;
        public static final int time = 2131297274;
        /**
         * time_picker_dialog here (2131297276, type 0x09) and time_picker_dialog in R$layout
         * (2131427679, type 0x0B) share a name but are different IDs. Passing one where the other is
         * expected finds nothing or inflates the wrong thing.
         */
        public static final int time_picker = 2131297275;
        public static final int time_picker_dialog = 2131297276;
        public static final int title = 2131297285;
        public static final int titleDividerNoCustom = 2131297288;
        public static final int title_cell = 2131297290;
        public static final int title_cell_icon = 2131297291;
        public static final int title_cell_left = 2131297292;
        public static final int title_cell_more = 2131297293;
        public static final int title_cell_other = 2131297294;
        public static final int title_cell_text = 2131297295;
        public static final int title_template = 2131297301;
        public static final int top = 2131297304;
        public static final int topPanel = 2131297305;
        public static final int touch_outside = 2131297306;
        /**
         * The transition_* and save_* entries are used as view tag keys. Resource-typed values like
         * these avoid clashing with any other key given to setTag(int, Object).
         */
        public static final int transition_current_scene = 2131297307;
        public static final int transition_layout_save = 2131297308;
        public static final int transition_position = 2131297309;
        public static final int transition_scene_layoutid_cache = 2131297310;
        public static final int transition_transform = 2131297311;
        public static final int tree_items = 2131297312;
        public static final int tv_expand_text_view_animation = 2131297365;
        public static final int tv_expand_text_view_animation_hint = 2131297366;
        public static final int tv_hour = 2131297369;
        public static final int tv_minute = 2131297384;
        public static final int uniform = 2131297454;
        public static final int up = 2131297458;
        public static final int useLogo = 2131297466;
        public static final int view_offset_helper = 2131297477;
        public static final int visible = 2131297480;
        public static final int withText = 2131297488;
        /**
         * wrap_content is 2131297490, or 0x7F0902D2, the highest ID here. Every value in this class
         * must stay between 0x7F090000 and 0x7F09FFFF, or its type byte would no longer be the one for
         * IDs.
         */
        public static final int wrap_content = 2131297490;
    }

    /**
     * Layout resource IDs with type byte 0x0B. abc_action_bar_title_item is 2131427328, which is
     * 0x7F0B0000, entry 0. These values go to LayoutInflater.inflate and setContentView. A value from
     * another type would make the lookup fail or load the wrong resource.
     */
    public static final class layout {
        public static final int abc_action_bar_title_item = 2131427328;
        public static final int abc_action_bar_up_container = 2131427329;
        public static final int abc_action_menu_item_layout = 2131427330;
        public static final int abc_action_menu_layout = 2131427331;
        public static final int abc_action_mode_bar = 2131427332;
        public static final int abc_action_mode_close_item_material = 2131427333;
        public static final int abc_activity_chooser_view = 2131427334;
        public static final int abc_activity_chooser_view_list_item = 2131427335;
        public static final int abc_alert_dialog_button_bar_material = 2131427336;
        public static final int abc_alert_dialog_material = 2131427337;
        public static final int abc_alert_dialog_title_material = 2131427338;
        public static final int abc_dialog_title_material = 2131427339;
        public static final int abc_expanded_menu_layout = 2131427340;
        public static final int abc_list_menu_item_checkbox = 2131427341;
        public static final int abc_list_menu_item_icon = 2131427342;
        public static final int abc_list_menu_item_layout = 2131427343;
        public static final int abc_list_menu_item_radio = 2131427344;
        public static final int abc_popup_menu_header_item_layout = 2131427345;
        public static final int abc_popup_menu_item_layout = 2131427346;
        public static final int abc_screen_content_include = 2131427347;
        public static final int abc_screen_simple = 2131427348;
        public static final int abc_screen_simple_overlay_action_mode = 2131427349;
        public static final int abc_screen_toolbar = 2131427350;
        public static final int abc_search_dropdown_item_icons_2line = 2131427351;
        public static final int abc_search_view = 2131427352;
        public static final int abc_select_dialog_material = 2131427353;
        /**
         * The numbering jumps from 2131427353 to 2131427422 (69 entries). The skipped layouts are not
         * declared in this class.
         */
        public static final int contextform_cell_title = 2131427422;
        public static final int date_picker_done_button = 2131427427;
        public static final int date_picker_header_view = 2131427428;
        public static final int date_picker_selected_date = 2131427429;
        public static final int date_picker_view_animator = 2131427430;
        public static final int design_bottom_navigation_item = 2131427445;
        public static final int design_bottom_sheet_dialog = 2131427446;
        public static final int design_layout_snackbar = 2131427447;
        public static final int design_layout_snackbar_include = 2131427448;
        public static final int design_menu_item_action_area = 2131427451;
        public static final int design_navigation_item = 2131427452;
        public static final int design_navigation_item_header = 2131427453;
        public static final int design_navigation_item_separator = 2131427454;
        public static final int design_navigation_item_subheader = 2131427455;
        public static final int design_navigation_menu = 2131427456;
        public static final int design_navigation_menu_item = 2131427457;
        public static final int design_text_input_password_icon = 2131427458;
        public static final int layout_expandable_text_view = 2131427536;
        public static final int notification_action = 2131427617;
        public static final int notification_action_tombstone = 2131427618;
        public static final int notification_media_action = 2131427619;
        public static final int notification_media_cancel_action = 2131427620;
        public static final int notification_template_big_media = 2131427621;
        public static final int notification_template_big_media_custom = 2131427622;
        public static final int notification_template_big_media_narrow = 2131427623;
        public static final int notification_template_big_media_narrow_custom = 2131427624;
        public static final int notification_template_custom_big = 2131427625;
        public static final int notification_template_icon_group = 2131427626;
        public static final int notification_template_lines_media = 2131427627;
        public static final int notification_template_media = 2131427628;
        public static final int notification_template_media_custom = 2131427629;
        public static final int notification_template_part_chronometer = 2131427630;
        public static final int notification_template_part_time = 2131427631;
        public static final int select_dialog_item_material = 2131427658;
        public static final int select_dialog_multichoice_material = 2131427659;
        public static final int select_dialog_singlechoice_material = 2131427660;
        public static final int support_simple_spinner_dropdown_item = 2131427675;
        public static final int time_header_label = 2131427678;
        public static final int time_picker_dialog = 2131427679;
        public static final int tooltip = 2131427681;
        /**
         * widget_test is 0x7F0B0070 (2131427696 minus 2130706432 is 720960, which is 0xB0070), so
         * entry 112.
         */
        public static final int widget_test = 2131427696;
        /**
         * The fields from here on are out of numeric order. date_picker_dialog (2131427426) falls
         * between entries declared earlier. Order in this file has no effect, because each field holds
         * its own value.
         */
        public static final int date_picker_dialog = 2131427426;
        public static final int date_time_set = 2131427431;
        public static final int design_layout_tab_icon = 2131427449;
        public static final int design_layout_tab_text = 2131427450;
        public static final int layout_dialog = 2131427534;
        public static final int layout_time_picker = 2131427584;
        /**
         * year_label_text_view is 2131427698, the highest layout ID in this class. Its upper 16 bits,
         * 0x7F0B, match every other layout here.
         */
        public static final int year_label_text_view = 2131427698;
    }

    /** The widget's strings, from the app's resource table. */
    public static final class string {
        public static final int collapse = com.cybezo.ruijie.R.string.collapse;
        public static final int completed = com.cybezo.ruijie.R.string.completed;
        public static final int expired = com.cybezo.ruijie.R.string.expired;
        public static final int notset = com.cybezo.ruijie.R.string.notset;
        public static final int view_all = com.cybezo.ruijie.R.string.view_all;
    }

    /** The widget's styleables, from the app's resource table. */
    public static final class styleable {
        public static final int[] CustomTabItem = com.cybezo.ruijie.R.styleable.CustomTabItem;
        public static final int CustomTabItem_android_icon = com.cybezo.ruijie.R.styleable.CustomTabItem_android_icon;
        public static final int CustomTabItem_android_layout = com.cybezo.ruijie.R.styleable.CustomTabItem_android_layout;
        public static final int CustomTabItem_android_text = com.cybezo.ruijie.R.styleable.CustomTabItem_android_text;
        public static final int[] DateTimeSet = com.cybezo.ruijie.R.styleable.DateTimeSet;
        public static final int DateTimeSet_defNoSetText = com.cybezo.ruijie.R.styleable.DateTimeSet_defNoSetText;
        public static final int[] PageContent = com.cybezo.ruijie.R.styleable.PageContent;
        public static final int PageContent_content_blankpage = com.cybezo.ruijie.R.styleable.PageContent_content_blankpage;
        public static final int PageContent_content_errorpage = com.cybezo.ruijie.R.styleable.PageContent_content_errorpage;
        public static final int PageContent_content_front = com.cybezo.ruijie.R.styleable.PageContent_content_front;
        public static final int PageContent_content_loading = com.cybezo.ruijie.R.styleable.PageContent_content_loading;
    }
}
