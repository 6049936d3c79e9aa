/*
 * Masks names and ID numbers for display, and judges from an ID number's embedded birth year and
 * month whether its holder is under 18. The masking methods replace characters with '*' and return
 * an empty string for null or empty input. isMinor reads the birth date at fixed positions and
 * compares it with the current year and month. Each method first returns a PatchProxy substitute
 * result when one is given.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {
    public static final String TAG = "StringUtil";
    public static ChangeQuickRedirect changeQuickRedirect;

    public StringUtil() {
    }

    /**
     * Keeps only the first character: 'Alice' becomes 'A****', and a one-character name is
     * returned as is.
     */
    public static String getProtectNameStr(String src) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{src}, null, changeQuickRedirect, true, "bffbf0265f8a567647504878b8fadff8");
        if (proxy != null) {
            return (String) proxy.result;
        } else {
            if (TextUtils.isEmpty(src)) {
                src = "";
            } else {
                char[] names = src.toCharArray();

                for (int i = 0; i < names.length; ++i) {
                    if (i != 0) {
                        names[i] = '*';
                    }
                }

                src = new String(names);
            }

            return src;
        }
    }

    /**
     * Keeps the first and last characters: '123456' becomes '1****6', and inputs of one or two
     * characters come back unchanged.
     */
    public static String getProtectIdStr(String src) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{src}, null, changeQuickRedirect, true, "318e8b070525d04cf6edfd62775da865");
        if (proxy != null) {
            return (String) proxy.result;
        } else {
            if (TextUtils.isEmpty(src)) {
                src = "";
            } else {
                char[] chars = src.toCharArray();

                for (int i = 0; i < chars.length; ++i) {
                    if (i != 0 && i != src.length() - 1) {
                        chars[i] = '*';
                    }
                }

                src = new String(chars);
            }

            return src;
        }
    }

    /**
     * Returns true only when the computed age is under 18; any exception, such as from a null,
     * too-short or non-numeric ID, is logged and gives false.
     */
    public static boolean isMinor(String idCard) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{idCard}, null, changeQuickRedirect, true, "6c93597a7bd8f4a2e2d68853507a4d6c");
        if (proxy != null) {
            return (Boolean) proxy.result;
        } else {
            boolean adult;

            try {
                Date now = new Date();
                // Formatting now as yyyy-MM, for example 2024-06, lets the year be read from
                // characters 0 to 3 and the month from characters 5 to 6.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                int nowYear;
                // 18-digit IDs carry a four-digit birth year, 15-digit ones a two-digit year in the 1900s
                if (idCard.length() == 18) {
                    nowYear = Integer.parseInt(sdf.format(now).substring(0, 4));
                    int nowMonth = Integer.parseInt(sdf.format(now).substring(5, 7));
                    // In an 18-digit ID the birth year is at characters 6 to 9 and the month at 10
                    // to 11; the day is never read, so only year and month decide the age.
                    int birthYear = Integer.parseInt(idCard.substring(6).substring(0, 4));
                    int birthMonth = Integer.parseInt(idCard.substring(10).substring(0, 2));
                    int age;
                    // A birth month that has not yet come gives one less than the year difference;
                    // any other month gives the plain difference. Born 2007-05, this gives 17 in
                    // 2024-06 but 16 in 2024-04.
                    if (birthMonth > nowMonth) {
                        age = nowYear - birthYear - 1;
                    } else {
                        age = nowYear - birthYear;
                    }

                    boolean isAdult = age >= 18;
                    return !isAdult;
                }

                // Any length other than 18 is read with the 15-digit layout: a two-digit year at
                // characters 6 to 7, prefixed with 19, and the month at 8 to 9.
                nowYear = Integer.parseInt(sdf.format(now).substring(0, 4));
                int nowMonth = Integer.parseInt(sdf.format(now).substring(5, 7));
                // Example: digits 85 and 11 at those positions give a birth date of 1985-11.
                int birthYear = Integer.parseInt("19" + idCard.substring(6, 8));
                int birthMonth = Integer.parseInt(idCard.substring(8, 10));
                int age;
                if (birthMonth > nowMonth) {
                    age = nowYear - birthYear - 1;
                } else {
                    age = nowYear - birthYear;
                }

                adult = age >= 18;
            } catch (Exception e) {
                LogUtils.e("StringUtil", " " + e.getMessage());
                return false;
            }

            return !adult;
        }
    }
}
