/*
 * Mirrors view ids from the generated R.id class as static final int fields, each named exactly
 * like the R.id entry it copies, so code can read ids through ViewIds. Each value is copied when
 * ViewIds is initialized, so ViewIds.x equals R.id.x for the same resources. The entries run in
 * ASCII order of their names, where digits and uppercase letters sort before the underscore and
 * lowercase letters sort after it; new entries belong at their place in that order.
 */
package com.velsalin.fireworklibrary;

/**
 * Declared abstract with only static members, so callers read its fields rather than making an
 * instance. Whether the fields are compile-time constants depends on whether R.id's fields are
 * final; if they are not, these fields cannot serve as switch case labels and get their values at
 * class initialization.
 */
public abstract class ViewIds {

    /**
     * action0 comes before action_bar because the digit 0 sorts ahead of the underscore.
     */
    public final static int action0 = R.id.action0;

    public final static int action_bar = R.id.action_bar;

    public final static int action_bar_activity_content = R.id.action_bar_activity_content;

    public final static int action_bar_container = R.id.action_bar_container;

    public final static int action_bar_root = R.id.action_bar_root;

    public final static int action_bar_spinner = R.id.action_bar_spinner;

    public final static int action_bar_subtitle = R.id.action_bar_subtitle;

    public final static int action_bar_title = R.id.action_bar_title;

    /**
     * action_container follows the action_bar_ run since, after the shared action_ prefix, c sorts
     * after b.
     */
    public final static int action_container = R.id.action_container;

    public final static int action_context_bar = R.id.action_context_bar;

    public final static int action_divider = R.id.action_divider;

    public final static int action_image = R.id.action_image;

    public final static int action_menu_divider = R.id.action_menu_divider;

    public final static int action_menu_presenter = R.id.action_menu_presenter;

    public final static int action_mode_bar = R.id.action_mode_bar;

    public final static int action_mode_bar_stub = R.id.action_mode_bar_stub;

    public final static int action_mode_close_button = R.id.action_mode_close_button;

    public final static int action_text = R.id.action_text;

    public final static int actions = R.id.actions;

    public final static int activity_chooser_view_content = R.id.activity_chooser_view_content;

    /**
     * The ad_ group precedes add because the underscore sorts before the letter d, so a new ad_
     * entry belongs inside this run.
     */
    public final static int ad_app_icon = R.id.ad_app_icon;

    public final static int ad_body = R.id.ad_body;

    public final static int ad_choice = R.id.ad_choice;

    public final static int ad_close = R.id.ad_close;

    public final static int ad_cta = R.id.ad_cta;

    public final static int ad_headline = R.id.ad_headline;

    public final static int ad_label = R.id.ad_label;

    public final static int ad_parent_layout = R.id.ad_parent_layout;

    public final static int ad_view_pager = R.id.ad_view_pager;

    public final static int add = R.id.add;

    /**
     * alertTitle sits ahead of always because, after the shared al, e sorts before w.
     */
    public final static int alertTitle = R.id.alertTitle;

    public final static int always = R.id.always;

    public final static int animated_container = R.id.animated_container;

    public final static int async = R.id.async;

    public final static int auto = R.id.auto;

    public final static int auto_play_view = R.id.auto_play_view;

    public final static int back = R.id.back;

    public final static int background = R.id.background;

    public final static int blocking = R.id.blocking;

    public final static int bottom = R.id.bottom;

    /**
     * The browser_actions_ entries come before buttonPanel since r sorts before u at the second
     * letter.
     */
    public final static int browser_actions_header_text = R.id.browser_actions_header_text;

    public final static int browser_actions_menu_item_icon = R.id.browser_actions_menu_item_icon;

    public final static int browser_actions_menu_item_text = R.id.browser_actions_menu_item_text;

    public final static int browser_actions_menu_items = R.id.browser_actions_menu_items;

    public final static int browser_actions_menu_view = R.id.browser_actions_menu_view;

    public final static int buttonPanel = R.id.buttonPanel;

    public final static int cancel_action = R.id.cancel_action;

    public final static int caption = R.id.caption;

    public final static int center = R.id.center;

    public final static int checkbox = R.id.checkbox;

    public final static int chronometer = R.id.chronometer;

    public final static int colorful = R.id.colorful;

    /**
     * A name that is a prefix of another comes first, so content precedes contentPanel, and
     * container precedes both because conta sorts before conte.
     */
    public final static int container = R.id.container;

    public final static int content = R.id.content;

    public final static int contentPanel = R.id.contentPanel;

    public final static int coordinator = R.id.coordinator;

