/*
 * Robolectric tests that drive the signed-in main screen's cart tab, the order screen, the payment
 * result handling and the address list and form, and check both what the screens show and what
 * reaches the `server` object inherited from Backend. Each test seeds `server.cart` and
 * `server.addresses` through inCart and address, opens a tab with tab(), and then acts through
 * helpers that click views and open the next started activity. `server`, `requests` and `replies`
 * are shared state: tests read server collections to check effects, count `requests` by path to
 * know when a reload happened, and put entries in `replies` to override an answer for one path
 * until they remove it. Wait.until polls each asynchronous step before the next assertion.
 */
package com.sylavik.xinfuxinji.Activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pingplusplus.android.PaymentActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.AddressEditActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.AddressListActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.MyOrderActivity;
import com.sylavik.xinfuxinji.Fragment.MyFragment;
import com.sylavik.xinfuxinji.Fragment.ShopCarFragment;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.View.Wheel.WheelView;
import com.sylavik.xinfuxinji.support.Backend;
import com.sylavik.xinfuxinji.support.Screen;
import com.sylavik.xinfuxinji.support.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 12: the cart tab, checkout, PlaceOrderActivity, the Ping++ pay result, and the address list and
 * form with the region wheel, against the stand-in server and the Ping++ stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CartOrderAddressJobsTest extends Backend {

    /**
     * Set by tab() and read by tabView, checkout and the tests, so it is null until a test has
     * opened a tab.
     */
    private MainHolderActivity main;

    /** A line in the seeded user's (id 1) cart on the server. */
    private void inCart(String sku, String shop, int quantity) {
        // The line id is the list size plus one, so three calls give ids 1, 2 and 3; every value,
        // the quantity included, ends up as a JSON string through json().
        server.cart.add(json("id", server.cart.size() + 1, "userId", "1", "sku", sku, "shop", shop, "quantity", quantity));
    }

    /**
     * Each address shares the same phone and region and gets the detail address name + "家";
     * isDefault 1 marks the default, 0 a plain entry.
     */
    private void address(String id, String name, int isDefault) {
        server.addresses.add(json("id", id, "userId", "1", "name", name, "cellphone", "13900000000", "area", "130181",
                "areaValue", "河北省,石家庄市,辛集市", "address", name + "家", "isdefault", isDefault));
    }

    /**
     * Reads the arguments as key, value pairs and stores each value through toString(), so numbers
     * become JSON strings; an odd count throws ArrayIndexOutOfBoundsException and a null value
     * throws NullPointerException.
     */
    private static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty((String) kv[i], kv[i + 1].toString());
        }
        return o;
    }

    /** A signed-in MainHolderActivity on the given tab: the tab's view once it shows the text. */
    private View tab(int button, Class<?> fragment, String shows) throws Exception {
        // Signs in before the activity is built, so the tab opens as a signed-in user.
        signIn(PHONE);
        main = Robolectric.buildActivity(MainHolderActivity.class).setup().get();
        ((RadioButton) main.findViewById(button)).setChecked(true);
        // Waits both for the fragment class to appear in layout_main and for the given text,
        // because the fragment shows before its data has loaded.
        Wait.until("the tab", () -> fragment.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.layout_main))
                && Screen.shows(tabView(), shows));
        return tabView();
    }

    private View tabView() {
        // Looks the fragment up again on each call, so it follows whichever fragment the current
        // tab has put in layout_main.
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_main).getView();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks the intent's target class before building, so an unexpected screen fails here
        // with both names instead of failing later on a cast; an intent without a component throws
        // NullPointerException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches from the decor view, so views anywhere in the activity's window are found.
        return text(a.getWindow().getDecorView(), id);
    }

    /** The bottom bar with btn_buy (the rows above have a btn_box and tv_price of their own). */
    private static View bar(View root) {
        // findViewById returns the first match in traversal, which is why the bar is reached
        // through btn_buy's parent and not by looking for tv_price or btn_box directly.
        return (View) root.findViewById(R.id.btn_buy).getParent();
    }

    /** What the list shows, every row laid out. */
    private static List<String> rows(View list) {
        // A list has no child row views until it is measured and laid out; 480 by 4000 pixels is
        // tall enough here for every seeded row to be created.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Returns the texts that Screen.texts collects from the list after layout.
        return Screen.texts(list);
    }

    /** Clicks the button in the row of the list whose view textId shows the text. */
    private static void tap(View list, int textId, String text, int button) {
        // Lays the list out first so getChildAt finds row views.
        rows(list);
        ViewGroup group = (ViewGroup) list;
        // The first row whose textId view shows exactly the text gets the click; rows without that
        // view are skipped, so group rows and child rows can be matched by different ids.
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView tv = (TextView) group.getChildAt(i).findViewById(textId);
            if (tv != null && tv.getText().toString().equals(text)) {
                group.getChildAt(i).findViewById(button).performClick();
                return;
            }
        }
        // Lists what the list did show, so a failing tap tells which rows existed.
        throw new AssertionError("no row " + text + " in " + Screen.texts(list));
    }

    /** Ticks the shop in the cart and checks out: the order screen the app opens, once it shows its total. */
    private PlaceOrderActivity checkout(String shop) throws Exception {
        // Ticks the shop's group checkbox, which selects all of that shop's lines before btn_buy
        // is clicked.
        tap(tabView().findViewById(R.id.listview), R.id.tv_cname, shop, R.id.btn_box);
        tabView().findViewById(R.id.btn_buy).performClick();
        PlaceOrderActivity order = open(PlaceOrderActivity.class, shadowOf(main).getNextStartedActivity());
        // The total is filled in after the screen loads its data, so the test waits for a
        // non-empty tv_price in the bottom bar.
        Wait.until("the order's total", () -> text(bar(order.getWindow().getDecorView()), R.id.tv_price).length() > 0);
        return order;
    }

    /** Submits by Alipay, hands the server's charge to the Ping++ stand-in and its answer back; the order number. */
    /**
     * Submits the order and pays: the Ping++ stand-in answers, or, given an answer, the test answers
     * in place of the payment service.
     */
    private String submitAndPay(PlaceOrderActivity order, String answer) throws Exception {
        // Picks the lin_alipay option before buying; without a pay method the order screen refuses
        // to submit (see orderScreenChecksAddressAndPayMethod).
        order.findViewById(R.id.lin_alipay).performClick();
        order.findViewById(R.id.btn_buy).performClick();
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // keep the intent it found.
        Intent[] toPay = new Intent[1];
        Wait.until("the charge", () -> (toPay[0] = paymentStarted(order)) != null);
        // The order-placed toast is read once the charge has been started.
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        if (answer == null) {
            // With no answer, the PaymentActivity is built from the started intent and its result
            // code and result intent are passed back to the order screen as an activity result.
            ShadowActivity pay = shadowOf(open(PaymentActivity.class, toPay[0]));
            shadowOf(order).receiveResult(toPay[0], pay.getResultCode(), pay.getResultIntent());
        } else {
            // Otherwise the test passes back RESULT_OK with the given pay_result extra, for
            // example "success", "fail" or "invalid".
            shadowOf(order).receiveResult(toPay[0], Activity.RESULT_OK, new Intent().putExtra("pay_result", answer));
        }
        // Takes the first order held by the server, so callers must leave only one order there;
        // eachPayResultHasItsOutcome clears the orders before each new submit.
        return server.orders.values().iterator().next().get("order_number").getAsString();
    }

    private static Intent paymentStarted(Activity activity) {
        ShadowActivity.IntentForResult started;
        // Drains the queue of activities started for a result and drops the ones that are not
        // PaymentActivity, so a later call no longer sees them.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent().getClassName().equals(PaymentActivity.class.getName())) {
                return started.intent;
            }
        }
        return null;
    }

    /** Taps the region button and picks the wheel positions, one popup per level. */
    private static void pickRegion(AddressEditActivity edit, int... positions) throws Exception {
        // One click opens the first popup; each level's submit is expected to open the next one,
        // one popup per position given.
        edit.findViewById(R.id.btn_address).performClick();
        for (int position : positions) {
            // Remembers the current popup so the wait only ends on a new, showing popup, not on
            // the one just submitted.
            PopupWindow before = latestPopup();
            Wait.until("the region wheel", () -> latestPopup() != before && latestPopup().isShowing());
            View pop = latestPopup().getContentView();
            assertEquals("选择现居住地", text(pop, R.id.title));
            ((WheelView) pop.findViewById(R.id.wheel_content)).setCurrentItem(position);
            // Submits the chosen wheel position for this level before the next level is awaited.
            pop.findViewById(R.id.submit).performClick();
        }
    }

    private static PopupWindow latestPopup() {
        // Reads the latest popup window recorded by Robolectric's shadow of the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String submit(AddressEditActivity edit) {
        edit.findViewById(R.id.btn_submit).performClick();
        // Returns whatever toast is latest after the click, which is how
        // theAddressFormChecksItsFieldsInOrder reads each form message.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void cartShowsItsShopsOnceAfterARefreshAndDeletes() throws Exception {
        inCart("s1", "1", 2);
        inCart("s3", "1", 1);
        inCart("s9", "2", 1);
        View view = tab(R.id.btn3, ShopCarFragment.class, "红富士苹果");
        ExpandableListView list = (ExpandableListView) view.findViewById(R.id.listview);
        // Three lines in shops "1" and "2" give two groups, and both groups start expanded.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));

        // Added to the cart elsewhere, which broadcasts refresh_shopcar: each line shows once.
        inCart("s4", "1", 1);
        main.sendBroadcast(new Intent("refresh_shopcar"));
        Wait.until("the refreshed cart", () -> Screen.shows(view, "油麦菜"));
        // Counting with frequency checks that the refresh replaced the rows rather than adding
        // them a second time.
        assertEquals(1, Collections.frequency(rows(list), "鸭梨"));
        assertEquals(1, Collections.frequency(rows(list), "牛皮腰带"));

        tap(list, R.id.tv_name, "鸭梨", R.id.btn_box);
        // btn_right3 deletes the ticked lines; the wait on the toast covers the server round trip.
        view.findViewById(R.id.btn_right3).performClick();
        Wait.until("the delete", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rows(list).contains("鸭梨"));
        // btn_edit puts that shop's rows in edit mode so each row shows its own btn_delete.
        tap(list, R.id.tv_cname, "皮革城旗舰店", R.id.btn_edit);
        tap(list, R.id.tv_name, "牛皮腰带", R.id.btn_delete);
        Wait.until("the line's delete", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        // Of the four server lines, the ticked pear line and the belt line are gone, leaving s1
        // and s4.
        assertEquals(2, server.cart.size());
    }

    /** A cart emptied elsewhere, or a reply without data, is an empty cart: nothing to tell. */
    @Test
    public void anEmptyCartAfterARefreshIsNoEndOfList() throws Exception {
        String path = "app/shopping/myCart.do";
        inCart("s1", "1", 2);
        tab(R.id.btn3, ShopCarFragment.class, "红富士苹果");
        server.cart.clear();
        main.sendBroadcast(new Intent("refresh_shopcar"));
        // The first myCart.do request came from opening the tab, so a count of 2 means the refresh
        // has been answered.
        Wait.until("the refresh", () -> Collections.frequency(requests, path) == 2);
        // A status-1 reply with no data and an empty message stands in for this path until it is
        // removed below.
        replies.put(path, "{\"status\":1,\"showMessage\":\"\"}");
        main.sendBroadcast(new Intent("refresh_shopcar"));
        Wait.until("the second refresh", () -> Collections.frequency(requests, path) == 3);
        // With the override removed, the next refresh reads the server's cart again.
        replies.remove(path);
        inCart("s3", "1", 1);
        main.sendBroadcast(new Intent("refresh_shopcar"));
        Wait.until("the cart again", () -> Screen.shows(tabView(), "鸭梨"));
        // No toast at all has been shown across the empty cart and the reply without data.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTotalFollowsTheSelection() throws Exception {
        inCart("s1", "1", 2);
        inCart("s3", "1", 1);
        inCart("s9", "2", 1);
        View view = tab(R.id.btn3, ShopCarFragment.class, "红富士苹果");
        View list = view.findViewById(R.id.listview);
        view.findViewById(R.id.btn_right3).performClick();
        // btn_right3 with nothing ticked only shows a toast.
        assertEquals("未选中商品", ShadowToast.getTextOfLatestToast());

        tap(list, R.id.tv_name, "鸭梨", R.id.btn_box);
        // Ticking only the pear line (s3, quantity 1) shows ￥8.00 in the bottom bar.
        assertEquals("￥8.00", text(bar(view), R.id.tv_price));
        tap(list, R.id.tv_cname, "鲜果蔬菜店", R.id.btn_box);
        // Ticking the shop adds both apple lines: 33.00 minus 8.00 leaves 25.00 for two apples,
        // 12.50 each.
        assertEquals("￥33.00", text(bar(view), R.id.tv_price));
        tap(list, R.id.tv_cname, "鲜果蔬菜店", R.id.btn_edit);
        tap(list, R.id.tv_name, "红富士苹果", R.id.btn_add_in);
        tap(list, R.id.tv_name, "鸭梨", R.id.btn_dec_in);
        // Three apples at 12.50 give 37.50; the pear stays at quantity 1 after the decrement, so
        // 37.50 + 8.00 = 45.50.
        assertEquals("￥45.50", text(bar(view), R.id.tv_price));
        bar(view).findViewById(R.id.btn_box).performClick();
        // The bar's own btn_box ticks everything; the belt line adds 174.50 - 45.50 = 129.00.
        assertEquals("￥174.50", text(bar(view), R.id.tv_price));
        bar(view).findViewById(R.id.btn_box).performClick();
        // A second click on the same box unticks everything and the total drops to ￥0.00.
        assertEquals("￥0.00", text(bar(view), R.id.tv_price));
    }

    @Test
    public void checkoutGoesStraightForOneShopAndThroughTheChooserForSeveral() throws Exception {
        inCart("s1", "1", 2);
        inCart("s3", "1", 1);
        inCart("s9", "2", 1);
        View view = tab(R.id.btn3, ShopCarFragment.class, "红富士苹果");
        view.findViewById(R.id.btn_buy).performClick();
        assertEquals("请选择商品！", ShadowToast.getTextOfLatestToast());
        // With nothing ticked no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());

        checkout("皮革城旗舰店");
        // After a one-shop checkout Constant.getSccblist holds that shop's lines, here the belt
        // line s9 first.
        assertEquals("s9", Constant.getSccblist().get(0).subGoodsMdf);
        tap(view.findViewById(R.id.listview), R.id.tv_cname, "鲜果蔬菜店", R.id.btn_box);
        view.findViewById(R.id.btn_buy).performClick();
        // With two shops ticked no activity starts; the shop chooser rel_shopcar_company is shown
        // instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rel_shopcar_company).getVisibility());
        // btn_pay in the chooser's listview_in opens the order screen for that one shop.
        tap(view.findViewById(R.id.listview_in), R.id.tv_compname, "鲜果蔬菜店", R.id.btn_pay);
        PlaceOrderActivity order = open(PlaceOrderActivity.class, shadowOf(main).getNextStartedActivity());
        List<String> lines = rows(order.findViewById(R.id.listview));
        // Only the chosen shop's lines reach the order screen.
        assertTrue(lines.contains("红富士苹果") && lines.contains("鸭梨") && !lines.contains("牛皮腰带"));
    }

    @Test
    public void placeOrderShowsAddressAndTotalsAndSubmits() throws Exception {
        address("7", "张三", 1);
        inCart("s1", "1", 2);
        inCart("s3", "1", 1);
        inCart("s9", "2", 1);
        tab(R.id.btn3, ShopCarFragment.class, "红富士苹果");
        PlaceOrderActivity order = checkout("鲜果蔬菜店");
        // The default address fills tv_address1 as name, four spaces, phone.
        assertEquals("张三    13900000000", text(order, R.id.tv_address1));
        // Worked totals: 2 apples + 1 pear = 3 items; goods 25.00 + 8.00 = 33.00; shipping 8 gives
        // 41.00 in the bottom bar.
        assertEquals("共3件", text(order, R.id.tv_quantity));
        assertEquals("快递    8元", text(order, R.id.tv_dispatch));
        assertEquals("￥33.00元", text(order, R.id.tv_pricec));
        assertEquals("￥41.00元", text(bar(order.getWindow().getDecorView()), R.id.tv_price));

        ((TextView) order.findViewById(R.id.et_remark)).setText("下午送");
        order.findViewById(R.id.lin_alipay).performClick();
        order.findViewById(R.id.btn_buy).performClick();
        Wait.until("the order", () -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject placed = server.orders.values().iterator().next();
        assertEquals("41.00", placed.get("total_money").getAsString());
        assertEquals("下午送", placed.get("remark").getAsString());
        // Placing the order removed the shop's two lines from the server cart, leaving the belt
        // line.
        assertEquals(1, server.cart.size());
        order.findViewById(R.id.btn_buy).performClick();
        // A second buy click after the order was placed does not create another order.
        assertEquals(1, server.orders.size());
    }

    @Test
    public void buyTappedTwiceBeforeTheReplyPlacesOneOrder() throws Exception {
        address("7", "张三", 1);
        inCart("s1", "1", 2);
        tab(R.id.btn3, ShopCarFragment.class, "红富士苹果");
        PlaceOrderActivity order = checkout("鲜果蔬菜店");
        order.findViewById(R.id.lin_alipay).performClick();
        order.findViewById(R.id.btn_buy).performClick();
        // The second click comes before any reply, yet the server still ends with a single order.
        order.findViewById(R.id.btn_buy).performClick();
        Wait.until("the charge", () -> paymentStarted(order) != null);
        assertEquals(1, server.orders.size());
    }

    @Test
    public void orderScreenChecksAddressAndPayMethod() throws Exception {
        inCart("s9", "2", 1);
        tab(R.id.btn3, ShopCarFragment.class, "牛皮腰带");
        PlaceOrderActivity order = checkout("皮革城旗舰店");
        assertEquals("请添加地址", text(order, R.id.tv_address1));
        // The belt shop charges no shipping.
        assertEquals("快递    免运费", text(order, R.id.tv_dispatch));
        order.findViewById(R.id.btn_buy).performClick();
        // With no address the submit stops at the address check.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        address("7", "张三", 1);
        // The refresh_address broadcast makes the order screen load the new default address.
        order.sendBroadcast(new Intent("refresh_address"));
        Wait.until("the new address", () -> text(order, R.id.tv_address1).startsWith("张三"));
        order.findViewById(R.id.btn_buy).performClick();
        // With an address but no pay method the submit stops at the pay method check.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        CheckBox ali = (CheckBox) order.findViewById(R.id.check_alipay);
        CheckBox wx = (CheckBox) order.findViewById(R.id.check_wxpay);
        order.findViewById(R.id.lin_alipay).performClick();
        order.findViewById(R.id.lin_wxpay).performClick();
        // The two pay options exclude each other: choosing one unticks the other, whether the row
        // or the checkbox itself is clicked.
        assertTrue(wx.isChecked() && !ali.isChecked());
        ali.performClick();
        assertTrue(ali.isChecked() && !wx.isChecked());
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void payLeftUnpaidRefreshesTheCartAndTheOrderWaits() throws Exception {
        address("7", "张三", 1);
        inCart("s1", "1", 2);
        inCart("s9", "2", 1);
        View view = tab(R.id.btn3, ShopCarFragment.class, "红富士苹果");
        PlaceOrderActivity order = checkout("鲜果蔬菜店");
        // A null answer lets the PaymentActivity give its own result, which here comes back as a
        // cancelled payment.
        String number = submitAndPay(order, null);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(order.isFinishing());
        // After the cancel the cart tab reloads: the ordered apple line is gone and the belt line
        // stays.
        Wait.until("the refreshed cart", () -> !Screen.shows(view, "红富士苹果") && Screen.shows(view, "牛皮腰带"));
        // The unpaid order stays on the server with status "10".
        assertEquals("10", server.orderByNumber(number).get("status").getAsString());

        ((RadioButton) main.findViewById(R.id.btn4)).setChecked(true);
        Wait.until("the member center", () -> main.getSupportFragmentManager().findFragmentById(R.id.layout_main) instanceof MyFragment);
        // btn_pendingpay in the member center opens the order list, which shows the unpaid apple
        // order.
        tabView().findViewById(R.id.btn_pendingpay).performClick();
        MyOrderActivity unpaid = open(MyOrderActivity.class, shadowOf(main).getNextStartedActivity());
        Wait.until("the unpaid orders", () -> Screen.shows(unpaid.getWindow().getDecorView(), "红富士苹果"));
    }

    @Test
    public void eachPayResultHasItsOutcome() throws Exception {
        address("7", "张三", 1);
        inCart("s9", "2", 1);
        tab(R.id.btn3, ShopCarFragment.class, "牛皮腰带");
        PlaceOrderActivity order = checkout("皮革城旗舰店");
        submitAndPay(order, "success");
        // A "success" answer starts PaySuccessActivity showing the order's 129.00 total.
        PaySuccessActivity paid = open(PaySuccessActivity.class, shadowOf(order).getNextStartedActivity());
        assertEquals("￥129.00", text(paid, R.id.tv_price));
        paid.findViewById(R.id.btn_myorder).performClick();
        Intent toOrders = shadowOf(paid).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), toOrders.getComponent().getClassName());
        // The my-orders button opens MyOrderActivity with defaut_position 2.
        assertEquals(2, toOrders.getIntExtra("defaut_position", -1));

        for (String[] outcome : new String[][]{{"fail", "支付失败"}, {"invalid", "支付插件未安装"}}) {
            // Clearing the orders keeps the submitAndPay lookup, which takes the first order, on
            // the order just placed.
            server.orders.clear();
            // A fresh order screen is built from the first one's intent, since that one has
            // finished.
            PlaceOrderActivity next = Robolectric.buildActivity(PlaceOrderActivity.class, order.getIntent()).setup().get();
            Wait.until("the address", () -> text(next, R.id.tv_address1).startsWith("张三"));
            submitAndPay(next, outcome[0]);
            assertEquals(outcome[1], ShadowToast.getTextOfLatestToast());
            assertTrue(next.isFinishing());
        }
    }

    @Test
    public void addressesAddEditAndDeleteFromTheMemberCenter() throws Exception {
        address("7", "李四", 1);
        tab(R.id.btn4, MyFragment.class, "地址管理").findViewById(R.id.btn_address).performClick();
        AddressListActivity list = open(AddressListActivity.class, shadowOf(main).getNextStartedActivity());
        View shown = list.getWindow().getDecorView();
        // A list row shows the region, four spaces, then the detail address.
        Wait.until("the list", () -> Screen.shows(shown, "河北省,石家庄市,辛集市    李四家"));

        list.findViewById(R.id.lin_add).performClick();
        AddressEditActivity add = open(AddressEditActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("新建地址", text(add, R.id.tv_title));
        ((TextView) add.findViewById(R.id.et_name)).setText("张三");
        ((TextView) add.findViewById(R.id.et_phone)).setText("13912345678");
        // Positions 0, 0, 0 pick the first province, city and district.
        pickRegion(add, 0, 0, 0);
        assertEquals("河北省,石家庄市,辛集市", text(add, R.id.btn_address));
        ((TextView) add.findViewById(R.id.et_address)).setText("幸福路1号");
        submit(add);
        // Saving finishes the form and the list reloads to show the new name.
        Wait.until("the saved address", () -> add.isFinishing() && Screen.shows(shown, "张三"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        tap(list.findViewById(R.id.listview), R.id.tv_name, "张三", R.id.btn_edit);
        AddressEditActivity edit = open(AddressEditActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("编辑地址", text(edit, R.id.tv_title));
        // Picking again replaces the region: 0, 1, 0 gives the second city of the first province.
        pickRegion(edit, 0, 1, 0);
        assertEquals("河北省,保定市,竞秀区", text(edit, R.id.btn_address));
        pickRegion(edit, 1, 0, 1);
        assertEquals("北京市,北京市,西城区", text(edit, R.id.btn_address));
        submit(edit);
        Wait.until("the edited address", () -> Screen.shows(shown, "北京市,北京市,西城区    幸福路1号"));

        // Deleting 李四 leaves only the added address on the server.
        tap(list.findViewById(R.id.listview), R.id.tv_name, "李四", R.id.btn_delete);
        Wait.until("the delete", () -> !Screen.shows(shown, "李四"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.addresses.size());
    }

    @Test
    public void aDeletedAddressLeavesTheListBeforeTheReloadsReply() throws Exception {
        address("7", "李四", 1);
        tab(R.id.btn4, MyFragment.class, "地址管理").findViewById(R.id.btn_address).performClick();
        AddressListActivity list = open(AddressListActivity.class, shadowOf(main).getNextStartedActivity());
        ListView rows = (ListView) list.findViewById(R.id.listview);
        Wait.until("the list", () -> rows.getCount() == 1);
        // The delete reply is overridden for this path so the test controls its answer.
        replies.put("app/address/removeAddressById.do", "{\"status\":1,\"showMessage\":\"删除成功\"}");
        // The tap and the check on the rows run while this test holds the lock on `server`; the
        // assertion message states that the rows must be gone before the reply arrives.
        synchronized (server) {
            tap(rows, R.id.tv_name, "李四", R.id.btn_delete);
            // Counts over a copy of `requests`; a second userAddr.do request means the reload
            // after the delete was sent.
            Wait.until("the reload", () -> Collections.frequency(new ArrayList<>(requests), "app/address/userAddr.do") == 2);
            assertEquals("the rows go before the reply", 0, rows.getCount());
        }
        // After the lock is released the reload answers and the one server address shows again.
        Wait.until("the reloaded list", () -> rows.getCount() == 1);
    }

    @Test
    public void aNewDefaultAddressShowsOnTheOrderScreen() throws Exception {
        address("7", "李四", 1);
        address("8", "张三", 0);
        inCart("s9", "2", 1);
        tab(R.id.btn3, ShopCarFragment.class, "牛皮腰带");
        PlaceOrderActivity order = checkout("皮革城旗舰店");
        // The address with isdefault 1 is the one the order screen shows first.
        assertTrue(text(order, R.id.tv_address1).startsWith("李四"));

        order.findViewById(R.id.lin_address).performClick();
        AddressListActivity list = open(AddressListActivity.class, shadowOf(order).getNextStartedActivity());
        Wait.until("the list", () -> Screen.shows(list.getWindow().getDecorView(), "张三"));
        // btn_check makes 张三 the default; the order screen then shows that address without being
        // reopened.
        tap(list.findViewById(R.id.listview), R.id.tv_name, "张三", R.id.btn_check);
        Wait.until("the new default on the order screen", () -> text(order, R.id.tv_address1).startsWith("张三"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAddressFormChecksItsFieldsInOrder() throws Exception {
        tab(R.id.btn4, MyFragment.class, "地址管理").findViewById(R.id.btn_address).performClick();
        AddressListActivity list = open(AddressListActivity.class, shadowOf(main).getNextStartedActivity());
        list.findViewById(R.id.lin_add).performClick();
        AddressEditActivity add = open(AddressEditActivity.class, shadowOf(list).getNextStartedActivity());

        // The form checks name, phone, phone format, region, then detail address, showing one
        // message per submit.
        assertEquals("请输入姓名", submit(add));
        ((TextView) add.findViewById(R.id.et_name)).setText("张三");
        assertEquals("请输入手机号", submit(add));
        ((TextView) add.findViewById(R.id.et_phone)).setText("12345678901");
        // "12345678901" fails the format check while "13912345678" passes.
        assertEquals("手机号格式错误", submit(add));
        ((TextView) add.findViewById(R.id.et_phone)).setText("13912345678");
        assertEquals("请选择省市区", submit(add));
        pickRegion(add, 0, 0, 1);
        assertEquals("河北省,石家庄市,长安区", text(add, R.id.btn_address));
        assertEquals("请输入详细地址", submit(add));
        assertFalse(add.isFinishing());
        // None of the failed submits finished the form or saved an address.
        assertTrue(server.addresses.isEmpty());
    }
}
