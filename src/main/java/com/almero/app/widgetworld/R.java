package com.almero.app.widgetworld;

public final class R {
    public static final class anim {
        public static final int view_left_in=0x7f040000;
        public static final int view_left_out=0x7f040001;
        public static final int view_right_in=0x7f040002;
        public static final int view_right_out=0x7f040003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int bg1_color=0x7f060001;
        public static final int date_color=0x7f060003;
        public static final int line1_color=0x7f060002;
        public static final int text1_color=0x7f060000;
    }
    public static final class dimen {
        public static final int min_digital_widget_height=0x7f070001;
        public static final int min_digital_widget_resize_height=0x7f070003;
        public static final int min_digital_widget_resize_width=0x7f070002;
        public static final int min_digital_widget_width=0x7f070000;
    }
    public static final class drawable {
        public static final int hold_dot_img_default=0x7f020000;
        public static final int hold_dot_img_default_2=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int progress_large=0x7f020003;
        public static final int pt_spinner_white_76=0x7f020004;
        public static final int spinner_white_76=0x7f020005;
        public static final int widget_border_shape=0x7f020006;
        public static final int widget_preview_clock6=0x7f020007;
        public static final int widget_preview_dual_clock_4_1=0x7f020008;
        public static final int translucent_background=0x7f020009;
        public static final int translucent_dark_background=0x7f02000a;
    }
    public static final class id {
        public static final int ProgressBar01=0x7f0a0000;
        public static final int clock_style_1_city_1=0x7f0a0005;
        public static final int clock_style_1_city_2=0x7f0a000c;
        public static final int clock_style_1_city_day_1=0x7f0a0006;
        public static final int clock_style_1_city_day_2=0x7f0a000d;
        public static final int clock_style_1_clock_current=0x7f0a0004;
        public static final int clock_style_1_clock_setLcation=0x7f0a000b;
        public static final int clock_style_1_layout=0x7f0a0003;
        public static final int clock_style_1_layout_border=0x7f0a0001;
        public static final int clock_style_1_layout_border_img=0x7f0a0002;
        public static final int line=0x7f0a000a;
        public static final int outline_bottom=0x7f0a0014;
        public static final int outline_bottom_cover=0x7f0a0013;
        public static final int outline_left=0x7f0a0016;
        public static final int outline_left_cover=0x7f0a0015;
        public static final int outline_right=0x7f0a0018;
        public static final int outline_right_cover=0x7f0a0017;
        public static final int outline_top=0x7f0a0012;
        public static final int outline_top_cover=0x7f0a0011;
        public static final int style_1_clock_ampm_1=0x7f0a0007;
        public static final int style_1_clock_ampm_2=0x7f0a000e;
        public static final int style_1_clock_hour=0x7f0a0008;
        public static final int style_1_clock_hour_2=0x7f0a000f;
        public static final int style_1_clock_minute=0x7f0a0009;
        public static final int style_1_clock_minute_2=0x7f0a0010;
    }
    public static final class layout {
        public static final int clock_loading=0x7f030000;
        public static final int clock_style_layout=0x7f030001;
    }
    public static final class string {
        public static final int abbrev_wday_month_day=0x7f080024;
        public static final int app_name=0x7f080000;
        public static final int app_name_2=0x7f080001;
        public static final int app_name_3=0x7f080002;
        public static final int automatic=0x7f080005;
        public static final int day_am=0x7f080019;
        public static final int day_pm=0x7f08001a;
        public static final int disabled_app_popup=0x7f080025;
        public static final int loading=0x7f080004;
        public static final int mon_apr=0x7f080010;
        public static final int mon_aug=0x7f080014;
        public static final int mon_dec=0x7f080018;
        public static final int mon_feb=0x7f08000e;
        public static final int mon_jan=0x7f08000d;
        public static final int mon_jul=0x7f080013;
        public static final int mon_jun=0x7f080012;
        public static final int mon_mar=0x7f08000f;
        public static final int mon_may=0x7f080011;
        public static final int mon_nov=0x7f080017;
        public static final int mon_oct=0x7f080016;
        public static final int mon_sep=0x7f080015;
        public static final int select_title=0x7f080003;
        public static final int week_fri=0x7f08000a;
        public static final int week_mon=0x7f080006;
        public static final int week_sat=0x7f08000b;
        public static final int week_sun=0x7f08000c;
        public static final int week_thu=0x7f080009;
        public static final int week_tue=0x7f080007;
        public static final int week_wed=0x7f080008;
        public static final int widget_12_hours_format=0x7f08001c;
        public static final int widget_12_hours_format_ampm=0x7f08001b;
        public static final int widget_12_hours_format_h=0x7f08001d;
        public static final int widget_12_hours_format_m=0x7f08001f;
        public static final int widget_12_hours_format_no_ampm_m=0x7f08001e;
        public static final int widget_24_hours_format=0x7f080021;
        public static final int widget_24_hours_format_ampm=0x7f080020;
        public static final int widget_24_hours_format_h=0x7f080022;
        public static final int widget_24_hours_format_m=0x7f080023;
    }
    public static final class style {
        public static final int Theme_Dialog=0x7f090003;
        public static final int Theme_DialogNoAnimation=0x7f090004;
        public static final int Theme_Translucent=0x7f090000;
        public static final int Theme_TranslucentDark=0x7f090001;
        public static final int Theme_TranslucentDialog=0x7f090002;
    }
    public static final class xml {
        public static final int city_table=0x7f050000;
        public static final int clock_appwidget_info_style=0x7f050001;
        public static final int timezones=0x7f050002;
    }
}
