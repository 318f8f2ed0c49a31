package com.pelsatra.lotu;

public final class R {
    public static final class anim {
        public static final int dialog_enter_anim=0x7f050000;
        public static final int dialog_exit_anim=0x7f050001;
        public static final int drop_in=0x7f050002;
        public static final int drop_in2=0x7f050003;
        public static final int drop_out=0x7f050004;
        public static final int drop_out2=0x7f050005;
        public static final int error_frame_in=0x7f050006;
        public static final int error_x_in=0x7f050007;
        public static final int leftin=0x7f050008;
        public static final int leftout=0x7f050009;
        public static final int modal_in=0x7f05000a;
        public static final int modal_out=0x7f05000b;
        public static final int rightin=0x7f05000c;
        public static final int rightout=0x7f05000d;
        public static final int success_bow_roate=0x7f05000e;
        public static final int success_mask_layout=0x7f05000f;
    }
    public static final class array {
        public static final int errors=0x7f07001a;
        public static final int hours=0x7f07001b;
        public static final int hum=0x7f07001c;
        public static final int icons=0x7f07001d;
        public static final int icons_set=0x7f07001e;
        public static final int light=0x7f07001f;
        public static final int minutes=0x7f070020;
        public static final int operates=0x7f070021;
        public static final int smssdk_country_group_a=0x7f070000;
        public static final int smssdk_country_group_b=0x7f070001;
        public static final int smssdk_country_group_c=0x7f070002;
        public static final int smssdk_country_group_d=0x7f070003;
        public static final int smssdk_country_group_e=0x7f070004;
        public static final int smssdk_country_group_f=0x7f070005;
        public static final int smssdk_country_group_g=0x7f070006;
        public static final int smssdk_country_group_h=0x7f070007;
        public static final int smssdk_country_group_i=0x7f070008;
        public static final int smssdk_country_group_j=0x7f070009;
        public static final int smssdk_country_group_k=0x7f07000a;
        public static final int smssdk_country_group_l=0x7f07000b;
        public static final int smssdk_country_group_m=0x7f07000c;
        public static final int smssdk_country_group_n=0x7f07000d;
        public static final int smssdk_country_group_o=0x7f07000e;
        public static final int smssdk_country_group_p=0x7f07000f;
        public static final int smssdk_country_group_q=0x7f070010;
        public static final int smssdk_country_group_r=0x7f070011;
        public static final int smssdk_country_group_s=0x7f070012;
        public static final int smssdk_country_group_t=0x7f070013;
        public static final int smssdk_country_group_u=0x7f070014;
        public static final int smssdk_country_group_v=0x7f070015;
        public static final int smssdk_country_group_w=0x7f070016;
        public static final int smssdk_country_group_x=0x7f070017;
        public static final int smssdk_country_group_y=0x7f070018;
        public static final int smssdk_country_group_z=0x7f070019;
        public static final int tems=0x7f070022;
    }
    public static final class attr {
        public static final int barColor=0x7f010001;
        public static final int barSpinCycleTime=0x7f010005;
        public static final int barWidth=0x7f010008;
        public static final int behindOffset=0x7f01001e;
        public static final int behindScrollScale=0x7f010020;
        public static final int behindWidth=0x7f01001f;
        public static final int circleRadius=0x7f010006;
        public static final int fadeDegree=0x7f010026;
        public static final int fadeEnabled=0x7f010025;
        public static final int fillRadius=0x7f010007;
        public static final int fromDeg=0x7f01000a;
        public static final int max=0x7f010014;
        public static final int mode=0x7f01001b;
        public static final int pivotX=0x7f01000c;
        public static final int pivotY=0x7f01000d;
        public static final int progressIndeterminate=0x7f010000;
        public static final int rimColor=0x7f010002;
        public static final int rimWidth=0x7f010003;
        public static final int rollType=0x7f010009;
        public static final int roundColor=0x7f01000e;
        public static final int roundProgressColor=0x7f01000f;
        public static final int roundWidth=0x7f010010;
        public static final int selectorDrawable=0x7f010028;
        public static final int selectorEnabled=0x7f010027;
        public static final int shadowDrawable=0x7f010023;
        public static final int shadowWidth=0x7f010024;
        public static final int slideAnimationTime=0x7f010017;
        public static final int slideLeftAction=0x7f010019;
        public static final int slideMode=0x7f010018;
        public static final int slideRightAction=0x7f01001a;
        public static final int spinSpeed=0x7f010004;
        public static final int style=0x7f010016;
        public static final int swAnimationDuration=0x7f010038;
        public static final int swBackColor=0x7f010035;
        public static final int swBackDrawable=0x7f010034;
        public static final int swBackMeasureRatio=0x7f010037;
        public static final int swBackRadius=0x7f010033;
        public static final int swFadeBack=0x7f010036;
        public static final int swTextMarginH=0x7f01003c;
        public static final int swTextOff=0x7f01003b;
        public static final int swTextOn=0x7f01003a;
        public static final int swThumbColor=0x7f01002a;
        public static final int swThumbDrawable=0x7f010029;
        public static final int swThumbHeight=0x7f010031;
        public static final int swThumbMargin=0x7f01002b;
        public static final int swThumbMarginBottom=0x7f01002d;
        public static final int swThumbMarginLeft=0x7f01002e;
        public static final int swThumbMarginRight=0x7f01002f;
        public static final int swThumbMarginTop=0x7f01002c;
        public static final int swThumbRadius=0x7f010032;
        public static final int swThumbWidth=0x7f010030;
        public static final int swTintColor=0x7f010039;
        public static final int text=0x7f010013;
        public static final int textColor=0x7f010011;
        public static final int textIsDisplayable=0x7f010015;
        public static final int textSize=0x7f010012;
        public static final int toDeg=0x7f01000b;
        public static final int touchModeAbove=0x7f010021;
        public static final int touchModeBehind=0x7f010022;
        public static final int viewAbove=0x7f01001c;
        public static final int viewBehind=0x7f01001d;
    }
    public static final class color {
        public static final int app_bg=0x7f0b0000;
        public static final int bg_device_close=0x7f0b0001;
        public static final int bg_gray=0x7f0b0002;
        public static final int bg_item_close=0x7f0b0003;
        public static final int bg_item_close_text=0x7f0b0004;
        public static final int bg_item_gzd=0x7f0b0005;
        public static final int bg_item_light=0x7f0b0006;
        public static final int bg_item_magnet=0x7f0b0007;
        public static final int bg_item_night_light=0x7f0b0008;
        public static final int bg_item_remote=0x7f0b0009;
        public static final int bg_item_sdj=0x7f0b000a;
        public static final int bg_item_socket=0x7f0b000b;
        public static final int bg_item_sun=0x7f0b000c;
        public static final int bg_item_temp=0x7f0b000d;
        public static final int bg_item_term=0x7f0b000e;
        public static final int bg_item_tv=0x7f0b000f;
        public static final int bg_item_wdj=0x7f0b0010;
        public static final int bg_socket_normal=0x7f0b0011;
        public static final int bg_socket_pressed=0x7f0b0012;
        public static final int bg_tv_close=0x7f0b0013;
        public static final int bg_tv_open=0x7f0b0014;
        public static final int black=0x7f0b0015;
        public static final int blue=0x7f0b0016;
        public static final int blue_btn_bg_color=0x7f0b0017;
        public static final int blue_btn_bg_pressed_color=0x7f0b0018;
        public static final int btn_access_normal=0x7f0b0019;
        public static final int btn_access_pressed=0x7f0b001a;
        public static final int btn_back=0x7f0b001b;
        public static final int btn_back_pressed=0x7f0b001c;
        public static final int btn_blue=0x7f0b001d;
        public static final int btn_blue_press=0x7f0b001e;
        public static final int btn_confirm_normal=0x7f0b001f;
        public static final int btn_confirm_pressed=0x7f0b0020;
        public static final int btn_delete_normal=0x7f0b0021;
        public static final int btn_delete_pressed=0x7f0b0022;
        public static final int btn_gray=0x7f0b0023;
        public static final int btn_login_normal=0x7f0b0024;
        public static final int btn_login_pressed=0x7f0b0025;
        public static final int btn_nextstep_pressed=0x7f0b0026;
        public static final int btn_refuse_normal=0x7f0b0027;
        public static final int btn_refuse_pressed=0x7f0b0028;
        public static final int btn_search_normal=0x7f0b0029;
        public static final int btn_search_pressed=0x7f0b002a;
        public static final int button_text_color=0x7f0b002b;
        public static final int c3=0x7f0b002c;
        public static final int colorAccent=0x7f0b002d;
        public static final int colorPrimary=0x7f0b002e;
        public static final int colorPrimaryDark=0x7f0b002f;
        public static final int cursor_color=0x7f0b0030;
        public static final int darkblue=0x7f0b0031;
        public static final int device_close=0x7f0b0032;
        public static final int edit_text=0x7f0b0033;
        public static final int edit_text_color=0x7f0b0034;
        public static final int edit_text_hint_color=0x7f0b0035;
        public static final int edit_text_hite=0x7f0b0036;
        public static final int error_stroke_color=0x7f0b0037;
        public static final int et_hint=0x7f0b0038;
        public static final int f3=0x7f0b0039;
        public static final int float_transparent=0x7f0b003a;
        public static final int fontcolor_slidemenu_item=0x7f0b003b;
        public static final int friend_bg=0x7f0b003c;
        public static final int gainsboro=0x7f0b003d;
        public static final int gray=0x7f0b003e;
        public static final int gray_bg01=0x7f0b003f;
        public static final int gray_bg02=0x7f0b0040;
        public static final int gray_bg03=0x7f0b0041;
        public static final int gray_bg04=0x7f0b0042;
        public static final int gray_bg05=0x7f0b0043;
        public static final int gray_bg06=0x7f0b0044;
        public static final int gray_btn_bg_color=0x7f0b0045;
        public static final int gray_btn_bg_pressed_color=0x7f0b0046;
        public static final int gray_text=0x7f0b0047;
        public static final int gray_whtie=0x7f0b0048;
        public static final int green=0x7f0b0049;
        public static final int icon_back_n=0x7f0b004a;
        public static final int icon_blue_n=0x7f0b004b;
        public static final int icon_green_n=0x7f0b004c;
        public static final int icon_red_n=0x7f0b004d;
        public static final int icon_yellow_n=0x7f0b004e;
        public static final int layout_gray=0x7f0b004f;
        public static final int layout_menu_gray=0x7f0b0050;
        public static final int line_char_green=0x7f0b0051;
        public static final int line_char_red=0x7f0b0052;
        public static final int mainColor=0x7f0b0053;
        public static final int mainGray=0x7f0b0054;
        public static final int material_blue_grey_80=0x7f0b0055;
        public static final int material_blue_grey_90=0x7f0b0056;
        public static final int material_blue_grey_95=0x7f0b0057;
        public static final int material_deep_teal_20=0x7f0b0058;
        public static final int material_deep_teal_50=0x7f0b0059;
        public static final int no_color=0x7f0b005a;
        public static final int pm_color_0=0x7f0b005b;
        public static final int pm_color_1=0x7f0b005c;
        public static final int pm_color_2=0x7f0b005d;
        public static final int pm_color_3=0x7f0b005e;
        public static final int pm_color_4=0x7f0b005f;
        public static final int pm_color_5=0x7f0b0060;
        public static final int rc_red=0x7f0b0061;
        public static final int red=0x7f0b0062;
        public static final int red_btn_bg_color=0x7f0b0063;
        public static final int red_btn_bg_pressed_color=0x7f0b0064;
        public static final int ruicher=0x7f0b0065;
        public static final int separator_color=0x7f0b0066;
        public static final int seperate=0x7f0b0067;
        public static final int seperator_slide=0x7f0b0068;
        public static final int shidu_color_0=0x7f0b0069;
        public static final int shidu_color_1=0x7f0b006a;
        public static final int shidu_color_2=0x7f0b006b;
        public static final int split_line_color=0x7f0b006c;
        public static final int split_line_color01=0x7f0b006d;
        public static final int split_line_color02=0x7f0b006e;
        public static final int split_line_color03=0x7f0b006f;
        public static final int split_line_color04=0x7f0b0070;
        public static final int success_stroke_color=0x7f0b0071;
        public static final int sw_ripple_checked=0x7f0b0072;
        public static final int sw_ripple_normal=0x7f0b0073;
        public static final int sw_solid_checked=0x7f0b0074;
        public static final int sw_solid_checked_disable=0x7f0b0075;
        public static final int sw_solid_disable=0x7f0b0076;
        public static final int sw_solid_normal=0x7f0b0077;
        public static final int sw_solid_shadow=0x7f0b0078;
        public static final int sweet_dialog_bg_color=0x7f0b0079;
        public static final int text_bg_color_0=0x7f0b007a;
        public static final int text_bg_color_1=0x7f0b007b;
        public static final int text_color=0x7f0b007c;
        public static final int text_color000=0x7f0b007d;
        public static final int text_color333=0x7f0b007e;
        public static final int text_color666=0x7f0b007f;
        public static final int text_color999=0x7f0b0080;
        public static final int text_gray01=0x7f0b0081;
        public static final int text_gray04=0x7f0b0082;
        public static final int text_title_normal=0x7f0b0083;
        public static final int text_white=0x7f0b0084;
        public static final int trans_success_stroke_color=0x7f0b0085;
        public static final int translucence=0x7f0b0086;
        public static final int transparent=0x7f0b0087;
        public static final int tv_grey=0x7f0b0088;
        public static final int tv_hint=0x7f0b0089;
        public static final int tv_message=0x7f0b008a;
        public static final int tv_title=0x7f0b008b;
        public static final int umeng_socialize_color_group=0x7f0b008c;
        public static final int umeng_socialize_comments_bg=0x7f0b008d;
        public static final int umeng_socialize_divider=0x7f0b008e;
        public static final int umeng_socialize_edit_bg=0x7f0b008f;
        public static final int umeng_socialize_grid_divider_line=0x7f0b0090;
        public static final int umeng_socialize_list_item_bgcolor=0x7f0b0091;
        public static final int umeng_socialize_list_item_textcolor=0x7f0b0092;
        public static final int umeng_socialize_shareactivity=0x7f0b0093;
        public static final int umeng_socialize_shareactivitydefault=0x7f0b0094;
        public static final int umeng_socialize_text_friends_list=0x7f0b0095;
        public static final int umeng_socialize_text_share_content=0x7f0b0096;
        public static final int umeng_socialize_text_time=0x7f0b0097;
        public static final int umeng_socialize_text_title=0x7f0b0098;
        public static final int umeng_socialize_text_ucenter=0x7f0b0099;
        public static final int umeng_socialize_ucenter_bg=0x7f0b009a;
        public static final int umeng_socialize_web_bg=0x7f0b009b;
        public static final int warning_stroke_color=0x7f0b009c;
        public static final int wendu_color_0=0x7f0b009d;
        public static final int wendu_color_1=0x7f0b009e;
        public static final int wendu_color_2=0x7f0b009f;
        public static final int wendu_color_3=0x7f0b00a0;
        public static final int wendu_color_4=0x7f0b00a1;
        public static final int wendu_color_5=0x7f0b00a2;
        public static final int white=0x7f0b00a3;
        public static final int sw_back_color=0x7f0b00a4;
        public static final int sw_back_custom_color=0x7f0b00a5;
        public static final int sw_text_state_custom_color=0x7f0b00a6;
        public static final int sw_thumb_custom_color=0x7f0b00a7;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
        public static final int alert_width=0x7f090002;
        public static final int alphabet_size=0x7f090003;
        public static final int app_page_padding=0x7f090004;
        public static final int app_search_height=0x7f090005;
        public static final int app_title_height=0x7f090006;
        public static final int app_title_padding=0x7f090007;
        public static final int button_height=0x7f090008;
        public static final int common_circle_width=0x7f090009;
        public static final int edit_text_height=0x7f09000a;
        public static final int edit_text_size=0x7f09000b;
        public static final int layout_height=0x7f09000c;
        public static final int progress_circle_radius=0x7f09000d;
        public static final int score_stroke_width=0x7f09000e;
        public static final int shadow_width=0x7f09000f;
        public static final int slide_distance=0x7f090010;
        public static final int slide_menu_img_wd=0x7f090011;
        public static final int slide_menu_size_itemfont=0x7f090012;
        public static final int slidingmenu_offset=0x7f090013;
        public static final int sw_thumb_ripple_size=0x7f090014;
        public static final int sw_thumb_shadow_inset=0x7f090015;
        public static final int sw_thumb_shadow_inset_bottom=0x7f090016;
        public static final int sw_thumb_shadow_inset_top=0x7f090017;
        public static final int sw_thumb_shadow_offset=0x7f090018;
        public static final int sw_thumb_shadow_size=0x7f090019;
        public static final int sw_thumb_solid_inset=0x7f09001a;
        public static final int sw_thumb_solid_size=0x7f09001b;
        public static final int text_size10=0x7f09001c;
        public static final int text_size12=0x7f09001d;
        public static final int text_size16=0x7f09001e;
        public static final int text_size20=0x7f09001f;
        public static final int text_size22=0x7f090020;
        public static final int text_size24=0x7f090021;
        public static final int umeng_socialize_pad_window_height=0x7f090022;
        public static final int umeng_socialize_pad_window_width=0x7f090023;
    }
    public static final class drawable {
        public static final int arrow=0x7f020000;
        public static final int bg_btn_left=0x7f020001;
        public static final int bg_edittext=0x7f020002;
        public static final int bg_edittext_bottom=0x7f020003;
        public static final int bg_edittext_focus=0x7f020004;
        public static final int bg_edittext_focus_bottom=0x7f020005;
        public static final int bg_edittext_focus_top=0x7f020006;
        public static final int bg_edittext_normal=0x7f020007;
        public static final int bg_edittext_normal_bottom=0x7f020008;
        public static final int bg_edittext_normal_top=0x7f020009;
        public static final int bg_edittext_top=0x7f02000a;
        public static final int bg_hardware_layout=0x7f02000b;
        public static final int bg_message_qq=0x7f02000c;
        public static final int bg_normal_linelayout=0x7f02000d;
        public static final int blue_button_background=0x7f02000e;
        public static final int bpush_lapp_notification_status_icon=0x7f02000f;
        public static final int bpush_list_item_bg=0x7f020010;
        public static final int bpush_message_prompt=0x7f020011;
        public static final int bpush_return_btn=0x7f020012;
        public static final int bpush_top_bg=0x7f020013;
        public static final int btn_shape=0x7f020014;
        public static final int btn_shape_default=0x7f020015;
        public static final int btn_shape_pressed=0x7f020016;
        public static final int btn_shape_unenable=0x7f020017;
        public static final int button_blue=0x7f020018;
        public static final int button_changebind=0x7f020019;
        public static final int button_confirm=0x7f02001a;
        public static final int button_default=0x7f02001b;
        public static final int button_delete=0x7f02001c;
        public static final int button_dialog=0x7f02001d;
        public static final int button_layout=0x7f02001e;
        public static final int button_layout_white=0x7f02001f;
        public static final int button_login=0x7f020020;
        public static final int button_login_qq=0x7f020021;
        public static final int button_login_weibo=0x7f020022;
        public static final int button_login_weixin=0x7f020023;
        public static final int button_plan=0x7f020024;
        public static final int button_refuse=0x7f020025;
        public static final int button_sendsms=0x7f020026;
        public static final int button_set=0x7f020027;
        public static final int button_switch=0x7f020028;
        public static final int button_yaokong_add=0x7f020029;
        public static final int button_yaokong_feng=0x7f02002a;
        public static final int button_yaokong_jian=0x7f02002b;
        public static final int button_yaokong_kaiguan=0x7f02002c;
        public static final int button_yaokong_nuan=0x7f02002d;
        public static final int button_yaokong_qingjing=0x7f02002e;
        public static final int button_yaokong_sleep=0x7f02002f;
        public static final int buttonaccess=0x7f020030;
        public static final int buttonback=0x7f020031;
        public static final int buttoncenter1=0x7f020032;
        public static final int buttoncenter2=0x7f020033;
        public static final int buttoncenter3=0x7f020034;
        public static final int buttoncenter4=0x7f020035;
        public static final int color_cursor=0x7f020036;
        public static final int custom_img=0x7f020037;
        public static final int dialog_add_scene_wheel_bg=0x7f020038;
        public static final int dialog_background=0x7f020039;
        public static final int emotionstore_progresscancelbtn=0x7f02003a;
        public static final int error_center_x=0x7f02003b;
        public static final int error_circle=0x7f02003c;
        public static final int foot_text_color=0x7f02003d;
        public static final int gray_button_background=0x7f02003e;
        public static final int ic_del=0x7f02003f;
        public static final int ic_dialog_bg=0x7f020040;
        public static final int ic_launcher=0x7f020041;
        public static final int icon_bg=0x7f020042;
        public static final int icon_blue=0x7f020043;
        public static final int icon_green=0x7f020044;
        public static final int icon_red=0x7f020045;
        public static final int icon_safe=0x7f020046;
        public static final int icon_socket=0x7f020047;
        public static final int layout_gradient=0x7f020048;
        public static final int logo_big=0x7f020049;
        public static final int progressbar=0x7f02004a;
        public static final int progressbar_horizontal_1=0x7f02004b;
        public static final int radio_button_selector=0x7f02004c;
        public static final int radiobutton_normal=0x7f02004d;
        public static final int radiobutton_selected=0x7f02004e;
        public static final int record_has_data=0x7f02004f;
        public static final int record_hasdata_bg=0x7f020050;
        public static final int record_selected_bg=0x7f020051;
        public static final int record_today_bg=0x7f020052;
        public static final int red_button_background=0x7f020053;
        public static final int rightshadow=0x7f020054;
        public static final int search_bar_edit_normal=0x7f020055;
        public static final int search_bar_edit_pressed=0x7f020056;
        public static final int search_bar_edit_selector=0x7f020057;
        public static final int search_bar_icon_normal=0x7f020058;
        public static final int shadow=0x7f020059;
        public static final int sidebar_background=0x7f02005a;
        public static final int simple_notification_icon=0x7f02005b;
        public static final int style_tv_chat_time=0x7f02005c;
        public static final int style_tv_leftchat=0x7f02005d;
        public static final int style_tv_rightchat=0x7f02005e;
        public static final int success_bow=0x7f02005f;
        public static final int success_circle=0x7f020060;
        public static final int sw_back_flyme_drawable=0x7f020061;
        public static final int sw_back_ios_drawable=0x7f020062;
        public static final int sw_back_miui_drawable=0x7f020063;
        public static final int sw_thumb=0x7f020064;
        public static final int sw_thumb_flyme_drawable=0x7f020065;
        public static final int sw_thumb_ios_drawable=0x7f020066;
        public static final int sw_thumb_miui_drawable=0x7f020067;
        public static final int tab_background=0x7f020068;
        public static final int title_text_color=0x7f020069;
        public static final int umeng_socialize_back_icon=0x7f02006a;
        public static final int umeng_socialize_btn_bg=0x7f02006b;
        public static final int umeng_socialize_copy=0x7f02006c;
        public static final int umeng_socialize_copyurl=0x7f02006d;
        public static final int umeng_socialize_delete=0x7f02006e;
        public static final int umeng_socialize_edit_bg=0x7f02006f;
        public static final int umeng_socialize_fav=0x7f020070;
        public static final int umeng_socialize_menu_default=0x7f020071;
        public static final int umeng_socialize_more=0x7f020072;
        public static final int umeng_socialize_qq=0x7f020073;
        public static final int umeng_socialize_qzone=0x7f020074;
        public static final int umeng_socialize_share_music=0x7f020075;
        public static final int umeng_socialize_share_video=0x7f020076;
        public static final int umeng_socialize_share_web=0x7f020077;
        public static final int umeng_socialize_sina=0x7f020078;
        public static final int umeng_socialize_wechat=0x7f020079;
        public static final int umeng_socialize_wxcircle=0x7f02007a;
        public static final int warning_circle=0x7f02007b;
        public static final int warning_sigh=0x7f02007c;
        public static final int wheel_bg=0x7f02007d;
    }
    public static final class id {
        public static final int FILL=0x7f0c000b;
        public static final int STROKE=0x7f0c000c;
        public static final int add_condition=0x7f0c01b1;
        public static final int app_left=0x7f0c0057;
        public static final int app_pro=0x7f0c01c6;
        public static final int app_right=0x7f0c0154;
        public static final int app_root_view=0x7f0c0000;
        public static final int app_title=0x7f0c0153;
        public static final int basic_test=0x7f0c024a;
        public static final int both=0x7f0c000d;
        public static final int bottom_image=0x7f0c01eb;
        public static final int bottom_msg=0x7f0c01ed;
        public static final int bottom_tab_user=0x7f0c01ea;
        public static final int bottom_text=0x7f0c01ec;
        public static final int bpush_download_icon=0x7f0c002a;
        public static final int bpush_download_progress=0x7f0c002e;
        public static final int bpush_lapp_notification_big_icon_imageview=0x7f0c002f;
        public static final int bpush_lapp_notification_content_textview=0x7f0c0032;
        public static final int bpush_lapp_notification_time_textview=0x7f0c0030;
        public static final int bpush_lapp_notification_title_textview=0x7f0c0031;
        public static final int bpush_media_list_from_text=0x7f0c0038;
        public static final int bpush_media_list_img=0x7f0c0036;
        public static final int bpush_media_list_return_btn=0x7f0c0033;
        public static final int bpush_media_list_time_text=0x7f0c0039;
        public static final int bpush_media_list_title=0x7f0c0037;
        public static final int bpush_media_none_layout=0x7f0c0034;
        public static final int bpush_progress_percent=0x7f0c002b;
        public static final int bpush_progress_text=0x7f0c002d;
        public static final int bpush_progress_title=0x7f0c002c;
        public static final int bpush_type_listview=0x7f0c0035;
        public static final int btn_accpass_confirm=0x7f0c0164;
        public static final int btn_add1_send=0x7f0c00d3;
        public static final int btn_add_action=0x7f0c01b3;
        public static final int btn_add_search=0x7f0c00d0;
        public static final int btn_addhard_add=0x7f0c00ae;
        public static final int btn_cancel=0x7f0c0040;
        public static final int btn_cancle=0x7f0c0067;
        public static final int btn_chat_send=0x7f0c00df;
        public static final int btn_clear_log=0x7f0c0227;
        public static final int btn_confirm=0x7f0c0068;
        public static final int btn_delTags=0x7f0c0232;
        public static final int btn_dialogphoto_album=0x7f0c0064;
        public static final int btn_dialogphoto_cancel=0x7f0c0065;
        public static final int btn_dialogphoto_cap=0x7f0c0063;
        public static final int btn_guide=0x7f0c003f;
        public static final int btn_init=0x7f0c022c;
        public static final int btn_initAK=0x7f0c022b;
        public static final int btn_login_forgetpassword=0x7f0c00f1;
        public static final int btn_login_login=0x7f0c00ef;
        public static final int btn_login_reg=0x7f0c00f0;
        public static final int btn_meesage_accept=0x7f0c021e;
        public static final int btn_menu_confirm=0x7f0c015e;
        public static final int btn_menu_sendmessage=0x7f0c015c;
        public static final int btn_message_ignore=0x7f0c021f;
        public static final int btn_more_deletefriend=0x7f0c00e7;
        public static final int btn_ok=0x7f0c001a;
        public static final int btn_reg1_nextstep=0x7f0c00fa;
        public static final int btn_reg2_confirm=0x7f0c00fe;
        public static final int btn_reg2_sendmessage=0x7f0c00fd;
        public static final int btn_reg3_cofirm=0x7f0c0102;
        public static final int btn_reg4_confirm=0x7f0c0113;
        public static final int btn_reg4nick_complete=0x7f0c0078;
        public static final int btn_reg_new_cofirm=0x7f0c0119;
        public static final int btn_reg_new_sendmessage=0x7f0c0117;
        public static final int btn_remotec_confirm=0x7f0c0070;
        public static final int btn_rich=0x7f0c022f;
        public static final int btn_search=0x7f0c0017;
        public static final int btn_set=0x7f0c003e;
        public static final int btn_setTags=0x7f0c0231;
        public static final int btn_setunDisturb=0x7f0c0235;
        public static final int btn_showTags=0x7f0c0234;
        public static final int btn_unbindTags=0x7f0c022e;
        public static final int cancel_button=0x7f0c0028;
        public static final int catalog=0x7f0c01db;
        public static final int choose_item_panel=0x7f0c0053;
        public static final int confirm_button=0x7f0c0029;
        public static final int content_frame=0x7f0c0041;
        public static final int content_text=0x7f0c0027;
        public static final int curModeCode=0x7f0c01c4;
        public static final int custom_image=0x7f0c001c;
        public static final int custom_img_test=0x7f0c0256;
        public static final int dbm=0x7f0c01f6;
        public static final int delete=0x7f0c0246;
        public static final int detail=0x7f0c0244;
        public static final int dialog_add_city_1=0x7f0c0043;
        public static final int dialog_add_city_2=0x7f0c0044;
        public static final int dialog_add_city_cancel=0x7f0c0045;
        public static final int dialog_add_city_confirm=0x7f0c0046;
        public static final int dialog_add_scene_1=0x7f0c0047;
        public static final int dialog_add_scene_add=0x7f0c004b;
        public static final int dialog_change_name_confirm=0x7f0c0050;
        public static final int dialog_change_name_text=0x7f0c004f;
        public static final int dialog_change_name_title=0x7f0c004e;
        public static final int dialog_choice_linear=0x7f0c004c;
        public static final int dialog_choice_linear2=0x7f0c004d;
        public static final int dialog_choose_cancel=0x7f0c0054;
        public static final int dialog_choose_confirm=0x7f0c0055;
        public static final int dialog_choose_title=0x7f0c0051;
        public static final int dialog_choose_title_split=0x7f0c0052;
        public static final int dialog_one_key_config_fail_cancel=0x7f0c005b;
        public static final int dialog_one_key_config_fail_re_config=0x7f0c005c;
        public static final int dialog_one_key_config_ing_cancel=0x7f0c005f;
        public static final int dialog_one_key_config_layout_flipper=0x7f0c0058;
        public static final int dialog_one_key_config_ok_confirm=0x7f0c0061;
        public static final int dialog_one_key_config_ok_mac=0x7f0c0060;
        public static final int dialog_one_key_config_progress_bar=0x7f0c005e;
        public static final int dialog_one_key_config_title=0x7f0c0056;
        public static final int edit=0x7f0c0245;
        public static final int end_text=0x7f0c003c;
        public static final int end_time_picker=0x7f0c003d;
        public static final int error_frame=0x7f0c001d;
        public static final int error_text_test=0x7f0c024e;
        public static final int error_x=0x7f0c001e;
        public static final int et_accpass_confirmpass=0x7f0c0163;
        public static final int et_accpass_newpass=0x7f0c0162;
        public static final int et_accpass_oldpass=0x7f0c0161;
        public static final int et_add_search=0x7f0c00d1;
        public static final int et_adddev_name=0x7f0c0166;
        public static final int et_addnewhome_name=0x7f0c00e8;
        public static final int et_chat_chatcontent=0x7f0c00e0;
        public static final int et_login_account=0x7f0c00ed;
        public static final int et_login_password=0x7f0c00ee;
        public static final int et_menu_phone=0x7f0c015b;
        public static final int et_menu_sms=0x7f0c015d;
        public static final int et_pasd=0x7f0c0018;
        public static final int et_port=0x7f0c0019;
        public static final int et_reg1_phone=0x7f0c00f9;
        public static final int et_reg2_code=0x7f0c00fc;
        public static final int et_reg3_confirmpassword=0x7f0c0101;
        public static final int et_reg3_inputpassword=0x7f0c0100;
        public static final int et_reg4nick_nick=0x7f0c0077;
        public static final int et_reg_new_code=0x7f0c0116;
        public static final int et_reg_new_password=0x7f0c0118;
        public static final int et_reg_new_phone=0x7f0c0115;
        public static final int et_remotec_rename=0x7f0c006f;
        public static final int et_ssid=0x7f0c0016;
        public static final int filter_edit=0x7f0c0170;
        public static final int firstBtnLine=0x7f0c022a;
        public static final int fl_home_content=0x7f0c0152;
        public static final int fourBtnLine=0x7f0c0233;
        public static final int frag_about_btn=0x7f0c01a2;
        public static final int frag_account_title_layout=0x7f0c0076;
        public static final int frag_add_action_frame_layout=0x7f0c01b6;
        public static final int frag_add_action_text=0x7f0c01b5;
        public static final int frag_add_condition_frame_layout=0x7f0c01b9;
        public static final int frag_add_condition_text=0x7f0c01b8;
        public static final int frag_add_device_2_btn=0x7f0c0087;
        public static final int frag_add_device_2_edit_name=0x7f0c0086;
        public static final int frag_add_device_2_logo=0x7f0c0085;
        public static final int frag_add_device_2_mac=0x7f0c0084;
        public static final int frag_add_device_3_btn=0x7f0c008c;
        public static final int frag_add_device_3_edit_guangzhao=0x7f0c008b;
        public static final int frag_add_device_3_edit_shidu=0x7f0c008a;
        public static final int frag_add_device_3_edit_temper=0x7f0c0089;
        public static final int frag_add_device_3_mac=0x7f0c0088;
        public static final int frag_add_device_4_btn=0x7f0c0091;
        public static final int frag_add_device_4_edit_guangzhao=0x7f0c0090;
        public static final int frag_add_device_4_edit_shidu=0x7f0c008f;
        public static final int frag_add_device_4_edit_temper=0x7f0c008e;
        public static final int frag_add_device_4_mac=0x7f0c008d;
        public static final int frag_add_device_add_remote_control=0x7f0c0082;
        public static final int frag_add_device_flipper=0x7f0c0080;
        public static final int frag_add_device_list_view=0x7f0c0081;
        public static final int frag_add_device_one_key_config=0x7f0c0083;
        public static final int frag_add_time_action=0x7f0c009a;
        public static final int frag_add_time_action_airvolume=0x7f0c009e;
        public static final int frag_add_time_action_airvolume_text=0x7f0c009f;
        public static final int frag_add_time_action_model=0x7f0c009c;
        public static final int frag_add_time_action_model_text=0x7f0c009d;
        public static final int frag_add_time_action_temperature=0x7f0c00a0;
        public static final int frag_add_time_action_temperature_text=0x7f0c00a1;
        public static final int frag_add_time_action_text=0x7f0c009b;
        public static final int frag_add_time_cycle=0x7f0c0098;
        public static final int frag_add_time_cycle_text=0x7f0c0099;
        public static final int frag_add_time_end_time=0x7f0c0096;
        public static final int frag_add_time_end_time_text=0x7f0c0097;
        public static final int frag_add_time_name=0x7f0c0092;
        public static final int frag_add_time_name_text=0x7f0c0093;
        public static final int frag_add_time_start_time=0x7f0c0094;
        public static final int frag_add_time_start_time_text=0x7f0c0095;
        public static final int frag_blue_lotu_1=0x7f0c00a3;
        public static final int frag_blue_lotu_2=0x7f0c00a4;
        public static final int frag_detail_infrared_set_btn=0x7f0c00ca;
        public static final int frag_detail_logo=0x7f0c00c9;
        public static final int frag_detail_nightlight_log_text=0x7f0c00ce;
        public static final int frag_detail_num_icon0=0x7f0c00c6;
        public static final int frag_detail_num_icon1=0x7f0c00c7;
        public static final int frag_detail_panel=0x7f0c00c4;
        public static final int frag_detail_set_btn=0x7f0c00cd;
        public static final int frag_detail_switch_btn=0x7f0c00cc;
        public static final int frag_detail_switch_icon=0x7f0c00cb;
        public static final int frag_detail_text=0x7f0c00c5;
        public static final int frag_detail_time_btn=0x7f0c00cf;
        public static final int frag_detail_unit=0x7f0c00c8;
        public static final int frag_family_switch=0x7f0c0147;
        public static final int frag_friend_add_list_itemlayout=0x7f0c00d4;
        public static final int frag_friend_listview=0x7f0c00d2;
        public static final int frag_help_btn=0x7f0c019d;
        public static final int frag_homemanange_listview=0x7f0c00e9;
        public static final int frag_login_content=0x7f0c0015;
        public static final int frag_login_find_flipper=0x7f0c00ea;
        public static final int frag_login_regis_flipper=0x7f0c00f6;
        public static final int frag_lotu_purifier_0=0x7f0c0125;
        public static final int frag_lotu_purifier_1=0x7f0c0126;
        public static final int frag_lotu_purifier_2=0x7f0c0127;
        public static final int frag_lotu_purifier_3=0x7f0c0128;
        public static final int frag_lotu_purifier__shiwai_status=0x7f0c011f;
        public static final int frag_lotu_purifier_item_progress_value_dsc=0x7f0c012f;
        public static final int frag_lotu_purifier_item_progress_value_text=0x7f0c012d;
        public static final int frag_lotu_purifier_item_progress_value_unit=0x7f0c012e;
        public static final int frag_lotu_purifier_linechart=0x7f0c0129;
        public static final int frag_lotu_purifier_location_icon=0x7f0c011d;
        public static final int frag_lotu_purifier_location_text=0x7f0c011e;
        public static final int frag_lotu_purifier_pm10=0x7f0c0122;
        public static final int frag_lotu_purifier_pm10_value=0x7f0c0123;
        public static final int frag_lotu_purifier_pm25=0x7f0c0120;
        public static final int frag_lotu_purifier_pm25_value=0x7f0c0121;
        public static final int frag_lotu_purifier_shinei_pm=0x7f0c011a;
        public static final int frag_lotu_purifier_shinei_pm_dsc=0x7f0c011c;
        public static final int frag_lotu_purifier_shinei_pm_unit=0x7f0c011b;
        public static final int frag_lotu_purifier_tab_pm10=0x7f0c012b;
        public static final int frag_lotu_purifier_tab_pm25=0x7f0c012a;
        public static final int frag_lotu_purifier_update_time=0x7f0c0124;
        public static final int frag_lotu_remote_btn_chaoqiang=0x7f0c013e;
        public static final int frag_lotu_remote_btn_nuanfeng=0x7f0c0144;
        public static final int frag_lotu_remote_btn_power=0x7f0c013c;
        public static final int frag_lotu_remote_btn_sleep=0x7f0c013d;
        public static final int frag_lotu_remote_fengsu=0x7f0c0133;
        public static final int frag_lotu_remote_fengsu_btn_jia=0x7f0c0141;
        public static final int frag_lotu_remote_fengsu_btn_jian=0x7f0c013f;
        public static final int frag_lotu_remote_fengsu_btn_text=0x7f0c0140;
        public static final int frag_lotu_remote_fengsu_layout=0x7f0c0132;
        public static final int frag_lotu_remote_fengsu_panel=0x7f0c013a;
        public static final int frag_lotu_remote_fengsu_panel_icon=0x7f0c013b;
        public static final int frag_lotu_remote_notext=0x7f0c0134;
        public static final int frag_lotu_remote_nuan_panel=0x7f0c0142;
        public static final int frag_lotu_remote_nuan_panel_icon=0x7f0c0143;
        public static final int frag_lotu_remote_nuanfeng_panel=0x7f0c0136;
        public static final int frag_lotu_remote_nuanfeng_panel_icon=0x7f0c0137;
        public static final int frag_lotu_remote_offline=0x7f0c0131;
        public static final int frag_lotu_remote_offline_layout=0x7f0c0130;
        public static final int frag_lotu_remote_sleep_panel=0x7f0c0138;
        public static final int frag_lotu_remote_sleep_panel_icon=0x7f0c0139;
        public static final int frag_lotu_remote_text=0x7f0c0135;
        public static final int frag_lotu_scene_all_switch_layout=0x7f0c0146;
        public static final int frag_lotu_scene_item_number=0x7f0c0149;
        public static final int frag_lotu_scene_item_stall=0x7f0c014c;
        public static final int frag_lotu_scene_item_status=0x7f0c014b;
        public static final int frag_lotu_scene_item_switch=0x7f0c014d;
        public static final int frag_lotu_scene_item_switch_layout=0x7f0c0148;
        public static final int frag_lotu_scene_item_time=0x7f0c014a;
        public static final int frag_lotu_scene_title_layout=0x7f0c0145;
        public static final int frag_main_foot=0x7f0c0150;
        public static final int frag_main_foot_splite=0x7f0c014f;
        public static final int frag_main_layout=0x7f0c014e;
        public static final int frag_main_scroll_layout=0x7f0c00a2;
        public static final int frag_matching_cancel_btn=0x7f0c0156;
        public static final int frag_matching_dsc_text=0x7f0c0155;
        public static final int frag_modify_password_btn=0x7f0c019b;
        public static final int frag_modify_phone_num_btn=0x7f0c019c;
        public static final int frag_modify_user_info_btn=0x7f0c019a;
        public static final int frag_onekey_config_btn=0x7f0c016d;
        public static final int frag_onekey_config_rember_check=0x7f0c016c;
        public static final int frag_onekey_status_btn=0x7f0c016e;
        public static final int frag_onekey_wifi_pwd=0x7f0c016b;
        public static final int frag_onekey_wifi_ssid=0x7f0c016a;
        public static final int frag_question_btn=0x7f0c019e;
        public static final int frag_regis_laout=0x7f0c00f7;
        public static final int frag_remote_control_choose_layout_flipper=0x7f0c016f;
        public static final int frag_remote_control_choose_model_btn=0x7f0c0174;
        public static final int frag_remote_control_choose_type_btn=0x7f0c0175;
        public static final int frag_set_log_list_view=0x7f0c017c;
        public static final int frag_set_remind_switch=0x7f0c017d;
        public static final int frag_set_room_list_view=0x7f0c017e;
        public static final int frag_set_setting_icon=0x7f0c017f;
        public static final int frag_set_setting_info=0x7f0c0181;
        public static final int frag_set_setting_log=0x7f0c0182;
        public static final int frag_set_setting_rename=0x7f0c0183;
        public static final int frag_set_setting_room=0x7f0c0184;
        public static final int frag_set_setting_room_ic=0x7f0c0186;
        public static final int frag_set_setting_room_name=0x7f0c0185;
        public static final int frag_set_time_add=0x7f0c0188;
        public static final int frag_set_time_dsc=0x7f0c017a;
        public static final int frag_set_time_icon=0x7f0c0178;
        public static final int frag_set_time_item_dsc=0x7f0c018b;
        public static final int frag_set_time_item_dsc2=0x7f0c018c;
        public static final int frag_set_time_item_switch=0x7f0c018d;
        public static final int frag_set_time_item_text=0x7f0c0189;
        public static final int frag_set_time_item_text2=0x7f0c018a;
        public static final int frag_set_time_mac=0x7f0c017b;
        public static final int frag_set_time_name=0x7f0c0179;
        public static final int frag_set_time_panel=0x7f0c0187;
        public static final int frag_smart_home_action_infrared_airvolume_text=0x7f0c01aa;
        public static final int frag_smart_home_action_infrared_layout_airvolume=0x7f0c01a9;
        public static final int frag_smart_home_action_infrared_layout_model=0x7f0c01a7;
        public static final int frag_smart_home_action_infrared_layout_switch=0x7f0c01a5;
        public static final int frag_smart_home_action_infrared_layout_temperature=0x7f0c01ab;
        public static final int frag_smart_home_action_infrared_model_text=0x7f0c01a8;
        public static final int frag_smart_home_action_infrared_switch_text=0x7f0c01a6;
        public static final int frag_smart_home_action_infrared_temperature_text=0x7f0c01ac;
        public static final int frag_smart_home_action_push_edit=0x7f0c01ad;
        public static final int frag_smart_home_choose_action=0x7f0c01b4;
        public static final int frag_smart_home_choose_condition=0x7f0c01b7;
        public static final int frag_smart_home_condition_cycle_time_layout=0x7f0c00b3;
        public static final int frag_smart_home_condition_cycle_time_text=0x7f0c00b4;
        public static final int frag_smart_home_condition_humi_layout=0x7f0c01ba;
        public static final int frag_smart_home_condition_humi_text=0x7f0c01bb;
        public static final int frag_smart_home_condition_lllum_layout=0x7f0c01bc;
        public static final int frag_smart_home_condition_lllum_text=0x7f0c01bd;
        public static final int frag_smart_home_condition_start_time_layout=0x7f0c00af;
        public static final int frag_smart_home_condition_start_time_text=0x7f0c00b0;
        public static final int frag_smart_home_condition_stop_time_layout=0x7f0c00b1;
        public static final int frag_smart_home_condition_stop_time_text=0x7f0c00b2;
        public static final int frag_smart_home_condition_switch_layout=0x7f0c01be;
        public static final int frag_smart_home_condition_switch_text=0x7f0c01bf;
        public static final int frag_smart_home_condition_temper_layout=0x7f0c01c0;
        public static final int frag_smart_home_condition_temper_text=0x7f0c01c1;
        public static final int frag_switch_model_btn=0x7f0c01c5;
        public static final int frag_switch_model_left_btn=0x7f0c01c2;
        public static final int frag_switch_model_right_btn=0x7f0c01c3;
        public static final int frag_tab_control_gridview=0x7f0c01c8;
        public static final int frag_tab_control_slidelistview=0x7f0c01c7;
        public static final int frag_tab_family_add=0x7f0c01cb;
        public static final int frag_tab_family_heard=0x7f0c01c9;
        public static final int frag_tab_family_list=0x7f0c01ca;
        public static final int frag_tiaokuan_btn=0x7f0c019f;
        public static final int frag_update_btn=0x7f0c01a1;
        public static final int frag_user_info_logout=0x7f0c01d8;
        public static final int front=0x7f0c0243;
        public static final int fullscreen=0x7f0c0013;
        public static final int ib_center_switch=0x7f0c00c0;
        public static final int ib_hardware_plan=0x7f0c00c2;
        public static final int ib_hardware_set=0x7f0c00c3;
        public static final int ib_hardwaremanage_add=0x7f0c0205;
        public static final int imageView=0x7f0c0180;
        public static final int imageView1=0x7f0c01ff;
        public static final int imageView2=0x7f0c01fa;
        public static final int img_log=0x7f0c0176;
        public static final int img_right=0x7f0c0177;
        public static final int item_add_condition_name=0x7f0c01dd;
        public static final int item_add_condition_value=0x7f0c01de;
        public static final int item_check=0x7f0c01e9;
        public static final int item_control_logo=0x7f0c01e2;
        public static final int item_control_logo_offline=0x7f0c01e3;
        public static final int item_control_name=0x7f0c01e5;
        public static final int item_control_name_new=0x7f0c01e0;
        public static final int item_control_unit=0x7f0c01e7;
        public static final int item_control_value=0x7f0c01e6;
        public static final int item_dsc_panel=0x7f0c01e4;
        public static final int item_grid_view=0x7f0c0001;
        public static final int item_list_data=0x7f0c0002;
        public static final int item_list_view=0x7f0c0003;
        public static final int item_layout_panel=0x7f0c025f;
        public static final int item_logo_panel=0x7f0c01e1;
        public static final int item_need_add_device_add_btn=0x7f0c01f4;
        public static final int item_need_add_device_include_dpanel=0x7f0c01f3;
        public static final int item_need_add_device_logo=0x7f0c01f0;
        public static final int item_need_add_device_name=0x7f0c01f1;
        public static final int item_need_add_device_num=0x7f0c01f2;
        public static final int item_text=0x7f0c01e8;
        public static final int item_item_include_device_logo=0x7f0c01ee;
        public static final int item_item_include_device_name=0x7f0c01ef;
        public static final int iv_accmanage_photo=0x7f0c01ce;
        public static final int iv_accmanage_sex=0x7f0c01d0;
        public static final int iv_add1_photo=0x7f0c00d5;
        public static final int iv_add1_sex=0x7f0c00d7;
        public static final int iv_center_model=0x7f0c00b8;
        public static final int iv_center_num1=0x7f0c00b6;
        public static final int iv_center_num2=0x7f0c00b7;
        public static final int iv_center_oc=0x7f0c00b9;
        public static final int iv_center_switch=0x7f0c00ba;
        public static final int iv_center_wind0=0x7f0c00bc;
        public static final int iv_center_wind1=0x7f0c00bd;
        public static final int iv_center_wind2=0x7f0c00be;
        public static final int iv_chat_userhead=0x7f0c00e3;
        public static final int iv_family_group=0x7f0c0201;
        public static final int iv_family_group_panel=0x7f0c0200;
        public static final int iv_hardwaremanage_hard=0x7f0c0207;
        public static final int iv_homelist_select=0x7f0c0211;
        public static final int iv_homemanage_icon=0x7f0c0157;
        public static final int iv_isonline=0x7f0c021c;
        public static final int iv_login_qq=0x7f0c00f3;
        public static final int iv_login_webo=0x7f0c00f4;
        public static final int iv_login_weixin=0x7f0c00f5;
        public static final int iv_menufamily_add=0x7f0c0218;
        public static final int iv_menufamily_photo=0x7f0c0214;
        public static final int iv_menufamily_select=0x7f0c0219;
        public static final int iv_message_photo=0x7f0c021a;
        public static final int iv_message_point=0x7f0c021b;
        public static final int iv_noaddhard_icon=0x7f0c01fd;
        public static final int iv_noaddhard_select=0x7f0c0213;
        public static final int iv_photo=0x7f0c015f;
        public static final int iv_point1=0x7f0c00aa;
        public static final int iv_point2=0x7f0c00ab;
        public static final int iv_point3=0x7f0c00ac;
        public static final int iv_point4=0x7f0c00ad;
        public static final int iv_reg4_photo=0x7f0c0104;
        public static final int iv_reg4sex_man=0x7f0c007c;
        public static final int iv_reg4sex_woman=0x7f0c007f;
        public static final int iv_reg_photo=0x7f0c0106;
        public static final int iv_remotec_delete=0x7f0c0071;
        public static final int iv_set1_left=0x7f0c00a7;
        public static final int iv_set1_right=0x7f0c00a9;
        public static final int iv_slidemenu_photo=0x7f0c018f;
        public static final int left=0x7f0c000e;
        public static final int line_chart=0x7f0c012c;
        public static final int linearLayout1=0x7f0c0079;
        public static final int list_item_setlog_1=0x7f0c01f8;
        public static final int list_item_setlog_2=0x7f0c01f9;
        public static final int list_item_setlog_3=0x7f0c01fb;
        public static final int list_left_layout=0x7f0c0206;
        public static final int list_right_layout=0x7f0c0204;
        public static final int ll_family_hardlist=0x7f0c0203;
        public static final int ll_hardware_bg=0x7f0c00b5;
        public static final int ll_hardware_center1=0x7f0c023b;
        public static final int ll_hardware_center2=0x7f0c023d;
        public static final int ll_hardware_center3=0x7f0c023f;
        public static final int ll_hardware_center4=0x7f0c0241;
        public static final int ll_hardware_setandplan=0x7f0c00c1;
        public static final int ll_hardwaremanage_dev=0x7f0c020e;
        public static final int ll_header=0x7f0c00a6;
        public static final int ll_homefooter_addhome=0x7f0c01fc;
        public static final int ll_menu_slide0=0x7f0c018e;
        public static final int ll_menu_slide1=0x7f0c0192;
        public static final int ll_menu_slide2=0x7f0c0193;
        public static final int ll_menu_slide3=0x7f0c0194;
        public static final int ll_menu_slide4=0x7f0c0196;
        public static final int ll_menu_slide5=0x7f0c0197;
        public static final int ll_menu_slide6=0x7f0c0198;
        public static final int ll_menu_slide7=0x7f0c0195;
        public static final int ll_menu_slide_foot_logout=0x7f0c01a3;
        public static final int ll_menu_slide_logout=0x7f0c01a4;
        public static final int ll_point=0x7f0c00a5;
        public static final int loading=0x7f0c001b;
        public static final int login_text1=0x7f0c00f2;
        public static final int login_top_image=0x7f0c00eb;
        public static final int logo_img=0x7f0c0247;
        public static final int logtip_fra=0x7f0c0225;
        public static final int lv_action=0x7f0c01b2;
        public static final int lv_chat_chat=0x7f0c00e1;
        public static final int lv_condition=0x7f0c01b0;
        public static final int lv_familyadd_friend=0x7f0c0167;
        public static final int lv_friend_friend=0x7f0c00dd;
        public static final int lv_hardwaremanage_hardware=0x7f0c0168;
        public static final int lv_homenoadd_hardlist=0x7f0c0169;
        public static final int lv_menufamily_family=0x7f0c0165;
        public static final int lv_reg43_city1=0x7f0c0223;
        public static final int lv_reg43_city2=0x7f0c0224;
        public static final int lv_ssid=0x7f0c01f7;
        public static final int main_drawer_layout=0x7f0c0151;
        public static final int many_infrared_panel=0x7f0c0172;
        public static final int margin=0x7f0c0014;
        public static final int mask_left=0x7f0c0021;
        public static final int mask_right=0x7f0c0020;
        public static final int menu_left_frag=0x7f0c0236;
        public static final int name=0x7f0c01f5;
        public static final int nb_center_title=0x7f0c00da;
        public static final int nb_reg41_title=0x7f0c0075;
        public static final int none=0x7f0c000f;
        public static final int notification_icon=0x7f0c0237;
        public static final int notification_text=0x7f0c0239;
        public static final int notification_time=0x7f0c023a;
        public static final int notification_title=0x7f0c0238;
        public static final int progressBar1=0x7f0c0069;
        public static final int progressWheel=0x7f0c0025;
        public static final int progress_bar_parent=0x7f0c025e;
        public static final int progress_dialog=0x7f0c0024;
        public static final int rcTextView=0x7f0c01a0;
        public static final int reveal=0x7f0c0011;
        public static final int right=0x7f0c0010;
        public static final int rl_accmanage_info=0x7f0c01d5;
        public static final int rl_accmanage_password=0x7f0c01d6;
        public static final int rl_accmanage_phonebind=0x7f0c01d7;
        public static final int rl_bottom=0x7f0c00de;
        public static final int rl_message_list=0x7f0c00dc;
        public static final int rl_more_deleterecord=0x7f0c00e5;
        public static final int rl_name=0x7f0c01ae;
        public static final int rl_reg4_age=0x7f0c010d;
        public static final int rl_reg4_city=0x7f0c0110;
        public static final int rl_reg4_nick=0x7f0c0107;
        public static final int rl_reg4_photo=0x7f0c0103;
        public static final int rl_reg4_sex=0x7f0c010a;
        public static final int rl_reg4sex_man=0x7f0c007a;
        public static final int rl_reg4sex_woman=0x7f0c007d;
        public static final int rl_regcity=0x7f0c0072;
        public static final int roundProgressBar=0x7f0c005d;
        public static final int scroll=0x7f0c0012;
        public static final int secendBtnLine=0x7f0c022d;
        public static final int selectBrandListView=0x7f0c0171;
        public static final int selectModelListView=0x7f0c0173;
        public static final int selected_view=0x7f0c0004;
        public static final int slide_id_front_view=0x7f0c0005;
        public static final int slide_id_left_back_view=0x7f0c0006;
        public static final int slide_id_right_back_view=0x7f0c0007;
        public static final int slidingmenumain=0x7f0c0257;
        public static final int start_text=0x7f0c003a;
        public static final int start_time_picker=0x7f0c003b;
        public static final int stroll_text=0x7f0c0228;
        public static final int success_frame=0x7f0c001f;
        public static final int success_text_test=0x7f0c0250;
        public static final int success_tick=0x7f0c0022;
        public static final int tc_reg4_city=0x7f0c0160;
        public static final int testBtn=0x7f0c01cc;
        public static final int testText=0x7f0c01cd;
        public static final int text1=0x7f0c0059;
        public static final int text2=0x7f0c005a;
        public static final int textView1=0x7f0c0062;
        public static final int text_head=0x7f0c0042;
        public static final int text_log=0x7f0c0229;
        public static final int text_log_tip=0x7f0c0226;
        public static final int thirdBtnLine=0x7f0c0230;
        public static final int title=0x7f0c01dc;
        public static final int title_panel=0x7f0c0199;
        public static final int title_text=0x7f0c0026;
        public static final int tv_about_name=0x7f0c0158;
        public static final int tv_about_softwareinfo=0x7f0c015a;
        public static final int tv_about_version=0x7f0c0159;
        public static final int tv_aboutupdate_version=0x7f0c01d3;
        public static final int tv_accmanage_accname=0x7f0c01cf;
        public static final int tv_accmanage_account=0x7f0c01d2;
        public static final int tv_accmanage_city=0x7f0c01d4;
        public static final int tv_action_who=0x7f0c0216;
        public static final int tv_add1_acc=0x7f0c00d8;
        public static final int tv_add1_city=0x7f0c00d9;
        public static final int tv_add1_name=0x7f0c00d6;
        public static final int tv_areaname=0x7f0c01fe;
        public static final int tv_center_autowind=0x7f0c00bf;
        public static final int tv_center_number=0x7f0c00bb;
        public static final int tv_chat_content=0x7f0c00e4;
        public static final int tv_chat_sendtime=0x7f0c00e2;
        public static final int tv_family_group=0x7f0c0202;
        public static final int tv_friend_name=0x7f0c00db;
        public static final int tv_hardware_center1=0x7f0c023c;
        public static final int tv_hardware_center2=0x7f0c023e;
        public static final int tv_hardware_center3=0x7f0c0240;
        public static final int tv_hardware_center4=0x7f0c0242;
        public static final int tv_hardwaremanage_devname=0x7f0c020d;
        public static final int tv_hardwaremanage_mac=0x7f0c020a;
        public static final int tv_hardwaremanage_macname=0x7f0c0209;
        public static final int tv_hardwaremanage_name=0x7f0c0208;
        public static final int tv_hardwaremanage_pd=0x7f0c020c;
        public static final int tv_hardwaremanage_pdname=0x7f0c020b;
        public static final int tv_homemanage_homename=0x7f0c020f;
        public static final int tv_homemanage_homename_edit=0x7f0c0210;
        public static final int tv_login_logo=0x7f0c00ec;
        public static final int tv_menu_account=0x7f0c0191;
        public static final int tv_menu_nick=0x7f0c0190;
        public static final int tv_menufamily_account=0x7f0c0217;
        public static final int tv_menufamily_name=0x7f0c0215;
        public static final int tv_message_condition=0x7f0c021d;
        public static final int tv_message_nick=0x7f0c00e6;
        public static final int tv_message_time=0x7f0c0220;
        public static final int tv_name=0x7f0c01af;
        public static final int tv_noaddhard_code=0x7f0c0212;
        public static final int tv_noaddhard_name=0x7f0c01d1;
        public static final int tv_reg1_message=0x7f0c00f8;
        public static final int tv_reg2_message=0x7f0c00fb;
        public static final int tv_reg3_message=0x7f0c00ff;
        public static final int tv_reg42_man=0x7f0c007b;
        public static final int tv_reg42_woman=0x7f0c007e;
        public static final int tv_reg43_all=0x7f0c0073;
        public static final int tv_reg4_age=0x7f0c010e;
        public static final int tv_reg4_city=0x7f0c0111;
        public static final int tv_reg4_inputage=0x7f0c010f;
        public static final int tv_reg4_inputcity=0x7f0c0112;
        public static final int tv_reg4_man=0x7f0c010c;
        public static final int tv_reg4_nick=0x7f0c0109;
        public static final int tv_reg4_nickname=0x7f0c0108;
        public static final int tv_reg4_photo=0x7f0c0105;
        public static final int tv_reg4_sex=0x7f0c010b;
        public static final int tv_regis_logo=0x7f0c0114;
        public static final int tv_remotce_title=0x7f0c006a;
        public static final int tv_remote_bottom=0x7f0c006e;
        public static final int tv_remote_text=0x7f0c006d;
        public static final int tv_remotec_three=0x7f0c006c;
        public static final int tv_remotec_two=0x7f0c006b;
        public static final int tv_selectbrand=0x7f0c0222;
        public static final int tv_selectbrand_panel=0x7f0c0221;
        public static final int txt_0=0x7f0c0248;
        public static final int txt_1=0x7f0c0249;
        public static final int txt_2=0x7f0c024b;
        public static final int txt_3=0x7f0c024d;
        public static final int txt_4=0x7f0c024f;
        public static final int txt_5=0x7f0c0251;
        public static final int txt_6=0x7f0c0253;
        public static final int txt_7=0x7f0c0255;
        public static final int umeng_back=0x7f0c025a;
        public static final int umeng_share_btn=0x7f0c025b;
        public static final int umeng_socialize_follow=0x7f0c025c;
        public static final int umeng_socialize_follow_check=0x7f0c025d;
        public static final int umeng_socialize_titlebar=0x7f0c0258;
        public static final int umeng_title=0x7f0c0259;
        public static final int under_text_test=0x7f0c024c;
        public static final int vf_regcity=0x7f0c0074;
        public static final int vp_set1_icon=0x7f0c00a8;
        public static final int warning_cancel_test=0x7f0c0254;
        public static final int warning_confirm_test=0x7f0c0252;
        public static final int warning_frame=0x7f0c0023;
        public static final int webView=0x7f0c01d9;
        public static final int wv_dialog1=0x7f0c0066;
        public static final int wv_dialog2=0x7f0c0048;
        public static final int wv_dialog3=0x7f0c0049;
        public static final int wv_dialog4=0x7f0c004a;
        public static final int wv_term=0x7f0c01da;
        public static final int x=0x7f0c0008;
        public static final int y=0x7f0c0009;
        public static final int z=0x7f0c000a;
    }
    public static final class layout {
        public static final int activity_login=0x7f040000;
        public static final int activity_main=0x7f040001;
        public static final int activity_splash=0x7f040002;
        public static final int alert_dialog=0x7f040003;
        public static final int alert_edit_dialog=0x7f040004;
        public static final int bpush_download_progress=0x7f040005;
        public static final int bpush_lapp_notification_layout=0x7f040006;
        public static final int bpush_media_list=0x7f040007;
        public static final int bpush_media_list_item=0x7f040008;
        public static final int bpush_setundistur_time=0x7f040009;
        public static final int content_frame=0x7f04000a;
        public static final int custom_activity=0x7f04000b;
        public static final int dialog_add_city=0x7f04000c;
        public static final int dialog_add_scene=0x7f04000d;
        public static final int dialog_change_name=0x7f04000e;
        public static final int dialog_choose=0x7f04000f;
        public static final int dialog_one_key_config=0x7f040010;
        public static final int dialog_one_key_config_fail=0x7f040011;
        public static final int dialog_one_key_config_ing=0x7f040012;
        public static final int dialog_one_key_config_ok=0x7f040013;
        public static final int dialog_photochoice=0x7f040014;
        public static final int dialog_pickerview=0x7f040015;
        public static final int dialog_progress=0x7f040016;
        public static final int dialog_remote_complete=0x7f040017;
        public static final int dialog_twopickerview=0x7f040018;
        public static final int frag_account_city=0x7f040019;
        public static final int frag_account_nick=0x7f04001a;
        public static final int frag_account_sex=0x7f04001b;
        public static final int frag_add_device=0x7f04001c;
        public static final int frag_add_device_1=0x7f04001d;
        public static final int frag_add_device_2=0x7f04001e;
        public static final int frag_add_device_3=0x7f04001f;
        public static final int frag_add_device_4=0x7f040020;
        public static final int frag_add_time=0x7f040021;
        public static final int frag_blue_lotu=0x7f040022;
        public static final int frag_change_icon=0x7f040023;
        public static final int frag_condition_time=0x7f040024;
        public static final int frag_datile_aircond=0x7f040025;
        public static final int frag_datile_infrared=0x7f040026;
        public static final int frag_datile_magnet=0x7f040027;
        public static final int frag_datile_nightlight=0x7f040028;
        public static final int frag_datile_switch=0x7f040029;
        public static final int frag_friend_add=0x7f04002a;
        public static final int frag_friend_add_list=0x7f04002b;
        public static final int frag_friend_add_list_item=0x7f04002c;
        public static final int frag_friend_center=0x7f04002d;
        public static final int frag_friend_chat=0x7f04002e;
        public static final int frag_friend_chatitemleft=0x7f04002f;
        public static final int frag_friend_chatitemright=0x7f040030;
        public static final int frag_friend_detail=0x7f040031;
        public static final int frag_friend_more=0x7f040032;
        public static final int frag_home_addnewhome=0x7f040033;
        public static final int frag_homemanage=0x7f040034;
        public static final int frag_login_find=0x7f040035;
        public static final int frag_login_login=0x7f040036;
        public static final int frag_login_regis=0x7f040037;
        public static final int frag_login_regis_1=0x7f040038;
        public static final int frag_login_regis_2=0x7f040039;
        public static final int frag_login_regis_3=0x7f04003a;
        public static final int frag_login_regis_4=0x7f04003b;
        public static final int frag_login_regis_lotu=0x7f04003c;
        public static final int frag_lotu_purifier=0x7f04003d;
        public static final int frag_lotu_purifier_item_linechar=0x7f04003e;
        public static final int frag_lotu_purifier_item_shinei=0x7f04003f;
        public static final int frag_lotu_remote=0x7f040040;
        public static final int frag_lotu_remote_v3=0x7f040041;
        public static final int frag_lotu_remote_v4=0x7f040042;
        public static final int frag_lotu_scene=0x7f040043;
        public static final int frag_lotu_scene_item=0x7f040044;
        public static final int frag_main=0x7f040045;
        public static final int frag_main_left=0x7f040046;
        public static final int frag_main_message=0x7f040047;
        public static final int frag_main_right=0x7f040048;
        public static final int frag_main_sideslip=0x7f040049;
        public static final int frag_main_top=0x7f04004a;
        public static final int frag_matching=0x7f04004b;
        public static final int frag_menu_about=0x7f04004c;
        public static final int frag_menu_accchangebind=0x7f04004d;
        public static final int frag_menu_accchangeinfo=0x7f04004e;
        public static final int frag_menu_accpass=0x7f04004f;
        public static final int frag_menu_family=0x7f040050;
        public static final int frag_menu_familyadd=0x7f040051;
        public static final int frag_menu_hardwaremanage=0x7f040052;
        public static final int frag_menu_homenoadd=0x7f040053;
        public static final int frag_onekey=0x7f040054;
        public static final int frag_regis_user_info=0x7f040055;
        public static final int frag_remote_control_choose=0x7f040056;
        public static final int frag_remote_control_choose_brand=0x7f040057;
        public static final int frag_remote_control_choose_infrared=0x7f040058;
        public static final int frag_remote_control_choose_model=0x7f040059;
        public static final int frag_remote_control_choose_type=0x7f04005a;
        public static final int frag_set_head=0x7f04005b;
        public static final int frag_set_log=0x7f04005c;
        public static final int frag_set_remind=0x7f04005d;
        public static final int frag_set_room=0x7f04005e;
        public static final int frag_set_setting=0x7f04005f;
        public static final int frag_set_time=0x7f040060;
        public static final int frag_set_time_item=0x7f040061;
        public static final int frag_slidemenu=0x7f040062;
        public static final int frag_slidemenu_foot=0x7f040063;
        public static final int frag_smart_home_action_infrared=0x7f040064;
        public static final int frag_smart_home_action_push=0x7f040065;
        public static final int frag_smart_home_add=0x7f040066;
        public static final int frag_smart_home_add_action=0x7f040067;
        public static final int frag_smart_home_add_condition=0x7f040068;
        public static final int frag_smart_home_condition_humi=0x7f040069;
        public static final int frag_smart_home_condition_lllum=0x7f04006a;
        public static final int frag_smart_home_condition_nightlight=0x7f04006b;
        public static final int frag_smart_home_condition_switch=0x7f04006c;
        public static final int frag_smart_home_condition_temper=0x7f04006d;
        public static final int frag_switch_model=0x7f04006e;
        public static final int frag_tab_control=0x7f04006f;
        public static final int frag_tab_control_old=0x7f040070;
        public static final int frag_tab_family=0x7f040071;
        public static final int frag_test2=0x7f040072;
        public static final int frag_user_info=0x7f040073;
        public static final int frag_web_contral=0x7f040074;
        public static final int frag_webview=0x7f040075;
        public static final int item=0x7f040076;
        public static final int item_add_condition=0x7f040077;
        public static final int item_control=0x7f040078;
        public static final int item_control_old=0x7f040079;
        public static final int item_dialog_choose=0x7f04007a;
        public static final int item_foot_menu=0x7f04007b;
        public static final int item_foot_menu_left=0x7f04007c;
        public static final int item_item_include_device=0x7f04007d;
        public static final int item_need_add_device=0x7f04007e;
        public static final int item_wifi=0x7f04007f;
        public static final int layout_app_title=0x7f040080;
        public static final int layout_app_title_lotu=0x7f040081;
        public static final int layout_ssid_list=0x7f040082;
        public static final int list_item_setlog=0x7f040083;
        public static final int listview_footer_homemanage=0x7f040084;
        public static final int listview_item_area=0x7f040085;
        public static final int listview_item_family=0x7f040086;
        public static final int listview_item_hardwaremanage=0x7f040087;
        public static final int listview_item_homemanage=0x7f040088;
        public static final int listview_item_homenoaddhard=0x7f040089;
        public static final int listview_item_menufamily=0x7f04008a;
        public static final int listview_item_message=0x7f04008b;
        public static final int listview_item_selectbrand=0x7f04008c;
        public static final int lv_reg_city1=0x7f04008d;
        public static final int lv_reg_city2=0x7f04008e;
        public static final int main=0x7f04008f;
        public static final int menu_left_frag=0x7f040090;
        public static final int notification_custom_builder=0x7f040091;
        public static final int rc_center_button=0x7f040092;
        public static final int row_front_view=0x7f040093;
        public static final int row_left_back_view=0x7f040094;
        public static final int row_right_back_view=0x7f040095;
        public static final int sample_activity=0x7f040096;
        public static final int slidingmenumain=0x7f040097;
        public static final int test=0x7f040098;
        public static final int umeng_socialize_oauth_dialog=0x7f040099;
    }
    public static final class mipmap {
        public static final int btn_left_normal=0x7f030000;
        public static final int btn_left_press=0x7f030001;
        public static final int chaoqiang_icon=0x7f030002;
        public static final int chaoqiang_icon_selected=0x7f030003;
        public static final int chaoqiang_icon_unselect=0x7f030004;
        public static final int chat_message_point=0x7f030005;
        public static final int chat_top_right=0x7f030006;
        public static final int control_bg=0x7f030007;
        public static final int detail_light_off=0x7f030008;
        public static final int detail_light_on=0x7f030009;
        public static final int detail_magnet_off=0x7f03000a;
        public static final int detail_magnet_on=0x7f03000b;
        public static final int detail_nightlight_on=0x7f03000c;
        public static final int dialog_delete=0x7f03000d;
        public static final int family_add_pressed=0x7f03000e;
        public static final int family_delete_point=0x7f03000f;
        public static final int family_icon_on=0x7f030010;
        public static final int frag_login_bg=0x7f030011;
        public static final int frag_matching_logo=0x7f030012;
        public static final int frag_tab_home_bg=0x7f030013;
        public static final int friend_man=0x7f030014;
        public static final int friend_top_add=0x7f030015;
        public static final int friend_woman=0x7f030016;
        public static final int hardware_btn_bg=0x7f030017;
        public static final int hardware_btn_bg1=0x7f030018;
        public static final int hardware_btn_bg2=0x7f030019;
        public static final int hardware_btn_bg3=0x7f03001a;
        public static final int hardware_btn_bg4=0x7f03001b;
        public static final int hardware_btn_bg_pressed1=0x7f03001c;
        public static final int hardware_btn_bg_pressed2=0x7f03001d;
        public static final int hardware_btn_bg_pressed3=0x7f03001e;
        public static final int hardware_btn_bg_pressed4=0x7f03001f;
        public static final int hardware_btn_center=0x7f030020;
        public static final int hardware_center_decrease=0x7f030021;
        public static final int hardware_center_flow=0x7f030022;
        public static final int hardware_center_mode=0x7f030023;
        public static final int hardware_center_plus=0x7f030024;
        public static final int hardware_plan=0x7f030025;
        public static final int hardware_plan_pressed=0x7f030026;
        public static final int hardware_set=0x7f030027;
        public static final int hardware_set_pressed=0x7f030028;
        public static final int hardware_socketoff=0x7f030029;
        public static final int hardware_socketon=0x7f03002a;
        public static final int hardware_title_right=0x7f03002b;
        public static final int ic_launcher=0x7f03002c;
        public static final int icon__01=0x7f03002d;
        public static final int icon__02=0x7f03002e;
        public static final int icon__03=0x7f03002f;
        public static final int icon__04=0x7f030030;
        public static final int icon__05=0x7f030031;
        public static final int icon__06=0x7f030032;
        public static final int icon__07=0x7f030033;
        public static final int icon__08=0x7f030034;
        public static final int icon__09=0x7f030035;
        public static final int icon__10=0x7f030036;
        public static final int icon__11=0x7f030037;
        public static final int icon__12=0x7f030038;
        public static final int icon__13=0x7f030039;
        public static final int icon__14=0x7f03003a;
        public static final int icon__15=0x7f03003b;
        public static final int icon__16=0x7f03003c;
        public static final int icon__17=0x7f03003d;
        public static final int icon__18=0x7f03003e;
        public static final int icon__19=0x7f03003f;
        public static final int icon__20=0x7f030040;
        public static final int icon__21=0x7f030041;
        public static final int icon__22=0x7f030042;
        public static final int icon__23=0x7f030043;
        public static final int icon__24=0x7f030044;
        public static final int icon__25=0x7f030045;
        public static final int icon__26=0x7f030046;
        public static final int icon__27=0x7f030047;
        public static final int icon__28=0x7f030048;
        public static final int icon__29=0x7f030049;
        public static final int icon__30=0x7f03004a;
        public static final int icon__31=0x7f03004b;
        public static final int icon__32=0x7f03004c;
        public static final int icon__33=0x7f03004d;
        public static final int icon__34=0x7f03004e;
        public static final int icon__35=0x7f03004f;
        public static final int icon__36=0x7f030050;
        public static final int icon__37=0x7f030051;
        public static final int icon__38=0x7f030052;
        public static final int icon__39=0x7f030053;
        public static final int icon__40=0x7f030054;
        public static final int icon__41=0x7f030055;
        public static final int icon__42=0x7f030056;
        public static final int icon__43=0x7f030057;
        public static final int icon__44=0x7f030058;
        public static final int icon__45=0x7f030059;
        public static final int icon__46=0x7f03005a;
        public static final int icon__47=0x7f03005b;
        public static final int icon__48=0x7f03005c;
        public static final int icon__49=0x7f03005d;
        public static final int icon__50=0x7f03005e;
        public static final int icon__51=0x7f03005f;
        public static final int icon__52=0x7f030060;
        public static final int icon__53=0x7f030061;
        public static final int icon__54=0x7f030062;
        public static final int icon__55=0x7f030063;
        public static final int icon__56=0x7f030064;
        public static final int icon__57=0x7f030065;
        public static final int icon__58=0x7f030066;
        public static final int icon__59=0x7f030067;
        public static final int icon__60=0x7f030068;
        public static final int icon__61=0x7f030069;
        public static final int icon__62=0x7f03006a;
        public static final int icon__63=0x7f03006b;
        public static final int icon__64=0x7f03006c;
        public static final int icon_add=0x7f03006d;
        public static final int icon_add_plus=0x7f03006e;
        public static final int icon_center_auto=0x7f03006f;
        public static final int icon_center_cold=0x7f030070;
        public static final int icon_center_hot=0x7f030071;
        public static final int icon_center_oc=0x7f030072;
        public static final int icon_center_wet=0x7f030073;
        public static final int icon_center_wind=0x7f030074;
        public static final int icon_center_windoff=0x7f030075;
        public static final int icon_center_windon=0x7f030076;
        public static final int icon_hardware_light=0x7f030077;
        public static final int icon_hardware_magnet=0x7f030078;
        public static final int icon_hardware_nightlight=0x7f030079;
        public static final int icon_hardware_open=0x7f03007a;
        public static final int icon_hardware_remote=0x7f03007b;
        public static final int icon_hardware_socket=0x7f03007c;
        public static final int icon_hardware_socketoff=0x7f03007d;
        public static final int icon_hardware_switch=0x7f03007e;
        public static final int icon_hardware_video=0x7f03007f;
        public static final int icon_light=0x7f030080;
        public static final int icon_location=0x7f030081;
        public static final int icon_login_pwd=0x7f030082;
        public static final int icon_login_user=0x7f030083;
        public static final int icon_message_offline=0x7f030084;
        public static final int icon_message_online=0x7f030085;
        public static final int icon_moshi=0x7f030086;
        public static final int icon_off=0x7f030087;
        public static final int icon_on=0x7f030088;
        public static final int icon_single=0x7f030089;
        public static final int img_guangzhao=0x7f03008a;
        public static final int img_hardware_remote2=0x7f03008b;
        public static final int img_log_in_logo=0x7f03008c;
        public static final int img_set_okay=0x7f03008d;
        public static final int img_set_peizhi=0x7f03008e;
        public static final int img_set_wrong=0x7f03008f;
        public static final int img_shiduji=0x7f030090;
        public static final int img_unclick=0x7f030091;
        public static final int img_wenduji=0x7f030092;
        public static final int img_yaokong_butto_feng=0x7f030093;
        public static final int img_yaokong_butto_feng_seleced=0x7f030094;
        public static final int img_yaokong_butto_feng_unselect=0x7f030095;
        public static final int img_yaokong_butto_kaiguan=0x7f030096;
        public static final int img_yaokong_butto_kaiguan_off=0x7f030097;
        public static final int img_yaokong_butto_kaiguan_seleced=0x7f030098;
        public static final int img_yaokong_butto_qingjing=0x7f030099;
        public static final int img_yaokong_butto_qingjing_seleced=0x7f03009a;
        public static final int img_yaokong_butto_sleep=0x7f03009b;
        public static final int img_yaokong_butto_sleep_off=0x7f03009c;
        public static final int img_yaokong_butto_sleep_seleced=0x7f03009d;
        public static final int img_yaokong_button_add=0x7f03009e;
        public static final int img_yaokong_button_add_off=0x7f03009f;
        public static final int img_yaokong_button_add_seleced=0x7f0300a0;
        public static final int img_yaokong_button_jian=0x7f0300a1;
        public static final int img_yaokong_button_jian_off=0x7f0300a2;
        public static final int img_yaokong_button_jian_seleced=0x7f0300a3;
        public static final int img_yaokong_button_nuanfeng_select=0x7f0300a4;
        public static final int img_yaokong_button_text_off=0x7f0300a5;
        public static final int img_yaokong_fengsu_01=0x7f0300a6;
        public static final int img_yaokong_fengsu_02=0x7f0300a7;
        public static final int img_yaokong_fengsu_03=0x7f0300a8;
        public static final int img_yaokong_fengsu_04=0x7f0300a9;
        public static final int img_yaokong_fengsu_05=0x7f0300aa;
        public static final int img_yaokong_nuanfeng=0x7f0300ab;
        public static final int img_yaokong_nuanfeng_unselected=0x7f0300ac;
        public static final int img_yaokong_sleep=0x7f0300ad;
        public static final int img_yaokong_sleep_unselected=0x7f0300ae;
        public static final int log_height2=0x7f0300af;
        public static final int log_message_bg=0x7f0300b0;
        public static final int log_point=0x7f0300b1;
        public static final int login_qq_pressed=0x7f0300b2;
        public static final int login_third_qq=0x7f0300b3;
        public static final int login_third_weibo=0x7f0300b4;
        public static final int login_third_weixin=0x7f0300b5;
        public static final int login_title=0x7f0300b6;
        public static final int login_top_back=0x7f0300b7;
        public static final int login_weibo_pressed=0x7f0300b8;
        public static final int login_weixi_pressed=0x7f0300b9;
        public static final int logo_share=0x7f0300ba;
        public static final int logo_shebei_xinfeng=0x7f0300bb;
        public static final int map_location_icon=0x7f0300bc;
        public static final int menu_about=0x7f0300bd;
        public static final int menu_account=0x7f0300be;
        public static final int menu_background=0x7f0300bf;
        public static final int menu_family=0x7f0300c0;
        public static final int menu_hardmanage_down=0x7f0300c1;
        public static final int menu_hardmanage_up=0x7f0300c2;
        public static final int menu_hardware=0x7f0300c3;
        public static final int menu_headimg_background=0x7f0300c4;
        public static final int menu_home_plus=0x7f0300c5;
        public static final int menu_home_select=0x7f0300c6;
        public static final int menu_homemanage=0x7f0300c7;
        public static final int menu_question=0x7f0300c8;
        public static final int menu_term=0x7f0300c9;
        public static final int message_background_orange=0x7f0300ca;
        public static final int num0=0x7f0300cb;
        public static final int num1=0x7f0300cc;
        public static final int num2=0x7f0300cd;
        public static final int num3=0x7f0300ce;
        public static final int num4=0x7f0300cf;
        public static final int num5=0x7f0300d0;
        public static final int num6=0x7f0300d1;
        public static final int num7=0x7f0300d2;
        public static final int num8=0x7f0300d3;
        public static final int num9=0x7f0300d4;
        public static final int plan_add=0x7f0300d5;
        public static final int point_gray=0x7f0300d6;
        public static final int power_off=0x7f0300d7;
        public static final int power_on=0x7f0300d8;
        public static final int power_on_pressed=0x7f0300d9;
        public static final int qiang_logo=0x7f0300da;
        public static final int qiang_logo_selected=0x7f0300db;
        public static final int reg_photo=0x7f0300dc;
        public static final int reg_sex_select=0x7f0300dd;
        public static final int reg_top_left=0x7f0300de;
        public static final int reg_turnright=0x7f0300df;
        public static final int remote_airconditioner=0x7f0300e0;
        public static final int remote_switch_on=0x7f0300e1;
        public static final int set1__01=0x7f0300e2;
        public static final int set1__02=0x7f0300e3;
        public static final int set1__03=0x7f0300e4;
        public static final int set1__04=0x7f0300e5;
        public static final int set1__05=0x7f0300e6;
        public static final int set1__06=0x7f0300e7;
        public static final int set1__07=0x7f0300e8;
        public static final int set1__08=0x7f0300e9;
        public static final int set1__09=0x7f0300ea;
        public static final int set1__10=0x7f0300eb;
        public static final int set1__11=0x7f0300ec;
        public static final int set1__12=0x7f0300ed;
        public static final int set1__13=0x7f0300ee;
        public static final int set1__14=0x7f0300ef;
        public static final int set1__15=0x7f0300f0;
        public static final int set1__16=0x7f0300f1;
        public static final int set1__17=0x7f0300f2;
        public static final int set1__18=0x7f0300f3;
        public static final int set1__19=0x7f0300f4;
        public static final int set1__20=0x7f0300f5;
        public static final int set1__21=0x7f0300f6;
        public static final int set1__22=0x7f0300f7;
        public static final int set1__23=0x7f0300f8;
        public static final int set1__24=0x7f0300f9;
        public static final int set1__25=0x7f0300fa;
        public static final int set1__26=0x7f0300fb;
        public static final int set1__27=0x7f0300fc;
        public static final int set1__28=0x7f0300fd;
        public static final int set1__29=0x7f0300fe;
        public static final int set1__30=0x7f0300ff;
        public static final int set1__31=0x7f030100;
        public static final int set1__32=0x7f030101;
        public static final int set1__33=0x7f030102;
        public static final int set1__34=0x7f030103;
        public static final int set1__35=0x7f030104;
        public static final int set1__36=0x7f030105;
        public static final int set1__37=0x7f030106;
        public static final int set1__38=0x7f030107;
        public static final int set1__39=0x7f030108;
        public static final int set1__40=0x7f030109;
        public static final int set1__41=0x7f03010a;
        public static final int set1__42=0x7f03010b;
        public static final int set1__43=0x7f03010c;
        public static final int set1__44=0x7f03010d;
        public static final int set1__45=0x7f03010e;
        public static final int set1__46=0x7f03010f;
        public static final int set1__47=0x7f030110;
        public static final int set1__48=0x7f030111;
        public static final int set1__49=0x7f030112;
        public static final int set1__50=0x7f030113;
        public static final int set1__51=0x7f030114;
        public static final int set1__52=0x7f030115;
        public static final int set1__53=0x7f030116;
        public static final int set1__54=0x7f030117;
        public static final int set1__55=0x7f030118;
        public static final int set1__56=0x7f030119;
        public static final int set1__57=0x7f03011a;
        public static final int set1__58=0x7f03011b;
        public static final int set1__59=0x7f03011c;
        public static final int set1__60=0x7f03011d;
        public static final int set1__61=0x7f03011e;
        public static final int set1__62=0x7f03011f;
        public static final int set1__63=0x7f030120;
        public static final int set1__64=0x7f030121;
        public static final int splash_bg=0x7f030122;
        public static final int tab_family_off=0x7f030123;
        public static final int tab_family_on=0x7f030124;
        public static final int tab_hareware_off=0x7f030125;
        public static final int tab_hareware_on=0x7f030126;
        public static final int tab_message_off=0x7f030127;
        public static final int tab_message_on=0x7f030128;
        public static final int tab_user_off=0x7f030129;
        public static final int tab_user_on=0x7f03012a;
        public static final int wifi_logo=0x7f03012b;
    }
    public static final class raw {
        public static final int ormlite_config=0x7f060000;
    }
    public static final class string {
        public static final int LOADING=0x7f080060;
        public static final int action_settings=0x7f080061;
        public static final int app_name=0x7f080062;
        public static final int btn_add=0x7f080063;
        public static final int btn_add1_addfriend=0x7f080064;
        public static final int btn_addcontrol=0x7f080065;
        public static final int btn_back=0x7f080066;
        public static final int btn_chat_access=0x7f080067;
        public static final int btn_chat_refuse=0x7f080068;
        public static final int btn_chat_send=0x7f080069;
        public static final int btn_complete=0x7f08006a;
        public static final int btn_complete2=0x7f08006b;
        public static final int btn_confirm=0x7f08006c;
        public static final int btn_confirm2=0x7f08006d;
        public static final int btn_deletefriend=0x7f08006e;
        public static final int btn_edit=0x7f08006f;
        public static final int btn_forgetpassword=0x7f080070;
        public static final int btn_friend_send=0x7f080071;
        public static final int btn_login=0x7f080072;
        public static final int btn_menu_exit=0x7f080073;
        public static final int btn_menu_uphardware=0x7f080074;
        public static final int btn_move=0x7f080075;
        public static final int btn_nextstep=0x7f080076;
        public static final int btn_plan=0x7f080077;
        public static final int btn_reg=0x7f080078;
        public static final int btn_save=0x7f080079;
        public static final int btn_savescene=0x7f08007a;
        public static final int btn_search=0x7f08007b;
        public static final int btn_sendagein=0x7f08007c;
        public static final int btn_sendmessage=0x7f08007d;
        public static final int btn_set=0x7f08007e;
        public static final int btn_title_complete=0x7f08007f;
        public static final int btn_title_confirm=0x7f080080;
        public static final int button_login=0x7f080081;
        public static final int choose_model_dsc=0x7f080082;
        public static final int clear_log=0x7f080083;
        public static final int confing_end=0x7f080084;
        public static final int custom_text_hint=0x7f080085;
        public static final int dialog_cancel=0x7f080086;
        public static final int dialog_default_title=0x7f080087;
        public static final int dialog_ok=0x7f080088;
        public static final int error_pasd_length=0x7f080089;
        public static final int et_nick=0x7f08008a;
        public static final int hiflying_smartlinker_completed=0x7f08008b;
        public static final int hiflying_smartlinker_new_module_found=0x7f08008c;
        public static final int hiflying_smartlinker_no_wifi_connectivity=0x7f08008d;
        public static final int hiflying_smartlinker_password=0x7f08008e;
        public static final int hiflying_smartlinker_ssid=0x7f08008f;
        public static final int hiflying_smartlinker_start=0x7f080090;
        public static final int hiflying_smartlinker_timeout=0x7f080091;
        public static final int hiflying_smartlinker_waiting=0x7f080092;
        public static final int listview_footer_all_geted=0x7f080093;
        public static final int listview_footer_load_more=0x7f080094;
        public static final int listview_footer_loading=0x7f080095;
        public static final int listview_footer_no_data=0x7f080096;
        public static final int listview_header_curr_time=0x7f080097;
        public static final int listview_header_last_time=0x7f080098;
        public static final int listview_header_pull_refresh=0x7f080099;
        public static final int listview_header_refresh_time=0x7f08009a;
        public static final int listview_header_refreshing=0x7f08009b;
        public static final int listview_header_release_refresh=0x7f08009c;
        public static final int ll_menu_addhome=0x7f08009d;
        public static final int log_tip=0x7f08009e;
        public static final int login=0x7f08009f;
        public static final int meal_type_breakfirst_short=0x7f0800a0;
        public static final int meal_type_lunch_short=0x7f0800a1;
        public static final int meal_type_supper_short=0x7f0800a2;
        public static final int media=0x7f0800a3;
        public static final int my_room=0x7f0800a4;
        public static final int no_ssid=0x7f0800a5;
        public static final int notice_exit_app=0x7f0800a6;
        public static final int other_account2login=0x7f0800a7;
        public static final int ptr_last_updated=0x7f0800a8;
        public static final int ptr_pull_to_refresh=0x7f0800a9;
        public static final int ptr_refreshing=0x7f0800aa;
        public static final int ptr_release_to_refresh=0x7f0800ab;
        public static final int rb_man=0x7f0800ac;
        public static final int rb_woman=0x7f0800ad;
        public static final int rcznjj=0x7f08005f;
        public static final int reg=0x7f0800ae;
        public static final int smssdk_error_desc_400=0x7f080000;
        public static final int smssdk_error_desc_401=0x7f080001;
        public static final int smssdk_error_desc_402=0x7f080002;
        public static final int smssdk_error_desc_403=0x7f080003;
        public static final int smssdk_error_desc_404=0x7f080004;
        public static final int smssdk_error_desc_405=0x7f080005;
        public static final int smssdk_error_desc_406=0x7f080006;
        public static final int smssdk_error_desc_407=0x7f080007;
        public static final int smssdk_error_desc_408=0x7f080008;
        public static final int smssdk_error_desc_418=0x7f080009;
        public static final int smssdk_error_desc_419=0x7f08000a;
        public static final int smssdk_error_desc_450=0x7f08000b;
        public static final int smssdk_error_desc_451=0x7f08000c;
        public static final int smssdk_error_desc_452=0x7f08000d;
        public static final int smssdk_error_desc_453=0x7f08000e;
        public static final int smssdk_error_desc_454=0x7f08000f;
        public static final int smssdk_error_desc_455=0x7f080010;
        public static final int smssdk_error_desc_456=0x7f080011;
        public static final int smssdk_error_desc_457=0x7f080012;
        public static final int smssdk_error_desc_458=0x7f080013;
        public static final int smssdk_error_desc_459=0x7f080014;
        public static final int smssdk_error_desc_460=0x7f080015;
        public static final int smssdk_error_desc_461=0x7f080016;
        public static final int smssdk_error_desc_462=0x7f080017;
        public static final int smssdk_error_desc_463=0x7f080018;
        public static final int smssdk_error_desc_464=0x7f080019;
        public static final int smssdk_error_desc_465=0x7f08001a;
        public static final int smssdk_error_desc_466=0x7f08001b;
        public static final int smssdk_error_desc_467=0x7f08001c;
        public static final int smssdk_error_desc_468=0x7f08001d;
        public static final int smssdk_error_desc_469=0x7f08001e;
        public static final int smssdk_error_desc_470=0x7f08001f;
        public static final int smssdk_error_desc_471=0x7f080020;
        public static final int smssdk_error_desc_472=0x7f080021;
        public static final int smssdk_error_desc_473=0x7f080022;
        public static final int smssdk_error_desc_474=0x7f080023;
        public static final int smssdk_error_desc_475=0x7f080024;
        public static final int smssdk_error_desc_476=0x7f080025;
        public static final int smssdk_error_desc_477=0x7f080026;
        public static final int smssdk_error_desc_478=0x7f080027;
        public static final int smssdk_error_desc_500=0x7f080028;
        public static final int smssdk_error_desc_600=0x7f080029;
        public static final int smssdk_error_desc_601=0x7f08002a;
        public static final int smssdk_error_desc_602=0x7f08002b;
        public static final int smssdk_error_desc_603=0x7f08002c;
        public static final int smssdk_error_desc_604=0x7f08002d;
        public static final int smssdk_error_desc_605=0x7f08002e;
        public static final int smssdk_error_desc_server_busy=0x7f08002f;
        public static final int smssdk_error_detail_400=0x7f080030;
        public static final int smssdk_error_detail_401=0x7f080031;
        public static final int smssdk_error_detail_402=0x7f080032;
        public static final int smssdk_error_detail_403=0x7f080033;
        public static final int smssdk_error_detail_404=0x7f080034;
        public static final int smssdk_error_detail_405=0x7f080035;
        public static final int smssdk_error_detail_406=0x7f080036;
        public static final int smssdk_error_detail_407=0x7f080037;
        public static final int smssdk_error_detail_408=0x7f080038;
        public static final int smssdk_error_detail_418=0x7f080039;
        public static final int smssdk_error_detail_419=0x7f08003a;
        public static final int smssdk_error_detail_450=0x7f08003b;
        public static final int smssdk_error_detail_451=0x7f08003c;
        public static final int smssdk_error_detail_452=0x7f08003d;
        public static final int smssdk_error_detail_453=0x7f08003e;
        public static final int smssdk_error_detail_454=0x7f08003f;
        public static final int smssdk_error_detail_455=0x7f080040;
        public static final int smssdk_error_detail_456=0x7f080041;
        public static final int smssdk_error_detail_457=0x7f080042;
        public static final int smssdk_error_detail_458=0x7f080043;
        public static final int smssdk_error_detail_459=0x7f080044;
        public static final int smssdk_error_detail_460=0x7f080045;
        public static final int smssdk_error_detail_461=0x7f080046;
        public static final int smssdk_error_detail_462=0x7f080047;
        public static final int smssdk_error_detail_463=0x7f080048;
        public static final int smssdk_error_detail_464=0x7f080049;
        public static final int smssdk_error_detail_465=0x7f08004a;
        public static final int smssdk_error_detail_466=0x7f08004b;
        public static final int smssdk_error_detail_467=0x7f08004c;
        public static final int smssdk_error_detail_468=0x7f08004d;
        public static final int smssdk_error_detail_469=0x7f08004e;
        public static final int smssdk_error_detail_470=0x7f08004f;
        public static final int smssdk_error_detail_471=0x7f080050;
        public static final int smssdk_error_detail_472=0x7f080051;
        public static final int smssdk_error_detail_473=0x7f080052;
        public static final int smssdk_error_detail_474=0x7f080053;
        public static final int smssdk_error_detail_475=0x7f080054;
        public static final int smssdk_error_detail_476=0x7f080055;
        public static final int smssdk_error_detail_477=0x7f080056;
        public static final int smssdk_error_detail_478=0x7f080057;
        public static final int smssdk_error_detail_500=0x7f080058;
        public static final int smssdk_error_detail_600=0x7f080059;
        public static final int smssdk_error_detail_601=0x7f08005a;
        public static final int smssdk_error_detail_602=0x7f08005b;
        public static final int smssdk_error_detail_603=0x7f08005c;
        public static final int smssdk_error_detail_604=0x7f08005d;
        public static final int smssdk_error_detail_605=0x7f08005e;
        public static final int str_about_software_infor=0x7f0800af;
        public static final int str_chat_sendmsg=0x7f0800b0;
        public static final int tag_sequence=0x7f0800b1;
        public static final int tags_hint=0x7f0800b2;
        public static final int term_email=0x7f0800b3;
        public static final int term_web=0x7f0800b4;
        public static final int text_about=0x7f0800b5;
        public static final int text_btn_aidl=0x7f0800b6;
        public static final int text_btn_delTags=0x7f0800b7;
        public static final int text_btn_init=0x7f0800b8;
        public static final int text_btn_init1=0x7f0800b9;
        public static final int text_btn_initAK=0x7f0800ba;
        public static final int text_btn_off_app_msg=0x7f0800bb;
        public static final int text_btn_off_lightapp=0x7f0800bc;
        public static final int text_btn_off_push=0x7f0800bd;
        public static final int text_btn_on_push=0x7f0800be;
        public static final int text_btn_on_shortcut=0x7f0800bf;
        public static final int text_btn_rich=0x7f0800c0;
        public static final int text_btn_senior=0x7f0800c1;
        public static final int text_btn_set=0x7f0800c2;
        public static final int text_btn_setTags=0x7f0800c3;
        public static final int text_btn_setunDisturb=0x7f0800c4;
        public static final int text_btn_showTags=0x7f0800c5;
        public static final int text_btn_unbind=0x7f0800c6;
        public static final int text_btn_unread_only_msg=0x7f0800c7;
        public static final int text_help=0x7f0800c8;
        public static final int text_media_title=0x7f0800c9;
        public static final int text_toast=0x7f0800ca;
        public static final int tv_about_name=0x7f0800cb;
        public static final int tv_add1_acc=0x7f0800cc;
        public static final int tv_add1_add=0x7f0800cd;
        public static final int tv_add1_city=0x7f0800ce;
        public static final int tv_add1_set=0x7f0800cf;
        public static final int tv_adddev=0x7f0800d0;
        public static final int tv_addfriend=0x7f0800d1;
        public static final int tv_addhard_hardlist=0x7f0800d2;
        public static final int tv_addhard_mac=0x7f0800d3;
        public static final int tv_addhardware=0x7f0800d4;
        public static final int tv_addplan=0x7f0800d5;
        public static final int tv_addremote_brand=0x7f0800d6;
        public static final int tv_addremote_select=0x7f0800d7;
        public static final int tv_addscene=0x7f0800d8;
        public static final int tv_age=0x7f0800d9;
        public static final int tv_all=0x7f0800da;
        public static final int tv_city=0x7f0800db;
        public static final int tv_city2=0x7f0800dc;
        public static final int tv_code=0x7f0800dd;
        public static final int tv_delete_record=0x7f0800de;
        public static final int tv_delete_topchat=0x7f0800df;
        public static final int tv_family_edit=0x7f0800e0;
        public static final int tv_family_title=0x7f0800e1;
        public static final int tv_forgotpassword=0x7f0800e2;
        public static final int tv_friend_detail=0x7f0800e3;
        public static final int tv_friend_more=0x7f0800e4;
        public static final int tv_hard_code=0x7f0800e5;
        public static final int tv_hardmanage_pd=0x7f0800e6;
        public static final int tv_hardware_action=0x7f0800e7;
        public static final int tv_hardware_addcontrol=0x7f0800e8;
        public static final int tv_hardware_begintime=0x7f0800e9;
        public static final int tv_hardware_cycle=0x7f0800ea;
        public static final int tv_hardware_endtime=0x7f0800eb;
        public static final int tv_hardware_name=0x7f0800ec;
        public static final int tv_inhardlist_code=0x7f0800ed;
        public static final int tv_inputage=0x7f0800ee;
        public static final int tv_inputcity=0x7f0800ef;
        public static final int tv_inputphoto=0x7f0800f0;
        public static final int tv_knowmore=0x7f0800f1;
        public static final int tv_logo=0x7f0800f2;
        public static final int tv_main_family=0x7f0800f3;
        public static final int tv_main_hareware=0x7f0800f4;
        public static final int tv_main_message=0x7f0800f5;
        public static final int tv_man=0x7f0800f6;
        public static final int tv_menu_account=0x7f0800f7;
        public static final int tv_menu_changebind=0x7f0800f8;
        public static final int tv_menu_checkup=0x7f0800f9;
        public static final int tv_menu_city=0x7f0800fa;
        public static final int tv_menu_info=0x7f0800fb;
        public static final int tv_menu_noadd=0x7f0800fc;
        public static final int tv_menu_password=0x7f0800fd;
        public static final int tv_menu_phonebind=0x7f0800fe;
        public static final int tv_menu_upversion=0x7f0800ff;
        public static final int tv_message=0x7f080100;
        public static final int tv_message2=0x7f080101;
        public static final int tv_more=0x7f080102;
        public static final int tv_nick=0x7f080103;
        public static final int tv_noset=0x7f080104;
        public static final int tv_owner=0x7f080105;
        public static final int tv_perfectinfo=0x7f080106;
        public static final int tv_photo=0x7f080107;
        public static final int tv_plan=0x7f080108;
        public static final int tv_pos=0x7f080109;
        public static final int tv_reg=0x7f08010a;
        public static final int tv_reg3message=0x7f08010b;
        public static final int tv_remote_airconditioner=0x7f08010c;
        public static final int tv_remote_tv=0x7f08010d;
        public static final int tv_selectsensor=0x7f08010e;
        public static final int tv_set2_alerm=0x7f08010f;
        public static final int tv_set2_info=0x7f080110;
        public static final int tv_set_changehost=0x7f080111;
        public static final int tv_set_infomerge=0x7f080112;
        public static final int tv_set_log=0x7f080113;
        public static final int tv_set_name=0x7f080114;
        public static final int tv_set_rename=0x7f080115;
        public static final int tv_set_upcontrol=0x7f080116;
        public static final int tv_set_updateicon=0x7f080117;
        public static final int tv_set_uproom=0x7f080118;
        public static final int tv_setnewpassword=0x7f080119;
        public static final int tv_setpassword=0x7f08011a;
        public static final int tv_sex=0x7f08011b;
        public static final int tv_slidemenu_about=0x7f08011c;
        public static final int tv_slidemenu_accmanage=0x7f08011d;
        public static final int tv_slidemenu_family=0x7f08011e;
        public static final int tv_slidemenu_hardwaremanage=0x7f08011f;
        public static final int tv_slidemenu_homemanage=0x7f080120;
        public static final int tv_slidemenu_question=0x7f080121;
        public static final int tv_slidemenu_term=0x7f080122;
        public static final int tv_url=0x7f080123;
        public static final int tv_useterm=0x7f080124;
        public static final int tv_version_current=0x7f080125;
        public static final int tv_woman=0x7f080126;
        public static final int umeng_example_home_btn_plus=0x7f080127;
        public static final int umeng_socialize_cancel_btn_str=0x7f080128;
        public static final int umeng_socialize_content_hint=0x7f080129;
        public static final int umeng_socialize_female=0x7f08012a;
        public static final int umeng_socialize_mail=0x7f08012b;
        public static final int umeng_socialize_male=0x7f08012c;
        public static final int umeng_socialize_send_btn_str=0x7f08012d;
        public static final int umeng_socialize_share=0x7f08012e;
        public static final int umeng_socialize_sina=0x7f08012f;
        public static final int umeng_socialize_sms=0x7f080130;
        public static final int umeng_socialize_text_add_custom_platform=0x7f080131;
        public static final int umeng_socialize_text_alipay_key=0x7f080132;
        public static final int umeng_socialize_text_dingding_key=0x7f080133;
        public static final int umeng_socialize_text_douban_key=0x7f080134;
        public static final int umeng_socialize_text_dropbox_key=0x7f080135;
        public static final int umeng_socialize_text_evernote_key=0x7f080136;
        public static final int umeng_socialize_text_facebook_key=0x7f080137;
        public static final int umeng_socialize_text_facebookmessager_key=0x7f080138;
        public static final int umeng_socialize_text_flickr_key=0x7f080139;
        public static final int umeng_socialize_text_foursquare_key=0x7f08013a;
        public static final int umeng_socialize_text_googleplus_key=0x7f08013b;
        public static final int umeng_socialize_text_instagram_key=0x7f08013c;
        public static final int umeng_socialize_text_kakao_key=0x7f08013d;
        public static final int umeng_socialize_text_laiwangdynamic_key=0x7f08013e;
        public static final int umeng_socialize_text_line_key=0x7f08013f;
        public static final int umeng_socialize_text_linkedin_key=0x7f080140;
        public static final int umeng_socialize_text_more_key=0x7f080141;
        public static final int umeng_socialize_text_pinterest_key=0x7f080142;
        public static final int umeng_socialize_text_pocket_key=0x7f080143;
        public static final int umeng_socialize_text_qq_key=0x7f080144;
        public static final int umeng_socialize_text_qq_zone_key=0x7f080145;
        public static final int umeng_socialize_text_renren_key=0x7f080146;
        public static final int umeng_socialize_text_sina_key=0x7f080147;
        public static final int umeng_socialize_text_tencent_key=0x7f080148;
        public static final int umeng_socialize_text_tumblr_key=0x7f080149;
        public static final int umeng_socialize_text_twitter_key=0x7f08014a;
        public static final int umeng_socialize_text_vkontakte_key=0x7f08014b;
        public static final int umeng_socialize_text_waitting_share=0x7f08014c;
        public static final int umeng_socialize_text_weixin_circle_key=0x7f08014d;
        public static final int umeng_socialize_text_weixin_fav_key=0x7f08014e;
        public static final int umeng_socialize_text_weixin_key=0x7f08014f;
        public static final int umeng_socialize_text_wenxin_fav=0x7f080150;
        public static final int umeng_socialize_text_whatsapp_key=0x7f080151;
        public static final int umeng_socialize_text_ydnote_key=0x7f080152;
        public static final int umeng_socialize_text_yixin_key=0x7f080153;
        public static final int umeng_socialize_text_yixincircle_key=0x7f080154;
        public static final int unit_energy=0x7f080155;
        public static final int week_friday=0x7f080156;
        public static final int week_monday=0x7f080157;
        public static final int week_saturday=0x7f080158;
        public static final int week_sunday=0x7f080159;
        public static final int week_thursday=0x7f08015a;
        public static final int week_tuesday=0x7f08015b;
        public static final int week_wednesday=0x7f08015c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int ACPLDialog=0x7f0a0001;
        public static final int AppStartTheme=0x7f0a0002;
        public static final int AppTheme=0x7f0a0003;
        public static final int SwitchButtonDefault=0x7f0a0004;
        public static final int SwitchButtonFlyme=0x7f0a0005;
        public static final int SwitchButtonIOS=0x7f0a0006;
        public static final int SwitchButtonMD=0x7f0a0007;
        public static final int SwitchButtonMiui=0x7f0a0008;
        public static final int Theme_UMDefault=0x7f0a0009;
        public static final int Theme_UMDialog=0x7f0a000a;
        public static final int add_scene_dialog_anim=0x7f0a000b;
        public static final int alert_dialog=0x7f0a000c;
        public static final int chat_content_date_style=0x7f0a000d;
        public static final int chat_text_date_style=0x7f0a000e;
        public static final int dialog_blue_button=0x7f0a000f;
        public static final int drop_dialog_anim=0x7f0a0010;
        public static final int loadingDialogStyle=0x7f0a0011;
        public static final int mProgress_horizontal=0x7f0a0012;
        public static final int progressdialogStyle=0x7f0a0013;
        public static final int ruicherEditText=0x7f0a0014;
        public static final int ruicherEditTextBottom=0x7f0a0015;
        public static final int ruicherEditTextTop=0x7f0a0016;
        public static final int split_line=0x7f0a0017;
        public static final int split_line_vertical=0x7f0a0018;
        public static final int umeng_socialize_action_bar_item_im=0x7f0a0019;
        public static final int umeng_socialize_action_bar_item_tv=0x7f0a001a;
        public static final int umeng_socialize_action_bar_itemlayout=0x7f0a001b;
        public static final int umeng_socialize_divider=0x7f0a001c;
        public static final int umeng_socialize_edit_padding=0x7f0a001d;
        public static final int umeng_socialize_list_item=0x7f0a001e;
        public static final int umeng_socialize_popup_dialog=0x7f0a001f;
    }
    public static final class styleable {
        /** Attributes that can be used with a ProgressWheel.
         */
        public static final int[] ProgressWheel={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008
        };
        public static final int ProgressWheel_barColor=1;
        public static final int ProgressWheel_barSpinCycleTime=5;
        public static final int ProgressWheel_barWidth=8;
        public static final int ProgressWheel_circleRadius=6;
        public static final int ProgressWheel_fillRadius=7;
        public static final int ProgressWheel_progressIndeterminate=0;
        public static final int ProgressWheel_rimColor=2;
        public static final int ProgressWheel_rimWidth=3;
        public static final int ProgressWheel_spinSpeed=4;
        /** Attributes that can be used with a Rotate3dAnimation.
         */
        public static final int[] Rotate3dAnimation={
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d
        };
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#fromDeg}
          attribute's value can be found in the {@link #Rotate3dAnimation} array.


