package oppo;

public final class R {
    public static final class anim {
        public static final int android_push_down_in = 0x0c0a0000;
        public static final int android_push_down_out = 0x0c0a0001;
        public static final int android_push_up_in = 0x0c0a0002;
        public static final int android_push_up_out = 0x0c0a0003;
        public static final int oppo_dialog_close_enter = 0x0c0a0009;
        public static final int oppo_dialog_close_exit = 0x0c0a0008;
        public static final int oppo_dialog_open_enter = 0x0c0a000B;
        public static final int oppo_dialog_open_exit = 0x0c0a000A;
        public static final int oppo_open_slide_enter = 0x0c0a000C;
        public static final int oppo_push_down_exit = 0x0c0a0005;
        public static final int oppo_push_up_enter = 0x0c0a0004;
        public static final int oppo_zoom_fade_enter = 0x0c0a0006;
        public static final int oppo_zoom_fade_exit = 0x0c0a0007;
    }
    public static final class array {
        public static final int oppo_select_ringtone_new = 0x0c070000;
        public static final int oppo_select_ringtone_old = 0x0c070001;
        public static final int android_common_nicknames = 0x0c070004;
        public static final int android_config_mobile_hotspot_provision_app = 0x0c070002;
        public static final int android_config_virtualKeyVibePattern = 0x0c070003;
    }
    public static final class bool {
        public static final int android_config_use_strict_phone_number_comparation = 0x0c0c0000;
        public static final int android_config_voice_capable = 0x0c0c0001;
        public static final int android_config_automatic_brightness_available = 0x0c0c0002;
        public static final int android_config_enableDreams = 0x0c0c0003;
        public static final int android_config_wimaxEnabled = 0x0c0c0004;
        public static final int android_config_intrusiveNotificationLed = 0x0c0c0005;
        public static final int android_config_alwaysUseCdmaRssi = 0x0c0c0006;
        public static final int android_config_dreamsActivatedOnDockByDefault = 0x0c0c0008;
        public static final int android_config_dreamsActivatedOnSleepByDefault = 0x0c0c0009;
        public static final int android_config_dreamsEnabledByDefault = 0x0c0c0007;
    }

    public static final class color {
        public static final int oppo_alert_dialog_content_text_color = 0x0c060002;
        public static final int oppo_alert_dialog_title_text_color = 0x0c060003;
        public static final int oppo_dialog_content_text_color_large = 0x0c060011;
        public static final int oppo_dialog_content_text_color_small = 0x0c060012;
        public static final int oppo_dialog_title_text_color = 0x0c060010;
        public static final int oppo_edittext_color_disable = 0x0c06000a;
        public static final int oppo_list_text_color_large = 0x0c06000e;
        public static final int oppo_list_text_color_small = 0x0c06000f;
        public static final int oppo_listview_background_color = 0x0c060004;
        public static final int oppo_primary_text_dark = 0x0c060008;
        public static final int oppo_statusbar_latest_event_content_color = 0x0c060007;
        public static final int oppo_statusbar_latest_event_title_color = 0x0c060006;
        public static final int oppo_text_color_disable = 0x0c06000b;
        public static final int oppo_text_color_disabled = 0x0c060001;

        public static final int oppo_title_button_text_color = 0x0c060005;
        public static final int oppo_title_text_color_inverse = 0x0c060009;
        public static final int oppo_title_text_color_large = 0x0c06000c;
        public static final int oppo_title_text_color_small = 0x0c06000d;

        public static final int oppo_window_background_color = 0x0c060000;
    }

    public static final class dimen {
        public static final int android_preference_fragment_padding_bottom = 0x0c050005;
        public static final int android_preference_fragment_padding_side = 0x0c050004;
        public static final int android_preference_item_padding_side = 0x0c050003;
        public static final int android_status_bar_height = 0x0c050002;
        public static final int android_system_bar_icon_size = 0x0c050006;
        public static final int oppo_action_bar_title_text_size = 0x0c050007;
        public static final int oppo_action_bar_subtitle_text_size = 0x0c050009;

        public static final int oppo_actionbar_button_padding_right = 0x0c050011;
        public static final int oppo_actionbar_switch_padding_right = 0x0c050008;
        public static final int oppo_actionbar_tab_textsize = 0x0c05000f;
        public static final int oppo_dialog_customview_padding_bottom = 0x0c05000d;
        public static final int oppo_dialog_customview_padding_left = 0x0c05000a;
        public static final int oppo_dialog_customview_padding_right = 0x0c05000b;
        public static final int oppo_dialog_customview_padding_top = 0x0c05000c;

