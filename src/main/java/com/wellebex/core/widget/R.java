package com.wellebex.core.widget;

public final class R {

    public static final class anim {
        public static final int show_in = 2130968600;
        public static final int show_out = 2130968601;
        public static final int slid_in = 2130968602;
        public static final int slid_out = 2130968603;
    }

    public static final class attr {
        public static final int behindOffset = 2130771972;
        public static final int behindScrollScale = 2130771974;
        public static final int behindWidth = 2130771973;
        public static final int circle_color = 2130772008;
        public static final int contentView = 2130772010;
        public static final int cpb_colorIndicator = 2130771991;
        public static final int cpb_colorIndicatorBackground = 2130771992;
        public static final int cpb_colorProgress = 2130771990;
        public static final int cpb_cornerRadius = 2130771995;
        public static final int cpb_iconComplete = 2130771994;
        public static final int cpb_iconError = 2130771993;
        public static final int cpb_paddingProgress = 2130771996;
        public static final int cpb_selectorComplete = 2130771984;
        public static final int cpb_selectorError = 2130771985;
        public static final int cpb_selectorIdle = 2130771983;
        public static final int cpb_textComplete = 2130771986;
        public static final int cpb_textError = 2130771988;
        public static final int cpb_textIdle = 2130771987;
        public static final int cpb_textProgress = 2130771989;
        public static final int fadeDegree = 2130771980;
        public static final int fadeEnabled = 2130771979;
        public static final int headerView = 2130772009;
        public static final int isClearable = 2130771968;
        public static final int isHeaderParallax = 2130772012;
        public static final int mode = 2130771969;
        public static final int scrollable_autoMaxScroll = 2130772004;
        public static final int scrollable_autoMaxScrollViewId = 2130772005;
        public static final int scrollable_closeUpAnimationMillis = 2130772002;
        public static final int scrollable_closeUpAnimatorInterpolator = 2130772003;
        public static final int scrollable_considerIdleMillis = 2130771999;
        public static final int scrollable_defaultCloseUp = 2130772000;
        public static final int scrollable_friction = 2130772001;
        public static final int scrollable_maxScroll = 2130771997;
        public static final int scrollable_scrollerFlywheel = 2130771998;
        public static final int selectorDrawable = 2130771982;
        public static final int selectorEnabled = 2130771981;
        public static final int shadowDrawable = 2130771977;
        public static final int shadowWidth = 2130771978;
        public static final int stroke_color = 2130772007;
        public static final int stroke_width = 2130772006;
        public static final int touchModeAbove = 2130771975;
        public static final int touchModeBehind = 2130771976;
        public static final int viewAbove = 2130771970;
        public static final int viewBehind = 2130771971;
        public static final int zoomView = 2130772011;
    }

    public static final class color {
        public static final int cpb_blue = 2131099652;
        public static final int cpb_blue_dark = 2131099653;
        public static final int cpb_complete_state_selector = 2131099793;
        public static final int cpb_error_state_selector = 2131099794;
        public static final int cpb_green = 2131099656;
        public static final int cpb_green_dark = 2131099657;
        public static final int cpb_grey = 2131099651;
        public static final int cpb_idle_state_selector = 2131099795;
        public static final int cpb_red = 2131099654;
        public static final int cpb_red_dark = 2131099655;
        public static final int cpb_white = 2131099658;
        public static final int gray_holo_dark = 2131099659;
        public static final int gray_holo_light = 2131099660;
        public static final int orange = 2131099661;
        public static final int widget_blue_bg = 2131099649;
        public static final int widget_gray_line = 2131099650;
        public static final int widget_pink_bg = 2131099648;
    }

    public static final class dimen {
        public static final int banner_padding = 2131165186;
        public static final int banner_small_padding = 2131165185;
        public static final int cpb_stroke_width = 2131165184;
    }

    public static final class drawable {
        public static final int banner_point_normal = 2130837505;
        public static final int banner_point_pressed = 2130837506;
        public static final int cpb_background = 2130837582;
        public static final int icon_clear = 2130837613;
        public static final int selection_divider = 2130837883;
        public static final int wheel_bg = 2130838045;
        public static final int wheel_val = 2130838046;
        public static final int widget_grid_del = 2130838047;
    }

    public static final class id {
        public static final int banner_viewpager = 2131231338;
        public static final int buttonHorizontalDivider = 2131231879;
        public static final int buttonVerticalDivider = 2131231881;
        public static final int cancelButton = 2131231880;
        public static final int customTab = 2131231287;
        public static final int datePicker = 2131231346;
        public static final int fullscreen = 2131230724;
        public static final int layout_banner_viewpager_content = 2131231337;
        public static final int layout_banner_viewpager_indicator = 2131231339;
        public static final int left = 2131230722;
        public static final int margin = 2131230725;
        public static final int none = 2131230726;
        public static final int okButton = 2131231882;
        public static final int right = 2131230723;
        public static final int scrollview = 2131230721;
        public static final int selected_view = 2131230720;
        public static final int slidingTabLayout = 2131231877;
        public static final int slidingmenumain = 2131231887;
        public static final int tabText = 2131231288;
        public static final int timePicker = 2131231496;
        public static final int toast_custom_btn = 2131231895;
        public static final int toast_custom_btn_layout = 2131231894;
        public static final int toast_custom_content = 2131231892;
        public static final int toast_custom_content_layout = 2131231891;
        public static final int toast_custom_content_sec = 2131231893;
        public static final int toast_custom_img = 2131231890;
        public static final int toast_custom_img_layout = 2131231889;
        public static final int toast_custom_main_layout = 2131231888;
        public static final int viewPager = 2131231878;
    }

