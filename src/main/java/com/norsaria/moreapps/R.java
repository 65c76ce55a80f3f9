package com.norsaria.moreapps;

public final class R {
    public static final class attr {
        public static final int font = 2130968736;
        public static final int fontProviderAuthority = 2130968738;
        public static final int fontProviderCerts = 2130968739;
        public static final int fontProviderFetchStrategy = 2130968740;
        public static final int fontProviderFetchTimeout = 2130968741;
        public static final int fontProviderPackage = 2130968742;
        public static final int fontProviderQuery = 2130968743;
        public static final int fontStyle = 2130968744;
        public static final int fontWeight = 2130968745;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }
    public static final class color {
        public static final int block_white_bg = 2131099681;
        public static final int block_white_selected_bg = 2131099682;
        public static final int light_gray = 2131099767;
        public static final int notification_action_color_filter = 2131099801;
        public static final int notification_icon_bg_color = 2131099802;
        public static final int notification_material_background_media_default_color = 2131099803;
        public static final int primary_text_default_material_dark = 2131099810;
        public static final int ripple_material_light = 2131099819;
        public static final int secondary_text_default_material_dark = 2131099820;
        public static final int secondary_text_default_material_light = 2131099821;
        public static final int section_rows_separator = 2131099824;
        public static final int white_opac = 2131099842;
    }
    public static final class dimen {
        public static final int app_icon_size = 2131165263;
        public static final int app_item_image_margin = 2131165264;
        public static final int app_item_image_size = 2131165265;
        public static final int app_item_padding = 2131165266;
        public static final int app_list_divider_height = 2131165267;
        public static final int app_text_size = 2131165268;
        public static final int app_title_size = 2131165269;
        public static final int category_text_size = 2131165279;
        public static final int compat_button_inset_horizontal_material = 2131165303;
        public static final int compat_button_inset_vertical_material = 2131165304;
        public static final int compat_button_padding_horizontal_material = 2131165305;
        public static final int compat_button_padding_vertical_material = 2131165306;
        public static final int compat_control_corner_material = 2131165307;
        public static final int debug_fragment_linear_layout_spinner_height = 2131165308;
        public static final int debug_fragment_linear_layout_spinner_margin_left_and_right = 2131165309;
        public static final int debug_fragment_padding_horizontal = 2131165310;
        public static final int debug_fragment_padding_vertical = 2131165311;
        public static final int debug_fragment_spinner_margin_left = 2131165312;
        public static final int debug_fragment_spinner_size_font = 2131165313;
        public static final int header_apps_list_height = 2131165332;
        public static final int header_apps_margin = 2131165333;
        public static final int info_icon_size = 2131165373;
        public static final int notification_action_icon_size = 2131165468;
        public static final int notification_action_text_size = 2131165469;
        public static final int notification_big_circle_margin = 2131165470;
        public static final int notification_content_margin_start = 2131165471;
        public static final int notification_large_icon_height = 2131165472;
        public static final int notification_large_icon_width = 2131165473;
        public static final int notification_main_column_padding_top = 2131165474;
        public static final int notification_media_narrow_margin = 2131165475;
        public static final int notification_right_icon_size = 2131165476;
        public static final int notification_right_side_padding_top = 2131165477;
        public static final int notification_small_icon_background_padding = 2131165478;
        public static final int notification_small_icon_size_as_large = 2131165479;
        public static final int notification_subtext_size = 2131165480;
        public static final int notification_top_pad = 2131165481;
        public static final int notification_top_pad_large_text = 2131165482;
        public static final int star_icon_size = 2131165504;
    }
    public static final class drawable {
        public static final int ic_launcher = 2131230906;
        public static final int ic_more_apps_arrow = 2131230907;
        public static final int ic_more_apps_device = 2131230908;
        public static final int ic_more_apps_etoile = 2131230909;
        public static final int ic_more_apps_info = 2131230910;
        public static final int ic_more_apps_new;
        public static final int notification_action_background = 2131230986;
        public static final int notification_bg = 2131230987;
        public static final int notification_bg_low = 2131230988;
        public static final int notification_bg_low_normal = 2131230989;
        public static final int notification_bg_low_pressed = 2131230990;
        public static final int notification_bg_normal = 2131230991;
        public static final int notification_bg_normal_pressed = 2131230992;
        public static final int notification_icon_background = 2131230993;
        public static final int notification_template_icon_bg = 2131230994;
        public static final int notification_template_icon_low_bg = 2131230995;
        public static final int notification_tile_bg = 2131230996;
        public static final int notify_panel_notification_icon_bg = 2131230997;
        public static final int selector_block_white_bg = 2131231042;

        static {
            ic_more_apps_new = 2131230911;
        }
    }
    public static final class id {
        public static final int action0 = 2131296272;
        public static final int action_container = 2131296282;
        public static final int action_divider = 2131296286;
        public static final int action_image = 2131296291;
        public static final int action_text = 2131296305;
        public static final int actions = 2131296307;
        public static final int advancedImageView;
        public static final int appImageView;
        public static final int appInfoImageView = 2131296320;
        public static final int appText;
        public static final int appTitle;
        public static final int arrowImageView;
        public static final int async = 2131296324;
        public static final int blocking = 2131296333;
        public static final int cancel_action = 2131296340;
        public static final int categoryImageView;
        public static final int check_all = 2131296361;
        public static final int chronometer = 2131296367;
        public static final int end_padder = 2131296400;
        public static final int forever = 2131296404;
        public static final int headerTextView;
        public static final int icon = 2131296443;
        public static final int icon_group = 2131296444;
        public static final int info = 2131296448;
        public static final int italic = 2131296476;
        public static final int itemTitle;
        public static final int line1 = 2131296482;
        public static final int line3 = 2131296483;
        public static final int media_actions = 2131296553;
        public static final int more_apps_applications_list;
        public static final int more_apps_list;
        public static final int normal = 2131296604;
        public static final int notification_background = 2131296605;
        public static final int notification_main_column = 2131296606;
        public static final int notification_main_column_container = 2131296607;
        public static final int progressBarMoreApps;
        public static final int right_icon = 2131296642;
        public static final int right_side = 2131296643;
        public static final int server_spinner = 2131296660;
        public static final int starImageView;
        public static final int status_bar_latest_event_content = 2131296690;
        public static final int tag_transition_group = 2131296697;
        public static final int text = 2131296701;
        public static final int text2 = 2131296702;
        public static final int time = 2131296707;
        public static final int title = 2131296708;