        public static final int oppo_dialog_hint_text_size = 0x0c050001;
        public static final int oppo_dialog_title_text_size = 0x0c050016;
        public static final int oppo_dialog_content_text_size_large = 0x0c050017;
        public static final int oppo_dialog_content_text_size_small = 0x0c050018;
        public static final int oppo_edittext_text_size = 0x0c050019;
        public static final int oppo_list_item_divider_left_margin = 0x0c05001a;
        public static final int oppo_list_item_divider_right_margin = 0x0c05001b;
        public static final int oppo_list_item_large_icon_between_text_margin = 0x0c050029;
        public static final int oppo_list_item_large_icon_category_height = 0x0c050028;
        public static final int oppo_list_item_large_icon_category_left_margin = 0x0c050026;
        public static final int oppo_list_item_large_icon_category_padding_bottom = 0x0c050027;
        public static final int oppo_list_item_large_icon_left_margin = 0x0c050025;
        public static final int oppo_list_item_large_icon_padding_bottom = 0x0c05002a;
        public static final int oppo_list_item_large_icon_padding_top = 0x0c05002b;
        public static final int oppo_list_item_small_icon_between_text_margin = 0x0c050022;
        public static final int oppo_list_item_small_icon_category_height = 0x0c050023;
        public static final int oppo_list_item_small_icon_category_left_margin = 0x0c050021;
        public static final int oppo_list_item_small_icon_category_padding_bottom = 0x0c050024;
        public static final int oppo_list_item_small_icon_left_margin = 0x0c050020;
        public static final int oppo_list_item_text_category_height = 0x0c05001f;
        public static final int oppo_list_item_text_category_left_margin = 0x0c05001d;
        public static final int oppo_list_item_text_category_padding_bottom = 0x0c05001e;
        public static final int oppo_list_item_text_left_margin = 0x0c05001c;
        public static final int oppo_list_text_size_large = 0x0c050014;
        public static final int oppo_list_text_size_small = 0x0c050015;
        public static final int oppo_pager_title_height = 0x0c050010;

        public static final int oppo_shortcutbutton_text_size = 0x0c05000e;
        public static final int oppo_title_bar_height = 0x0c050000;
        public static final int oppo_title_text_size_large = 0x0c050012;
        public static final int oppo_title_text_size_small = 0x0c050013;
    }

    public static final class drawable {
        public static final int android_btn_keyboard_key_fulltrans = 0x0c080026;
        public static final int android_code_lock_bottom = 0x0c08002b;
        public static final int android_code_lock_left = 0x0c080027;
        public static final int android_code_lock_top = 0x0c08002a;
        public static final int android_dialog_divider_horizontal_light = 0x0c08002f;
        public static final int android_expander_ic_maximized = 0x0c080034;
        public static final int android_expander_ic_minimized = 0x0c080033;
        public static final int android_ic_menu_archive = 0x0c080031;
        public static final int android_ic_menu_goto = 0x0c080032;
        public static final int android_ic_menu_moreoverflow_holo_dark = 0x0c08002c;
        public static final int android_list_divider_holo_dark = 0x0c08002d;
        public static final int android_list_selector_background_disabled = 0x0c080028;
        public static final int android_list_selector_background_focused = 0x0c080029;
        public static final int android_notification_bg = 0x0c080037;
        public static final int android_quickcontact_badge_overlay_normal_light = 0x0c080024;
        public static final int android_quickcontact_badge_overlay_pressed_light = 0x0c080023;
        public static final int android_scrubber_control_disabled_holo = 0x0c080038;
        public static final int android_scrubber_control_selector_holo = 0x0c080039;
        public static final int android_scrubber_progress_horizontal_holo_dark = 0x0c08003a;
        public static final int android_search_plate_global = 0x0c080025;
        public static final int android_stat_sys_gps_on = 0x0c08002e;
        public static final int android_stat_sys_tether_bluetooth = 0x0c08003b;
        public static final int android_sym_app_on_sd_unavailable_icon = 0x0c080030;
        public static final int android_usb_android = 0x0c08003c;
        public static final int android_usb_android_connected = 0x0c08003d;
        public static final int oppo_actionbar_cancel = 0x0c080041;
        public static final int oppo_actionbar_save = 0x0c080042;
        public static final int oppo_actionbar_select_all = 0x0c080044;
        public static final int oppo_actionbar_unselect_all = 0x0c080043;
        public static final int oppo_activity_title_bar = 0x0c080000;
        public static final int oppo_alert_dialog_button = 0x0c080008;
        public static final int oppo_alertdialog_button_background = 0x0c08001c;
        public static final int oppo_alertdialog_content_background = 0x0c08001d;
        public static final int oppo_alertdialog_content_full_background = 0x0c08001e;
        public static final int oppo_alertdialog_title_bar = 0x0c08001f;
        public static final int oppo_botton_right_arrow = 0x0c080020;
        public static final int oppo_btn_default = 0x0c080002;
        public static final int oppo_btn_default_small = 0x0c08006a;
        public static final int oppo_btn_radio = 0x0c080001;
        public static final int oppo_check_mark = 0x0c08003f;
        public static final int oppo_default_wallpaper = 0x0c08003e;
        public static final int oppo_divider_horizontal_default = 0x0c080022;