    public static final class layout {
        public static final int custom_tab = 2130903110;
        public static final int fragment_banner = 2130903123;
        public static final int fragment_date = 2130903125;
        public static final int fragment_time = 2130903149;
        public static final int slide_date_time_picker = 2130903220;
        public static final int slidingmenumain = 2130903222;
        public static final int toast_custom_view = 2130903225;
    }

    public static final class string {
        public static final int widget_removeItem = 2131296256;
    }

    public static final class style {
        public static final int anim_view = 2131361792;
        public static final int anim_view2 = 2131361793;
    }

    public static final class styleable {
        public static final int AnimationCheckBox_circle_color = 2;
        public static final int AnimationCheckBox_stroke_color = 1;
        public static final int AnimationCheckBox_stroke_width = 0;
        public static final int Attrs_isClearable = 0;
        public static final int CircularProgressButton_cpb_colorIndicator = 8;
        public static final int CircularProgressButton_cpb_colorIndicatorBackground = 9;
        public static final int CircularProgressButton_cpb_colorProgress = 7;
        public static final int CircularProgressButton_cpb_cornerRadius = 12;
        public static final int CircularProgressButton_cpb_iconComplete = 11;
        public static final int CircularProgressButton_cpb_iconError = 10;
        public static final int CircularProgressButton_cpb_paddingProgress = 13;
        public static final int CircularProgressButton_cpb_selectorComplete = 1;
        public static final int CircularProgressButton_cpb_selectorError = 2;
        public static final int CircularProgressButton_cpb_selectorIdle = 0;
        public static final int CircularProgressButton_cpb_textComplete = 3;
        public static final int CircularProgressButton_cpb_textError = 5;
        public static final int CircularProgressButton_cpb_textIdle = 4;
        public static final int CircularProgressButton_cpb_textProgress = 6;
        public static final int PullToZoomView_contentView = 1;
        public static final int PullToZoomView_headerView = 0;
        public static final int PullToZoomView_isHeaderParallax = 3;
        public static final int PullToZoomView_zoomView = 2;
        public static final int ScrollableLayout_scrollable_autoMaxScroll = 7;
        public static final int ScrollableLayout_scrollable_autoMaxScrollViewId = 8;
        public static final int ScrollableLayout_scrollable_closeUpAnimationMillis = 5;
        public static final int ScrollableLayout_scrollable_closeUpAnimatorInterpolator = 6;
        public static final int ScrollableLayout_scrollable_considerIdleMillis = 2;
        public static final int ScrollableLayout_scrollable_defaultCloseUp = 3;
        public static final int ScrollableLayout_scrollable_friction = 4;
        public static final int ScrollableLayout_scrollable_maxScroll = 0;
        public static final int ScrollableLayout_scrollable_scrollerFlywheel = 1;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int[] AnimationCheckBox = {R.attr.stroke_width, R.attr.stroke_color, R.attr.circle_color};
        public static final int[] Attrs = {R.attr.isClearable};
        public static final int[] CircularProgressButton = {R.attr.cpb_selectorIdle, R.attr.cpb_selectorComplete, R.attr.cpb_selectorError, R.attr.cpb_textComplete, R.attr.cpb_textIdle, R.attr.cpb_textError, R.attr.cpb_textProgress, R.attr.cpb_colorProgress, R.attr.cpb_colorIndicator, R.attr.cpb_colorIndicatorBackground, R.attr.cpb_iconError, R.attr.cpb_iconComplete, R.attr.cpb_cornerRadius, R.attr.cpb_paddingProgress};
        public static final int[] PullToZoomView = {R.attr.headerView, R.attr.contentView, R.attr.zoomView, R.attr.isHeaderParallax};
        public static final int[] ScrollableLayout = {R.attr.scrollable_maxScroll, R.attr.scrollable_scrollerFlywheel, R.attr.scrollable_considerIdleMillis, R.attr.scrollable_defaultCloseUp, R.attr.scrollable_friction, R.attr.scrollable_closeUpAnimationMillis, R.attr.scrollable_closeUpAnimatorInterpolator, R.attr.scrollable_autoMaxScroll, R.attr.scrollable_autoMaxScrollViewId};
        public static final int[] SlidingMenu = {R.attr.mode, R.attr.viewAbove, R.attr.viewBehind, R.attr.behindOffset, R.attr.behindWidth, R.attr.behindScrollScale, R.attr.touchModeAbove, R.attr.touchModeBehind, R.attr.shadowDrawable, R.attr.shadowWidth, R.attr.fadeEnabled, R.attr.fadeDegree, R.attr.selectorEnabled, R.attr.selectorDrawable};
    }
}
