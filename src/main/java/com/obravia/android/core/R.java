package com.obravia.android.core;

public final class R {

    public static final class attr {
        public static final int animateStateChange = 2130772122;
        public static final int aspectRatio = 2130772057;
        public static final int aspectRatioEnabled = 2130772058;
        public static final int columns = 2130772092;
        public static final int defaultStatesEnabled = 2130772076;
        public static final int defaultStatesTint = 2130772077;
        public static final int divider_size = 2130772091;
        public static final int dominantMeasurement = 2130772059;
        public static final int dropdown_layout_id = 2130772072;
        public static final int edgeeffect_color = 2130772060;
        public static final int email_error_resource_id = 2130772071;
        public static final int floatLabelHint = 2130772098;
        public static final int floatLabelPaddingBottom = 2130772097;
        public static final int floatLabelPaddingLeft = 2130772094;
        public static final int floatLabelPaddingRight = 2130772095;
        public static final int floatLabelPaddingTop = 2130772096;
        public static final int floatLabelTextAppearance = 2130772093;
        public static final int html = 2130772065;
        public static final int ignore_horizontal_touches = 2130772061;
        public static final int isEmail = 2130772070;
        public static final int mask = 2130772116;
        public static final int nullable = 2130772066;
        public static final int nullable_error_resource_id = 2130772067;
        public static final int pageMargin = 2130772074;
        public static final int porterduffxfermode = 2130772117;
        public static final int regex = 2130772068;
        public static final int regex_error_resource_id = 2130772069;
        public static final int showProgressbar = 2130772123;
        public static final int textAllCapsCompat = 2130772062;
        public static final int typeface = 2130772064;
        public static final int typefaceIndex = 2130772063;
        public static final int underline = 2130772073;
    }

    public static final class style {
        public static final int Obravia_EditText = 2131492892;
        public static final int Obravia_ProgressBar = 2131492867;
        public static final int Obravia_ProgressBar_Dark = 2131492868;
        public static final int Obravia_ProgressBar_Horizontal = 2131492869;
        public static final int Obravia_ProgressBar_Small = 2131492870;
        public static final int Obravia_SpinnerItem = 2131492949;
        public static final int Theme_Obravia = 2131492872;
        public static final int Theme_Obravia_Dialog = 2131492873;
        public static final int Theme_Obravia_DialogWhenLarge = 2131492866;
        public static final int Theme_Obravia_FloatingActivity = 2131493006;
        public static final int Theme_Obravia_Light = 2131492874;
        public static final int obravia_framelayout_selectable = 2131492891;
    }

    public static final class layout {
        public static final int checkbox = 2130968628;
    }

    public static final class id {
        public static final int CLEAR = 2131689516;
        public static final int DST_IN = 2131689517;
        public static final int DST_OVER = 2131689518;
        public static final int SRC_OUT = 2131689519;
        public static final int SRC_OVER = 2131689520;
        public static final int TAG_KEY_BINDABLE_VIEW_LAYOUT_ID = 2131689472;
        public static final int btn_checkBox = 2131689644;
        public static final int height = 2131689491;
        public static final int width = 2131689492;
    }

    public static final class drawable {
        public static final int card = 2130837625;
        public static final int holo_focus = 2130837628;
        public static final int item_focused = 2130837708;
        public static final int item_pressed = 2130837709;
        public static final int overscroll_edge = 2130837745;
        public static final int overscroll_glow = 2130837746;
        public static final int selectable_item_background = 2130837760;
    }

    public static final class dimen {
        public static final int listPreferredItemHeight = 2131427405;
        public static final int listPreferredItemHeightLarge = 2131427406;
        public static final int textsize_10 = 2131427341;
        public static final int textsize_11 = 2131427342;
        public static final int textsize_12 = 2131427343;
        public static final int textsize_13 = 2131427344;
        public static final int textsize_14 = 2131427345;
        public static final int textsize_15 = 2131427346;
        public static final int textsize_16 = 2131427347;
        public static final int textsize_17 = 2131427348;
        public static final int textsize_18 = 2131427349;
        public static final int textsize_19 = 2131427350;
        public static final int textsize_20 = 2131427351;
        public static final int textsize_21 = 2131427352;
        public static final int textsize_22 = 2131427353;
        public static final int textsize_23 = 2131427354;
        public static final int textsize_24 = 2131427355;
        public static final int textsize_25 = 2131427356;
        public static final int textsize_8 = 2131427357;
        public static final int textsize_9 = 2131427358;
    }