        public static final int oppo_edittext_background = 0x0c080007;
        public static final int oppo_file_apk_icon = 0x0c08000b;
        public static final int oppo_file_audio_icon = 0x0c08000c;
        public static final int oppo_file_calendar_icon = 0x0c08000d;
        public static final int oppo_file_doc_icon = 0x0c08000e;
        public static final int oppo_file_ebook_icon = 0x0c08000f;
        public static final int oppo_file_excel_icon = 0x0c080010;
        public static final int oppo_file_folder_icon = 0x0c080011;
        public static final int oppo_file_html_icon = 0x0c080012;
        public static final int oppo_file_image_icon = 0x0c080013;
        public static final int oppo_file_lrc_icon = 0x0c080014;
        public static final int oppo_file_other_icon = 0x0c080015;
        public static final int oppo_file_pdf_icon = 0x0c080016;
        public static final int oppo_file_ppt_icon = 0x0c080017;
        public static final int oppo_file_theme_icon = 0x0c080018;
        public static final int oppo_file_txt_icon = 0x0c080019;
        public static final int oppo_file_vcard_icon = 0x0c08001a;
        public static final int oppo_file_video_icon = 0x0c08001b;

        public static final int oppo_ic_audio_alarm = 0x0c080036;
        public static final int oppo_ic_audio_alarm_mute = 0x0c080035;

        public static final int oppo_jump_mark = 0x0c080040;
        public static final int oppo_list_selector_background = 0x0c080005;
        public static final int oppo_listview_dragsort_move = 0x0c080006;
        public static final int oppo_listview_spring_background = 0x0c080004;
        public static final int oppo_optionmenubar_ic_account = 0x0c080045;
        public static final int oppo_optionmenubar_ic_add_account = 0x0c080046;
        public static final int oppo_optionmenubar_ic_call_log = 0x0c080047;
        public static final int oppo_optionmenubar_ic_city_manager = 0x0c08006b;
        public static final int oppo_optionmenubar_ic_compress = 0x0c08005e;

        public static final int oppo_optionmenubar_ic_copy = 0x0c080048;

        public static final int oppo_optionmenubar_ic_delete = 0x0c080049;

        public static final int oppo_optionmenubar_ic_detail = 0x0c08004a;
        public static final int oppo_optionmenubar_ic_dowload_file = 0x0c08006c;
        public static final int oppo_optionmenubar_ic_edit = 0x0c08004b;
        public static final int oppo_optionmenubar_ic_favorite_add = 0x0c08006d;
        public static final int oppo_optionmenubar_ic_favorite_remove = 0x0c08006e;

        public static final int oppo_optionmenubar_ic_filefolder = 0x0c08004c;
        public static final int oppo_optionmenubar_ic_find_lyrics = 0x0c08006f;
        public static final int oppo_optionmenubar_ic_import = 0x0c08004d;
        public static final int oppo_optionmenubar_ic_import_export = 0x0c08004e;
        public static final int oppo_optionmenubar_ic_intercept = 0x0c080072;
        public static final int oppo_optionmenubar_ic_jigsaw = 0x0c080064;
        public static final int oppo_optionmenubar_ic_list = 0x0c080073;
        public static final int oppo_optionmenubar_ic_living_tips = 0x0c080070;
        public static final int oppo_optionmenubar_ic_move = 0x0c08004f;
        public static final int oppo_optionmenubar_ic_new_folder = 0x0c080065;
        public static final int oppo_optionmenubar_ic_paste = 0x0c080060;

        public static final int oppo_optionmenubar_ic_phonebook = 0x0c080050;
        public static final int oppo_optionmenubar_ic_play = 0x0c080051;
        public static final int oppo_optionmenubar_ic_rename = 0x0c080052;
        public static final int oppo_optionmenubar_ic_ringtone_settings = 0x0c080053;

        public static final int oppo_optionmenubar_ic_scan = 0x0c080071;
        public static final int oppo_optionmenubar_ic_search = 0x0c080056;
        public static final int oppo_optionmenubar_ic_send_all = 0x0c080054;
        public static final int oppo_optionmenubar_ic_send_to_desktop = 0x0c080055;
        public static final int oppo_optionmenubar_ic_set_as = 0x0c080057;
        public static final int oppo_optionmenubar_ic_set_as_ringtones = 0x0c080058;
        public static final int oppo_optionmenubar_ic_settings = 0x0c080059;
        public static final int oppo_optionmenubar_ic_share = 0x0c080061;
        public static final int oppo_optionmenubar_ic_sort = 0x0c08005a;
        public static final int oppo_optionmenubar_ic_storage = 0x0c080063;
        public static final int oppo_optionmenubar_ic_timing = 0x0c08005b;
        public static final int oppo_optionmenubar_ic_transport_management = 0x0c080066;
        public static final int oppo_optionmenubar_ic_uncompress = 0x0c08005f;
        public static final int oppo_optionmenubar_ic_upload = 0x0c08005c;
        public static final int oppo_optionmenubar_ic_video_call = 0x0c08005d;
        public static final int oppo_optionmenubar_major_btn = 0x0c080062;
        public static final int oppo_optionmenubar_major_btn_left = 0x0c080067;
        public static final int oppo_optionmenubar_major_btn_middle = 0x0c080069;
        public static final int oppo_optionmenubar_major_btn_right = 0x0c080068;
        public static final int oppo_scrollview_background = 0x0c080003;

