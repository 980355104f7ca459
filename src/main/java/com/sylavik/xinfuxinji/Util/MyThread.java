/*
 * Keeps one lazily created shared instance, made on the first getMyThread call, that holds the
 * version code, APK file name and description fields.
 */
package com.sylavik.xinfuxinji.Util;

/*
 * 用于检测版本更新
 */
public class MyThread {
    
    public int versionCode;                       /*判断是否要更新*/

    public String apk_update_name = "ZunYiJiaoYuWang.apk";

    public String apk_update_desc = "";
    
    private static MyThread mMyThread;
    
    public static MyThread getMyThread(){
        if (mMyThread == null){
            mMyThread = new MyThread();
        }
        return mMyThread ;
    }


}
