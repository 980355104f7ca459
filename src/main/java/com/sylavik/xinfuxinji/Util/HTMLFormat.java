/*
 * Wraps an HTML fragment in a page that fits the device width.
 */
package com.sylavik.xinfuxinji.Util;

public class HTMLFormat {

    // 图片宽度适配屏幕
    public static String getNewContent(String html) {
        // The max-width rule shrinks wide images to the screen while height:auto keeps their
        // proportions.
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
                + "<style>img{max-width:100%;height:auto;}</style>"
                + "</head><body>" + html + "</body></html>";
    }
}