        public static final int oppo_searchview_edit_background = 0x0c080021;
    }

    public static final class id {
        public static final int oppo_listview_scrollchoice_checkbox = 0x0c020001;
        public static final int oppo_rename_dialog_edit = 0x0c020000;
    }

    public static final class integer {
        public static final int android_preference_fragment_scrollbarStyle = 0x0c0d0000;
    }

    public static final class interpolator {

    }

    public static final class layout {
        public static final int oppo_rename_dialog_layout = 0x0c090000;
        public static final int oppo_waiting_loading = 0x0c090001;
    }

    public static final class raw {
        public static final int android_fallbackring = 0x0c0e0000;
    }

    public static final class string {
        public static final int android_am = 0x0c04000c;
        public static final int android_chooseUsbActivity = 0x0c040012;
        public static final int android_common_last_name_prefixes = 0x0c04000f;
        public static final int android_common_name_conjunctions = 0x0c040011;
        public static final int android_common_name_prefixes = 0x0c04000e;
        public static final int android_common_name_suffixes = 0x0c040010;
        public static final int android_config_defaultDreamComponent = 0x0c040013;
        public static final int android_config_dreamsDefaultComponent = 0x0c040029;
        public static final int android_ext_media_badremoval_notification_message = 0x0c040014;
        public static final int android_ext_media_badremoval_notification_title = 0x0c040015;
        public static final int android_ext_media_checking_notification_message = 0x0c040016;
        public static final int android_ext_media_checking_notification_title = 0x0c040017;
        public static final int android_ext_media_nofs_notification_message = 0x0c040018;
        public static final int android_ext_media_nofs_notification_title = 0x0c040019;
        public static final int android_ext_media_nomedia_notification_message = 0x0c04001a;
        public static final int android_ext_media_nomedia_notification_title = 0x0c04001b;
        public static final int android_ext_media_safe_unmount_notification_message = 0x0c04001c;
        public static final int android_ext_media_safe_unmount_notification_title = 0x0c04001d;
        public static final int android_ext_media_unmountable_notification_message = 0x0c04001e;
        public static final int android_ext_media_unmountable_notification_title = 0x0c04001f;
        public static final int android_fast_scroll_alphabet = 0x0c04000b;

        public static final int android_gigabyteShort = 0x0c040005;
        public static final int android_megabyteShort = 0x0c040004;

        public static final int android_pm = 0x0c04000d;
        public static final int android_power_off = 0x0c040008;
        public static final int android_report = 0x0c040009;
        public static final int android_ringtone_silent = 0x0c040007;
        public static final int android_ringtone_unknown = 0x0c040006;

        public static final int android_share = 0x0c040020;

        public static final int android_ssl_certificate = 0x0c04000a;
        public static final int android_usb_storage_message = 0x0c040021;
        public static final int android_usb_storage_notification_message = 0x0c040022;
        public static final int android_usb_storage_notification_title = 0x0c040023;
        public static final int android_usb_storage_stop_message = 0x0c040024;
        public static final int android_usb_storage_stop_notification_message = 0x0c040025;
        public static final int android_usb_storage_stop_notification_title = 0x0c040026;
        public static final int android_usb_storage_stop_title = 0x0c040027;
        public static final int android_usb_storage_title = 0x0c040028;
        public static final int oppo_rename_dialog_btn_cancel = 0x0c040002;

        public static final int oppo_rename_dialog_btn_ok = 0x0c040001;
        public static final int oppo_rename_dialog_title = 0x0c040000;

        public static final int oppo_wifi_tether_configure_ssid_default = 0x0c040003;
    }

    public static final class style {
        public static final int Animation_OPPO_LockScreen = 0x0c030045;
        public static final int Animation_OPPO_OppoOptionMenuBar_CurrentActivity = 0x0c030028;
        public static final int Animation_OPPO_OppoOptionMenuBar_NewActivity = 0x0c030029;
        public static final int Animation_OPPO_RecentApplications = 0x0c03001c;
        public static final int Animation_OPPO_ZoomButtons = 0x0c03001d;

        public static final int OppoDialogTextAppearance_Content = 0x0c030001;

        public static final int OppoDialogTextAppearance_Title = 0x0c030000;
        public static final int OppoListViewTextAppearance_Large = 0x0c03000e;
        public static final int OppoListViewTextAppearance_Small = 0x0c03000f;
        public static final int OppoPreferenceCategoryStyle_Divider = 0x0c030023;
        public static final int OppoPreferenceCategoryStyle_Title = 0x0c030021;
        public static final int PreferenceFragment_OPPO = 0x0c030026;
        public static final int Preference_OPPO = 0x0c030025;