    public final static int cta = R.id.cta;

    public final static int cta_container = R.id.cta_container;

    public final static int custom = R.id.custom;

    public final static int customPanel = R.id.customPanel;

    /**
     * dataBinding, decor_content_parent and default_activity_button are ordered by their second
     * letter, a before e, then by c before f.
     */
    public final static int dataBinding = R.id.dataBinding;

    public final static int decor_content_parent = R.id.decor_content_parent;

    public final static int default_activity_button = R.id.default_activity_button;

    public final static int description_container = R.id.description_container;

    /**
     * The design_ entries compare on the text after design_, giving bottom_sheet, then
     * menu_item_action_area and its _stub form, then menu_item_text, then navigation_view.
     */
    public final static int design_bottom_sheet = R.id.design_bottom_sheet;

    public final static int design_menu_item_action_area = R.id.design_menu_item_action_area;

    public final static int design_menu_item_action_area_stub = R.id.design_menu_item_action_area_stub;

    public final static int design_menu_item_text = R.id.design_menu_item_text;

    public final static int design_navigation_view = R.id.design_navigation_view;

    public final static int edit_query = R.id.edit_query;

    public final static int end = R.id.end;

    public final static int end_padder = R.id.end_padder;

    public final static int error_view = R.id.error_view;

    /**
     * The exo_ run goes through exo_vr and compares after the exo_ prefix; for example
     * exo_content_frame precedes exo_controller because conte sorts before contr.
     */
    public final static int exo_ad_overlay = R.id.exo_ad_overlay;

    public final static int exo_artwork = R.id.exo_artwork;

    public final static int exo_buffering = R.id.exo_buffering;

    public final static int exo_content_frame = R.id.exo_content_frame;

    public final static int exo_controller = R.id.exo_controller;

    public final static int exo_controller_placeholder = R.id.exo_controller_placeholder;

    public final static int exo_duration = R.id.exo_duration;

    public final static int exo_error_message = R.id.exo_error_message;

    public final static int exo_ffwd = R.id.exo_ffwd;

    public final static int exo_next = R.id.exo_next;

    public final static int exo_overlay = R.id.exo_overlay;

    /**
     * exo_pause precedes exo_play because a sorts before l, and exo_position precedes exo_prev
     * because o sorts before r.
     */
    public final static int exo_pause = R.id.exo_pause;

    public final static int exo_play = R.id.exo_play;

    public final static int exo_position = R.id.exo_position;

    public final static int exo_prev = R.id.exo_prev;

    public final static int exo_progress = R.id.exo_progress;

    public final static int exo_progress_placeholder = R.id.exo_progress_placeholder;

    public final static int exo_repeat_toggle = R.id.exo_repeat_toggle;

    public final static int exo_rew = R.id.exo_rew;

    /**
     * exo_shuffle precedes exo_shutter because f sorts before t at the fourth letter after the
     * prefix.
     */
    public final static int exo_shuffle = R.id.exo_shuffle;

    public final static int exo_shutter = R.id.exo_shutter;

    public final static int exo_subtitles = R.id.exo_subtitles;

    public final static int exo_track_selection_view = R.id.exo_track_selection_view;

    public final static int exo_vr = R.id.exo_vr;

    /**
     * expand_activities_button precedes expanded_menu because the underscore sorts before e.
     */
    public final static int expand_activities_button = R.id.expand_activities_button;

    public final static int expanded_menu = R.id.expanded_menu;

    /**
     * fill precedes filled as its prefix, and fit follows both because t sorts after l.
     */
    public final static int fill = R.id.fill;

    public final static int filled = R.id.filled;

    public final static int fit = R.id.fit;

    public final static int fixed = R.id.fixed;

    /**
     * fixed_height and fixed_width follow fixed, their shared prefix, and sort between themselves
     * by h before w.
     */
    public final static int fixed_height = R.id.fixed_height;

    public final static int fixed_width = R.id.fixed_width;

    public final static int forever = R.id.forever;

    public final static int ghost_view = R.id.ghost_view;

    public final static int glide_custom_view_target_tag = R.id.glide_custom_view_target_tag;

    public final static int gone = R.id.gone;

    public final static int group_divider = R.id.group_divider;

    public final static int home = R.id.home;

    public final static int icon = R.id.icon;

    public final static int icon_group = R.id.icon_group;

    public final static int image = R.id.image;

    public final static int info = R.id.info;

    public final static int invisible = R.id.invisible;

    public final static int italic = R.id.italic;

    /**
     * item_touch_helper_previous_elevation follows italic because e sorts after a at the third
     * letter.
     */
    public final static int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;

