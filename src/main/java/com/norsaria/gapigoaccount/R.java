package com.norsaria.gapigoaccount;

public final class R {
    public static final class attr {
        public static final int font = 0x7f0400a0;
        public static final int fontProviderAuthority = 0x7f0400a2;
        public static final int fontProviderCerts = 0x7f0400a3;
        public static final int fontProviderFetchStrategy = 0x7f0400a4;
        public static final int fontProviderFetchTimeout = 0x7f0400a5;
        public static final int fontProviderPackage = 0x7f0400a6;
        public static final int fontProviderQuery = 0x7f0400a7;
        public static final int fontStyle = 0x7f0400a8;
        public static final int fontWeight = 0x7f0400a9;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x7f060099;
        public static final int notification_icon_bg_color = 0x7f06009a;
        public static final int notification_material_background_media_default_color = 0x7f06009b;
        public static final int primary_text_default_material_dark = 0x7f0600a2;
        public static final int ripple_material_light = 0x7f0600ab;
        public static final int secondary_text_default_material_dark = 0x7f0600ac;
        public static final int secondary_text_default_material_light = 0x7f0600ad;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f070077;
        public static final int compat_button_inset_vertical_material = 0x7f070078;
        public static final int compat_button_padding_horizontal_material = 0x7f070079;
        public static final int compat_button_padding_vertical_material = 0x7f07007a;
        public static final int compat_control_corner_material = 0x7f07007b;
        public static final int notification_action_icon_size = 0x7f07011c;
        public static final int notification_action_text_size = 0x7f07011d;
        public static final int notification_big_circle_margin = 0x7f07011e;
        public static final int notification_content_margin_start = 0x7f07011f;
        public static final int notification_large_icon_height = 0x7f070120;
        public static final int notification_large_icon_width = 0x7f070121;
        public static final int notification_main_column_padding_top = 0x7f070122;
        public static final int notification_media_narrow_margin = 0x7f070123;
        public static final int notification_right_icon_size = 0x7f070124;
        public static final int notification_right_side_padding_top = 0x7f070125;
        public static final int notification_small_icon_background_padding = 0x7f070126;
        public static final int notification_small_icon_size_as_large = 0x7f070127;
        public static final int notification_subtext_size = 0x7f070128;
        public static final int notification_top_pad = 0x7f070129;
        public static final int notification_top_pad_large_text = 0x7f07012a;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f0800ba;
        public static final int notification_action_background = 0x7f08010a;
        public static final int notification_bg = 0x7f08010b;
        public static final int notification_bg_low = 0x7f08010c;
        public static final int notification_bg_low_normal = 0x7f08010d;
        public static final int notification_bg_low_pressed = 0x7f08010e;
        public static final int notification_bg_normal = 0x7f08010f;
        public static final int notification_bg_normal_pressed = 0x7f080110;
        public static final int notification_icon_background = 0x7f080111;
        public static final int notification_template_icon_bg = 0x7f080112;
        public static final int notification_template_icon_low_bg = 0x7f080113;
        public static final int notification_tile_bg = 0x7f080114;
        public static final int notify_panel_notification_icon_bg = 0x7f080115;
    }
    public static final class id {
        public static final int action0 = 0x7f090010;
        public static final int action_container = 0x7f09001a;
        public static final int action_divider = 0x7f09001e;
        public static final int action_image = 0x7f090023;
        public static final int action_text = 0x7f090031;
        public static final int actions = 0x7f090033;
        public static final int async = 0x7f090044;
        public static final int blocking = 0x7f09004d;
        public static final int cancel_action = 0x7f090054;
        public static final int chronometer = 0x7f09006f;
        public static final int end_padder = 0x7f090090;
        public static final int forever = 0x7f090094;
        public static final int icon = 0x7f0900bb;
        public static final int icon_group = 0x7f0900bc;
        public static final int info = 0x7f0900c0;
        public static final int italic = 0x7f0900dc;
        public static final int line1 = 0x7f0900e2;
        public static final int line3 = 0x7f0900e3;
        public static final int media_actions = 0x7f090129;
        public static final int normal = 0x7f09015c;
        public static final int notification_background = 0x7f09015d;
        public static final int notification_main_column = 0x7f09015e;
        public static final int notification_main_column_container = 0x7f09015f;
        public static final int right_icon = 0x7f090182;
        public static final int right_side = 0x7f090183;
        public static final int status_bar_latest_event_content = 0x7f0901b2;
        public static final int tag_transition_group = 0x7f0901b9;
        public static final int text = 0x7f0901bd;
        public static final int text2 = 0x7f0901be;
        public static final int time = 0x7f0901c3;
        public static final int title = 0x7f0901c4;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f0a0002;
        public static final int status_bar_notification_info_maxnum = 0x7f0a0005;
    }
    public static final class layout {
        public static final int notification_action = 0x7f0b0063;
        public static final int notification_action_tombstone = 0x7f0b0064;
        public static final int notification_media_action = 0x7f0b0065;
        public static final int notification_media_cancel_action = 0x7f0b0066;
        public static final int notification_template_big_media = 0x7f0b0067;
        public static final int notification_template_big_media_custom = 0x7f0b0068;
        public static final int notification_template_big_media_narrow = 0x7f0b0069;
        public static final int notification_template_big_media_narrow_custom = 0x7f0b006a;
        public static final int notification_template_custom_big = 0x7f0b006b;
        public static final int notification_template_icon_group = 0x7f0b006c;
        public static final int notification_template_lines_media = 0x7f0b006d;
        public static final int notification_template_media = 0x7f0b006e;
        public static final int notification_template_media_custom = 0x7f0b006f;
        public static final int notification_template_part_chronometer = 0x7f0b0070;
        public static final int notification_template_part_time = 0x7f0b0071;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0e0187;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0f0005;
        public static final int AppTheme = 0x7f0f0006;
        public static final int TextAppearance_Compat_Notification = 0x7f0f0108;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0f0109;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0f010a;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f010b;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0f010c;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0f010d;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0f010e;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0f010f;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0f0110;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0f0111;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0f017b;
        public static final int Widget_Compat_NotificationActionText = 0x7f0f017c;
    }
    public static final class styleable {
        public static final int[] FontFamily = { 0x7f0400a2, 0x7f0400a3, 0x7f0400a4, 0x7f0400a5, 0x7f0400a6, 0x7f0400a7 };
        public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x7f0400a0, 0x7f0400a8, 0x7f0400a9 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
