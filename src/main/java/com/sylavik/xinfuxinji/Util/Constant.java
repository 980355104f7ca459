/*
 * Holds process-wide mutable state and fixed string and int keys as statics: the login ticket and
 * cookies, location, screen size, the API base URL and a shared shopping cart list. Nothing here
 * is persisted or synchronized, so the values last only for the process. They start as null, or 0
 * for the screen sizes, until some caller assigns them. The nested interfaces only group constants
 * by use.
 */
package com.sylavik.xinfuxinji.Util;

import com.sylavik.xinfuxinji.Bean.ShopCarCommodityBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

public class Constant {

    public static String Userticket;

    public static List<Cookie> UserCookie;

    /**
     * This is a boxed Double, so an unset location reads as null rather than 0.0, and unboxing it
     * before assignment throws.
     */
    public static Double  mLatitude;

    public static Double  mLongitude;

    public static int  mScreenWidth;
    public static int  mScreenHeight;

    public static final String BASE_URL = "https://api.example/";

    /**
     * Starts as an empty list, so getSccblist returns non-null unless setSccblist is given null.
     */
    private static List<ShopCarCommodityBean> sccblist = new ArrayList<>();

    /**
     * Returns the live shared list, not a copy, so changes made by one caller are seen by every
     * other user.
     */
    public static List<ShopCarCommodityBean> getSccblist() {
        return sccblist;
    }

    /**
     * Replaces the reference, so anyone still holding the list from an earlier getSccblist keeps
     * the old one.
     */
    public static void setSccblist(List<ShopCarCommodityBean> sccblist) {
        Constant.sccblist = sccblist;
    }

    public interface USER_INFO {

        String TICKET = "ticket";

        /**
         * 用户邮箱，
         */
        String USER_NAME = "username";
        /**
         * 用户昵称，
         */
        String NICK_NAME = "nick_name";

        String USER_SCORE = "user_score";

        String HEAD_IMG_URL = "head_img_url";
        /**
         * 用户ID，
         */
        String UID = "userId";

        String USERTYPE = "userType";

        String SHOPID = "shopId";
        /**
         * 用户密码
         */
        String PASSWORD = "password";

        /**
         * 有无设置用户密码
         */
        String PASSWORDEXIST = "passwordexist";

        String SHOP_TYPE = "shop_type";

        String SEARCH_RECORD_SHOP = "search_record_shop";
        String SEARCH_RECORD_COMMODITY = "search_record_commodity";

        String VERIFYSTATUS = "verifyStatus";

        String PLUG_WX = "plug_wx";
    }

    public interface APP_INFO {
        String NOT_FIRST_IN = "not_frist_in";
        String USER_TICKET = "user_tiket";
        String SAVE_USERNAME = "save_username";
        String SAVE_PASSWORD = "save_password";

        String USER_LONGITUDE = "longitude";
        String USER_LATITUDE = "latitude";
    }


    public interface BROADCAST_ACTION {
        String LOGOUT = "logout";

        /**
         * 刷新购物车
         */
        String REFRESH_SHOPCAR = "refresh_shopcar";

        String REFRESH_USERINFO = "refresh_userinfo";

        String REFRESH_BUSINESS_LIST = "refresh_business_list";

        String REFRESH_ADDRESS = "refresh_address";

        String ORDER_SUBMIT_SUCCESS = "order_submit_success";

        String REFRESH_ORDER_CONFIRM = "refresh_order_confirm";

        String REFRESH_ORDER_CANCEL = "refresh_order_cancel";

        String REFRESH_ORDER_REFUND = "refresh_order_refrund";

        String REFRESH_SHOP_COL = "refresh_shop_col";

        String REFRESH_ORDER_COMMENT = "refresh_order_comment";

        String REFRESH_DISCUSS = "refresh_discuss";



    }

    /**
     * Int codes for requests and results; all six values are distinct, so they can be told apart
     * when matched.
     */
    public interface RQ_CODE {

        int REQ_IMAGE = 1433;

        int REFRESH = 1001;
        int FINISH = 1002;
        int GET_DISCOUNT = 1003;
        int DELETE_POSITION_10 = 1004;
        int RE_LOGIN = 1005;

    }

}