          @attr name com.pelsatra.lotu:fromDeg
        */
        public static final int Rotate3dAnimation_fromDeg=1;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#rollType}
          attribute's value can be found in the {@link #Rotate3dAnimation} array.


          @attr name com.pelsatra.lotu:rollType
        */
        public static final int Rotate3dAnimation_rollType=0;
        /**
          <p>Pivot x.
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#pivotX}
          attribute's value can be found in the {@link #Rotate3dAnimation} array.


          @attr name com.pelsatra.lotu:pivotX
        */
        public static final int Rotate3dAnimation_pivotX=3;
        /**
          <p>Pivot y.
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#pivotY}
          attribute's value can be found in the {@link #Rotate3dAnimation} array.


          @attr name com.pelsatra.lotu:pivotY
        */
        public static final int Rotate3dAnimation_pivotY=4;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#toDeg}
          attribute's value can be found in the {@link #Rotate3dAnimation} array.


          @attr name com.pelsatra.lotu:toDeg
        */
        public static final int Rotate3dAnimation_toDeg=2;
        /** Attributes that can be used with a RoundProgressBar.
         */
        public static final int[] RoundProgressBar={
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016
        };
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#roundColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.pelsatra.lotu:roundColor
        */
        public static final int RoundProgressBar_roundColor=0;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#roundProgressColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.pelsatra.lotu:roundProgressColor
        */
        public static final int RoundProgressBar_roundProgressColor=1;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#roundWidth}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.pelsatra.lotu:roundWidth
        */
        public static final int RoundProgressBar_roundWidth=2;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#textColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.pelsatra.lotu:textColor
        */
        public static final int RoundProgressBar_textColor=3;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#textSize}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.pelsatra.lotu:textSize
        */
        public static final int RoundProgressBar_textSize=4;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#text}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.pelsatra.lotu:text
        */
        public static final int RoundProgressBar_text=5;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#max}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.pelsatra.lotu:max
        */
        public static final int RoundProgressBar_max=6;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#textIsDisplayable}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.pelsatra.lotu:textIsDisplayable
        */
        public static final int RoundProgressBar_textIsDisplayable=7;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#style}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.pelsatra.lotu:style
        */
        public static final int RoundProgressBar_style=8;
        /** Attributes that can be used with a SlideListView.
         */
        public static final int[] SlideListView={
            0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a
        };
        public static final int SlideListView_slideAnimationTime=0;
        public static final int SlideListView_slideLeftAction=2;
        public static final int SlideListView_slideMode=1;
        public static final int SlideListView_slideRightAction=3;
        /** Slidingmenu attributes
 */
        public static final int[] SlidingMenu={
            0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
            0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
            0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
            0x7f010027, 0x7f010028
        };
        /**  Behind Offset 
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#behindOffset}
          attribute's value can be found in the {@link #SlidingMenu} array.


          @attr name com.pelsatra.lotu:behindOffset
        */
        public static final int SlidingMenu_behindOffset=3;
        /** Behind Scroll scale 
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#behindScrollScale}
          attribute's value can be found in the {@link #SlidingMenu} array.


          @attr name com.pelsatra.lotu:behindScrollScale
        */
        public static final int SlidingMenu_behindScrollScale=5;
        /** Behind View Width 
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#behindWidth}
          attribute's value can be found in the {@link #SlidingMenu} array.


          @attr name com.pelsatra.lotu:behindWidth
        */
        public static final int SlidingMenu_behindWidth=4;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#fadeDegree}
          attribute's value can be found in the {@link #SlidingMenu} array.


