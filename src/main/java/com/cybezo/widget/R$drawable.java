package com.cybezo.widget;

/**
 * Each constant is an Android resource ID of the form 0xPPTTEEEE: package byte, type byte, then a
 * 16-bit entry index. 2131230726 is 0x7F080006, so package 0x7F (the app), type 0x08 (drawable
 * here), entry 6. Every value in this class must keep type byte 0x08. If one does not, a lookup
 * through Resources gets an entry of another type or fails with a not-found exception. The fields
 * are static final ints, so javac copies their values into any class that reads them. If a value
 * here changes, every class that reads it must be recompiled, or it keeps the old ID.
 */
public final class R$drawable {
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