        public static final int TextAppearance_OPPO_Medium = 0x0c030012;
        public static final int TextAppearance_OPPO_Small = 0x0c030013;

        public static final int TextAppearance_OPPO_StatusBar_EventContent_Info = 0x0c03001f;
        public static final int TextAppearance_OPPO_StatusBar_EventContent_Line2 = 0x0c03001e;
        public static final int TextAppearance_OPPO_StatusBar_EventContent_Time = 0x0c030020;
        public static final int TextAppearance_OPPO_WindowTitle = 0x0c03000d;
        public static final int Theme_OPPO = 0x0c030002;
        public static final int Theme_OPPO_ActionBar_MarkMode = 0x0c030024;
        public static final int Theme_OPPO_Black = 0x0c030004;
        public static final int Theme_OPPO_Black_NoTitleBar = 0x0c030027;
        public static final int Theme_OPPO_Dialog = 0x0c030006;
        public static final int Theme_OPPO_DialogWhenLarge = 0x0c030010;
        public static final int Theme_OPPO_Dialog_Alert = 0x0c030007;
        public static final int Theme_OPPO_Dialog_MinWidth = 0x0c030015;
        public static final int Theme_OPPO_Dialog_NoActionBar_MinWidth = 0x0c030016;
        public static final int Theme_OPPO_NoActionBar = 0x0c030018;
        public static final int Theme_OPPO_NoActionBarShadow = 0x0c03002a;
        public static final int Theme_OPPO_NoDisplay = 0x0c030003;
        public static final int Theme_OPPO_NoTitleBar = 0x0c030008;
        public static final int Theme_OPPO_SearchBar = 0x0c030005;
        public static final int Theme_OPPO_Translucent = 0x0c030009;
        public static final int Theme_OPPO_Translucent_NoTitleBar = 0x0c03000a;
        public static final int Theme_OPPO_Wallpaper = 0x0c03000b;
        public static final int Theme_OPPO_Wallpaper_NoTitleBar = 0x0c03000c;
        public static final int Widget_OPPO_ActionBar = 0x0c030011;
        public static final int Widget_OPPO_ActionBar_Solid_Inverse = 0x0c030014;
        public static final int Widget_OPPO_Button_Borderless = 0x0c03001a;
        public static final int Widget_OPPO_Button_Transparent = 0x0c03001b;
        public static final int Widget_OPPO_ListView = 0x0c030017;

        public static final int WindowTitle_OPPO = 0x0c030019;
    }

