package com.google.firebase.firebase_common;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130968930;
        public static final int fontProviderAuthority = 2130968932;
        public static final int fontProviderCerts = 2130968933;
        public static final int fontProviderFetchStrategy = 2130968934;
        public static final int fontProviderFetchTimeout = 2130968935;
        public static final int fontProviderPackage = 2130968936;
        public static final int fontProviderQuery = 2130968937;
        public static final int fontStyle = 2130968939;
        public static final int fontWeight = 2130968941;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099788;
        public static final int notification_icon_bg_color = 2131099789;
        public static final int notification_material_background_media_default_color = 2131099790;
        public static final int primary_text_default_material_dark = 2131099796;
        public static final int ripple_material_light = 2131099802;
        public static final int secondary_text_default_material_dark = 2131099803;
        public static final int secondary_text_default_material_light = 2131099804;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165270;
        public static final int compat_button_inset_vertical_material = 2131165271;
        public static final int compat_button_padding_horizontal_material = 2131165272;
        public static final int compat_button_padding_vertical_material = 2131165273;
        public static final int compat_control_corner_material = 2131165274;
        public static final int notification_action_icon_size = 2131165387;
        public static final int notification_action_text_size = 2131165388;
        public static final int notification_big_circle_margin = 2131165389;
        public static final int notification_content_margin_start = 2131165390;
        public static final int notification_large_icon_height = 2131165391;
        public static final int notification_large_icon_width = 2131165392;
        public static final int notification_main_column_padding_top = 2131165393;
        public static final int notification_media_narrow_margin = 2131165394;
        public static final int notification_right_icon_size = 2131165395;
        public static final int notification_right_side_padding_top = 2131165396;
        public static final int notification_small_icon_background_padding = 2131165397;
        public static final int notification_small_icon_size_as_large = 2131165398;
        public static final int notification_subtext_size = 2131165399;
        public static final int notification_top_pad = 2131165400;
        public static final int notification_top_pad_large_text = 2131165401;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231092;
        public static final int notification_bg = 2131231093;
        public static final int notification_bg_low = 2131231094;
        public static final int notification_bg_low_normal = 2131231095;
        public static final int notification_bg_low_pressed = 2131231096;
        public static final int notification_bg_normal = 2131231097;
        public static final int notification_bg_normal_pressed = 2131231098;
        public static final int notification_icon_background = 2131231099;
        public static final int notification_template_icon_bg = 2131231100;
        public static final int notification_template_icon_low_bg = 2131231101;
        public static final int notification_tile_bg = 2131231102;
        public static final int notify_panel_notification_icon_bg = 2131231103;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296305;
        public static final int action_container = 2131296316;
        public static final int action_divider = 2131296318;
        public static final int action_image = 2131296319;
        public static final int action_text = 2131296326;
        public static final int actions = 2131296327;
        public static final int async = 2131296391;
        public static final int blocking = 2131296407;
        public static final int cancel_action = 2131296479;
        public static final int chronometer = 2131296499;
        public static final int end_padder = 2131296647;
        public static final int forever = 2131296695;
        public static final int icon = 2131296721;
        public static final int icon_group = 2131296723;
        public static final int info = 2131296739;
        public static final int italic = 2131296746;
        public static final int line1 = 2131296769;
        public static final int line3 = 2131296770;
        public static final int media_actions = 2131296832;
        public static final int normal = 2131296865;
        public static final int notification_background = 2131296868;
        public static final int notification_main_column = 2131296869;
        public static final int notification_main_column_container = 2131296870;
        public static final int right_icon = 2131297031;
        public static final int right_side = 2131297032;
        public static final int status_bar_latest_event_content = 2131297169;
        public static final int text = 2131297228;
        public static final int text2 = 2131297229;
        public static final int time = 2131297247;
        public static final int title = 2131297254;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361802;
        public static final int status_bar_notification_info_maxnum = 2131361828;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131493105;
        public static final int notification_action_tombstone = 2131493106;
        public static final int notification_media_action = 2131493107;
        public static final int notification_media_cancel_action = 2131493108;
        public static final int notification_template_big_media = 2131493109;
        public static final int notification_template_big_media_custom = 2131493110;
        public static final int notification_template_big_media_narrow = 2131493111;
        public static final int notification_template_big_media_narrow_custom = 2131493112;
        public static final int notification_template_custom_big = 2131493113;
        public static final int notification_template_icon_group = 2131493114;
        public static final int notification_template_lines_media = 2131493115;
        public static final int notification_template_media = 2131493116;
        public static final int notification_template_media_custom = 2131493117;
        public static final int notification_template_part_chronometer = 2131493118;
        public static final int notification_template_part_time = 2131493119;

        private layout() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131755281;
        public static final int status_bar_notification_info_overflow = 2131755393;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820878;
        public static final int TextAppearance_Compat_Notification_Info = 2131820879;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820880;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820881;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820882;
        public static final int TextAppearance_Compat_Notification_Media = 2131820883;
        public static final int TextAppearance_Compat_Notification_Time = 2131820884;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820885;
        public static final int TextAppearance_Compat_Notification_Title = 2131820886;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820887;
        public static final int Widget_Compat_NotificationActionContainer = 2131821060;
        public static final int Widget_Compat_NotificationActionText = 2131821061;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamily = new int[]{
                2130968932,
                2130968933,
                2130968934,
                2130968935,
                2130968936,
                2130968937,
                2130968938
        };
        public static final int[] FontFamilyFont = new int[]{
                16844082,
                16844083,
                16844095,
                16844143,
                16844144,
                2130968930,
                2130968939,
                2130968940,
                2130968941,
                2130969440
        };

        private styleable() {
        }
    }
}