    public static final class bool {
        public static final int __utils_screensize_large = 2131361795;
        public static final int __utils_screensize_normal = 2131361796;
        public static final int __utils_screensize_small = 2131361797;
        public static final int __utils_screensize_xlarge = 2131361798;
    }

    public static final class styleable {
        public static final int ObraviaImageView_aspectRatio = 0;
        public static final int ObraviaImageView_aspectRatioEnabled = 1;
        public static final int ObraviaImageView_dominantMeasurement = 2;
        public static final int ObraviaListView_edgeeffect_color = 0;
        public static final int ObraviaListView_ignore_horizontal_touches = 1;
        public static final int ObraviaTextView_dropdown_layout_id = 10;
        public static final int ObraviaTextView_email_error_resource_id = 9;
        public static final int ObraviaTextView_html = 3;
        public static final int ObraviaTextView_isEmail = 8;
        public static final int ObraviaTextView_nullable = 4;
        public static final int ObraviaTextView_nullable_error_resource_id = 5;
        public static final int ObraviaTextView_regex = 6;
        public static final int ObraviaTextView_regex_error_resource_id = 7;
        public static final int ObraviaTextView_textAllCapsCompat = 0;
        public static final int ObraviaTextView_typeface = 2;
        public static final int ObraviaTextView_typefaceIndex = 1;
        public static final int ObraviaTextView_underline = 11;
        public static final int ObraviaViewPager_pageMargin = 0;
        public static final int[] ObraviaImageView = {R.attr.aspectRatio, R.attr.aspectRatioEnabled, R.attr.dominantMeasurement};
        public static final int[] ObraviaListView = {R.attr.edgeeffect_color, R.attr.ignore_horizontal_touches};
        public static final int[] ObraviaTextView = {R.attr.textAllCapsCompat, R.attr.typefaceIndex, R.attr.typeface, R.attr.html, R.attr.nullable, R.attr.nullable_error_resource_id, R.attr.regex, R.attr.regex_error_resource_id, R.attr.isEmail, R.attr.email_error_resource_id, R.attr.dropdown_layout_id, R.attr.underline};
        public static final int[] ObraviaViewPager = {R.attr.pageMargin};
        public static final int DefaultButtonStates_defaultStatesEnabled = 0;
        public static final int DefaultButtonStates_defaultStatesTint = 1;
        public static final int[] DefaultButtonStates = {R.attr.defaultStatesEnabled, R.attr.defaultStatesTint};
        public static final int FakeGridView_columns = 1;
        public static final int FakeGridView_divider_size = 0;
        public static final int[] FakeGridView = {R.attr.divider_size, R.attr.columns};
        public static final int FloatLabelLayout_floatLabelHint = 5;
        public static final int FloatLabelLayout_floatLabelPaddingBottom = 4;
        public static final int FloatLabelLayout_floatLabelPaddingLeft = 1;
        public static final int FloatLabelLayout_floatLabelPaddingRight = 2;
        public static final int FloatLabelLayout_floatLabelPaddingTop = 3;
        public static final int FloatLabelLayout_floatLabelTextAppearance = 0;
        public static final int[] FloatLabelLayout = {R.attr.floatLabelTextAppearance, R.attr.floatLabelPaddingLeft, R.attr.floatLabelPaddingRight, R.attr.floatLabelPaddingTop, R.attr.floatLabelPaddingBottom, R.attr.floatLabelHint};
        public static final int MaskableLayout_mask = 0;
        public static final int MaskableLayout_porterduffxfermode = 1;
        public static final int[] MaskableLayout = {R.attr.mask, R.attr.porterduffxfermode};
        public static final int NetworkImageView_android_scaleType = 1;
        public static final int NetworkImageView_android_src = 0;
        public static final int NetworkImageView_animateStateChange = 2;
        public static final int NetworkImageView_showProgressbar = 3;
        public static final int[] NetworkImageView = {16843033, 16843037, R.attr.animateStateChange, R.attr.showProgressbar};
    }
}
