package com.selvilia.rms;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int certificate_service=0x7f050001;
        public static final int isTablet=0x7f050000;
    }
    public static final class dimen {
        public static final int button_size=0x7f040004;
        public static final int detail_image_size=0x7f040003;
        public static final int have_want_button_size=0x7f040005;
        public static final int info_button_size=0x7f040006;
        public static final int issues_image_size=0x7f040001;
        public static final int menu_width=0x7f040000;
        public static final int stamps_image_size=0x7f040002;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int back_on_touch=0x7f020001;
        public static final int certificate=0x7f020002;
        public static final int certificate_on_touch=0x7f020003;
        public static final int coin_bright=0x7f020004;
        public static final int coin_dimmed=0x7f020005;
        public static final int dollar=0x7f020006;
        public static final int dollar_on_touch=0x7f020007;
        public static final int edit=0x7f020008;
        public static final int edit_on_touch=0x7f020009;
        public static final int euro=0x7f02000a;
        public static final int euro_on_touch=0x7f02000b;
        public static final int exit=0x7f02000c;
        public static final int exit_on_touch=0x7f02000d;
        public static final int find=0x7f02000e;
        public static final int find_on_touch=0x7f02000f;
        public static final int have=0x7f020010;
        public static final int have_bright=0x7f020011;
        public static final int have_dimmed=0x7f020012;
        public static final int have_on_touch=0x7f020013;
        public static final int ic_action_search=0x7f020014;
        public static final int ic_launcher=0x7f020015;
        public static final int icon_error=0x7f020016;
        public static final int icon_information=0x7f020017;
        public static final int icon_question=0x7f020018;
        public static final int info=0x7f020019;
        public static final int info_on_touch=0x7f02001a;
        public static final int logo_pse=0x7f02001b;
        public static final int menu=0x7f02001c;
        public static final int menu_on_touch=0x7f02001d;
        public static final int next=0x7f02001e;
        public static final int next_on_touch=0x7f02001f;
        public static final int pound=0x7f020020;
        public static final int pound_on_touch=0x7f020021;
        public static final int prev=0x7f020022;
        public static final int prev_on_touch=0x7f020023;
        public static final int star=0x7f020024;
        public static final int star_on_touch=0x7f020025;
        public static final int want=0x7f020026;
        public static final int want_bright=0x7f020027;
        public static final int want_dimmed=0x7f020028;
        public static final int want_on_touch=0x7f020029;
        public static final int yen=0x7f02002a;
        public static final int yen_on_touch=0x7f02002b;
    }
    public static final class id {
        public static final int back=0x7f08000b;
        public static final int certificate=0x7f080013;
        public static final int comment=0x7f08000d;
        public static final int description=0x7f08000c;
        public static final int edit_certificate=0x7f080015;
        public static final int edit_price_dollar=0x7f080010;
        public static final int edit_price_euro=0x7f08000f;
        public static final int edit_price_pound=0x7f080011;
        public static final int edit_price_yen=0x7f080012;
        public static final int have_bright=0x7f080016;
        public static final int have_dimmed=0x7f080017;
        public static final int image=0x7f080002;
        public static final int info_version=0x7f080001;
        public static final int listview_detail=0x7f080007;
        public static final int listview_issues=0x7f080003;
        public static final int listview_stamps=0x7f080005;
        public static final int menu=0x7f080008;
        public static final int next=0x7f08000a;
        public static final int prev=0x7f080009;
        public static final int price=0x7f08000e;
        public static final int pse=0x7f080014;
        public static final int scroll_view=0x7f080000;
        public static final int separator_issues_stamps=0x7f080004;
        public static final int separator_stamps_detail=0x7f080006;
        public static final int want_bright=0x7f080018;
        public static final int want_dimmed=0x7f080019;
    }
    public static final class layout {
        public static final int _dialog_info=0x7f030000;
        public static final int _stamp_image=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int detail_item=0x7f030003;
        public static final int issues_item=0x7f030004;
        public static final int stamps_item=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int button_cancel=0x7f060034;
        public static final int button_close=0x7f060033;
        public static final int button_email=0x7f060037;
        public static final int button_no=0x7f060032;
        public static final int button_ok=0x7f060030;
        public static final int button_save=0x7f060036;
        public static final int button_search=0x7f060035;
        public static final int button_yes=0x7f060031;
        public static final int certificate_message=0x7f060020;
        public static final int certificate_title=0x7f06001f;
        public static final int close_message=0x7f060019;
        public static final int close_title=0x7f060018;
        public static final int creating_message=0x7f06002d;
        public static final int creating_title=0x7f06002c;
        public static final int currency_eur=0x7f060028;
        public static final int currency_gbp=0x7f06002a;
        public static final int currency_usd=0x7f060029;
        public static final int currency_yen=0x7f06002b;
        public static final int email_subject=0x7f060022;
        public static final int email_title=0x7f060023;
        public static final int find_error=0x7f06001c;
        public static final int find_message=0x7f06001b;
        public static final int find_title=0x7f06001a;
        public static final int have_title=0x7f060024;
        public static final int info_add_stamp_price_eur=0x7f060013;
        public static final int info_add_stamp_price_gbp=0x7f060015;
        public static final int info_add_stamp_price_usd=0x7f060014;
        public static final int info_add_to_have_list=0x7f06000f;
        public static final int info_add_to_want_list=0x7f060010;
        public static final int info_buttons_issues=0x7f060005;
        public static final int info_buttons_stamps=0x7f06000e;
        public static final int info_exit=0x7f060007;
        public static final int info_find=0x7f060008;
        public static final int info_help=0x7f060002;
        public static final int info_info=0x7f060006;
        public static final int info_intro=0x7f060004;
        public static final int info_move_back=0x7f06000d;
        public static final int info_move_next=0x7f06000c;
        public static final int info_move_prev=0x7f06000b;
        public static final int info_remove_from_have_list=0x7f060011;
        public static final int info_remove_from_want_list=0x7f060012;
        public static final int info_show_have=0x7f060009;
        public static final int info_show_want=0x7f06000a;
        public static final int info_title=0x7f060001;
        public static final int info_version=0x7f060003;
        public static final int list_empty=0x7f060026;
        public static final int list_now_empty=0x7f060027;
        public static final int loading_title=0x7f060021;
        public static final int menu_exit=0x7f060039;
        public static final int menu_find=0x7f06003e;
        public static final int menu_have=0x7f06003c;
        public static final int menu_info=0x7f06003a;
        public static final int menu_preferences=0x7f060038;
        public static final int menu_want=0x7f06003d;
        public static final int menu_what=0x7f06003b;
        public static final int price_message=0x7f06001e;
        public static final int price_title=0x7f06001d;
        public static final int updating_message=0x7f06002f;
        public static final int updating_title=0x7f06002e;
        public static final int want_title=0x7f060025;
        public static final int whatsnew_help=0x7f060017;
        public static final int whatsnew_title=0x7f060016;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
