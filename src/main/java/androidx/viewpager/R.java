package androidx.viewpager;

public final class R {
  private R() {}

  public static final class attr {
    public static int alpha = 0x7f040005;

    public static int font = 0x7f04001f;

    /** Authority of the Font Provider to be used for the request. */
    public static int fontProviderAuthority = 0x7f040020;

    public static int fontProviderCerts = 0x7f040021;

    public static int fontProviderFetchStrategy = 0x7f040023;

    public static int fontProviderFetchTimeout = 0x7f040024;

    /** Package of the Font Provider to be used for the request. */
    public static int fontProviderPackage = 0x7f040025;

    /** Query to send the Font Provider to request for the font. */
    public static int fontProviderQuery = 0x7f040026;

    public static int fontStyle = 0x7f040028;

    public static int fontVariationSettings = 0x7f040029;

    public static int fontWeight = 0x7f04002a;

    /** The index of the font in the TrueType Collection file. Starts from 0. */
    public static int ttcIndex = 0x7f040074;

    private attr() {}
  }

  public static final class color {
    public static int notification_action_color_filter = 0x7f05000c;
    public static int notification_icon_bg_color = 0x7f05000d;

    private color() {}
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 0x7f060000;
    public static int compat_button_inset_vertical_material = 0x7f060001;
    public static int compat_button_padding_horizontal_material = 0x7f060002;
    public static int compat_button_padding_vertical_material = 0x7f060003;
    public static int compat_control_corner_material = 0x7f060004;
    public static int compat_notification_large_icon_max_height = 0x7f060005;
    public static int compat_notification_large_icon_max_width = 0x7f060006;
    public static int notification_action_icon_size = 0x7f060030;
    public static int notification_action_text_size = 0x7f060031;
    public static int notification_big_circle_margin = 0x7f060032;
    public static int notification_content_margin_start = 0x7f060033;
    public static int notification_large_icon_height = 0x7f060034;
    public static int notification_large_icon_width = 0x7f060035;
    public static int notification_main_column_padding_top = 0x7f060036;
    public static int notification_media_narrow_margin = 0x7f060037;
    public static int notification_right_icon_size = 0x7f060038;
    public static int notification_right_side_padding_top = 0x7f060039;
    public static int notification_small_icon_background_padding = 0x7f06003a;
    public static int notification_small_icon_size_as_large = 0x7f06003b;
    public static int notification_subtext_size = 0x7f06003c;
    public static int notification_top_pad = 0x7f06003d;
    public static int notification_top_pad_large_text = 0x7f06003e;

    private dimen() {}
  }

  public static final class drawable {
    public static int notification_action_background = 0x7f07005a;
    public static int notification_bg = 0x7f07005b;
    public static int notification_bg_low = 0x7f07005c;
    public static int notification_bg_low_normal = 0x7f07005d;
    public static int notification_bg_low_pressed = 0x7f07005e;
    public static int notification_bg_normal = 0x7f07005f;
    public static int notification_bg_normal_pressed = 0x7f070060;
    public static int notification_icon_background = 0x7f070061;
    public static int notification_template_icon_bg = 0x7f070063;
    public static int notification_template_icon_low_bg = 0x7f070064;
    public static int notification_tile_bg = 0x7f070065;
    public static int notify_panel_notification_icon_bg = 0x7f070066;

    private drawable() {}
  }

  public static final class id {
    public static int action_container = 0x7f090021;
    public static int action_divider = 0x7f090022;
    public static int action_image = 0x7f090023;
    public static int action_text = 0x7f090024;
    public static int actions = 0x7f090025;
    public static int async = 0x7f09002a;
    public static int blocking = 0x7f09002b;
    public static int chronometer = 0x7f09002e;
    public static int forever = 0x7f09006a;
    public static int icon = 0x7f09006f;
    public static int icon_group = 0x7f090070;
    public static int info = 0x7f090071;
    public static int italic = 0x7f090074;
    public static int line1 = 0x7f090076;
    public static int line3 = 0x7f090077;
    public static int normal = 0x7f09007d;
    public static int notification_background = 0x7f09007e;
    public static int notification_main_column = 0x7f09007f;
    public static int notification_main_column_container = 0x7f090080;
    public static int right_icon = 0x7f090085;
    public static int right_side = 0x7f090086;
    public static int tag_transition_group = 0x7f090094;
    public static int tag_unhandled_key_event_manager = 0x7f090095;
    public static int tag_unhandled_key_listeners = 0x7f090096;
    public static int text = 0x7f090098;
    public static int text2 = 0x7f090099;
    public static int time = 0x7f09009b;
    public static int title = 0x7f09009c;

    private id() {}
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum = 0x7f0a0002;

    private integer() {}
  }

