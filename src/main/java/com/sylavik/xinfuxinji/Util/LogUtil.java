/*
 * Wraps android.util.Log at debug, info and error levels behind one static switch, so setting
 * debug to false silences all three; a null message is logged as the text NULL.
 */
package com.sylavik.xinfuxinji.Util;

import android.util.Log;

public class LogUtil {
    private static boolean debug = true;// 调试开关
   
    public static void d(String tag, String msg) {
		if(debug){
		    if(msg!=null)
		    {
			Log.d(tag, msg);
		    }else
		    {
			Log.d(tag, "NULL");
		    }
	    }
    }
    
    public static void i(String tag, String msg) {
		if(debug){
			if(msg!=null)
			{
			Log.i(tag, msg);
			}else
		    {
			Log.i(tag, "NULL");
		    }
		}
    }
    
    public static void e(String tag, String msg){
		if(debug){
			if(msg!=null)
			{
				Log.e(tag, msg);
			}else
		    {
				Log.e(tag, "NULL");
		    }
		}
    }
}
