package com.cybezo.widget;

/**
 * View and constant IDs, also in 0xPPTTEEEE form. Type byte 0x09 marks this table: action0 is
 * 2131296281, which is 0x7F090019, so entry 25. These values are what findViewById and setTag(int,
 * Object) receive. Each must be unique within this type, so that two views or two tag keys never
 * collide.
 */
public final class R$id {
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
