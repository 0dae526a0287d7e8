/*
 * Maps names to fixed int values, grouped by kind into thirteen nested holder classes, which code
 * reaches statically, as in AppResources.color.accent. The only cross-reference between groups is
 * styleable: its array is filled from attr fields, and its small ints index into that array. Every
 * field is public static but not final, so the compiler cannot inline the numbers into callers,
 * and any code can reassign them at runtime. Readers always see the value currently stored, not
 * the one written here.
 */
package com.cyreria;

public final class AppResources {
    /**
     * Each holder is a static nested class, so reading AppResources.string.app_name initializes
     * only string; no instance or other holder is created.
     */
    private AppResources() {}

    /**
     * Values here rise by exactly one in declaration order, from audio_encoding_entries 2130903040
     * to recording_mode_values 2130903043. Each _entries/_values pair therefore sits one apart.
     */
    public static final class array {
        private array() {}

        public static int audio_encoding_entries = 2130903040;
        public static int audio_encoding_values = 2130903041;
        public static int recording_mode_entries = 2130903042;
        public static int recording_mode_values = 2130903043;
    }

    /**
     * Both values feed styleable.WaveformView: barColor is 2130968677 and barCount is 2130968678,
     * one apart.
     */
    public static final class attr {
        private attr() {}

        public static int barColor = 2130968677;
        public static int barCount = 2130968678;
    }

    /**
     * Values rise with the alphabetical order of the names but skip numbers. For example, accent
     * 2131099673 is followed by background 2131099678, and keyboard_text_secondary_dark 2131099780
     * jumps to primary 2131100434. Code must not derive one value from another by offset.
     */
    public static final class color {
        private color() {}

        public static int accent = 2131099673;
        public static int background = 2131099678;
        public static int background_light = 2131099681;
        public static int card_background = 2131099694;
        public static int chip_background = 2131099699;
        /**
         * A base name and its _dark twin are separate values, here chip_background 2131099699 and
         * chip_background_dark 2131099700. Nothing in this class selects between them, so the
         * caller names the variant it wants.
         */
        public static int chip_background_dark = 2131099700;
        public static int chip_border = 2131099701;
        public static int chip_border_dark = 2131099702;
        public static int chip_icon_background = 2131099703;
        public static int chip_icon_background_dark = 2131099704;
        public static int chip_text = 2131099705;
        public static int chip_text_dark = 2131099706;
        public static int edit_action_background = 2131099760;
        public static int edit_action_background_dark = 2131099761;
        public static int edit_action_icon = 2131099762;
        public static int edit_action_icon_dark = 2131099763;
        public static int edit_preview_background = 2131099764;
        public static int edit_preview_background_dark = 2131099765;
        public static int error = 2131099766;
        public static int info = 2131099773;
        public static int keyboard_background = 2131099774;
        public static int keyboard_background_dark = 2131099775;
        public static int keyboard_divider = 2131099776;
        public static int keyboard_text_primary = 2131099777;
        public static int keyboard_text_primary_dark = 2131099778;
        public static int keyboard_text_secondary = 2131099779;
        public static int keyboard_text_secondary_dark = 2131099780;
        public static int primary = 2131100434;
        public static int primary_dark = 2131100435;
        public static int primary_light = 2131100438;
        public static int processing_highlight_dark = 2131100445;
        public static int processing_highlight_light = 2131100446;
        public static int ripple_color = 2131100447;
        public static int ripple_color_dark = 2131100448;
        public static int success = 2131100455;
        public static int surface = 2131100456;
        public static int surface_light = 2131100457;
        public static int text_hint = 2131100464;
        public static int text_primary = 2131100465;
        public static int text_primary_light = 2131100466;
        public static int text_secondary = 2131100467;
        public static int text_secondary_light = 2131100468;
        public static int top_control_background = 2131100471;
        public static int top_control_background_dark = 2131100472;
        public static int top_control_icon = 2131100473;
        public static int top_control_icon_dark = 2131100474;
        /**
         * The same name in two holders gives two different values: color.voice_button_error is
         * 2131100477, while drawable.voice_button_error is 2131231007. The holder qualifier
         * therefore decides which value is read.
         */
        public static int voice_button_error = 2131100477;
        public static int voice_button_halo = 2131100478;
        public static int voice_button_halo_dark = 2131100479;
        public static int voice_button_idle = 2131100480;
        public static int voice_button_idle_dark = 2131100481;
        public static int voice_button_idle_foreground = 2131100482;
        public static int voice_button_idle_foreground_dark = 2131100483;
        public static int voice_button_processing = 2131100484;
        public static int voice_button_processing_dark = 2131100485;
        public static int voice_button_processing_foreground = 2131100486;
        public static int voice_button_processing_foreground_dark = 2131100487;
        public static int voice_button_recording = 2131100488;
        public static int voice_button_recording_dark = 2131100489;
        public static int voice_button_recording_foreground = 2131100490;
        public static int voice_button_recording_foreground_dark = 2131100491;
        public static int warning = 2131100492;
        public static int waveform_recording = 2131100493;
        public static int waveform_recording_dark = 2131100494;
    }

