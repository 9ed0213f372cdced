package com.elleria.church;

/** Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class array {
        public static final int eat=0x7f05000c;
        public static final int entries_lang=0x7f050000;
        public static final int entryvalues_lang=0x7f050001;
        public static final int fast=0x7f05000d;
        public static final int hDays=0x7f05000f;
        public static final int hLink=0x7f050011;
        public static final int hRed=0x7f050010;
        public static final int hText=0x7f05000e;
        public static final int month=0x7f05000b;
        public static final int pDay=0x7f050014;
        public static final int pLink=0x7f050016;
        public static final int pMonth=0x7f050015;
        public static final int pRed=0x7f050013;
        public static final int pText=0x7f050012;
        public static final int pr_cs_strings=0x7f050002;
        public static final int pr_cs_values=0x7f050003;
        public static final int pr_dt_strings=0x7f050006;
        public static final int pr_dt_values=0x7f050007;
        public static final int pr_fs_strings=0x7f050008;
        public static final int pr_fs_values=0x7f050009;
        public static final int pr_st_strings=0x7f050004;
        public static final int pr_st_values=0x7f050005;
        public static final int week=0x7f05000a;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int bkg0=0x7f060000;
        public static final int bkg1=0x7f060001;
        public static final int bkg2=0x7f060002;
        public static final int txt0=0x7f060003;
        public static final int txt1=0x7f060004;
        public static final int txt2=0x7f060005;
    }
    public static final class drawable {
        public static final int frame=0x7f020000;
        public static final int ic_menu_allfriends=0x7f020001;
        public static final int ic_menu_close=0x7f020002;
        public static final int ic_menu_edit=0x7f020003;
        public static final int ic_menu_find=0x7f020004;
        public static final int ic_menu_info_details=0x7f020005;
        public static final int ic_menu_month=0x7f020006;
        public static final int ic_menu_preferences=0x7f020007;
        public static final int ic_menu_share=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int layout_bg=0x7f02000a;
        public static final int wheel_bg=0x7f02000b;
        public static final int wheel_val=0x7f02000c;
    }
    public static final class id {
        public static final int B1=0x7f080015;
        public static final int B10=0x7f08001e;
        public static final int B11=0x7f08001f;
        public static final int B12=0x7f080020;
        public static final int B2=0x7f080016;
        public static final int B3=0x7f080017;
        public static final int B4=0x7f080018;
        public static final int B5=0x7f080019;
        public static final int B6=0x7f08001a;
        public static final int B7=0x7f08001b;
        public static final int B8=0x7f08001c;
        public static final int B9=0x7f08001d;
        public static final int Button=0x7f080006;
        public static final int East=0x7f080013;
        public static final int Res=0x7f080014;
        public static final int about=0x7f080000;
        public static final int donate=0x7f080002;
        public static final int form_folk=0x7f080010;
        public static final int form_holiday=0x7f08000d;
        public static final int form_main=0x7f080011;
        public static final int form_showholi=0x7f080021;
        public static final int hDate=0x7f080008;
        public static final int hEat=0x7f08000b;
        public static final int hFast=0x7f08000a;
        public static final int hHeader=0x7f08000e;
        public static final int hHoli=0x7f080009;
        public static final int hList=0x7f08000f;
        public static final int hRed=0x7f08000c;
        public static final int help_bot=0x7f080007;
        public static final int help_head=0x7f080005;
        public static final int icon=0x7f080028;
        public static final int st_year=0x7f08002c;
        public static final int tDate=0x7f080022;
        public static final int tEat=0x7f080024;
        public static final int tFast=0x7f080023;
        public static final int tHead=0x7f080025;
        public static final int tText=0x7f080026;
        public static final int toast_exit=0x7f080004;
        public static final int tv_donate=0x7f080003;
        public static final int ver=0x7f080001;
        public static final int widget=0x7f080027;
        public static final int widget_date=0x7f080029;
        public static final int widget_fast=0x7f08002b;
        public static final int widget_text=0x7f08002a;
        public static final int year=0x7f080012;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int donate=0x7f030001;
        public static final int exit=0x7f030002;
        public static final int h=0x7f030003;
        public static final int holiday=0x7f030004;
        public static final int m=0x7f030005;
        public static final int main=0x7f030006;
        public static final int showholi=0x7f030007;
        public static final int widget_layout=0x7f030008;
        public static final int year=0x7f030009;
    }
    public static final class string {
        public static final int LangDialogTitle=0x7f07001e;
        public static final int LangSummary=0x7f07001f;
        public static final int LangTitle=0x7f07001d;
        public static final int about=0x7f07000b;
        public static final int another_date=0x7f070007;
        public static final int app_name=0x7f070000;
        public static final int copied=0x7f07000d;
        public static final int copy=0x7f07000c;
        public static final int donate=0x7f070008;
        public static final int easter=0x7f070001;
        public static final int exit=0x7f070003;
        public static final int measter=0x7f07000a;
        public static final int month=0x7f070006;
        public static final int monthselect=0x7f070005;
        public static final int no_holiday=0x7f070004;
        public static final int pr_cs_dtitle=0x7f070012;
        public static final int pr_cs_title=0x7f070011;
        public static final int pr_dt_dtitle=0x7f070014;
        public static final int pr_dt_title=0x7f070013;
        public static final int pr_fs_dtitle=0x7f070016;
        public static final int pr_fs_title=0x7f070015;
        public static final int pr_si_title=0x7f070010;
        public static final int pr_sr_title=0x7f07000f;
        public static final int pr_st_dtitle=0x7f070018;
        public static final int pr_st_title=0x7f070017;
        public static final int same=0x7f070009;
        public static final int settings=0x7f070002;
        public static final int share=0x7f07000e;
        public static final int strReinstall=0x7f070019;
        public static final int txt_help_bot=0x7f07001b;
        public static final int txt_help_button=0x7f07001c;
        public static final int txt_help_top=0x7f07001a;
    }
    public static final class xml {
        public static final int church_widget=0x7f040000;
        public static final int preferences=0x7f040001;
    }
}
