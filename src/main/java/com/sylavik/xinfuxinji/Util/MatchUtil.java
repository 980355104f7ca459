/*
 * Tests whether a whole string matches a regex.
 */
package com.sylavik.xinfuxinji.Util;

import java.util.regex.Pattern;

public class MatchUtil {

    public static boolean regStr(String regex, String str) {
        // matches needs the entire string to fit, so regStr("\\d+", "12a") is false.
        return Pattern.compile(regex).matcher(str).matches();
    }
}