    public static final class styleable {
        public static final int Oppo3DScenePreView_centerOffset = 3;
        public static final int Oppo3DScenePreView_frameMode = 0;
        public static final int Oppo3DScenePreView_frameRadio = 2;
        public static final int Oppo3DScenePreView_sceneModelType = 5;
        public static final int Oppo3DScenePreView_shaowHeight = 4;
        public static final int Oppo3DScenePreView_zoomEnable = 1;
        public static final int OppoEditText_magnifierEnable = 0;
        public static final int OppoEditText_quickDelete = 1;
        public static final int OppoListView_dividerItemHeight = 2;
        public static final int OppoListView_fillDivider = 1;
        public static final int OppoListView_springEnabled = 0;
        public static final int OppoOptionMenuBar_fillLayoutSpace = 0;
        public static final int OppoOptionMenuBar_itemDefaultBackground = 1;
        public static final int OppoOptionMenuBar_itemLeftBackground = 2;
        public static final int OppoOptionMenuBar_itemMajorTextColor = 8;
        public static final int OppoOptionMenuBar_itemMiddleBackground = 3;
        public static final int OppoOptionMenuBar_itemMoreIcon = 7;
        public static final int OppoOptionMenuBar_itemRightBackground = 4;
        public static final int OppoOptionMenuBar_majorOperationBackground = 9;
        public static final int OppoOptionMenuBar_majorOperationHeight = 5;
        public static final int OppoOptionMenuBar_scrollDownAfterClick = 6;
        public static final int OppoPagerTabStrip_bottomLine = 5;
        public static final int OppoPagerTabStrip_focusLine = 6;
        public static final int OppoPagerTabStrip_focusLineWidth = 7;
        public static final int OppoPagerTabStrip_pagerTitle = 0;
        public static final int OppoPagerTabStrip_pagerTitleColor = 2;
        public static final int OppoPagerTabStrip_pagerTitleColorHighlight = 3;
        public static final int OppoPagerTabStrip_pagerTitleSize = 1;
        public static final int OppoPagerTabStrip_textPadding = 4;
        public static final int OppoProgressBar_customStyled = 0;
        public static final int OppoScrollingTabContainerView_afterSelected = 4;
        public static final int OppoScrollingTabContainerView_beforeSelected = 5;
        public static final int OppoScrollingTabContainerView_headSelected = 1;
        public static final int OppoScrollingTabContainerView_middleSelected = 2;
        public static final int OppoScrollingTabContainerView_moveTab = 0;
        public static final int OppoScrollingTabContainerView_nomalUnselected = 6;
        public static final int OppoScrollingTabContainerView_oppoAnimateTabOffset = 8;
        public static final int OppoScrollingTabContainerView_oppoAnimateTabOutLength = 7;
        public static final int OppoScrollingTabContainerView_oppoAnimateTabTextColor = 10;
        public static final int OppoScrollingTabContainerView_oppoAnimateTabTextSize = 9;
        public static final int OppoScrollingTabContainerView_tailSelected = 3;
        public static final int OppoShortCutButton_oppoBroadcastEnabled = 11;
        public static final int OppoShortCutButton_oppoButtonBackground = 2;
        public static final int OppoShortCutButton_oppoButtonTextColor = 4;
        public static final int OppoShortCutButton_oppoButtonTextSize = 3;
        public static final int OppoShortCutButton_oppoChildCount = 0;
        public static final int OppoShortCutButton_oppoMajorBackground = 1;
        public static final int OppoShortCutButton_oppoNegativeButtonDisable = 8;
        public static final int OppoShortCutButton_oppoNegativeButtonString = 5;
        public static final int OppoShortCutButton_oppoNeutralButtonDisable = 9;
        public static final int OppoShortCutButton_oppoNeutralButtonString = 6;
        public static final int OppoShortCutButton_oppoPositiveButtonDisable = 10;
        public static final int OppoShortCutButton_oppoPositiveButtonString = 7;
        public static final int OppoSwitchPreference_clickToggle = 0;
        public static final int OppoTabWidget_oppoContentHeightLandRatio = 3;
        public static final int OppoTabWidget_oppoContentHeightPortRatio = 2;
        public static final int OppoTabWidget_oppoFocusBgTransparentWidth = 9;
        public static final int OppoTabWidget_oppoFocusIconOffsetTop = 10;
        public static final int OppoTabWidget_oppoIconHeightLandRatio = 5;
        public static final int OppoTabWidget_oppoIconHeightPortRatio = 4;
        public static final int OppoTabWidget_oppoIconLabelMargin = 8;
        public static final int OppoTabWidget_oppoIconMarginTop = 6;
        public static final int OppoTabWidget_oppoLabelFocusColor = 1;
        public static final int OppoTabWidget_oppoLabelFontSize = 12;
        public static final int OppoTabWidget_oppoLabelMarginBottom = 7;
        public static final int OppoTabWidget_oppoLabelNormalColor = 0;
        public static final int OppoTabWidget_oppoSideMarginRatio = 11;
        public static final int OppoTheme_oppoEmptyHint = 0;
        public static final int OppoTouchSearchView_oppoBackgroundAlignMode = 1;
        public static final int OppoTouchSearchView_oppoKeyBackground = 0;
        public static final int OppoTouchSearchView_oppoMarginLeft = 3;
        public static final int OppoTouchSearchView_oppoMarginRigh = 2;
        public static final int OppoTouchSearchView_oppoPopupWinHeight = 6;
        public static final int OppoTouchSearchView_oppoPopupWinMinTop = 7;
        public static final int OppoTouchSearchView_oppoPopupWinTextColor = 9;
        public static final int OppoTouchSearchView_oppoPopupWinTextSize = 8;
        public static final int OppoTouchSearchView_oppoPopupWinWidth = 5;
        public static final int OppoTouchSearchView_oppoUnionEnable = 4;
        public static final int OppoWindow_oppoAddMaskView = 0;
        public static final int Window_windowPreviewGround = 0;
        public static final int[] ApkLock = {0x0c010096, 0x0c010097, 0x0c010098, 0x0c010099, 0x0c01009a};
        public static final int[] DragSortListView = {0x0c0100c9, 0x0c0100ca, 0x0c0100cb, 0x0c0100cc, 0x0c0100cd,
                0x0c0100ce, 0x0c0100cf, 0x0c0100d0, 0x0c0100d1, 0x0c0100d2, 0x0c0100d3, 0x0c0100d4, 0x0c0100d5,
                0x0c0100d6, 0x0c0100d7, 0x0c0100d8, 0x0c0100d9, 0x0c0100da};
        public static final int[] EdgeTriggerView = {0x0c010089, 0x0c01008a};
        public static final int[] Mapping = {0x0c010084, 0x0c010085, 0x0c010086, 0x0c010087, 0x0c010088};
        public static final int[] Oppo3DMultiCallView = {0x0c010092, 0x0c010093, 0x0c010094, 0x0c010095};
        public static final int[] Oppo3DRollCoverView = {0x0c01008d};
        public static final int[] Oppo3DScenePreView = {0x0c010020, 0x0c010021, 0x0c010022, 0x0c010023, 0x0c010024,
                0x0c010025};
        public static final int[] OppoEditText = {0x0c010004, 0x0c010006};
        public static final int[] OppoListView = {0x0c010005, 0x0c010014, 0x0c010015, 0x0c01007b, 0x0c01007c,
                0x0c01007d, 0x0c01007e, 0x0c01007f, 0x0c010080, 0x0c010081};
        public static final int[] OppoLockPatternView = {0x0c0100b5};
        public static final int[] OppoMultiListView = {0x0c0100be, 0x0c0100bf, 0x0c0100c0, 0x0c0100c1, 0x0c0100c2,
                0x0c0100c3, 0x0c0100c4, 0x0c0100c5};
        public static final int[] OppoNumberPicker = {0x0c0100a9, 0x0c0100aa, 0x0c0100ab, 0x0c0100ac, 0x0c0100ad,
                0x0c0100ae, 0x0c0100af, 0x0c0100b0, 0x0c0100b1, 0x0c0100b2, 0x0c0100b3, 0x0c0100b4};
        public static final int[] OppoOptionMenuBar = {0x0c010035, 0x0c010037, 0x0c010038, 0x0c010039, 0x0c01003a,
                0x0c01003b, 0x0c01003e, 0x0c010054, 0x0c010055, 0x0c010056};
        public static final int[] OppoPagerTabStrip = {0x0c01004c, 0x0c01004d, 0x0c01004e, 0x0c01004f, 0x0c010050,
                0x0c010051, 0x0c010052, 0x0c010053};
        public static final int[] OppoPreferenceTextAppearance = {0x0c0100bb, 0x0c0100bc};
        public static final int[] OppoProgressBar = {0x0c010007};
        public static final int[] OppoScrollingTabContainerView = {0x0c010040, 0x0c010041, 0x0c010042, 0x0c010043,
                0x0c010044, 0x0c010045, 0x0c010046, 0x0c010047, 0x0c010048, 0x0c010049, 0x0c01004a, 0x0c0100c8};
        public static final int[] OppoShortCutBar = {0x0c01006e, 0x0c01006f, 0x0c010070, 0x0c010071, 0x0c010072,
                0x0c010073, 0x0c010074, 0x0c010075, 0x0c010076, 0x0c010077, 0x0c010078, 0x0c010079, 0x0c01007a};
        public static final int[] OppoShortCutButton = {0x0c010026, 0x0c010027, 0x0c010028, 0x0c010029, 0x0c01002a,
                0x0c01002b, 0x0c01002c, 0x0c01002d, 0x0c01002e, 0x0c01002f, 0x0c010030, 0x0c010031, 0x0c01008e,
                0x0c01008f, 0x0c010090, 0x0c010091};
        public static final int[] OppoSwitch = {0x0c0100b6, 0x0c0100b7, 0x0c0100b8, 0x0c0100b9};
        public static final int[] OppoSwitchPreference = {0x0c01003d};
        public static final int[] OppoTabWidget = {0x0c010008, 0x0c010009, 0x0c01000a, 0x0c01000b, 0x0c01000c,
                0x0c01000d, 0x0c01000e, 0x0c01000f, 0x0c010010, 0x0c010011, 0x0c010012, 0x0c010013, 0x0c01003c};
        public static final int[] OppoTheme = {0x0c010057, 0x0c01005b, 0x0c01005c, 0x0c01005d};
        public static final int[] OppoTouchSearchView = {0x0c010016, 0x0c010017, 0x0c010018, 0x0c010019, 0x0c01001a,
                0x0c01001b, 0x0c01001c, 0x0c01001d, 0x0c01001e, 0x0c01001f};
        public static final int[] OppoWeightedLinearLayout = {0x0c01009f, 0x0c0100a0};
        public static final int[] OppoWindow = {0x0c01004b};
        public static final int[] ScenePreView = {0x0c010082, 0x0c010083};
        public static final int[] ShortCutContainer = {0x0c01005f};
        public static final int[] SlidePiece = {0x0c010060, 0x0c010061, 0x0c010062, 0x0c010063, 0x0c010064,
                0x0c010065, 0x0c010066, 0x0c010067, 0x0c010068, 0x0c010069, 0x0c01006a, 0x0c01006b, 0x0c01006c,
                0x0c01006d};
        public static final int[] VerticalRollAnimation = {0x0c01009b, 0x0c01009c, 0x0c01009d, 0x0c01009e};
        public static final int[] Window = {0x0c010032};
        public static final int[] WindowAnimation = {0x0c0100c6, 0x0c0100c7};
        public static final int[] datepickerwidthandhigh = {0x0c01008b, 0x0c01008c};
    }