          @attr name com.pelsatra.lotu:fadeDegree
        */
        public static final int SlidingMenu_fadeDegree=11;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#fadeEnabled}
          attribute's value can be found in the {@link #SlidingMenu} array.


          @attr name com.pelsatra.lotu:fadeEnabled
        */
        public static final int SlidingMenu_fadeEnabled=10;
        /** Shadow Drawable 
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#shadowDrawable}
          attribute's value can be found in the {@link #SlidingMenu} array.


          @attr name com.pelsatra.lotu:shadowDrawable
        */
        public static final int SlidingMenu_shadowDrawable=8;
        /** Shadow Width 
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#shadowWidth}
          attribute's value can be found in the {@link #SlidingMenu} array.


          @attr name com.pelsatra.lotu:shadowWidth
        */
        public static final int SlidingMenu_shadowWidth=9;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#selectorDrawable}
          attribute's value can be found in the {@link #SlidingMenu} array.


          @attr name com.pelsatra.lotu:selectorDrawable
        */
        public static final int SlidingMenu_selectorDrawable=13;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#selectorEnabled}
          attribute's value can be found in the {@link #SlidingMenu} array.


          @attr name com.pelsatra.lotu:selectorEnabled
        */
        public static final int SlidingMenu_selectorEnabled=12;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#mode}
          attribute's value can be found in the {@link #SlidingMenu} array.


