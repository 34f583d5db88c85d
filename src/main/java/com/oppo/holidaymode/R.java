package com.oppo.holidaymode;

public final class R {
    public static final class attr {
        public static final int animated=0x7f010006;
        public static final int anr=0x7f010018;
        public static final int arch=0x7f010008;
        public static final int category=0x7f010009;
        public static final int child=0x7f010000;
        public static final int childlike=0x7f010005;
        public static final int demoOppoRadioPreferenceStyle=0x7f01001b;
        public static final int demoRadioPreferenceStyle=0x7f01001a;
        public static final int during=0x7f010007;
        public static final int extendingBottom=0x7f010012;
        public static final int extendingLeft=0x7f01000f;
        public static final int extendingRight=0x7f010011;
        public static final int extendingTop=0x7f010010;
        public static final int icon=0x7f01000d;
        public static final int legend=0x7f010017;
        public static final int maxchild=0x7f010001;
        public static final int oppoPreferenceLayoutChild=0x7f010019;
        public static final int paddingcolor=0x7f01000a;
        public static final int progressBarStyle=0x7f01000e;
        public static final int quickDelete=0x7f01000c;
        public static final int radius=0x7f010016;
        public static final int text=0x7f010013;
        public static final int textColor=0x7f010014;
        public static final int textSize=0x7f010015;
        public static final int textcolor=0x7f010002;
        public static final int texthlcolor=0x7f010003;
        public static final int textsize=0x7f010004;
        public static final int widgetLayout=0x7f01000b;
    }
    public static final class color {
        public static final int background_color=0x7f060000;
    }
    public static final class dimen {
        public static final int contacts_header_boder_size=0x7f070002;
        public static final int holiday_mode_title_bar_img_height=0x7f07000c;
        public static final int holiday_mode_title_bg_img_height=0x7f07000b;
        public static final int oppo_list_item_icon_text_margin=0x7f07000a;
        public static final int oppo_list_item_number_width=0x7f070006;
        public static final int oppo_list_item_place_width=0x7f070007;
        public static final int oppo_list_local_padding_right=0x7f070008;
        public static final int oppo_list_margin_left=0x7f070009;
        public static final int oppo_photo_margin_left=0x7f070003;
        public static final int oppo_photo_margin_right=0x7f070004;
        public static final int oppo_photo_margin_top=0x7f070005;
        public static final int oppo_preference_radiobutton_margin_left=0x7f070000;
        public static final int oppo_preference_radiobutton_margin_right=0x7f070001;
        public static final int secure_safe_main_green_high=0x7f07000d;
        public static final int secure_safe_main_title_high=0x7f07000e;
    }
    public static final class drawable {
        public static final int holiday_icon=0x7f020000;
        public static final int ic_launcher_holidaymode=0x7f020001;
        public static final int line=0x7f020002;
    }
    public static final class id {
        public static final int above=0x7f050003;
        public static final int action_add=0x7f050017;
        public static final int action_delete=0x7f050019;
        public static final int action_edit=0x7f050018;
        public static final int below=0x7f050004;
        public static final int dark=0x7f050001;
        public static final int drop=0x7f05000b;
        public static final int general=0x7f050007;
        public static final int hodiday_mode_title_switch=0x7f050013;
        public static final int holiday_mode=0x7f05000f;
        public static final int holiday_mode_item_checkbox=0x7f050012;
        public static final int holiday_mode_item_name=0x7f050010;
        public static final int holiday_mode_item_number=0x7f050011;
        public static final int holiday_mode_main_switch=0x7f050014;
        public static final int light=0x7f050000;
        public static final int menu_mark=0x7f05001a;
        public static final int menu_settings=0x7f050016;
        public static final int none=0x7f050009;
        public static final int normal=0x7f050002;
        public static final int oppo_empty_bottle=0x7f05000d;
        public static final int oppo_option_menu_bar=0x7f05000c;
        public static final int radiobutton=0x7f05000e;
        public static final int summary=0x7f050015;
        public static final int sys_button=0x7f050008;
        public static final int sys_more=0x7f050006;
        public static final int sys_normal=0x7f050005;
        public static final int thumbnail=0x7f05000a;
    }
    public static final class layout {
        public static final int activity_user_defined=0x7f030000;
        public static final int andpreference_widget_radiobutton=0x7f030001;
        public static final int holiday_mode_contacts_list_item=0x7f030002;
        public static final int holiday_mode_title_view=0x7f030003;
        public static final int oppo_preference_activity_layout=0x7f030004;
        public static final int oppo_preference_radio_layout=0x7f030005;
        public static final int summary_text_layout=0x7f030006;
    }
    public static final class menu {
        public static final int activity_main=0x7f0a0000;
        public static final int contacts_operation=0x7f0a0001;
        public static final int oppo_menu_mark=0x7f0a0002;
    }
    public static final class string {
        public static final int OK=0x7f080021;
        public static final int app_name=0x7f080000;
        public static final int attention=0x7f080020;
        public static final int call_mode_setting_summary=0x7f080023;
        public static final int call_mode_setting_title=0x7f080022;
        public static final int contacts_set_category=0x7f080026;
        public static final int hello_world=0x7f080001;
        public static final int holiday_mode_afternoon=0x7f08001c;
        public static final int holiday_mode_contacts=0x7f080009;
        public static final int holiday_mode_contacts_all=0x7f08000c;
        public static final int holiday_mode_contacts_list=0x7f08000e;
        public static final int holiday_mode_contacts_my_collection=0x7f08000b;
        public static final int holiday_mode_contacts_none=0x7f08000a;
        public static final int holiday_mode_contacts_selected_list=0x7f08000f;
        public static final int holiday_mode_contacts_user_defined=0x7f08000d;
        public static final int holiday_mode_delete_contacts_item_warning=0x7f080016;
        public static final int holiday_mode_delete_succeed_string=0x7f080017;
        public static final int holiday_mode_directions_for_use=0x7f08001d;
        public static final int holiday_mode_main_state_switch_tip_off=0x7f080025;
        public static final int holiday_mode_main_state_switch_tip_on=0x7f080024;
        public static final int holiday_mode_menu_add=0x7f080010;
        public static final int holiday_mode_menu_cancel=0x7f080013;
        public static final int holiday_mode_menu_delete=0x7f080012;
        public static final int holiday_mode_menu_edit=0x7f080011;
        public static final int holiday_mode_menu_option_item=0x7f080014;
        public static final int holiday_mode_menu_search=0x7f080019;
        public static final int holiday_mode_morning=0x7f08001b;
        public static final int holiday_mode_name_is_null_string=0x7f080018;
        public static final int holiday_mode_no_cantacts=0x7f08001e;
        public static final int holiday_mode_not_mark_contacts_string=0x7f080015;
        public static final int holiday_mode_oppo_option_selectall=0x7f08001a;
        public static final int holiday_mode_start_end_time_same=0x7f08001f;
        public static final int holiday_mode_summary=0x7f080004;
        public static final int holiday_mode_time_set=0x7f080005;
        public static final int holiday_mode_time_set_always=0x7f080006;
        public static final int holiday_mode_time_set_end=0x7f080008;
        public static final int holiday_mode_time_set_start=0x7f080007;
        public static final int menu_settings=0x7f080002;
        public static final int remind_mode_set_category=0x7f080027;
        public static final int time_set_category=0x7f080028;
        public static final int title_activity_main=0x7f080003;
    }
    public static final class style {
        public static final int Preference_Demo_Android=0x7f090000;
        public static final int Preference_Demo_Android_RadioPreference=0x7f090001;
        public static final int Theme_Demo=0x7f090002;
    }
    public static final class styleable {
        public static final int[] DraggableDot = {
            0x7f010016, 0x7f010017, 0x7f010018
        };
        public static final int DraggableDot_anr=2;
        public static final int DraggableDot_legend=1;
        public static final int DraggableDot_radius=0;
        public static final int[] ExtendableButton = {
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012
        };
        public static final int ExtendableButton_extendingBottom=3;
        public static final int ExtendableButton_extendingLeft=0;
        public static final int ExtendableButton_extendingRight=2;
        public static final int ExtendableButton_extendingTop=1;
        public static final int[] Gallery1 = {
            0x0101004c
        };
        public static final int Gallery1_android_galleryItemBackground=0;
        public static final int[] IconPreferenceScreen = {
            0x7f01000d
        };
        public static final int IconPreferenceScreen_icon=0;
        public static final int[] LabelView = {
            0x7f010013, 0x7f010014, 0x7f010015
        };
        public static final int LabelView_text=0;
        public static final int LabelView_textColor=1;
        public static final int LabelView_textSize=2;
        public static final int[] OppoEditText = {
            0x7f01000c
        };
        public static final int OppoEditText_quickDelete=0;
        public static final int[] OppoTogglePrefAttrs = {
            0x7f010019
        };
        public static final int OppoTogglePrefAttrs_oppoPreferenceLayoutChild=0;
        public static final int[] RadioPreference = {
            0x010101eb, 0x010101ef, 0x010101f0, 0x010101f1
        };
        public static final int RadioPreference_android_disableDependentsState=3;
        public static final int RadioPreference_android_summaryOff=2;
        public static final int RadioPreference_android_summaryOn=1;
        public static final int RadioPreference_android_widgetLayout=0;
        public static final int[] ShortCutBar = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        public static final int ShortCutBar_animated=6;
        public static final int ShortCutBar_arch=8;
        public static final int ShortCutBar_category=9;
        public static final int ShortCutBar_child=0;
        public static final int ShortCutBar_childlike=5;
        public static final int ShortCutBar_during=7;
        public static final int ShortCutBar_maxchild=1;
        public static final int ShortCutBar_paddingcolor=10;
        public static final int ShortCutBar_textcolor=2;
        public static final int ShortCutBar_texthlcolor=3;
        public static final int ShortCutBar_textsize=4;
        public static final int ShortCutBar_widgetLayout=11;
        public static final int[] TogglePrefAttrs = {
            0x01010094
        };
        public static final int TogglePrefAttrs_android_preferenceLayoutChild=0;
    };
    public static final class xml {
        public static final int holiday_mode_allowed_contacts_setting=0x7f040000;
        public static final int holiday_mode_settings=0x7f040001;
        public static final int holiday_mode_time_setting=0x7f040002;
    };
};