    public final static int labeled = R.id.labeled;

    public final static int left = R.id.left;

    public final static int light = R.id.light;

    public final static int line1 = R.id.line1;

    public final static int line3 = R.id.line3;

    /**
     * listMode precedes list_item because the uppercase M sorts before the underscore.
     */
    public final static int listMode = R.id.listMode;

    public final static int list_item = R.id.list_item;

    public final static int loading = R.id.loading;

    public final static int long_description = R.id.long_description;

    public final static int masked = R.id.masked;

    public final static int media_actions = R.id.media_actions;

    public final static int media_view = R.id.media_view;

    public final static int message = R.id.message;

    public final static int mini = R.id.mini;

    /**
     * The mtrl_ entries follow mini since t sorts after i, and multiply follows them since u sorts
     * after t.
     */
    public final static int mtrl_child_content_container = R.id.mtrl_child_content_container;

    public final static int mtrl_internal_children_alpha_tag = R.id.mtrl_internal_children_alpha_tag;

    public final static int multiply = R.id.multiply;

    /**
     * native_ad_container and native_ad_view precede navigation_header_container because t sorts
     * before v.
     */
    public final static int native_ad_container = R.id.native_ad_container;

    public final static int native_ad_view = R.id.native_ad_view;

    public final static int navigation_header_container = R.id.navigation_header_container;

    public final static int never = R.id.never;

    public final static int none = R.id.none;

    public final static int normal = R.id.normal;

    public final static int notification_background = R.id.notification_background;

    public final static int notification_main_column = R.id.notification_main_column;

    public final static int notification_main_column_container = R.id.notification_main_column_container;

    public final static int onAttachStateChangeListener = R.id.onAttachStateChangeListener;

    public final static int onDateChanged = R.id.onDateChanged;

    /**
     * outer_parent_layout precedes outline because, after the shared out, e sorts before l.
     */
    public final static int outer_parent_layout = R.id.outer_parent_layout;

    public final static int outline = R.id.outline;

    public final static int overlay = R.id.overlay;

    public final static int packed = R.id.packed;

    public final static int parallax = R.id.parallax;

    /**
     * parent, parentPanel and parent_layout show the general rule: the bare prefix first, then
     * uppercase continuations, then underscore continuations.
     */
    public final static int parent = R.id.parent;

    public final static int parentPanel = R.id.parentPanel;

    public final static int parent_layout = R.id.parent_layout;

    public final static int parent_matrix = R.id.parent_matrix;

    public final static int percent = R.id.percent;

    public final static int pin = R.id.pin;

    /**
     * play_button precedes player because the underscore sorts before e, and player precedes its
     * player_ forms as their prefix.
     */
    public final static int play_button = R.id.play_button;

    public final static int player = R.id.player;

    public final static int player_fragment = R.id.player_fragment;

    public final static int player_view = R.id.player_view;

    public final static int player_view_texture = R.id.player_view_texture;

    public final static int profile_picture = R.id.profile_picture;

    public final static int progress_bar = R.id.progress_bar;

    public final static int progress_circular = R.id.progress_circular;

    public final static int progress_horizontal = R.id.progress_horizontal;

    public final static int radio = R.id.radio;

    public final static int recycler_view = R.id.recycler_view;

    public final static int reveal_container = R.id.reveal_container;

    public final static int reveal_icon = R.id.reveal_icon;

    public final static int right = R.id.right;

    public final static int right_icon = R.id.right_icon;

    public final static int right_side = R.id.right_side;

    public final static int save_non_transition_alpha = R.id.save_non_transition_alpha;

    public final static int screen = R.id.screen;

    /**
     * scrollIndicatorDown, scrollIndicatorUp and scrollView come before scrollable because
     * uppercase letters sort before lowercase ones.
     */
    public final static int scrollIndicatorDown = R.id.scrollIndicatorDown;

    public final static int scrollIndicatorUp = R.id.scrollIndicatorUp;

    public final static int scrollView = R.id.scrollView;

    public final static int scrollable = R.id.scrollable;

    public final static int search_badge = R.id.search_badge;

    public final static int search_bar = R.id.search_bar;

    public final static int search_button = R.id.search_button;

    public final static int search_close_btn = R.id.search_close_btn;

    public final static int search_edit_frame = R.id.search_edit_frame;

    public final static int search_go_btn = R.id.search_go_btn;

    public final static int search_mag_icon = R.id.search_mag_icon;

    public final static int search_plate = R.id.search_plate;

    public final static int search_src_text = R.id.search_src_text;

    public final static int search_voice_btn = R.id.search_voice_btn;