    /**
     * These 33 values are contiguous and follow alphabetical name order, stepping by one from
     * keyboard_bottom_bar_height 2131165341 to keyboard_voice_button_width 2131165373, 32 steps in
     * all.
     */
    public static final class dimen {
        private dimen() {}

        public static int keyboard_bottom_bar_height = 2131165341;
        public static int keyboard_bottom_bar_spacing = 2131165342;
        public static int keyboard_brand_badge_padding = 2131165343;
        public static int keyboard_brand_badge_size = 2131165344;
        public static int keyboard_brand_spacing = 2131165345;
        public static int keyboard_chip_icon_padding = 2131165346;
        public static int keyboard_chip_icon_size = 2131165347;
        public static int keyboard_chip_text_spacing = 2131165348;
        public static int keyboard_divider_thickness = 2131165349;
        public static int keyboard_edit_button_margin_bottom = 2131165350;
        public static int keyboard_edit_button_size = 2131165351;
        public static int keyboard_edit_hint_subtitle_size = 2131165352;
        public static int keyboard_edit_hint_title_size = 2131165353;
        public static int keyboard_edit_wave_margin_end = 2131165354;
        public static int keyboard_enter_button_width = 2131165355;
        public static int keyboard_height = 2131165356;
        public static int keyboard_horizontal_padding = 2131165357;
        public static int keyboard_preview_content_padding = 2131165358;
        public static int keyboard_preview_inner_padding = 2131165359;
        public static int keyboard_preview_text_size = 2131165360;
        public static int keyboard_preview_vertical_margin = 2131165361;
        public static int keyboard_secondary_button_height = 2131165362;
        public static int keyboard_secondary_button_radius = 2131165363;
        public static int keyboard_status_bottom_spacing = 2131165364;
        public static int keyboard_status_height = 2131165365;
        public static int keyboard_status_spacing = 2131165366;
        public static int keyboard_status_text_size = 2131165367;
        public static int keyboard_top_bar_height = 2131165368;
        public static int keyboard_top_button_gap = 2131165369;
        public static int keyboard_top_button_size = 2131165370;
        public static int keyboard_voice_button_circle_size = 2131165371;
        public static int keyboard_voice_button_height = 2131165372;
        public static int keyboard_voice_button_width = 2131165373;
    }

    /**
     * Five names here also appear under color, with different values: chip_background,
     * edit_preview_background, voice_button_error, voice_button_processing and
     * voice_button_recording. For example, drawable.edit_preview_background is 2131230880, while
     * color.edit_preview_background is 2131099764.
     */
    public static final class drawable {
        private drawable() {}