          @attr name com.pelsatra.lotu:mode
        */
        public static final int SlidingMenu_mode=0;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#touchModeAbove}
          attribute's value can be found in the {@link #SlidingMenu} array.


          @attr name com.pelsatra.lotu:touchModeAbove
        */
        public static final int SlidingMenu_touchModeAbove=6;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#touchModeBehind}
          attribute's value can be found in the {@link #SlidingMenu} array.


          @attr name com.pelsatra.lotu:touchModeBehind
        */
        public static final int SlidingMenu_touchModeBehind=7;
        /** Above View ID 
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#viewAbove}
          attribute's value can be found in the {@link #SlidingMenu} array.


          @attr name com.pelsatra.lotu:viewAbove
        */
        public static final int SlidingMenu_viewAbove=1;
        /** Behind View ID 
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#viewBehind}
          attribute's value can be found in the {@link #SlidingMenu} array.


          @attr name com.pelsatra.lotu:viewBehind
        */
        public static final int SlidingMenu_viewBehind=2;
        /** Attributes that can be used with a SwitchButton.
         */
        public static final int[] SwitchButton={
            0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c,
            0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
            0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
            0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
            0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c
        };
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swAnimationDuration}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swAnimationDuration
        */
        public static final int SwitchButton_swAnimationDuration=15;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swBackColor}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swBackColor
        */
        public static final int SwitchButton_swBackColor=12;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swBackDrawable}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swBackDrawable
        */
        public static final int SwitchButton_swBackDrawable=11;
        /** Radius of background corners
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swBackRadius}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swBackRadius
        */
        public static final int SwitchButton_swBackRadius=10;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swFadeBack}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swFadeBack
        */
        public static final int SwitchButton_swFadeBack=13;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swBackMeasureRatio}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swBackMeasureRatio
        */
        public static final int SwitchButton_swBackMeasureRatio=14;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swTintColor}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swTintColor
        */
        public static final int SwitchButton_swTintColor=16;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swTextOn}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swTextOn
        */
        public static final int SwitchButton_swTextOn=17;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swTextOff}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swTextOff
        */
        public static final int SwitchButton_swTextOff=18;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swTextMarginH}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swTextMarginH
        */
        public static final int SwitchButton_swTextMarginH=19;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swThumbDrawable}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swThumbDrawable
        */
        public static final int SwitchButton_swThumbDrawable=0;
        /** Color of thumb
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swThumbColor}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swThumbColor
        */
        public static final int SwitchButton_swThumbColor=1;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swThumbMargin}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swThumbMargin
        */
        public static final int SwitchButton_swThumbMargin=2;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swThumbMarginTop}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swThumbMarginTop
        */
        public static final int SwitchButton_swThumbMarginTop=3;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swThumbMarginBottom}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swThumbMarginBottom
        */
        public static final int SwitchButton_swThumbMarginBottom=4;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swThumbMarginLeft}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swThumbMarginLeft
        */
        public static final int SwitchButton_swThumbMarginLeft=5;
        /**
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swThumbMarginRight}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swThumbMarginRight
        */
        public static final int SwitchButton_swThumbMarginRight=6;
        /** Width of thumb
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swThumbWidth}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swThumbWidth
        */
        public static final int SwitchButton_swThumbWidth=7;
        /** Height of thumb
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swThumbHeight}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swThumbHeight
        */
        public static final int SwitchButton_swThumbHeight=8;
        /** Radius of thumb corner
          <p>This symbol is the offset where the {@link com.pelsatra.lotu.R.attr#swThumbRadius}
          attribute's value can be found in the {@link #SwitchButton} array.


          @attr name com.pelsatra.lotu:swThumbRadius
        */
        public static final int SwitchButton_swThumbRadius=9;
    }
}