    public static final class xml {
        public static final int android_apns = 0x0c0b0000;
    }

    public static final class attr {
        public static final int oppoAddMaskView = 0x0c01004b;
        public static final int oppoAnimateTabOffset = 0x0c010048;
        public static final int oppoAnimateTabOutLength = 0x0c010047;
        public static final int oppoAnimateTabTextColor = 0x0c01004a;
        public static final int oppoAnimateTabTextSize = 0x0c010049;
        public static final int oppoKeyBackground = 0x0c010016;
        public static final int oppoBackgroundAlignMode = 0x0c010017;
        public static final int oppoUnionEnable = 0x0c01001a;
        public static final int oppoMarginRigh = 0x0c010018;
        public static final int oppoMarginLeft = 0x0c010019;
        public static final int oppoPopupWinWidth = 0x0c01001b;
        public static final int oppoPopupWinHeight = 0x0c01001c;
        public static final int oppoPopupWinMinTop = 0x0c01001d;
        public static final int oppoPopupWinTextSize = 0x0c01001e;
        public static final int oppoPopupWinTextColor = 0x0c01001f;
        public static final int oppoButtonBackground = 0x0c010028;
        public static final int oppoButtonTextSize = 0x0c010029;
        public static final int oppoButtonTextColor = 0x0c01002a;
        public static final int oppoNegativeButtonString = 0x0c01002b;
        public static final int oppoNeutralButtonString = 0x0c01002c;
        public static final int oppoPositiveButtonString = 0x0c01002d;
        public static final int oppoNegativeButtonDisable = 0x0c01002e;
        public static final int oppoNeutralButtonDisable = 0x0c01002f;
        public static final int oppoPositiveButtonDisable = 0x0c010030;
        public static final int oppoBroadcastEnabled = 0x0c010031;
        public static final int oppoChildCount = 0x0c010026;
        public static final int oppoMajorBackground = 0x0c010027;