        public static int at_button_background = 2131230839;
        public static int bg_category_badge = 2131230842;
        public static int chip_background = 2131230851;
        public static int connection_indicator = 2131230871;
        public static int edit_action_button_background = 2131230877;
        public static int edit_error_button_background = 2131230878;
        public static int edit_idle_button_background = 2131230879;
        public static int edit_preview_background = 2131230880;
        public static int edit_processing_button_background = 2131230881;
        public static int edit_recording_button_background = 2131230882;
        public static int enter_button_background = 2131230883;
        public static int enter_static_background = 2131230884;
        public static int ic_add = 2131230887;
        public static int ic_at = 2131230889;
        public static int ic_back = 2131230890;
        public static int ic_backspace = 2131230891;
        public static int ic_delete = 2131230900;
        public static int ic_edit = 2131230901;
        public static int ic_enter = 2131230902;
        public static int ic_history = 2131230903;
        public static int ic_home = 2131230904;
        public static int ic_launcher_background = 2131230906;
        public static int ic_mic = 2131230910;
        public static int ic_profile = 2131230915;
        public static int ic_search = 2131230916;
        public static int ic_settings = 2131230918;
        public static int ic_space = 2131230919;
        public static int ic_sparkles = 2131230920;
        public static int ic_sync = 2131230921;
        public static int ic_vocabulary = 2131230922;
        public static int logo_badge_background = 2131230923;
        public static int mic_button_circle_background = 2131230945;
        public static int mic_button_pill_background = 2131230946;
        public static int ripple_ring = 2131230998;
        public static int search_box_background = 2131230999;
        public static int top_control_button_background = 2131231003;
        public static int top_control_button_ripple = 2131231004;
        public static int utility_button_background = 2131231005;
        public static int voice_button_background = 2131231006;
        public static int voice_button_error = 2131231007;
        public static int voice_button_processing = 2131231008;
        public static int voice_button_recording = 2131231009;
        public static int voice_button_ripple = 2131231010;
        public static int voice_button_selector = 2131231011;
    }

    /**
     * Values rise with the alphabetical order of the camelCase names. A control and its
     * ...Background partner sit next to each other, as backspaceButton 2131296350 and
     * backspaceButtonBackground 2131296351 do. Gaps appear elsewhere, such as action_sync
     * 2131296324 followed by atButton 2131296344.
     */
    public static final class id {
        private id() {}

        public static int action_clear_all = 2131296314;
        public static int action_sync = 2131296324;
        public static int atButton = 2131296344;
        public static int atButtonBackground = 2131296345;
        public static int backspaceButton = 2131296350;
        public static int backspaceButtonBackground = 2131296351;
        public static int bottomBar = 2131296359;
        public static int editActionButton = 2131296441;
        public static int editActionButtonBackground = 2131296442;
        public static int editActionButtonIcon = 2131296443;
        public static int editActionButtonProcessingText = 2131296444;
        public static int editActionButtonWaveform = 2131296445;
        public static int editActionSpacer = 2131296446;
        public static int editHintContainer = 2131296447;
        public static int editHintSubtitle = 2131296448;
        public static int editHintTitle = 2131296449;
        public static int editPreviewLabel = 2131296450;
        public static int editPreviewPanel = 2131296451;
        public static int editPreviewText = 2131296452;
        public static int editWaveformView = 2131296453;
        public static int enterButton = 2131296462;
        public static int enterButtonBackground = 2131296463;
        public static int enterButtonText = 2131296464;
        public static int keyboardRoot = 2131296520;
        public static int logoArea = 2131296532;
        public static int mainMicArea = 2131296534;
        public static int modeChip = 2131296563;
        public static int modeChipIcon = 2131296564;
        public static int modeChipText = 2131296565;
        public static int progressBar = 2131296652;
        public static int rippleRing = 2131296664;
        public static int spaceButton = 2131296705;
        public static int spaceButtonBackground = 2131296706;
        public static int statusText = 2131296725;
        public static int topBar = 2131296767;
        public static int utilityButtonsRow = 2131296783;
        public static int voiceButtonBackground = 2131296793;
        public static int voiceButtonContainer = 2131296794;
        public static int voiceButtonIcon = 2131296795;
        public static int voiceButtonProcessingText = 2131296796;
        public static int waveformView = 2131296797;
    }

    public static final class layout {
        private layout() {}

        public static int keyboard_view = 2131492910;
    }

    public static final class menu {
        private menu() {}

        public static int vocabulary_menu = 2131623936;
    }

