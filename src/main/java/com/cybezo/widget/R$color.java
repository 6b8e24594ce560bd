package com.cybezo.widget;

/**
 * Each field is an Android resource ID, not a color. Resolve it with Resources.getColor or
 * ContextCompat.getColor to get the ARGB int, or with getColorStateList for entries defined as
 * state lists. If the ID itself is passed to a setter such as setTextColor, its bits are painted
 * as if they were a color.
 */
public final class R$color {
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
