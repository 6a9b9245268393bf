/*
 * Holds the app's fixed lookup data as static constants: string names, font asset paths with
 * per-font size and spacing tables, 23 colour styles, an alarm icon list of the same length, and a
 * list of clock app package names. The font tables are parallel arrays of 12 entries each, so
 * index i in fontFiles, timeSizes, dateSizes, dateSpace and weekSpace describes the same font.
 * Nothing is computed here, so adding a font or style means extending every matching array to the
 * same length, or a lookup by index can go out of bounds.
 */
package com.syvonia.roundclockwidget;

import com.superdroid.roundclockwidget.R;

public class Utility {
    public static final int screenWidth = 1080;

    /**
     * Each of these string constants has a value equal to its own field name, so the field and its
     * text can be used interchangeably.
     */
    public static final String secondDot = "secondDot";
    public static final String alarmClock = "alarmClock";
    public static final String fontNumber = "fontNumber";
    public static final String secondNumber = "secondNumber";
    public static final String deviceScreenWidth = "deviceScreenWidth";
    public static final String launchTimes = "launchTimes";
    public static final String rateAPP = "rateAPP";
    public static final String newAppClick = "newAppClick";
    public static final String promotionDialogClick = "promotionDialogClick";
    public static final String clockPackage = "clockPackage";
    public static final String clockClass = "clockClass";
    public static final String roundNumber = "roundNumber";

    /**
     * Asset paths for the 12 selectable fonts, 4 Roboto weights followed by 8 others; a font's
     * position here is the index used in each per-font table below.
     */
    public static final String[] fontFiles ={"fonts/Roboto-Regular.ttf",
            "fonts/Roboto-Thin.ttf",
            "fonts/Roboto-Light.ttf",
            "fonts/Roboto-Bold.ttf",
            "fonts/alienencounters.ttf",
            "fonts/android_7.ttf",
            "fonts/batmanforeveralternate2.ttf",
            "fonts/brushstr.ttf",
            "fonts/Fordscript.ttf",
            "fonts/JLSDataGothicR_NC.otf",
            "fonts/Kingthings_Foundation.ttf",
            "fonts/Vanilla.ttf",
    };
    /**
     * One fraction per font, in fontFiles order. Most fonts use 2.0/3, about 0.667; the exceptions
     * are 0.55, 0.5, 0.6, 0.8 at indexes 5 to 8 and 0.5 at index 11.
     */
    public static final double[] timeSizes = {2.0/3,2.0/3,2.0/3,2.0/3,2.0/3,
            0.55,0.5,0.6,0.8,2.0/3,
            2.0/3,0.5
    };
    /**
     * The last entry, 1.0/6, is about 0.167, the smallest date size in the list.
     */
    public static final double[] dateSizes = {0.22,0.22,0.22,0.22,0.22,
            0.2,0.18,0.2,0.25,0.2,
            0.20,1.0/6
    };
    /**
     * Integer spacing per font, in fontFiles order; every font has 100 except the last, Vanilla at
     * index 11, which has 120.
     */
    public static final int[] dateSpace = {100,100,100,100,100,
            100,100,100,100,100,
            100,120
    };
    /**
     * Integer spacing per font, in fontFiles order; 180 for most fonts, with 170 at index 5 and
     * 160 at index 6.
     */
    public static final int[] weekSpace = {180,180,180,180,180,
            170,160,180,180,180,
            180,180
    };

    /**
     * 23 colour styles, one row each, with four colour resource ids per row in a fixed order:
     * circle, ring, ring background, text. Code that reads a row relies on that column order.
     */
    public static final int[][] roundStyles = {{R.color.circle_color, R.color.ring_color, R.color.ring_background_color, R.color.text_color},
            {R.color.circle_color1, R.color.ring_color1, R.color.ring_background_color1, R.color.text_color1},
            {R.color.circle_color2, R.color.ring_color2, R.color.ring_background_color2, R.color.text_color2},
            {R.color.circle_color3, R.color.ring_color3, R.color.ring_background_color3, R.color.text_color3},
            {R.color.circle_color4, R.color.ring_color4, R.color.ring_background_color4, R.color.text_color4},
            {R.color.circle_color5, R.color.ring_color5, R.color.ring_background_color5, R.color.text_color5},
            {R.color.circle_color6, R.color.ring_color6, R.color.ring_background_color6, R.color.text_color6},
            {R.color.circle_color7, R.color.ring_color7, R.color.ring_background_color7, R.color.text_color7},
            {R.color.circle_color8, R.color.ring_color8, R.color.ring_background_color8, R.color.text_color8},
            {R.color.circle_color9, R.color.ring_color9, R.color.ring_background_color9, R.color.text_color9},
            {R.color.circle_color10, R.color.ring_color10, R.color.ring_background_color10, R.color.text_color10},
            {R.color.circle_color11, R.color.ring_color11, R.color.ring_background_color11, R.color.text_color11},
            {R.color.circle_color12, R.color.ring_color12, R.color.ring_background_color12, R.color.text_color12},
            {R.color.circle_color13, R.color.ring_color13, R.color.ring_background_color13, R.color.text_color13},
            {R.color.circle_color14, R.color.ring_color14, R.color.ring_background_color14, R.color.text_color14},
            {R.color.circle_color15, R.color.ring_color15, R.color.ring_background_color15, R.color.text_color15},
            {R.color.circle_color16, R.color.ring_color16, R.color.ring_background_color16, R.color.text_color16},
            {R.color.circle_color17, R.color.ring_color17, R.color.ring_background_color17, R.color.text_color17},
            {R.color.circle_color18, R.color.ring_color18, R.color.ring_background_color18, R.color.text_color18},
            {R.color.circle_color19, R.color.ring_color19, R.color.ring_background_color19, R.color.text_color19},
            {R.color.circle_color20, R.color.ring_color20, R.color.ring_background_color20, R.color.text_color20},
            {R.color.circle_color21, R.color.ring_color21, R.color.ring_background_color21, R.color.text_color21},
            {R.color.circle_color22, R.color.ring_color22, R.color.ring_background_color22, R.color.text_color22}
    };
    /**
     * Equals the row count of roundStyles; it is a separate literal, so adding or removing a style
     * row requires updating it as well.
     */
    public static final int roundStylesTotal = 23;
    /**
     * Holds 23 drawables, one per roundStyles row, choosing a white or grey alarm icon; it must
     * stay the same length as roundStyles.
     */
    public static final int[] alarmIcons = {R.drawable.alarm_white, R.drawable.alarm_white, R.drawable.alarm_grey,R.drawable.alarm_white,
            R.drawable.alarm_white, R.drawable.alarm_grey,R.drawable.alarm_white,R.drawable.alarm_grey,R.drawable.alarm_white,
            R.drawable.alarm_white,R.drawable.alarm_white,R.drawable.alarm_white,R.drawable.alarm_white,R.drawable.alarm_white,
            R.drawable.alarm_white,R.drawable.alarm_white,R.drawable.alarm_grey,R.drawable.alarm_grey,
            R.drawable.alarm_white,R.drawable.alarm_white,R.drawable.alarm_white,R.drawable.alarm_white,
            R.drawable.alarm_grey};
    /**
     * Package names of 8 clock and alarm apps from various device makers, in a fixed order.
     */
    public static final String[] clockPackages = {"com.sec.android.app.clockpackage","com.android.deskclock","com.google.android.deskclock",
            "com.htc.android.worldclock","com.motorola.blur.alarmclock","com.sonyericsson.alarm",
            "com.sonyericsson.organizer","zte.com.cn.alarmclock"};

}