        public static final int oppoDialogButtonTextAppearance = 0x0c010002;
        public static final int oppoDialogContentTextAppearance = 0x0c010001;
        public static final int oppoDialogTitleTextAppearance = 0x0c010000;

        public static final int oppoContentHeightLandRatio = 0x0c01000b;
        public static final int oppoContentHeightPortRatio = 0x0c01000a;
        public static final int oppoIconHeightLandRatio = 0x0c01000d;
        public static final int oppoIconHeightPortRatio = 0x0c01000c;
        public static final int oppoIconMarginTop = 0x0c01000e;
        public static final int oppoLabelMarginBottom = 0x0c01000f;
        public static final int oppoIconLabelMargin = 0x0c010010;
        public static final int oppoFocusBgTransparentWidth = 0x0c010011;
        public static final int oppoFocusIconOffsetTop = 0x0c010012;
        public static final int oppoSideMarginRatio = 0x0c010013;
        public static final int oppoLabelFontSize = 0x0c01003c;
        public static final int oppoScrollingTabContainerViewStyle = 0x0c01003f;
        public static final int oppoSwitchPreferenceStyle = 0x0c010036;
        public static final int dividerItemHeight = 0x0c010015;

        public static final int moveTab = 0x0c010040;
        public static final int afterSelected = 0x0c010044;
        public static final int beforeSelected = 0x0c010045;
        public static final int clickToggle = 0x0c01003d;
        public static final int fillDivider = 0x0c010014;
        public static final int fillLayoutSpace = 0x0c010035;
        public static final int headSelected = 0x0c010041;
        public static final int itemDefaultBackground = 0x0c010037;
        public static final int itemLeftBackground = 0x0c010038;
        public static final int itemMiddleBackground = 0x0c010039;
        public static final int itemRightBackground = 0x0c01003a;
        public static final int itemMoreIcon = 0x0c010054;
        public static final int majorOperationBackground = 0x0c010056;
        public static final int majorOperationHeight = 0x0c01003b;
        public static final int middleSelected = 0x0c010042;
        public static final int nomalUnselected = 0x0c010046;
        public static final int oppoEmptyHint = 0x0c010057;
        public static final int oppoWindowContentOverlay = 0x0c010058;
        public static final int quickDelete = 0x0c010006;
        public static final int tailSelected = 0x0c010043;
        public static final int textAppearanceDialogLarge = 0x0c010033;
        public static final int textAppearanceDialogSmall = 0x0c010034;
        public static final int oppoLabelFocusColor = 0x0c010009;
        public static final int oppoLabelNormalColor = 0x0c010008;
        public static final int bottomLine = 0x0c010051;
        public static final int centerOffset = 0x0c010023;
        public static final int customStyled = 0x0c010007;
        public static final int focusLine = 0x0c010052;
        public static final int focusLineWidth = 0x0c010053;
        public static final int frameMode = 0x0c010020;
        public static final int frameRadio = 0x0c010022;
        public static final int itemMajorTextColor = 0x0c010055;
        public static final int magnifierEnable = 0x0c010004;
        public static final int pagerTitle = 0x0c01004c;
        public static final int pagerTitleColor = 0x0c01004e;
        public static final int pagerTitleColorHighlight = 0x0c01004f;
        public static final int pagerTitleSize = 0x0c01004d;
        public static final int sceneModelType = 0x0c010025;
        public static final int scrollDownAfterClick = 0x0c01003e;
        public static final int shaowHeight = 0x0c010024;
        public static final int springEnabled = 0x0c010005;
        public static final int textAppearanceSubSmall = 0x0c010003;
        public static final int textPadding = 0x0c010050;
        public static final int windowPreviewGround = 0x0c010032;
        public static final int zoomEnable = 0x0c010021;
    }
}
