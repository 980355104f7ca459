/*
 * Stand-in for the Baidu map SDK's BaiduMapNavigation: hands the start and end points to the map
 * app by an ACTION_VIEW Intent on the map app's direction uri
 * (baidumap://map/direction?origin=latlng:LAT,LNG|name:NAME&destination=...&coord_type=bd09ll&mode=driving).
 * When PackageManager.resolveActivity finds no app for it, BaiduMapAppNotSupportNaviException is
 * thrown.
 */
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        Uri uri = new Uri.Builder().scheme("baidumap").authority("map").path("direction")
                .appendQueryParameter("origin", point(option.startPoint, option.startName))
                .appendQueryParameter("destination", point(option.endPoint, option.endName))
                .appendQueryParameter("coord_type", "bd09ll")
                .appendQueryParameter("mode", "driving")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new BaiduMapAppNotSupportNaviException("no installed app takes " + uri);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String point(LatLng latLng, String name) {
        String value = "latlng:" + latLng.latitude + "," + latLng.longitude;
        if (name != null) {
            value += "|name:" + name;
        }
        return value;
    }
}
