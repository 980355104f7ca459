/*
 * Drives the goods detail screen through Robolectric against the Backend's server. Each test opens
 * CommodityDetailActivity from an intent and waits with Wait.until for the asynchronous detail
 * reply to fill the name. It then clicks views and checks the shown texts, the next started
 * activity, the latest toast, or the server's cart, collections and comments. The helpers form one
 * chain: open checks the intent's target before building the screen, next takes the intent the
 * current screen started, and detail waits for the loaded name so later clicks act on a filled
 * screen. Server data such as comments or specs is seeded before the screen opens, so the reply
 * that fills it already carries them.
 */
package com.sylavik.xinfuxinji.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylavik.xinfuxinji.Activity.MyActivity.CollectionActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.LoginAndRegistActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.MyInquireActivity;
import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.Bean.ShopCarCommodityBean;
import com.sylavik.xinfuxinji.Fragment.MyFragment;
import com.sylavik.xinfuxinji.Fragment.ShopCarFragment;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.View.ImageViewTouch;
import com.sylavik.xinfuxinji.View.ViewPager;
import com.sylavik.xinfuxinji.support.Backend;
import com.sylavik.xinfuxinji.support.Screen;
import com.sylavik.xinfuxinji.support.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * issue 10: the goods detail jobs (CommodityDetailActivity: detail, spec and quantity, add to
 * cart, buy now, collect, inquiry, share, comments, big pictures) against the stand-in server.
 * Goods 1 (红富士苹果, shop 1) has two pictures, an attribute and the specs 500g (stock 100) and
 * 2.5kg (stock 20); goods 6 (真皮手提包) has the specs 黑色 (stock 5) and 棕色 (stock 3).
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailJobsTest extends Backend {

    /**
     * Fails on the assertion, naming both classes, when the intent targets another screen. It then
     * runs the full create-start-resume lifecycle through setup, so the views exist when the test
     * reads them.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so a second call sees the
     * next one. With none queued it returns null, and open then throws a NullPointerException on
     * getComponent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(type, intent);
    }

    /** The detail as a goods list or a favourite opens it: by the goods id. */
    private static CommodityDetailActivity detail(Intent intent) throws Exception {
        // Returns only once the asynchronous reply has put a non-empty name in tv_name. A load
        // that fails never fills it, so buttonsWaitForTheDetail opens the activity directly
        // instead of through this helper.
        CommodityDetailActivity a = open(CommodityDetailActivity.class, intent);
        Wait.until("the goods detail", () -> text(a, R.id.tv_name).length() > 0);
        return a;
    }

    /**
     * Uses the application as the intent's context, so no calling activity has to exist.
     */
    private static CommodityDetailActivity detail(String id) throws Exception {
        return detail(new Intent(MyApplication.getIns(), CommodityDetailActivity.class).putExtra("id", id));
    }

    /**
     * Assumes the view with this id is a TextView; another view type fails with a
     * ClassCastException and a missing id with a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * performClick runs the click listener synchronously; anything it sends to the server still
     * needs a Wait afterwards.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Polls until the latest toast's text equals this one exactly. An earlier toast with the same
     * text also satisfies it, because ShadowToast keeps reporting it until a newer toast shows.
     */
    private static void toast(String text) throws Exception {
        Wait.until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A spec tag of the spec panel, by its value. */
    private static void pickSpec(CommodityDetailActivity a, String value) {
        // Scans the children of wrapview_in in order and clicks the first whose text equals the
        // value, so every tag must be a TextView. No match ends the test with an AssertionError
        // that names the value.
        ViewGroup tags = (ViewGroup) a.findViewById(R.id.wrapview_in);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (value.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                tags.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no spec " + value);
    }

    /** The share/collect popup of the title bar's more button. */
    private static View more(CommodityDetailActivity a) {
        // Each call clicks btn_right again and returns the application's most recent popup, so
        // tests call it once per action.
        click(a, R.id.btn_right);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    /** A comment as the order-comment job stores it on the server. */
    private void comment(String goodsId, int score, String content, String pic) {
        // The id is one past the current list size, so ids run 1, 2, 3… while comments are only
        // added. score, grade and the three sub-scores all take the same value. pic holds
        // comma-separated paths or an empty string.
        JsonObject c = new JsonObject();
        c.addProperty("id", server.comments.size() + 1);
        c.addProperty("goodsId", goodsId);
        c.addProperty("shop", "1");
        c.addProperty("userId", "1");
        c.addProperty("username", PHONE);
        c.addProperty("head_url", "files/avatar1.png");
        c.addProperty("isAno", "0");
        c.addProperty("commTime", "2017-06-01 10:00");
        c.addProperty("content", content);
        c.addProperty("score", String.valueOf(score));
        c.addProperty("grade", String.valueOf(score));
        c.addProperty("pic", pic);
        c.addProperty("goodsScore", score);
        c.addProperty("deliveryScore", score);
        c.addProperty("serviceScore", score);
        server.comments.add(c);
    }

    /**
     * Counts the adapter's rows, including rows not laid out on screen, so it measures how many
     * pages have loaded rather than what is visible.
     */
    private static int rows(Activity a, int listId) {
        return ((AbsListView) a.findViewById(listId)).getAdapter().getCount();
    }

    // ---------- 1. detail ----------

    @Test
    public void detailOpenedFromAShopShowsTheGoods() throws Exception {
        // Seeds one five-point comment before the shop opens, so the detail reply later shows the
        // count "(1)" and the text 很甜 in its comment list.
        comment("1", 5, "很甜", "");
        ShopHolderActivity shop = open(ShopHolderActivity.class,
                new Intent(MyApplication.getIns(), ShopHolderActivity.class).putExtra("id", "1"));
        Fragment tab = shop.getSupportFragmentManager().findFragmentById(R.id.layout_main);
        // The shop fragment loads its goods asynchronously. The wait also checks getView for null
        // because the fragment may not have created its view yet.
        Wait.until("the shop's goods", () -> tab.getView() != null && Screen.shows(tab.getView(), "红富士苹果"));
        AbsListView grid = (AbsListView) tab.getView().findViewById(R.id.gridview);
        // Renders each adapter row off-screen to find the apple's position, since the grid's order
        // is whatever the server returns.
        int row = 0;
        while (!Screen.shows(grid.getAdapter().getView(row, null, grid), "红富士苹果")) {
            row++;
        }
        // performItemClick is given a null view and the position as both position and id; the
        // intent it starts is then read from the shop's queue.
        grid.performItemClick(null, row, row);
        Intent fromShop = shadowOf(shop).getNextStartedActivity();
        CommodityDetailActivity a = detail(fromShop);

        assertEquals("红富士苹果", text(a, R.id.tv_name));
        assertEquals("￥12.50", text(a, R.id.tv_price));
        assertEquals("￥15.00", text(a, R.id.tv_old_price));
        // The dot row has one dot per banner picture, and goods 1 has two pictures.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.lin_dot)).getChildCount());
        // The description reaches the WebView through loadDataWithBaseURL, so the shadow's last
        // call holds its HTML.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("脆甜多汁"));
        assertEquals("鲜果蔬菜店", text(a, R.id.tv_shopname));
        assertEquals("5.0", text(a, R.id.tv_shopeva));
        assertEquals("(1)", text(a, R.id.tv_comment_count));
        assertTrue(Screen.shows(a.findViewById(R.id.listview), "很甜"));
        click(a, R.id.btn_attr);
        Wait.until("the attributes", () -> Screen.texts(a.findViewById(R.id.rel_attr)).containsAll(
                java.util.Arrays.asList("产地", "河北")));

        // The shop screens pass the goods' mdf under "mdf": alone, it finds the same goods.
        fromShop.removeExtra("id");
        // Removing "id" leaves only the extras the shop put in, and detail builds a fresh activity
        // and waits for the name again.
        assertEquals("红富士苹果", text(detail(fromShop), R.id.tv_name));
    }

    /** A detail that failed to load leaves the buttons that need it inert, as before the reply. */
    @Test
    public void buttonsWaitForTheDetail() throws Exception {
        signIn(PHONE);
        // The detail request is made to fail before the activity opens, so the first reply the
        // screen handles is the failure and json_error is toasted.
        replies.put("app/goods/goodsDetailBase.do", FAILED);
        CommodityDetailActivity a = open(CommodityDetailActivity.class,
                new Intent(MyApplication.getIns(), CommodityDetailActivity.class).putExtra("id", "1"));
        toast(a.getString(R.string.json_error));
        // None of these clicks, nor the share and collect items below, may start an activity. The
        // single assertNull covers all of them, because any intent they started would still be
        // waiting in the queue.
        for (int button : new int[]{R.id.bt_shop, R.id.bt_phone, R.id.btn_type, R.id.btn_add_in, R.id.btn_dec_in, R.id.btn_buy}) {
            click(a, button);
        }
        more(a).findViewById(R.id.bt_share).performClick();
        more(a).findViewById(R.id.bt_collection).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // ---------- 2. spec and quantity ----------

    @Test
    public void specPanelPicksASpecAndItsQuantity() throws Exception {
        // Goods 1's 2.5kg spec costs 55.00 with stock 20. The count starts at 1, and the two adds
        // and one subtract trace 1 → 2 → 3 → 2.
        CommodityDetailActivity a = detail("1");
        click(a, R.id.btn_type);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rel_type).getVisibility());
        assertEquals("规格", text(a, R.id.tv_type_label1));
        pickSpec(a, "2.5kg");
        assertEquals("已选: 2.5kg", text(a, R.id.tv_name_in));
        assertEquals("￥55.00", text(a, R.id.tv_price_in));
        assertEquals("库存20件", text(a, R.id.tv_oldprice_in));
        click(a, R.id.btn_add_in);
        click(a, R.id.btn_add_in);
        click(a, R.id.btn_dec_in);
        assertEquals("2", text(a, R.id.tv_count_in));
        click(a, R.id.btn_close_in);
        assertEquals(View.GONE, a.findViewById(R.id.rel_type).getVisibility());
    }

    @Test
    public void specTagsOfSeveralRowsAllShow() throws Exception {
        // Replaces goods 1's specs with 17 deep copies of its first spec, numbered t10 to t26 with
        // values 10g to 26g. deepCopy keeps each change off the shared first spec.
        com.google.gson.JsonArray skus = new com.google.gson.JsonArray();
        for (int i = 10; i < 27; i++) {  // 17 tags of three characters: three rows here
            JsonObject sku = server.goods.get(0).getAsJsonArray("skus").get(0).getAsJsonObject().deepCopy();
            sku.addProperty("mdf", "t" + i);
            sku.addProperty("avalue", i + "g");
            skus.add(sku);
        }
        server.goods.get(0).add("skus", skus);
        CommodityDetailActivity a = detail("1");
        click(a, R.id.btn_type);
        ViewGroup tags = (ViewGroup) a.findViewById(R.id.wrapview_in);
        // Waits for both the 17 children and a measured height, since layout runs after the tags
        // are added. The last tag's bottom fitting within the panel's height shows that the
        // wrapping view grew to hold every row.
        Wait.until("the tags laid out", () -> tags.getChildCount() == 17 && tags.getHeight() > 0);
        assertTrue(tags.getChildAt(16).getBottom() <= tags.getHeight());
    }

    @Test
    public void quantityStaysWithinOneAndTheSpecsStock() throws Exception {
        // Goods 6's 棕色 spec has stock 3, so two adds go 1 → 2 → 3 and a third is refused with a
        // toast, leaving 3.
        CommodityDetailActivity a = detail("6");
        click(a, R.id.btn_type);
        pickSpec(a, "棕色");
        for (int i = 0; i < 2; i++) {
            click(a, R.id.btn_add_in);
        }
        assertEquals("3", text(a, R.id.tv_count_in));
        click(a, R.id.btn_add_in);
        toast("库存不足");
        assertEquals("3", text(a, R.id.tv_count_in));

        // Each spec keeps its own count, within its own stock.
        pickSpec(a, "黑色");
        assertEquals("1", text(a, R.id.tv_count_in));
        // Switching to 黑色 starts its own count at 1, and a subtract at 1 leaves it at 1, so the
        // count never drops below one.
        click(a, R.id.btn_dec_in);
        assertEquals("1", text(a, R.id.tv_count_in));
        // Five adds on 黑色 (stock 5) try to reach 6, but the count stops at 5. Going back to 棕色
        // then shows its own 3 again.
        for (int i = 0; i < 5; i++) {
            click(a, R.id.btn_add_in);
        }
        assertEquals("5", text(a, R.id.tv_count_in));
        pickSpec(a, "棕色");
        assertEquals("3", text(a, R.id.tv_count_in));
    }

    // ---------- 3. add to cart ----------

    @Test
    public void addToCartPutsTheSpecInTheCartTab() throws Exception {
        signIn(PHONE);
        // The cart tab, seen once, is behind the member center while the goods are added.
        MainHolderActivity main = Robolectric.buildActivity(MainHolderActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.btn3)).setChecked(true);
        // Fragment transactions commit asynchronously, so each tab switch is awaited before the
        // next step.
        Wait.until("the cart tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.layout_main) instanceof ShopCarFragment);
        ((RadioButton) main.findViewById(R.id.btn4)).setChecked(true);
        Wait.until("the member center", () -> main.getSupportFragmentManager().findFragmentById(R.id.layout_main) instanceof MyFragment);
        CommodityDetailActivity a = detail("1");
        click(a, R.id.btn_type);
        pickSpec(a, "2.5kg");
        // One add after picking 2.5kg makes the quantity 2, which the server's cart line then
        // holds together with sku s2.
        click(a, R.id.btn_add_in);
        click(a, R.id.btn_join_cart);
        toast("已加入购物车");
        assertEquals(View.GONE, a.findViewById(R.id.rel_type).getVisibility());
        assertEquals(1, server.cart.size());
        assertEquals("s2", server.cart.get(0).get("sku").getAsString());
        assertEquals(2, server.cart.get(0).get("quantity").getAsInt());

        ((RadioButton) main.findViewById(R.id.btn3)).setChecked(true);
        // Switching back to the cart tab must show the new goods without the activity being
        // rebuilt; the wait lets the cart's reload finish.
        Wait.until("the cart with the goods", () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.layout_main);
            return f instanceof ShopCarFragment && f.getView() != null && Screen.shows(f.getView(), "红富士苹果");
        });
        View cart = main.getSupportFragmentManager().findFragmentById(R.id.layout_main).getView();
        assertTrue(Screen.shows(cart, "2.5kg"));
    }

    @Test
    public void cartAndBuyNeedALoginAndThenTheSpecPanel() throws Exception {
        // As a guest, each button starts only the login screen and leaves the spec panel closed.
        CommodityDetailActivity a = detail("1");
        for (int button : new int[]{R.id.btn_join_cart, R.id.btn_buy}) {
            click(a, button);
            assertEquals(LoginAndRegistActivity.class.getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(View.GONE, a.findViewById(R.id.rel_type).getVisibility());

        signIn(PHONE);
        for (int button : new int[]{R.id.btn_join_cart, R.id.btn_buy}) {
            // A fresh detail is built for each button, so the panel opened by the first click does
            // not carry into the second. With no spec picked, each click only prompts, opens the
            // panel and starts nothing.
            CommodityDetailActivity b = detail("1");
            click(b, button);
            assertEquals("请选择规格和商品数量", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, b.findViewById(R.id.rel_type).getVisibility());
            assertNull(shadowOf(b).getNextStartedActivity());
        }
        assertTrue(server.cart.isEmpty());
    }

    // ---------- 4. buy now ----------

    @Test
    public void buyNowOrdersTheOneSpec() throws Exception {
        // Buy now skips the server cart. Its single line goes into Constant's shared list before
        // PlaceOrderActivity starts: sku s2, quantity 2, and unit price 55.0 for the 2.5kg spec.
        signIn(PHONE);
        CommodityDetailActivity a = detail("1");
        click(a, R.id.btn_type);
        pickSpec(a, "2.5kg");
        click(a, R.id.btn_add_in);
        click(a, R.id.btn_buy);
        List<ShopCarCommodityBean> lines = Constant.getSccblist();
        assertEquals(1, lines.size());
        assertEquals("s2", lines.get(0).subGoodsMdf);
        assertEquals(2, lines.get(0).quantity);
        assertEquals(55.0, lines.get(0).goodsprice, 0.001);
        PlaceOrderActivity order = next(a, PlaceOrderActivity.class);
        // Both the goods name and the spec name must appear on the order screen's window.
        Wait.until("the order line", () -> Screen.shows(order.getWindow().getDecorView(), "红富士苹果")
                && Screen.shows(order.getWindow().getDecorView(), "2.5kg"));
        assertEquals("鲜果蔬菜店", text(order, R.id.tv_comname));
    }

    // ---------- 5. collect ----------

    @Test
    public void collectPutsTheGoodsInTheFavourites() throws Exception {
        signIn(PHONE);
        CommodityDetailActivity a = detail("1");
        // The collect item is reached through the popup, and the server's success reply is
        // toasted.
        more(a).findViewById(R.id.bt_collection).performClick();
        toast("收藏成功");

        CollectionActivity favourites = open(CollectionActivity.class,
                new Intent(MyApplication.getIns(), CollectionActivity.class));
        Wait.until("the favourite", () -> Screen.shows(favourites.findViewById(R.id.listview), "红富士苹果"));
        AbsListView list = (AbsListView) favourites.findViewById(R.id.listview);
        // Tapping the first favourite must start a detail intent that loads the same goods.
        list.performItemClick(null, 0, 0);
        Intent back = shadowOf(favourites).getNextStartedActivity();
        assertEquals("红富士苹果", text(detail(back), R.id.tv_name));

        // Collecting again takes it out: the server's message is shown as it is.
        more(a).findViewById(R.id.bt_collection).performClick();
        toast("取消收藏成功");
        // Toggling collect a second time on the first detail empties the server's collections.
        assertTrue(server.collections.isEmpty());
    }

    // ---------- 6. inquiry ----------

    @Test
    public void inquiryReachesTheServerAndMyInquiries() throws Exception {
        signIn(PHONE);
        CommodityDetailActivity a = detail("1");
        // The consult button opens a dialog. Confirming sends the typed text, closes the dialog
        // and toasts the success message.
        click(a, R.id.btn_consult);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_message)).setText("能便宜点吗");
        dialog.findViewById(R.id.btn_comfirm).performClick();
        assertTrue(!dialog.isShowing());
        toast("发送成功");

        // The inquiry then appears in the user's inquiry list next to the goods name.
        MyInquireActivity mine = open(MyInquireActivity.class, new Intent(MyApplication.getIns(), MyInquireActivity.class));
        Wait.until("the inquiry", () -> Screen.shows(mine.findViewById(R.id.listview), "能便宜点吗"));
        assertTrue(Screen.shows(mine.findViewById(R.id.listview), "红富士苹果"));
    }

    // ---------- 7. share ----------

    @Test
    public void shareHandsTheServersLinkToTheShareSheet() throws Exception {
        CommodityDetailActivity a = detail("1");
        // Share wraps an ACTION_SEND intent in a chooser. Its subject is the goods name, and its
        // text ends with the server's link for goods id 1.
        more(a).findViewById(R.id.bt_share).performClick();
        // Only peeks, so the wait does not consume the intent read on the next line.
        Wait.until("the share sheet", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("红富士苹果", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("pages/goods?id=1"));
    }

    // ---------- 8. comments ----------

    @Test
    public void commentTabsListTheServersCommentsPaged() throws Exception {
        // Goods 1 gets 14 comments: twelve five-point, one three-point with two pictures, and one
        // one-point. The goods-2 comment must not be counted, so the count reads "(14)".
        for (int i = 1; i <= 12; i++) {
            comment("1", 5, "好吃" + i, "");
        }
        comment("1", 3, "一般", "files/c1.png,files/c2.png");
        comment("1", 1, "坏了", "");
        comment("2", 1, "别的商品", "");
        CommodityDetailActivity a = detail("1");
        assertEquals("(14)", text(a, R.id.tv_comment_count));
        click(a, R.id.lin_cmment_more);
        CommodityCommentActivity c = next(a, CommodityCommentActivity.class);
        // Comments load 10 per page. Selecting row 9, the last row of page one, loads page two and
        // brings the total to 14.
        Wait.until("page 1 of all", () -> rows(c, R.id.listview) == 10);

        AbsListView list = (AbsListView) c.findViewById(R.id.listview);
        list.setSelection(9);
        Wait.until("page 2 of all", () -> rows(c, R.id.listview) == 14);

        // Tabs are picked by index. Tab 1 shows the twelve five-point comments, of which only the
        // first page of 10 loads. Tab 3 shows the one-point comment and tab 2 the three-point one.
        ViewGroup tabs = (ViewGroup) c.findViewById(R.id.hsv_content);
        tabs.getChildAt(1).performClick();
        Wait.until("the good comments", () -> rows(c, R.id.listview) == 10);
        tabs.getChildAt(3).performClick();
        Wait.until("the bad comment", () -> rows(c, R.id.listview) == 1);
        assertTrue(Screen.shows(c.findViewById(R.id.listview), "坏了"));
        tabs.getChildAt(2).performClick();
        Wait.until("the middle comment", () -> rows(c, R.id.listview) == 1
                && Screen.shows(c.findViewById(R.id.listview), "一般"));

        // img2 is the second picture of the three-point comment, so the preview opens at index 1
        // of its two pictures.
        View row = ((AbsListView) c.findViewById(R.id.listview)).getChildAt(0);
        row.findViewById(R.id.img2).performClick();
        MyImagePreviewActivity big = next(c, MyImagePreviewActivity.class);
        ViewPager pager = (ViewPager) big.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aCommentWithoutAScoreShowsNone() throws Exception {
        // Removing both score and grade from the stored comment makes the row show "0分", so a
        // missing score reads as zero.
        comment("1", 5, "没打分", "");
        server.comments.get(0).remove("score");
        server.comments.get(0).remove("grade");
        CommodityDetailActivity a = detail("1");
        Wait.until("the comment", () -> Screen.shows(a.findViewById(R.id.listview), "没打分"));
        assertTrue(Screen.shows(a.findViewById(R.id.listview), "0分"));
    }

    // ---------- 9. big pictures ----------

    @Test
    public void bannerOpensTheBigPicturesAtTheTappedOne() throws Exception {
        CommodityDetailActivity a = detail("1");
        // The banner is the support-library ViewPager, unlike the preview's own ViewPager class.
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) a.findViewById(R.id.auto_pager);
        // Moves to the second picture without animation and idles the main looper so layout places
        // that page.
        banner.setCurrentItem(1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View shown = null;
        // The shown page is the child whose left edge equals the pager's scroll offset, and it is
        // that child that gets clicked.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                shown = banner.getChildAt(i);
            }
        }
        shown.performClick();
        MyImagePreviewActivity big = next(a, MyImagePreviewActivity.class);
        assertEquals("浏览大图", text(big, R.id.tv_title));
        ViewPager pager = (ViewPager) big.findViewById(R.id.viewPager);
        // The preview receives both banner pictures and starts at index 1, the one tapped.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        ImageViewTouch picture = (ImageViewTouch) page.findViewById(R.id.imageViewTouch);
        Wait.until("the picture", () -> picture.getDrawable() != null);
        // Two down-up pairs 100 ms apart at the same point form a double tap. The scale type
        // turning MATRIX shows the touch view took over the image matrix.
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k < 2; k++) {
            picture.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
            picture.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 100 + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        assertEquals(ImageView.ScaleType.MATRIX, picture.getScaleType());
    }
}
