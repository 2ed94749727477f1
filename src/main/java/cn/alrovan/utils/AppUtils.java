/*
 * Reads the default display's size in pixels through the activity's window manager and overwrites
 * a.o with the width and a.p with the height.
 */
package cn.alrovan.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import cn.alrovan.pppayment.global.a;

/**
 * 应用工具类。
 * 
 */
public class AppUtils {

    /**
     * 取屏幕宽高（像素），存入a.o（宽）和a.p（高）。
     * 
     * @param activity 当前界面。
     */
    public static void d(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        a.o = metrics.widthPixels;
        a.p = metrics.heightPixels;
    }
}
