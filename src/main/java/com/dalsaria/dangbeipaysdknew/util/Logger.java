/*
 * Wraps android.util.Log behind one static switch: every method does nothing unless enabled is
 * true, and also drops null or empty content, so callers can log without checks.
 */
package com.dalsaria.dangbeipaysdknew.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 统一管理log的类
 */
public class Logger {

    /**
     * Defaults to false, so all logging stays off until something sets it.
     */
    private static boolean enabled;

    /**
     * Untagged debug and error messages share one fixed tag.
     */
    public static void debug(String content) {
        if (!enabled) return; //测试开关

        if (TextUtils.isEmpty(content)) {
            return;
        }
        Log.d("dalsariaPay", content);
    }

    public static void info(String tag,String content) {
        if(!enabled) return;
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Log.i(tag, content);
    }

    public static void error(String content) {
        if(!enabled) return;
        if(TextUtils.isEmpty(content)){
            return;
        }
        Log.e("dalsariaPay", content);
    }

    public static void infoWithTag(String tag,String content) {
        if(!enabled) return;
        if(TextUtils.isEmpty(content)){
            return;
        }
        Log.i(tag, content);
    }

    public static void errorWithTag(String tag,String content) {
        if(!enabled) return;
        if(TextUtils.isEmpty(content)){
            return;
        }
        Log.e(tag, content);
    }

}