  public static final class layout {
    public static int notification_action = 0x7f0b000d;
    public static int notification_action_tombstone = 0x7f0b000e;
    public static int notification_template_custom_big = 0x7f0b000f;
    public static int notification_template_icon_group = 0x7f0b0010;
    public static int notification_template_part_chronometer = 0x7f0b0011;
    public static int notification_template_part_time = 0x7f0b0012;

    private layout() {}
  }

  public static final class string {
    public static int status_bar_notification_info_overflow = 0x7f0e0087;

    private string() {}
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification = 0x7f0f0022;
    public static int TextAppearance_Compat_Notification_Info = 0x7f0f0023;
    public static int TextAppearance_Compat_Notification_Line2 = 0x7f0f0024;
    public static int TextAppearance_Compat_Notification_Time = 0x7f0f0025;
    public static int TextAppearance_Compat_Notification_Title = 0x7f0f0026;
    public static int Widget_Compat_NotificationActionContainer = 0x7f0f0028;
    public static int Widget_Compat_NotificationActionText = 0x7f0f0029;

    private style() {}
  }

  public static final class styleable {
    /** Attributes that can be used with a ColorStateListItem. */
    public static int[] ColorStateListItem = {
      0x10101a5, 0x101031f, 0x1010647, 0x7f040005, 0x7f040032
    };
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#alpha} attribute's value can be
     * found in the {@link #ColorStateListItem} array.
     *
     * @attr name android:alpha
     */
    public static int ColorStateListItem_android_alpha = 1;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#color} attribute's value can be
     * found in the {@link #ColorStateListItem} array.
     *
     * @attr name android:color
     */
    public static int ColorStateListItem_android_color = 0;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#lStar} attribute's value can be
     * found in the {@link #ColorStateListItem} array.
     *
     * @attr name android:lStar
     */
    public static int ColorStateListItem_android_lStar = 2;
    /**
     * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#alpha} attribute's
     * value can be found in the {@link #ColorStateListItem} array.
     *
     * @attr name androidx.viewpager:alpha
     */
    public static int ColorStateListItem_alpha = 3;
    /**
     * <p>This symbol is the offset where the lStar attribute's
     * value can be found in the {@link #ColorStateListItem} array.
     *
     * @attr name androidx.viewpager:lStar
     */
    public static int ColorStateListItem_lStar = 4;
    /** Attributes that can be used with a FontFamily. */
    public static int[] FontFamily = {
      0x7f040020,
      0x7f040021,
      0x7f040022,
      0x7f040023,
      0x7f040024,
      0x7f040025,
      0x7f040026,
      0x7f040027
    };
    /**
     * <p>This symbol is the offset where the {@link
     * androidx.viewpager.R.attr#fontProviderAuthority} attribute's value can be found in the {@link
     * #FontFamily} array.
     *
     * @attr name androidx.viewpager:fontProviderAuthority
     */
    public static int FontFamily_fontProviderAuthority = 0;
    /**
     * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#fontProviderCerts}
     * attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name androidx.viewpager:fontProviderCerts
     */
    public static int FontFamily_fontProviderCerts = 1;
    /**
     * <p>This symbol is the offset where the fontProviderFallbackQuery attribute's value can be
     * found in the {@link #FontFamily} array.
     *
     * @attr name androidx.viewpager:fontProviderFallbackQuery
     */
    public static int FontFamily_fontProviderFallbackQuery = 2;
    /**
     * <p>This symbol is the offset where the {@link
     * androidx.viewpager.R.attr#fontProviderFetchStrategy} attribute's value can be found in the
     * {@link #FontFamily} array.
     *
     * @attr name androidx.viewpager:fontProviderFetchStrategy
     */
    public static int FontFamily_fontProviderFetchStrategy = 3;
    /**
     * <p>This symbol is the offset where the {@link
     * androidx.viewpager.R.attr#fontProviderFetchTimeout} attribute's value can be found in the
     * {@link #FontFamily} array.
     *
     * @attr name androidx.viewpager:fontProviderFetchTimeout
     */
    public static int FontFamily_fontProviderFetchTimeout = 4;
    /**
     * <p>This symbol is the offset where the {@link
     * androidx.viewpager.R.attr#fontProviderPackage} attribute's value can be found in the {@link
     * #FontFamily} array.
     *
     * @attr name androidx.viewpager:fontProviderPackage
     */
    public static int FontFamily_fontProviderPackage = 5;
    /**
     * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#fontProviderQuery}
     * attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name androidx.viewpager:fontProviderQuery
     */
    public static int FontFamily_fontProviderQuery = 6;
    /**
     * <p>This symbol is the offset where the fontProviderSystemFontFamily attribute's value can be
     * found in the {@link #FontFamily} array.
     *
     * @attr name androidx.viewpager:fontProviderSystemFontFamily
     */
    public static int FontFamily_fontProviderSystemFontFamily = 7;
    /** Attributes that can be used with a FontFamilyFont. */
    public static int[] FontFamilyFont = {
      0x1010532,
      0x1010533,
      0x101053f,
      0x101056f,
      0x1010570,
      0x7f04001f,
      0x7f040028,
      0x7f040029,
      0x7f04002a,
      0x7f040074
    };
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#font} attribute's value can be
     * found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:font
     */
    public static int FontFamilyFont_android_font = 0;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontStyle} attribute's value can
     * be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:fontStyle
     */
    public static int FontFamilyFont_android_fontStyle = 2;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontVariationSettings} attribute's
     * value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:fontVariationSettings
     */
    public static int FontFamilyFont_android_fontVariationSettings = 4;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontWeight} attribute's value
     * can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:fontWeight
     */
    public static int FontFamilyFont_android_fontWeight = 1;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#ttcIndex} attribute's value can
     * be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:ttcIndex
     */
    public static int FontFamilyFont_android_ttcIndex = 3;
    /**
     * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#font} attribute's
     * value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name androidx.viewpager:font
     */
    public static int FontFamilyFont_font = 5;
    /**
     * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#fontStyle} attribute's
     * value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name androidx.viewpager:fontStyle
     */
    public static int FontFamilyFont_fontStyle = 6;
    /**
     * <p>This symbol is the offset where the {@link
     * androidx.viewpager.R.attr#fontVariationSettings} attribute's value can be found in the {@link
     * #FontFamilyFont} array.
     *
     * @attr name androidx.viewpager:fontVariationSettings
     */
    public static int FontFamilyFont_fontVariationSettings = 7;
    /**
     * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#fontWeight} attribute's
     * value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name androidx.viewpager:fontWeight
     */
    public static int FontFamilyFont_fontWeight = 8;
    /**
     * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#ttcIndex} attribute's
     * value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name androidx.viewpager:ttcIndex
     */
    public static int FontFamilyFont_ttcIndex = 9;
    /** Attributes that can be used with a GradientColor. */
    public static int[] GradientColor = {
      0x101019d,
      0x101019e,
      0x10101a1,
      0x10101a2,
      0x10101a3,
      0x10101a4,
      0x1010201,
      0x101020b,
      0x1010510,
      0x1010511,
      0x1010512,
      0x1010513
    };
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerColor} attribute's value
     * can be found in the {@link #GradientColor} array.
     *
     * @attr name android:centerColor
     */
    public static int GradientColor_android_centerColor = 7;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerX} attribute's value can
     * be found in the {@link #GradientColor} array.
     *
     * @attr name android:centerX
     */
    public static int GradientColor_android_centerX = 3;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerY} attribute's value can
     * be found in the {@link #GradientColor} array.
     *
     * @attr name android:centerY
     */
    public static int GradientColor_android_centerY = 4;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endColor} attribute's value can
     * be found in the {@link #GradientColor} array.
     *
     * @attr name android:endColor
     */
    public static int GradientColor_android_endColor = 1;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endX} attribute's value can be
     * found in the {@link #GradientColor} array.
     *
     * @attr name android:endX
     */
    public static int GradientColor_android_endX = 10;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endY} attribute's value can be
     * found in the {@link #GradientColor} array.
     *
     * @attr name android:endY
     */
    public static int GradientColor_android_endY = 11;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#gradientRadius} attribute's
     * value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:gradientRadius
     */
    public static int GradientColor_android_gradientRadius = 5;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startColor} attribute's value
     * can be found in the {@link #GradientColor} array.
     *
     * @attr name android:startColor
     */
    public static int GradientColor_android_startColor = 0;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startX} attribute's value can be
     * found in the {@link #GradientColor} array.
     *
     * @attr name android:startX
     */
    public static int GradientColor_android_startX = 8;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startY} attribute's value can be
     * found in the {@link #GradientColor} array.
     *
     * @attr name android:startY
     */
    public static int GradientColor_android_startY = 9;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#tileMode} attribute's value can
     * be found in the {@link #GradientColor} array.
     *
     * @attr name android:tileMode
     */
    public static int GradientColor_android_tileMode = 6;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#type} attribute's value can be
     * found in the {@link #GradientColor} array.
     *
     * @attr name android:type
     */
    public static int GradientColor_android_type = 2;
    /** Attributes that can be used with a GradientColorItem. */
    public static int[] GradientColorItem = {0x10101a5, 0x1010514};
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#color} attribute's value can be
     * found in the {@link #GradientColorItem} array.
     *
     * @attr name android:color
     */
    public static int GradientColorItem_android_color = 0;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#offset} attribute's value can be
     * found in the {@link #GradientColorItem} array.
     *
     * @attr name android:offset
     */
    public static int GradientColorItem_android_offset = 1;

    private styleable() {}
  }
}