    /**
     * select_dialog_listview precedes selected because the underscore sorts before e.
     */
    public final static int select_dialog_listview = R.id.select_dialog_listview;

    public final static int selected = R.id.selected;

    public final static int share = R.id.share;

    public final static int shortcut = R.id.shortcut;

    public final static int snackbar_action = R.id.snackbar_action;

    public final static int snackbar_text = R.id.snackbar_text;

    /**
     * spacer, spherical_gl_surface_view and split_action_bar are ordered by their third letter: a,
     * then h, then l.
     */
    public final static int spacer = R.id.spacer;

    public final static int spherical_gl_surface_view = R.id.spherical_gl_surface_view;

    public final static int split_action_bar = R.id.split_action_bar;

    public final static int spread = R.id.spread;

    public final static int spread_inside = R.id.spread_inside;

    /**
     * The src_ entries follow spread_inside since r sorts after p at the second letter.
     */
    public final static int src_atop = R.id.src_atop;

    public final static int src_in = R.id.src_in;

    public final static int src_over = R.id.src_over;

    /**
     * start precedes status_bar_latest_event_content because star sorts before stat.
     */
    public final static int start = R.id.start;

    public final static int status_bar_latest_event_content = R.id.status_bar_latest_event_content;

    public final static int stretch = R.id.stretch;

    public final static int submenuarrow = R.id.submenuarrow;

    public final static int submit_area = R.id.submit_area;

    public final static int surface_view = R.id.surface_view;

    /**
     * tabMode precedes the tag_ entries because b sorts before g.
     */
    public final static int tabMode = R.id.tabMode;

    public final static int tag_transition_group = R.id.tag_transition_group;

    public final static int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;

    public final static int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;

    /**
     * text comes first as a prefix, then text2 by its digit, then textSpacer and textWatcher by
     * their uppercase letters, then the lowercase textinput_ entries, then texture_view.
     */
    public final static int text = R.id.text;

    public final static int text2 = R.id.text2;

    public final static int textSpacerNoButtons = R.id.textSpacerNoButtons;

    public final static int textSpacerNoTitle = R.id.textSpacerNoTitle;

    public final static int textWatcher = R.id.textWatcher;

    public final static int textinput_counter = R.id.textinput_counter;

    public final static int textinput_error = R.id.textinput_error;

    public final static int textinput_helper_text = R.id.textinput_helper_text;

    public final static int texture_view = R.id.texture_view;

    public final static int thumbnail = R.id.thumbnail;

    public final static int time = R.id.time;

    /**
     * title comes first as a prefix, then titleDividerNoCustom and titleLayout by their uppercase
     * letters, then title_template with its underscore.
     */
    public final static int title = R.id.title;

    public final static int titleDividerNoCustom = R.id.titleDividerNoCustom;

    public final static int titleLayout = R.id.titleLayout;

    public final static int title_template = R.id.title_template;

    public final static int top = R.id.top;

    public final static int topPanel = R.id.topPanel;

    /**
     * touch_outside follows topPanel because u sorts after p at the third letter.
     */
    public final static int touch_outside = R.id.touch_outside;

    public final static int transition_current_scene = R.id.transition_current_scene;

    public final static int transition_layout_save = R.id.transition_layout_save;

    public final static int transition_position = R.id.transition_position;

    public final static int transition_scene_layoutid_cache = R.id.transition_scene_layoutid_cache;

    public final static int transition_transform = R.id.transition_transform;

    /**
     * uniform, unlabeled and up are ordered by their second letter: n twice, with i before l, then
     * p.
     */
    public final static int uniform = R.id.uniform;

    public final static int unlabeled = R.id.unlabeled;

    public final static int up = R.id.up;

    /**
     * video_decoder_gl_surface_view and video_type precede videoview because the underscore sorts
     * before v, and the view_ entries follow since w sorts after d.
     */
    public final static int video_decoder_gl_surface_view = R.id.video_decoder_gl_surface_view;

    public final static int video_type = R.id.video_type;

    public final static int videoview = R.id.videoview;

    public final static int view_offset_helper = R.id.view_offset_helper;

    public final static int view_pager = R.id.view_pager;

    public final static int visible = R.id.visible;

    /**
     * webview and when_playing are ordered by e before h at the second letter.
     */
    public final static int webview = R.id.webview;

    public final static int when_playing = R.id.when_playing;

    public final static int wrap = R.id.wrap;

    public final static int wrap_content = R.id.wrap_content;

    /**
     * zoom ends the list, so a new name that sorts after it is added below this field.
     */
    public final static int zoom = R.id.zoom;
}