        static {
            advancedImageView = 2131296316;
            appImageView = 2131296319;
            appText = 2131296321;
            appTitle = 2131296322;
            arrowImageView = 2131296323;
            categoryImageView = 2131296342;
            headerTextView = 2131296422;
            itemTitle = 2131296477;
            more_apps_applications_list = 2131296597;
            more_apps_list = 2131296598;
            progressBarMoreApps = 2131296635;
            starImageView = 2131296688;
        }
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361794;
        public static final int status_bar_notification_info_maxnum = 2131361797;
    }
    public static final class layout {
        public static final int application_item;
        public static final int category_item;
        public static final int fragment_gapi_goapplication_debug = 2131427383;
        public static final int more_apps_applications_list;
        public static final int more_apps_list;
        public static final int multichoices_dialog_title = 2131427426;
        public static final int notification_action = 2131427427;
        public static final int notification_action_tombstone = 2131427428;
        public static final int notification_media_action = 2131427429;
        public static final int notification_media_cancel_action = 2131427430;
        public static final int notification_template_big_media = 2131427431;
        public static final int notification_template_big_media_custom = 2131427432;
        public static final int notification_template_big_media_narrow = 2131427433;
        public static final int notification_template_big_media_narrow_custom = 2131427434;
        public static final int notification_template_custom_big = 2131427435;
        public static final int notification_template_icon_group = 2131427436;
        public static final int notification_template_lines_media = 2131427437;
        public static final int notification_template_media = 2131427438;
        public static final int notification_template_media_custom = 2131427439;
        public static final int notification_template_part_chronometer = 2131427440;
        public static final int notification_template_part_time = 2131427441;

        static {
            application_item = 2131427358;
            category_item = 2131427360;
            more_apps_applications_list = 2131427424;
            more_apps_list = 2131427425;
        }
    }
    public static final class string {
        public static final int abb_day = 2131623936;
        public static final int abb_hour = 2131623937;
        public static final int abb_minute = 2131623938;
        public static final int abb_seconds = 2131623939;
        public static final int advanced_icon = 2131623988;
        public static final int application_icon = 2131623992;
        public static final int april = 2131623993;
        public static final int arrow = 2131623994;
        public static final int august = 2131623995;
        public static final int debug_fragment_text_view_server_spinner = 2131624047;
        public static final int december = 2131624048;
        public static final int device_icon = 2131624050;
        public static final int february = 2131624132;
        public static final int friday = 2131624136;
        public static final int header_text_1;
        public static final int header_text_2;
        public static final int icon_category = 2131624154;
        public static final int info_icon = 2131624160;
        public static final int january = 2131624177;
        public static final int july = 2131624178;
        public static final int june = 2131624179;
        public static final int march = 2131624273;
        public static final int may = 2131624274;
        public static final int monday = 2131624277;
        public static final int november = 2131624282;
        public static final int october = 2131624283;
        public static final int saturday = 2131624308;
        public static final int september = 2131624310;
        public static final int short_friday = 2131624319;
        public static final int short_monday = 2131624320;
        public static final int short_saturday = 2131624321;
        public static final int short_sunday = 2131624322;
        public static final int short_thursday = 2131624323;
        public static final int short_tuesday = 2131624324;
        public static final int short_wednesday = 2131624325;
        public static final int star_icon = 2131624326;
        public static final int status_bar_notification_info_overflow = 2131624327;
        public static final int sunday = 2131624328;
        public static final int thursday = 2131624329;
        public static final int tuesday = 2131624332;
        public static final int wednesday = 2131624337;

        static {
            header_text_1 = 2131624149;
            header_text_2 = 2131624150;
        }
    }
    public static final class style {
        public static final int AppBaseTheme = 2131689477;
        public static final int AppTheme = 2131689478;
        public static final int TextAppearance_Compat_Notification = 2131689736;
        public static final int TextAppearance_Compat_Notification_Info = 2131689737;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689738;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689739;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689740;
        public static final int TextAppearance_Compat_Notification_Media = 2131689741;
        public static final int TextAppearance_Compat_Notification_Time = 2131689742;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689743;
        public static final int TextAppearance_Compat_Notification_Title = 2131689744;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689745;
        public static final int Widget_Compat_NotificationActionContainer = 2131689851;
        public static final int Widget_Compat_NotificationActionText = 2131689852;
    }
    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_font = 0x00000003;
        public static final int FontFamilyFont_fontStyle = 0x00000004;
        public static final int FontFamilyFont_fontWeight = 0x00000005;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        public static final int[] FontFamily = {
            0x7f0400a2, 0x7f0400a3, 0x7f0400a4, 0x7f0400a5, 
            0x7f0400a6, 0x7f0400a7
        };
        public static final int[] FontFamilyFont = {
            0x01010532, 0x01010533, 0x0101053f, 0x7f0400a0, 
            0x7f0400a8, 0x7f0400a9
        };
    }
}
