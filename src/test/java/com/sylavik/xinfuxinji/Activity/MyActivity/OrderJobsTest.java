/*
 * Runs the member center's order, favourites and inquiry screens under Robolectric against the
 * server that Backend provides, checking rows, buttons, toasts and the data the server ends up
 * holding. Each test seeds data through the app's own request classes (send, order) or writes
 * order state straight into server.orders (status), opens screens from the cached member view, and
 * waits with Wait.until for replies that arrive asynchronously. The replies map makes chosen paths
 * fail or answer differently until cleared. Holding the server's lock delays its replies, so a
 * test can check what a screen does before the answer lands.
 */
package com.sylavik.xinfuxinji.Activity.MyActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingplusplus.android.PaymentActivity;
import com.sylavik.xinfuxinji.Activity.CommodityCommentActivity;
import com.sylavik.xinfuxinji.Activity.CommodityDetailActivity;
import com.sylavik.xinfuxinji.Activity.MainHolderActivity;
import com.sylavik.xinfuxinji.Activity.ShopHolderActivity;
import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.Bean.CollectBean;
import com.sylavik.xinfuxinji.Bean.OrderBean;
import com.sylavik.xinfuxinji.Entity.api.AddCollectionPostApi;
import com.sylavik.xinfuxinji.Entity.api.GetAddInquirePostApi;
import com.sylavik.xinfuxinji.Entity.api.SubmitOrderPostApi;
import com.sylavik.xinfuxinji.Fragment.MyFragment;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.imagepicker.demo.ImagesGridActivity;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;
import com.sylavik.xinfuxinji.support.Backend;
import com.sylavik.xinfuxinji.support.Media;
import com.sylavik.xinfuxinji.support.Screen;
import com.sylavik.xinfuxinji.support.Wait;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static com.sylavik.xinfuxinji.support.Swipe.pullDown;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 13: my orders by status, order detail, cancel, pay, confirm, refund and comment;
 * favourites; my inquiries. Each job starts at the member center of MainHolderActivity, against
 * the stand-in server and the Ping++ stand-in. Orders are placed with the app's own request
 * class; states past payment (20 and later) are set on the server by the test alone.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends Backend {
    /**
     * Request path of the order list; used to count its requests and to give it a failing or empty
     * answer through replies.
     */
    private static final String ORDERS = "app/order/myOrder.do";
    private static final String INQUIRIES = "app/xinjiInquire/myInquire.do";
    /**
     * MyFragment's view from the one MainHolderActivity built by memberCenter; JUnit makes a new
     * instance per test, so each test starts with it null.
     */
    private View member;

    @Before
    public void signedInWithAnAddress() {
        // Runs before every test, so each test starts signed in and with exactly one address.
        signIn(PHONE);
        // Address id '7' is the one order() passes to SubmitOrderPostApi; the detail screen joins
        // areaValue without its commas and then the address, as in 河北省石家庄市辛集市和平路1号.
        server.addresses.add(JsonParser.parseString("{id:'7',userId:'1',name:'王五',cellphone:'13900000000',"
                + "areaValue:'河北省,石家庄市,辛集市',address:'和平路1号',isdefault:1}").getAsJsonObject());
    }

    // ---------- the jobs ----------

    @Test
    public void myOrdersListsEachTabsOrdersPagedOrNoData() throws Exception {
        // Eleven unpaid orders, left at status 10, so the all and pending-pay tabs each have more
        // than one page of ten.
        for (int i = 0; i < 11; i++) {
            order("s3", 1);
        }
        // One order each at 20, 30 and 40, so every later tab has exactly one row; fourteen orders
        // in all.
        status(order("s1", 2), "20");
        status(order("s4", 1), "30");
        status(order("s9", 1), "40");
        // Entries and expected statuses pair by index; null for the all tab means its rows'
        // statuses are not checked.
        int[] entries = {R.id.rel_myorder, R.id.btn_pendingpay, R.id.btn_recevied, R.id.btn_deliver, R.id.btn_comment};
        String[] statuses = {null, "10", "20", "30", "40"};
        ListView[] tabs = new ListView[entries.length];
        for (int tab = 0; tab < entries.length; tab++) {
            ListView list = tabs[tab] = orders(entries[tab]);
            // The first two tabs hold 14 and 11 orders, so their first page stops at ten; the
            // other three tabs hold one order each.
            int count = tab < 2 ? 10 : 1;
            Wait.until("the tab's orders", () -> list.getCount() == count);
            for (int i = 0; statuses[tab] != null && i < count; i++) {
                assertEquals(statuses[tab], ((OrderBean) list.getItemAtPosition(i)).status);
            }
        }
        // Showing row 9, the last of page one, makes the list ask for page two, which brings the
        // rest: 10 + 4 = 14.
        tabs[0].setSelection(9);
        Wait.until("the second page of all orders", () -> tabs[0].getCount() == 14);
        // Row 0 is the s9 order placed last, so the newest order heads the list; at status 40 it
        // reads 待评价 with a 去评价 button.
        assertTrue(Screen.texts(row(tabs[0], 0)).containsAll(asList("皮革城旗舰店", "待评价", "牛皮腰带", "长度：110cm", "×1", "去评价")));

        // showedToast matches any toast since the last reset, so the reset keeps an earlier 暂无数据
        // from passing this check.
        ShadowToast.reset();
        // No seeded order has an after-sale status, so this tab answers empty and shows its
        // no-data toast.
        ListView afterSale = orders(R.id.btn_refund);
        toast("暂无数据");
        assertEquals(0, afterSale.getCount());
    }

    @Test
    public void myOrdersPullDownEmptiesTheListAtOnceAndAFailedPageIsAskedAgain() throws Exception {
        // Twelve orders: page one holds ten and page two the other two.
        for (int i = 0; i < 12; i++) {
            order("s3", 1);
        }
        ListView list = orders(R.id.rel_myorder, 10);
        // Page two's request fails, which shows the network toast and leaves the list at ten rows.
        replies.put(ORDERS, FAILED);
        list.setSelection(9);
        toast("网络异常，请稍后重试");
        // With the failure cleared, scrolling up and down again must ask for the same page two,
        // giving 12 rows, not skip it.
        replies.clear();
        reload(list, 12);

        // A pull-down reloads only page one, so ten rows come back, not twelve.
        refresh(list, 10);
    }

    @Test
    public void aLateReplyOfTheTabLeftStaysOutOfTheNewTab() throws Exception {
        // A single unpaid order, so the pending-pay tab has one row and the all tab, once
        // answered, would show that same row.
        order("s3", 1);
        ListView list = orders(R.id.btn_pendingpay, 1);
        Activity screen = (Activity) list.getContext();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_container);
        // Holding the lock keeps the server from answering the 全部 request until the block ends.
        synchronized (server) {
            tab(screen, 0);
            // Two order-list requests (pending pay, then 全部) show the 全部 request has gone out; a
            // copy of requests is counted because the list may grow while it is read.
            Wait.until("全部's request", () -> Collections.frequency(new ArrayList<>(requests), ORDERS) == 2);
            // The next tab gets an empty page, and the 暂无数据 toast inside the held block shows that
            // this reply came while the 全部 reply was still held.
            replies.put(ORDERS, "{\"status\":1,\"showMessage\":\"\",\"data\":[]}");
            tab(screen, 2);
            toast("暂无数据");
            replies.clear();
            // every reply ends the spinner, so its end tells when the late reply of 全部 is in
            swipe.setRefreshing(true);
        }
        // Once the spinner stops, the held 全部 reply has been handled; the list must still be
        // empty, since that reply belongs to a tab already left.
        Wait.until("the late reply", () -> !swipe.isRefreshing());
        assertEquals(0, list.getCount());
    }

    @Test
    public void orderDetailShowsTheOrdersFieldsAndLines() throws Exception {
        // Two SKUs with count 2 each; order() turns "s1,s9" into counts "2,2".
        String no = number(order("s1,s9", 2));
        OrderDetailActivity detail = detail(orders(R.id.rel_myorder, 1), 0);
        ListView lines = (ListView) detail.findViewById(R.id.listview);
        Wait.until("the lines", () -> lines.getCount() == 2);
        // Called only to lay out the lines list, so its row texts exist in the decor view that
        // Screen.texts reads.
        row(lines, 0);
        assertTrue(Screen.texts(detail.getWindow().getDecorView()).containsAll(asList("订单编号：" + no,
                "王五    13900000000", "河北省石家庄市辛集市和平路1号", "订单状态：待付款", "￥291.00", "￥8元", "支付宝支付",
                "鲜果蔬菜店", "红富士苹果", "规格：500g", "×2", "牛皮腰带", "长度：110cm", "取消", "去付款")));
    }

    @Test
    public void cancelAnUnpaidOrderFromTheListAndFromTheDetail() throws Exception {
        // Both orders stay unpaid at 10; the newer one is placed second and so is listed first.
        String older = order("s3", 3);
        String newer = order("s3", 2);
        ListView list = orders(R.id.btn_pendingpay, 2);
        // Row 0 is the newer order; cancelling it drops it from the pending tab and sets it to 400
        // (手动取消).
        click(row(list, 0), R.id.btn_left, "取消");
        toast("取消成功");
        assertEquals(1, list.getCount());
        assertEquals("400", status(newer, null));

        OrderDetailActivity detail = detail(list, 0);
        ShadowToast.reset();
        // In the detail the cancel button is btn_cancel on the bottom bar; the detail closes and
        // the list it came from loses the row.
        click(detail.findViewById(R.id.rel_bottom), R.id.btn_cancel, "取消");
        toast("取消成功");
        assertTrue(detail.isFinishing());
        Wait.until("the row to go", () -> list.getCount() == 0);
        assertEquals("400", status(older, null));
    }

    @Test
    public void cancelAPaidOrderFromTheDetailShowsItAsARefundAlsoWhenOpenedAnew() throws Exception {
        // Status 20 with pay_method and pay_status both "2" is the case whose detail offers 取消订单
        // where a plain 20 offers 申请退款.
        String mdf = status(order("s1", 1), "20");
        server.orders.get(mdf).addProperty("pay_method", "2");
        server.orders.get(mdf).addProperty("pay_status", "2");
        ListView list = orders(R.id.rel_myorder, 1);
        OrderDetailActivity detail = detail(list, 0);
        click(detail.findViewById(R.id.rel_bottom), R.id.btn_confirm, "取消订单");
        toast("取消成功");
        assertTrue(detail.isFinishing());
        // The open list updates the row in place to 200 rather than removing it, and a freshly
        // opened list shows it as 待退款 too.
        Wait.until("the row marked", () -> "200".equals(((OrderBean) list.getItemAtPosition(0)).status));
        assertEquals("待退款", ((TextView) row(orders(R.id.rel_myorder, 1), 0).findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void payAnUnpaidOrderGoesToPingppWhichAnswersUnpaid() throws Exception {
        // Two of SKU s1, left unpaid, so it appears on the pending-pay tab.
        String mdf = order("s1", 2);
        ListView list = orders(R.id.btn_pendingpay, 1);
        click(row(list, 0), R.id.btn_right, "去付款");
        // The charge the app passed to the Ping++ screen carries the server's order number and the
        // amount in the smallest currency unit, 3300 here.
        JsonObject charge = pay((Activity) list.getContext());
        assertEquals(number(mdf), charge.get("order_no").getAsString());
        assertEquals(3300, charge.get("amount").getAsInt());
        // The Ping++ screen answers that nothing was paid, so the app shows 支付取消 and the row
        // stays.
        toast("支付取消");
        assertEquals(1, list.getCount());

        OrderDetailActivity detail = detail(list, 0);
        ShadowToast.reset();
        click(detail.findViewById(R.id.rel_bottom), R.id.btn_confirm, "去付款");
        assertEquals(number(mdf), pay(detail).get("order_no").getAsString());
        toast("支付取消");
        // Unlike cancel or confirm, an unpaid answer leaves the detail open and the order at 10.
        assertFalse(detail.isFinishing());
        assertEquals("10", status(mdf, null));
    }

    @Test
    public void confirmReceiptMovesTheOrderToBeCommented() throws Exception {
        // Two orders at 30 (待收货); the second is newer and so is row 0.
        String first = status(order("s1", 1), "30");
        String second = status(order("s4", 1), "30");
        ListView list = orders(R.id.btn_deliver, 2);
        click(row(list, 0), R.id.btn_right, "确认收货");
        toast("确认收货成功");
        assertEquals(1, list.getCount());
        // Confirming from the list moves the newer order to 40 and drops it from this tab.
        assertEquals("40", status(second, null));

        OrderDetailActivity detail = detail(list, 0);
        ShadowToast.reset();
        click(detail.findViewById(R.id.rel_bottom), R.id.btn_confirm, "确认收货");
        toast("确认收货成功");
        assertTrue(detail.isFinishing());
        Wait.until("the row to go", () -> list.getCount() == 0);
        assertEquals("40", status(first, null));
        // Both confirmed orders now fill the to-comment tab.
        orders(R.id.btn_comment, 2);
    }

    @Test
    public void refundNeedsAReasonAndReachesTheServer() throws Exception {
        // One order at 30 and a newer one at 20; the btn_recevied tab lists only the 20 one.
        String shipped = status(order("s4", 1), "30");
        String paid = status(order("s1", 1), "20");
        ListView toShip = orders(R.id.btn_recevied, 1);
        click(row(toShip, 0), R.id.btn_right, "申请退款");
        RefundActivity refund = Screen.open(RefundActivity.class);
        ShadowToast.reset();
        // An empty reason is refused with a toast at once, so the latest toast is read directly
        // with no wait.
        refund.findViewById(R.id.btn_right3).performClick();
        assertEquals("请输入退款理由", ShadowToast.getTextOfLatestToast());
        type(refund, R.id.et_content, "不想要了");
        refund.findViewById(R.id.btn_right3).performClick();
        toast("申请成功");
        assertTrue(refund.isFinishing());
        Wait.until("the row to go", () -> toShip.getCount() == 0);
        assertEquals("200", status(paid, null));
        // The typed reason is stored on the order and the order moves to 200.
        assertEquals("不想要了", server.orders.get(paid).get("reason").getAsString());

        // In the all list the newer order, now 200, is row 0 and the shipped one at 30 is row 1,
        // whose detail has 申请退款 on btn_cancel.
        ListView all = orders(R.id.rel_myorder, 2);
        OrderDetailActivity detail = detail(all, 1);
        click(detail.findViewById(R.id.rel_bottom), R.id.btn_cancel, "申请退款");
        // The refund screen is built from the started intent so that its result can be handed back
        // to the detail, which then closes.
        Intent toRefund = Screen.next(RefundActivity.class);
        refund = Robolectric.buildActivity(RefundActivity.class, toRefund).setup().get();
        type(refund, R.id.et_content, "发错货了");
        ShadowToast.reset();
        refund.findViewById(R.id.btn_right3).performClick();
        toast("申请成功");
        handBack(refund, detail, toRefund);
        assertTrue(detail.isFinishing());
        Wait.until("the row marked", () -> "200".equals(((OrderBean) all.getItemAtPosition(1)).status));
        assertTrue(Screen.texts(row(all, 1)).contains("待退款"));
        assertEquals("200", status(shipped, null));
    }

    @Test
    public void commentAReceivedOrderWithPicturesShowsInTheGoodsComments() throws Exception {
        // Eleven s3 orders at 40 plus a newer s1 order at 40 give twelve rows on the to-comment
        // tab, two pages.
        for (int i = 0; i < 11; i++) {
            status(order("s3", 1), "40");
        }
        String mdf = status(order("s1", 1), "40");
        ListView list = orders(R.id.btn_comment, 10);
        list.setSelection(9);
        Wait.until("the second page", () -> list.getCount() == 12);
        // Row 0 is the s1 order, placed last.
        click(row(list, 0), R.id.btn_right, "去评价");
        OrderCommentActivity comment = Screen.open(OrderCommentActivity.class);
        // Bars one to four; the stored score takes the first bar (5) and deliveryScore the third
        // (3).
        rate(comment, 5, 4, 3, 5);
        type(comment, R.id.et_content, "很新鲜，很甜");
        comment.findViewById(R.id.img1).performClick();
        Intent toPicker = Screen.next(ImagesGridActivity.class);
        // Two pictures are put in place before the picker is built, so its grid can list them.
        Media.put(comment, 2);
        ImagesGridActivity picker = Robolectric.buildActivity(ImagesGridActivity.class, toPicker).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        Wait.until("the pictures", () -> grid.getCount() == 2);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        picker.findViewById(R.id.btn_right3).performClick();
        handBack(picker, comment, toPicker);
        // With two pictures chosen, the third picture slot becomes visible.
        assertEquals(View.VISIBLE, comment.findViewById(R.id.img3).getVisibility());

        ShadowToast.reset();
        comment.findViewById(R.id.btn_submit).performClick();
        toast("评价成功");
        assertTrue(comment.isFinishing());
        // A submitted comment moves the order to 50 (已完结), which takes it off this tab.
        assertEquals("50", status(mdf, null));
        JsonObject stored = server.comments.get(server.comments.size() - 1);
        assertEquals("很新鲜，很甜 5 3", stored.get("content").getAsString() + " " + stored.get("score").getAsString()
                + " " + stored.get("deliveryScore").getAsString());
        String[] pics = stored.get("pic").getAsString().split(",");
        assertEquals(2, pics.length);
        // The comment's pictures are stored as a comma-joined list, and its second entry names a
        // file the server received as an upload.
        assertTrue(server.uploads.containsKey(pics[1]));
        // the list reloads from page 1 (it may load its next page at once, at the bottom); scrolled
        // up and down again, its next page brings the rest
        Wait.until("the list to reload", () -> list.getCount() == 10 || list.getCount() == 11);
        list.setSelection(0);
        Wait.until("the top", () -> list.getFirstVisiblePosition() == 0);
        list.setSelection(9);
        Wait.until("the rest of the orders", () -> list.getCount() == 11);

        // The comment must appear on the goods comments screen for the goods with mdf g1.
        ListView comments = (ListView) Robolectric.buildActivity(CommodityCommentActivity.class,
                new Intent().putExtra("mdf", "g1")).setup().get().findViewById(R.id.listview);
        Wait.until("the goods' comments", () -> comments.getCount() > 0);
        assertTrue(Screen.texts(row(comments, 0)).contains("很新鲜，很甜"));
    }

    @Test
    public void favouritesListGoodsAndShopsOpenThemAndDeleteASlidRow() throws Exception {
        // Each pair is (id, type): type 20 adds goods 1 and 2, type 10 adds shops 1 and 2.
        for (String[] c : new String[][]{{"1", "20"}, {"2", "20"}, {"1", "10"}, {"2", "10"}}) {
            send(new AddCollectionPostApi(c[0], c[1]));
        }
        memberCenter().findViewById(R.id.btn_collection).performClick();
        CollectionActivity favourites = Screen.open(CollectionActivity.class);
        ListView list = (ListView) favourites.findViewById(R.id.listview);
        Wait.until("the goods", () -> list.getCount() == 2);
        assertTrue(Screen.texts(row(list, 0)).containsAll(asList("鸭梨", "￥8.00", "已售 80")));
        // Rows come newest first, so row 1 is goods 1 and opens its detail with id "1".
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("1", Screen.next(CommodityDetailActivity.class).getStringExtra("id"));

        favourites.findViewById(R.id.rb_right).performClick();
        // The list counts two rows while still showing goods, so the wait also checks that row 0
        // has become a shop (collect_type 10).
        Wait.until("the shops", () -> list.getCount() == 2 && "10".equals(((CollectBean) list.getItemAtPosition(0)).collect_type));
        assertTrue(Screen.texts(row(list, 0)).containsAll(asList("皮革城旗舰店", "4分")));
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("2", Screen.next(ShopHolderActivity.class).getStringExtra("id"));

        // Row 0 is shop 2, 皮革城旗舰店; sliding it left opens it by the holder's width.
        View slid = row(list, 0);
        slide(list, slid);
        assertEquals(slid.findViewById(R.id.holder).getWidth(), slid.getScrollX());
        ShadowToast.reset();
        slid.findViewById(R.id.holder).performClick();
        toast("删除成功");
        assertEquals(1, list.getCount());
        // Deleting one of the four favourites leaves three on the server and shop 1 alone in the
        // list.
        assertEquals(3, server.collections.size());
        assertTrue(Screen.texts(row(list, 0)).contains("鲜果蔬菜店"));

        // back on the goods tab, its rows show their sales again
        favourites.findViewById(R.id.rb_left).performClick();
        Wait.until("the goods again", () -> list.getCount() == 2 && "20".equals(((CollectBean) list.getItemAtPosition(0)).collect_type));
        assertTrue(Screen.texts(row(list, 0)).containsAll(asList("鸭梨", "￥8.00", "已售 80")));
    }

    @Test
    public void favouritesPullDownEmptiesTheListAtOnce() throws Exception {
        // A single favourite goods, so a pull-down can empty the list and bring back one row.
        send(new AddCollectionPostApi("1", "20"));
        memberCenter().findViewById(R.id.btn_collection).performClick();
        ListView list = (ListView) Screen.open(CollectionActivity.class).findViewById(R.id.listview);
        Wait.until("the goods", () -> list.getCount() == 1);
        refresh(list, 1);
    }

    @Test
    public void myInquiriesListWhatWasAskedWithAnyAnswerPaged() throws Exception {
        // Twelve inquiries on goods "1", so the list has two pages.
        for (int i = 1; i <= 12; i++) {
            send(new GetAddInquirePostApi("1", "有货吗" + i));
        }
        // Index 11 is the last one sent, 有货吗12; the edit is made under the server's lock, the lock
        // the tests also hold to delay replies.
        synchronized (server) {
            server.inquiries.get(11).addProperty("replyContent", "有货，今天发");
            server.inquiries.get(11).addProperty("replyName", "鲜果蔬菜店");
        }
        memberCenter().findViewById(R.id.btn_question).performClick();
        ListView list = (ListView) Screen.open(MyInquireActivity.class).findViewById(R.id.listview);
        Wait.until("the first page", () -> list.getCount() == 10);
        list.setSelection(9);
        Wait.until("the second page", () -> list.getCount() == 12);
        // Newest first: row 0 shows the answered inquiry with the reply and who gave it, row 1 has
        // no reply and shows 商家暂未回复.
        assertTrue(Screen.texts(row(list, 0)).containsAll(asList("红富士苹果", "有货吗12", "有货，今天发", "鲜果蔬菜店")));
        assertTrue(Screen.texts(row(list, 1)).containsAll(asList("有货吗11", "商家暂未回复")));
    }

    @Test
    public void myInquiriesRecoverFromAFailedOrRefusedLoad() throws Exception {
        for (int i = 1; i <= 12; i++) {
            send(new GetAddInquirePostApi("1", "有货吗" + i));
        }
        memberCenter().findViewById(R.id.btn_question).performClick();
        ListView list = (ListView) Screen.open(MyInquireActivity.class).findViewById(R.id.listview);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        Wait.until("the first page", () -> list.getCount() == 10);
        // A first plain pull-down shows the rows go at once and page one returns.
        refresh(list, 10);

        // A status 0 reply shows its showMessage as the toast and must stop the spinner.
        replies.put(INQUIRIES, "{\"status\":0,\"showMessage\":\"请稍后再试\"}");
        pullDown(list);
        toast("请稍后再试");
        assertFalse(swipe.isRefreshing());
        // A failed request shows the network toast and must also stop the spinner.
        replies.put(INQUIRIES, FAILED);
        pullDown(list);
        toast("网络异常，请稍后重试");
        assertFalse(swipe.isRefreshing());
        replies.clear();
        pullDown(list);
        Wait.until("page 1 again", () -> list.getCount() == 10);
        // Then page two fails, and with replies cleared, reload must fetch it again, giving all
        // twelve.
        replies.put(INQUIRIES, FAILED);
        ShadowToast.reset();
        list.setSelection(9);
        toast("网络异常，请稍后重试");
        replies.clear();
        reload(list, 12);
    }

    // ---------- the rules they rest on ----------

    @Test
    public void eachStatusShowsItsButtonsInTheListAndTheDetail() throws Exception {
        // status (20c: pay_method and pay_status "2"), label, list left and right, detail cancel and confirm
        String[][] rules = {{"10", "待付款", "取消", "去付款", "取消", "去付款"},
                {"20", "待发货", null, "申请退款", null, "申请退款"}, {"20c", "待发货", null, "取消订单", null, "取消订单"},
                {"30", "待收货", "申请退款", "确认收货", "申请退款", "确认收货"}, {"40", "待评价", null, "去评价", null, "去评价"},
                {"50", "已完结"}, {"200", "待退款"}, {"210", "买家填单"}, {"220", "卖家收货"}, {"230", "已退款"},
                {"400", "手动取消"}, {"404", "超时取消"}, {"600", "卖家删除"}};
        // Placed from last to first, so that with newest first row i matches rules[i]; "20c" is
        // placed as 20 and then marked paid.
        for (int i = rules.length - 1; i >= 0; i--) {
            JsonObject o = server.orders.get(status(order("s3", 1), rules[i][0].replace("c", "")));
            if (rules[i][0].endsWith("c")) {
                o.addProperty("pay_method", "2");
                o.addProperty("pay_status", "2");
            }
        }
        ListView list = orders(R.id.rel_myorder, 10);
        list.setSelection(9);
        // Thirteen statuses: ten on page one and three more after showing row 9.
        Wait.until("the second page", () -> list.getCount() == rules.length);
        for (int i = 0; i < rules.length; i++) {
            // Rules with only a status and label are padded with nulls, meaning no list or detail
            // button shows.
            String[] r = rules[i].length > 2 ? rules[i] : new String[]{rules[i][0], rules[i][1], null, null, null, null};
            View row = row(list, i);
            assertEquals(r[1], ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
            // The label is the assertion message, so a failure names the status whose buttons are
            // wrong.
            assertEquals(r[1], asList(r[2], r[3]), asList(button(row, R.id.btn_left), button(row, R.id.btn_right)));
            View detail = detail(list, i).getWindow().getDecorView();
            assertEquals("订单状态：" + r[1], ((TextView) detail.findViewById(R.id.tv_order_status)).getText().toString());
            assertEquals(r[1], asList(r[4], r[5]), asList(button(detail, R.id.btn_cancel), button(detail, R.id.btn_confirm)));
        }
    }

    @Test
    public void commentFormChecksItsInputInOrderThenSendsRoundedScores() throws Exception {
        // An order at 40, whose detail offers 去评价 on its confirm button.
        String mdf = status(order("s9", 1), "40");
        OrderDetailActivity detail = detail(orders(R.id.rel_myorder, 1), 0);
        click(detail.findViewById(R.id.rel_bottom), R.id.btn_confirm, "去评价");
        Intent toComment = Screen.next(OrderCommentActivity.class);
        OrderCommentActivity comment = Robolectric.buildActivity(OrderCommentActivity.class, toComment).setup().get();
        // Each submit with the form incomplete shows the next missing item in this order, then one
        // more rating is filled before the next submit.
        String[] checks = {"请选择评分", "请选择商品满意度", "请选择配送满意度", "请选择服务满意度", "请输入评价"};
        float[] ratings = {0, 0, 0, 0};
        for (int i = 0; i < checks.length; i++) {
            ShadowToast.reset();
            comment.findViewById(R.id.btn_submit).performClick();
            assertEquals(checks[i], ShadowToast.getTextOfLatestToast());
            if (i < 4) {
                // Ratings become 1.5, 2.5, 3.5 and 4.5, all halves, to show how scores are
                // rounded.
                ratings[i] = i + 1.5f;
                rate(comment, ratings);
            }
        }
        // No comment request went out while any check failed.
        assertFalse(requests.contains("app/order/commentOrder.do"));

        type(comment, R.id.et_content, "包装一般");
        // The box sends isAno as "1"; with no pictures picked, pic is sent empty.
        comment.findViewById(R.id.box).performClick();
        comment.findViewById(R.id.btn_submit).performClick();
        toast("评价成功");
        handBack(comment, detail, toComment);
        assertTrue(detail.isFinishing());
        JsonObject c = server.comments.get(server.comments.size() - 1);
        // The halves arrive as 2, 3, 4 and 5, so each rounds half up (2.5 gives 3 and 4.5 gives
        // 5).
        assertEquals(asList("2", "3", "4", "5", "1", ""), asList(c.get("score").getAsString(), c.get("goodsScore").getAsString(),
                c.get("deliveryScore").getAsString(), c.get("serviceScore").getAsString(), c.get("isAno").getAsString(),
                c.get("pic").getAsString()));
        assertEquals("50", status(mdf, null));
    }

    // ---------- helpers ----------

    /** Sends one of the app's own requests as the signed-in user; the reply, which must succeed. */
    private JsonObject send(BaseApi api) {
        // No listener and no activity; only the Retrofit, built with the request's own timeout and
        // base URL, is used.
        Retrofit retrofit = HttpManager.getInstance((HttpOnNextListener) null, (RxAppCompatActivity) null)
                .getRetrofit(api.getConnectionTime(), api.getBaseUrl());
        // toBlocking().first() waits on the calling thread for the single reply body.
        String reply = (String) api.getObservable(retrofit).toBlocking().first();
        JsonObject out = JsonParser.parseString(reply).getAsJsonObject();
        // The raw reply is the assertion message, so a refused request shows what the server said.
        assertEquals(reply, 1, out.get("status").getAsInt());
        return out;
    }

    /** Places an order with the app's submit request, count of each SKU; its mdf. */
    private String order(String skus, int count) {
        // Each comma-separated SKU becomes the count, e.g. "s1,s9" with 2 gives "2,2".
        String counts = skus.replaceAll("[^,]+", String.valueOf(count));
        // "7" is the address added before each test; the order's key in server.orders is read back
        // from the reply's data.orderMdf.
        return send(new SubmitOrderPostApi("7", "0", "0", skus, counts, "", "", ""))
                .getAsJsonObject("data").get("orderMdf").getAsString();
    }

    /**
     * Sets the order's status on the server (payment and the seller, which are not the app's) and
     * answers its mdf; with null, answers its status.
     */
    private String status(String mdf, String status) {
        // Done under the server's lock, the lock the tests hold to delay replies, so a change
        // never lands partway through one.
        synchronized (server) {
            if (status == null) {
                return server.orders.get(mdf).get("status").getAsString();
            }
            server.orders.get(mdf).addProperty("status", status);
            return mdf;
        }
    }

    /**
     * order_number is what the screens show as 订单编号, as against the mdf that keys server.orders.
     */
    private String number(String mdf) {
        return server.orders.get(mdf).get("order_number").getAsString();
    }

    private View memberCenter() throws Exception {
        if (member == null) {
            // btn4 is the tab that puts MyFragment in layout_main; the wait covers the fragment
            // being added later.
            MainHolderActivity main = Robolectric.buildActivity(MainHolderActivity.class).setup().get();
            main.findViewById(R.id.btn4).performClick();
            Wait.until("the member center", () ->
                    main.getSupportFragmentManager().findFragmentById(R.id.layout_main) instanceof MyFragment);
            member = main.getSupportFragmentManager().findFragmentById(R.id.layout_main).getView();
        }
        return member;
    }

    /** The order list the member center's entry opens. */
    private ListView orders(int entry) throws Exception {
        memberCenter().findViewById(entry).performClick();
        // The order list screen the entry started, with the tab that entry selects.
        return (ListView) Screen.open(MyOrderActivity.class).findViewById(R.id.listview);
    }

    private ListView orders(int entry, int count) throws Exception {
        ListView list = orders(entry);
        Wait.until(count + " orders", () -> list.getCount() == count);
        return list;
    }

    /** Opens the list's row i as the user does and waits for the detail. */
    private OrderDetailActivity detail(ListView list, int i) throws Exception {
        // Clicks with row view, position and id all set to i, as a tap on row i would.
        list.performItemClick(row(list, i), i, i);
        OrderDetailActivity detail = Screen.open(OrderDetailActivity.class);
        TextView number = (TextView) detail.findViewById(R.id.tv_orderId);
        // The order number's label appears only once the detail's reply has filled the screen.
        Wait.until("the order's detail", () -> number.getText().toString().startsWith("订单编号"));
        return detail;
    }

    /** The list's row i, every row laid out. */
    private static View row(ListView list, int i) {
        // An exact 480 by 9000 size lays out every loaded row as a child, since children are
        // counted from the first visible row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 9000);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** Scrolls the list to its top and back to its last row, which asks for the next page. */
    private static void reload(ListView list, int count) throws Exception {
        // Scrolling to the top first makes the later scroll to the last row a fresh reach of the
        // bottom, which asks for the next page.
        list.setSelection(0);
        Wait.until("the top", () -> list.getFirstVisiblePosition() == 0);
        list.setSelection(list.getCount() - 1);
        Wait.until(count + " rows", () -> list.getCount() == count);
    }

    /** Pulls down while the server holds its reply: the rows go at once; then the reply's rows come. */
    private void refresh(ListView list, int count) throws Exception {
        // While the lock is held the reply can't arrive, so an empty list right after the pull
        // shows the rows were cleared before the reply.
        synchronized (server) {
            pullDown(list);
            assertEquals("the rows go before the reply", 0, list.getCount());
        }
        Wait.until(count + " rows again", () -> list.getCount() == count);
    }

    /** Taps the order list's tab i (0 全部 to 5 售后). */
    private static void tab(Activity screen, int i) {
        ((ViewGroup) screen.findViewById(R.id.hsv_content)).getChildAt(i).performClick();
    }

    /** The button's label; null when hidden. */
    private static String button(View parent, int id) {
        // A hidden button gives null, so expected-button lists can use null for no button.
        TextView b = (TextView) parent.findViewById(id);
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : null;
    }

    private static void click(View parent, int id, String label) {
        // The label is checked before clicking, so a test can't press the wrong button by
        // accident.
        assertEquals(label, button(parent, id));
        parent.findViewById(id).performClick();
    }

    /** Runs the Ping++ screen the app started and hands its answer back; the charge it got. */
    private static JsonObject pay(Activity screen) throws Exception {
        // The app starts the Ping++ screen only after its own request returns, hence the wait for
        // a started activity.
        Wait.until("the Ping++ screen", () -> shadowOf(MyApplication.getIns()).peekNextStartedActivity() != null);
        Intent toPay = Screen.next(PaymentActivity.class);
        // The Ping++ screen's result goes back to the screen that started it, which then shows its
        // toast.
        handBack(Robolectric.buildActivity(PaymentActivity.class, toPay).setup().get(), screen, toPay);
        return JsonParser.parseString(toPay.getStringExtra(PaymentActivity.EXTRA_CHARGE)).getAsJsonObject();
    }

    /** The result a finished screen set, handed to the screen that started it. */
    private static void handBack(Activity finished, Activity caller, Intent request) {
        // Only a finished screen has a result to hand back.
        assertTrue(finished.isFinishing());
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * Takes at least four ratings, one for each bar in this order.
     */
    private static void rate(Activity comment, float... ratings) {
        int[] bars = {R.id.ratingbar1, R.id.ratingbar2, R.id.ratingbar3, R.id.ratingbar4};
        for (int i = 0; i < bars.length; i++) {
            ((AppCompatRatingBar) comment.findViewById(bars[i])).setRating(ratings[i]);
        }
    }

    /** Drags the row to the left, as a finger slides it open. */
    private static void slide(ListView list, View row) {
        // Touches at the row's vertical middle, so the gesture lands on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Four events 20 ms apart at x 400, 320, 240 and 160: a down, two moves and an up, 240
            // px to the left.
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, actions[i], 400 - 80 * i, y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }


    /**
     * Waits because toasts follow replies that arrive later; showedToast matches any toast since
     * the last reset.
     */
    private static void toast(String text) throws Exception {
        Wait.until("the toast " + text, () -> ShadowToast.showedToast(text));
    }
}
