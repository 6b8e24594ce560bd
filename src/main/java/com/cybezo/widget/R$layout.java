package com.cybezo.widget;

/**
 * Layout resource IDs with type byte 0x0B. abc_action_bar_title_item is 2131427328, which is
 * 0x7F0B0000, entry 0. These values go to LayoutInflater.inflate and setContentView. A value from
 * another type would make the lookup fail or load the wrong resource.
 */
public final class R$layout {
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