    /**
     * Three consecutive values, 2131689472 to 2131689474, in name order.
     */
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;
    }

    /**
     * Values rise with name order but have gaps, such as error_auth 2131820630 followed by
     * error_network 2131820632. A prefix group can still run contiguously: the fourteen history
     * names go from history 2131820645 to history_time 2131820658.
     */
    public static final class string {
        private string() {}

        public static int app_name = 2131820572;
        public static int connecting = 2131820611;
        public static int default_web_client_id = 2131820614;
        public static int disconnected = 2131820615;
        public static int edit_action = 2131820617;
        public static int edit_processing_short = 2131820618;
        public static int edit_replace_fallback = 2131820619;
        public static int edit_start_failed = 2131820620;
        public static int edit_target_label = 2131820621;
        public static int editing_hint = 2131820622;
        public static int editing_subtitle = 2131820623;
        public static int editing_title = 2131820624;
        public static int email = 2131820625;
        public static int enable_ime = 2131820626;
        public static int enable_ime_summary = 2131820627;
        public static int enter_key = 2131820628;
        public static int error_auth = 2131820630;
        public static int error_network = 2131820632;
        public static int error_permission = 2131820633;
        public static int error_quota = 2131820634;
        public static int error_unknown = 2131820635;
        public static int greeting_afternoon = 2131820639;
        public static int greeting_evening = 2131820640;
        public static int greeting_hello = 2131820641;
        public static int greeting_morning = 2131820642;
        public static int greeting_night = 2131820643;
        public static int history = 2131820645;
        public static int history_app = 2131820646;
        public static int history_clear = 2131820647;
        public static int history_clear_all = 2131820648;
        public static int history_clear_confirm = 2131820649;
        public static int history_cleared = 2131820650;
        public static int history_delete = 2131820651;
        public static int history_deleted = 2131820652;
        public static int history_detail_title = 2131820653;
        public static int history_empty = 2131820654;
        public static int history_original = 2131820655;
        public static int history_response = 2131820656;
        public static int history_search_hint = 2131820657;
        public static int history_time = 2131820658;
        public static int hold_to_speak = 2131820659;
        public static int home_avg_length = 2131820660;
        public static int home_loading = 2131820661;
        public static int home_no_recent = 2131820662;
        public static int home_quick_actions = 2131820663;
        public static int home_quota = 2131820664;
        public static int home_quota_daily = 2131820665;
        public static int home_quota_exceeded = 2131820666;
        public static int home_quota_remaining = 2131820667;
        public static int home_quota_unlimited = 2131820668;
        public static int home_quota_unlimited_desc = 2131820669;
        public static int home_recent_activity = 2131820670;
        public static int home_setup_grant_mic = 2131820671;
        public static int home_setup_guide = 2131820672;
        public static int home_setup_guide_desc = 2131820673;
        public static int home_setup_keyboard_enabled = 2131820674;
        public static int home_setup_keyboard_selected = 2131820675;
        public static int home_setup_mic = 2131820676;
        public static int home_stats_title = 2131820677;
        public static int home_subtitle = 2131820678;
        public static int home_today_usage = 2131820679;
        public static int home_total_entries = 2131820680;
        public static int home_vocabulary_count = 2131820681;
        public static int ime_name = 2131820683;
        public static int ime_subtype_label = 2131820684;
        public static int listening = 2131820688;
        public static int listening_short = 2131820689;
        public static int login = 2131820690;
        public static int login_with_email = 2131820691;
        public static int login_with_google = 2131820692;
        public static int mode_editing = 2131820787;
        public static int mode_voice = 2131820788;
        public static int password = 2131820855;
        public static int permission_granted = 2131820861;
        public static int permission_mic_denied = 2131820862;
        public static int permission_mic_message = 2131820863;
        public static int permission_mic_settings_message = 2131820864;
        public static int permission_mic_title = 2131820865;
        public static int processing = 2131820866;
        public static int profile_clear_data = 2131820867;
        public static int profile_clear_data_confirm = 2131820868;
        public static int profile_clear_data_summary = 2131820869;
        public static int profile_data = 2131820870;
        public static int profile_data_cleared = 2131820871;
        public static int profile_free_tier = 2131820872;
        public static int profile_last_sync = 2131820873;
        public static int profile_logged_out = 2131820874;
        public static int profile_logout = 2131820875;
        public static int profile_logout_confirm = 2131820876;
        public static int profile_never_synced = 2131820877;
        public static int profile_not_logged_in = 2131820878;
        public static int profile_premium_tier = 2131820879;
        public static int profile_version = 2131820880;
        public static int profile_version_format = 2131820881;
        public static int register = 2131820884;
        public static int session_expired = 2131820890;
        public static int settings = 2131820891;
        public static int setup_required_warning = 2131820892;
        public static int switch_ime = 2131820896;
        public static int switch_ime_summary = 2131820897;
        public static int tab_history = 2131820900;
        public static int tab_home = 2131820901;
        public static int tab_profile = 2131820902;
        public static int tab_vocabulary = 2131820903;
        public static int time_days_ago = 2131820905;
        public static int time_hours_ago = 2131820906;
        public static int time_just_now = 2131820907;
        public static int time_minutes_ago = 2131820908;
        public static int unknown_app = 2131820911;
        public static int vocabulary_add = 2131820912;
        public static int vocabulary_added = 2131820913;
        public static int vocabulary_analyze = 2131820914;
        public static int vocabulary_analyzing = 2131820915;
        public static int vocabulary_cancel = 2131820916;
        public static int vocabulary_category_abbreviation = 2131820917;
        public static int vocabulary_category_all = 2131820918;
        public static int vocabulary_category_correction = 2131820919;
        public static int vocabulary_category_label = 2131820920;
        public static int vocabulary_category_name = 2131820921;
        public static int vocabulary_category_phrase = 2131820922;
        public static int vocabulary_category_term = 2131820923;
        public static int vocabulary_clear_all = 2131820924;
        public static int vocabulary_clear_confirm = 2131820925;
        public static int vocabulary_cleared = 2131820926;
        public static int vocabulary_delete = 2131820927;
        public static int vocabulary_deleted = 2131820928;
        public static int vocabulary_display_as_hint = 2131820929;
        public static int vocabulary_empty = 2131820930;
        public static int vocabulary_error_empty = 2131820931;
        public static int vocabulary_no_suggestions = 2131820932;
        public static int vocabulary_note_hint = 2131820933;
        public static int vocabulary_save = 2131820934;
        public static int vocabulary_suggestion_added = 2131820935;
        public static int vocabulary_suggestions = 2131820936;
        public static int vocabulary_sync = 2131820937;
        public static int vocabulary_sync_failed = 2131820938;
        public static int vocabulary_sync_success = 2131820939;
        public static int vocabulary_syncing = 2131820940;
        public static int vocabulary_term_hint = 2131820941;
        public static int vocabulary_title = 2131820942;
        public static int vocabulary_updated = 2131820943;
        public static int vocabulary_usage_count = 2131820944;
    }

    /**
     * Names here start with capitals and use underscores, yet values still rise with name order,
     * from CircleImageView 2131886370 to VoiceButton 2131886826. Theme_CyreRia and
     * Theme_CyreRia_Toolbar sit adjacent at 2131886710 and 2131886711.
     */
    public static final class style {
        private style() {}

        public static int CircleImageView = 2131886370;
        public static int KeyboardTheme = 2131886374;
        public static int Theme_CyreRia = 2131886710;
        public static int Theme_CyreRia_Toolbar = 2131886711;
        public static int VoiceButton = 2131886826;
    }

    /**
     * Unlike the other holders, this one pairs an int array with small index ints. Initializing
     * styleable runs the array initializer, which reads attr and so also initializes attr.
     */
    public static final class styleable {
        private styleable() {}

        /**
         * Copies attr.barColor and attr.barCount when styleable initializes, giving {2130968677,
         * 2130968678}. Reassigning an attr field afterwards does not change these elements.
         */
        public static int[] WaveformView = {
                attr.barColor,
                attr.barCount
        };
        /**
         * Index into WaveformView: WaveformView[WaveformView_barColor] is WaveformView[0], which
         * is 2130968677, and WaveformView_barCount (1) picks 2130968678. If the array order
         * changes, both indices must change with it. An index outside 0 to 1 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static int WaveformView_barColor = 0;
        public static int WaveformView_barCount = 1;
    }

    /**
     * Holds one value, 2132017152. Across holders the value ranges never overlap and rise in
     * declaration order, from array at 2130903040 up to this one. Apart from styleable's index
     * ints, no two names in different holders share a value.
     */
    public static final class xml {
        private xml() {}

        public static int method = 2132017152;
    }
}
