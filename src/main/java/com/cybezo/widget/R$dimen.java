package com.cybezo.widget;

/**
 * Each field is the ID of a dimension resource, not a size. getDimension returns float pixels
 * after density scaling, getDimensionPixelSize rounds to whole pixels and returns at least 1 for a
 * nonzero positive value, and getDimensionPixelOffset truncates. For example, 16dp at density
 * 2.625 gives 42.0 pixels from every method. But 0.5dp at density 1.0 gives 0.5 from getDimension,
 * 1 from getDimensionPixelSize and 0 from getDimensionPixelOffset.
 */
public final class R$dimen {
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
