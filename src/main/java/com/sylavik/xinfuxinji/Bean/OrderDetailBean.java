/*
 * Full order detail holding the buyer's contact and address, order number and time, money totals
 * and shop name, with the ordered goods as nested entries.
 */
package com.sylavik.xinfuxinji.Bean;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailBean {
    public String status;
    public String pay_method;
    public String pay_status;
    public String name;
    public String cellphone;
    public String detail_address;
    public String order_number;
    public String order_time;
    public String total_money;
    public String express_money;
    public String shopname;
    public List<OrderCommodityBean> goods;

    /**
     * One ordered good; quantity and price are strings, and each entry repeats its own
     * companyName.
     */
    public static class OrderCommodityBean {
        public String goodsname;
        public String quantity;
        public String price;
        public String pic_url;
        public String attr_name;
        public String avalue;
        public String companyName;
    }
}
