/*
 * Runs the shop screens end to end under Robolectric against the Backend base class's canned
 * server: the shop holder with its three tabs, collecting, categories, in-shop search, the intro
 * page, and the paged lists behind them. Every test opens a shop through shop(), which waits for
 * the shop's title before anything is clicked. Paging is driven by pullUp() and nextPage(), and
 * pages() runs one failure-retry-end cycle on whichever tab is shown. Failures are injected by
 * setting a request path's reply in replies and removing it afterwards. Started activities are
 * read back with getNextStartedActivity, which consumes each intent, so each assertNull proves
 * nothing further was started.
 */
package com.sylavik.xinfuxinji.Activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Activity.MainActivity.NewsDetailActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.CollectionActivity;
import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.Bean.CommodityListBean;
import com.sylavik.xinfuxinji.Fragment.ShopHomeFragment;
import com.sylavik.xinfuxinji.Fragment.ShopGoodsFragment;
import com.sylavik.xinfuxinji.Fragment.ShopActiveFragment;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.support.Backend;
import com.sylavik.xinfuxinji.support.Screen;
import com.sylavik.xinfuxinji.support.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * issue 11: the shop jobs (ShopHolderActivity and its tabs, collect, categories, search, intro)
 * against the stand-in server. Shop 1 has goods, a phone and coordinates; shop 2 has no phone;
 * shop 3 has no coordinates.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends Backend {

    /** Every caller (shop lists, goods detail, favourites) opens the shop this way. */
    private ShopHolderActivity shop(String id, String name) throws Exception {
        // setup() drives the activity through create, start and resume. The shop's detail arrives
        // later, so the wait on the title keeps tests from clicking buttons that need that detail
        // too early.
        ShopHolderActivity a = Robolectric.buildActivity(ShopHolderActivity.class,
                new Intent(MyApplication.getIns(), ShopHolderActivity.class).putExtra("id", id)).setup().get();
        Wait.until("the shop's name", () -> Screen.shows(a.findViewById(R.id.tv_title), name));
        return a;
    }

    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // Checks the intent's target before building the screen, so a click that leads to the
        // wrong screen fails here. An intent with no explicit component throws a
        // NullPointerException at this point.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int icon(ImageView v) {
        // Gives the drawable resource id the image was created from, so the collect icon can be
        // compared with R.drawable.collection1 (not collected) or collection2 (collected).
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static String name(AbsListView list, int i) {
        // Works only on adapters whose items are CommodityListBean; any other item type throws
        // ClassCastException.
        return ((CommodityListBean) list.getAdapter().getItem(i)).goodsName;
    }

    private static void toast(String text) throws Exception {
        // Only the latest toast is compared, so a matching toast that was followed by another one
        // never satisfies the wait. Tests call ShadowToast.reset() before expecting the same text
        // twice.
        Wait.until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An upward drag on the refresh layout when the list can't scroll further: load more. */
    private static void pullUp(View layout) {
        // All three events share one down time, and the finger moves 200 px up from the centre.
        // For a view 480 by 800 that is (240, 400) to (240, 200). Before layout, width and height
        // are 0 and the drag runs from (0, 0) to (0, -200).
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    private static void click(AbsListView list, int position) {
        // Builds a fresh row with getView instead of taking a laid-out child, so the click works
        // even for rows not on screen. The row's id is passed as its position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void shopHomeShowsTheShopAndItsThreeTabs() throws Exception {
        ShopHolderActivity a = shop("1", "鲜果蔬菜店");
        // A fresh shop starts with a collect count of "0" and the not-collected icon.
        assertEquals("0", ((TextView) a.findViewById(R.id.tv_collectionnum)).getText().toString());
        assertEquals(R.drawable.collection1, icon(a.findViewById(R.id.bt_collection)));

        // tab 1: the banner and the shop's goods, 4 a page
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.layout_main) instanceof ShopHomeFragment);
        View tab1 = a.getSupportFragmentManager().findFragmentById(R.id.layout_main).getView();
        AbsListView grid = tab1.findViewById(R.id.gridview);
        // The home tab loads 4 goods per page. The second pull adds one more item (5 in all), and
        // the third pull finds nothing left and shows the end toast.
        Wait.until("page 1 of the goods", () -> grid.getAdapter().getCount() == 4);
        Wait.until("the banner", () -> tab1.findViewById(R.id.rel_img).getVisibility() == View.VISIBLE);
        pullUp(tab1.findViewById(R.id.swipe_container));
        Wait.until("page 2 of the goods", () -> grid.getAdapter().getCount() == 5);
        pullUp(tab1.findViewById(R.id.swipe_container));
        toast("没有更多数据");
        android.support.v4.view.ViewPager pager = tab1.findViewById(R.id.auto_pager);
        // The pager is measured and laid out at a fixed 480 by 200 so that its first page exists
        // as a child to click.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 200);
        pager.getChildAt(0).performClick();
        Intent news = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        // The banner's first ad opens its article by the ad's id, "3".
        assertEquals("3", news.getStringExtra("id"));
        click(grid, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The grid's second item (position 1) opens the goods detail with id "2".
        assertEquals("2", detail.getStringExtra("id"));

        // tab 2: all goods with its four sorts
        a.findViewById(R.id.btn_menu2).performClick();
        // The tab swaps its fragment later, so the test waits for ShopGoodsFragment before reading
        // its view.
        Wait.until("tab 2", () -> a.getSupportFragmentManager().findFragmentById(R.id.layout_main) instanceof ShopGoodsFragment);
        // The bottom bar is hidden while the all-goods tab is shown.
        assertEquals(View.GONE, a.findViewById(R.id.lin_bottom).getVisibility());
        View tab2 = a.getSupportFragmentManager().findFragmentById(R.id.layout_main).getView();
        AbsListView grid2 = tab2.findViewById(R.id.gridview);
        Wait.until("all goods", () -> grid2.getAdapter().getCount() == 5);
        ((RadioButton) tab2.findViewById(R.id.rb4)).setChecked(true);
        // Each sort check also requires all 5 items, so a grid still being refilled after the sort
        // change cannot pass on a stale first item.
        Wait.until("cheapest first", () -> grid2.getAdapter().getCount() == 5 && name(grid2, 0).equals("油麦菜"));
        ((RadioButton) tab2.findViewById(R.id.rb2)).setChecked(true);
        Wait.until("best sellers first", () -> grid2.getAdapter().getCount() == 5 && name(grid2, 0).equals("红富士苹果"));
        ((RadioButton) tab2.findViewById(R.id.rb3)).setChecked(true);
        Wait.until("newest first", () -> grid2.getAdapter().getCount() == 5 && name(grid2, 0).equals("花生油"));
        click(grid2, 0);
        // After the newest-first sort, the first item opens goods id "5".
        assertEquals("5", shadowOf(a).getNextStartedActivity().getStringExtra("id"));

        // tab 3: the shop's articles, newest first
        a.findViewById(R.id.btn_menu4).performClick();
        Wait.until("tab 3", () -> a.getSupportFragmentManager().findFragmentById(R.id.layout_main) instanceof ShopActiveFragment);
        ListView articles = a.getSupportFragmentManager().findFragmentById(R.id.layout_main).getView().findViewById(R.id.listview);
        // The articles tab lists the shop's 2 articles, the newer one in row 0.
        Wait.until("the articles", () -> articles.getAdapter().getCount() == 2);
        assertTrue(Screen.shows(articles.getAdapter().getView(0, null, articles), "周末特价"));
        assertTrue(Screen.shows(articles.getAdapter().getView(1, null, articles), "苹果到货"));
    }

    /** With no shop detail the buttons that need it wait; search and collect need only the id. */
    @Test
    public void aShopWhoseDetailFailedStillSearchesAndCollects() throws Exception {
        // Signing in first lets the collect request go through even though the shop detail failed.
        signIn(PHONE);
        // The shop-detail request fails, so only the shop id from the intent is known.
        replies.put("app/xinjiAgency/agencyDetail.do", FAILED);
        ShopHolderActivity a = open(ShopHolderActivity.class,
                new Intent(MyApplication.getIns(), ShopHolderActivity.class).putExtra("id", "1"));
        toast(a.getString(R.string.json_error));
        // Categories, intro and call each depend on the failed detail, so clicking all three must
        // start nothing.
        for (int button : new int[]{R.id.btn_bottom1, R.id.btn_bottom2, R.id.btn_bottom3}) {
            a.findViewById(button).performClick();
        }
        assertNull(shadowOf(a).getNextStartedActivity());
        EditText search = a.findViewById(R.id.et_search);
        search.requestFocus();
        // The search action starts a screen even with an empty box, and it carries the shop id as
        // "shopid".
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("shopid"));
        a.findViewById(R.id.bt_collection).performClick();
        toast("收藏成功");
        assertEquals(R.drawable.collection2, icon(a.findViewById(R.id.bt_collection)));
    }

    @Test
    public void eachTabAsksAgainForAFailedPageAndEndsOnAPageWithoutData() throws Exception {
        // Shop 1 starts with 5 goods and 2 articles. Nine article copies (i 0–8) and six goods
        // copies (i 0–5) make 11 of each. Each copy gets a new id from 100, and each article gets
        // its own createTime so the order is fixed.
        for (int i = 0; i < 9; i++) {  // shop 1 gets 11 goods and 11 articles
            com.google.gson.JsonObject g = server.goods.get(0).deepCopy(), n = server.articles.get(8).deepCopy();
            g.addProperty("id", 100 + i);
            n.addProperty("id", 100 + i);
            n.addProperty("createTime", "2017-04-0" + (i + 1) + " 08:00");
            server.articles.add(n);
            if (i < 6) server.goods.add(g);
        }
        ShopHolderActivity a = shop("1", "鲜果蔬菜店");
        // The home tab pages by 4: 4 first, the retried page brings 8, and then an empty page ends
        // the list.
        pages(a, "app/xinjiAgency/agencyGoods.do", R.id.gridview, 4, 8, "没有更多数据");
        a.findViewById(R.id.btn_menu2).performClick();
        // The all-goods tab pages by 10, so the 11 goods come as 10 and then 1.
        pages(a, "app/xinjiAgency/agencyGoods.do", R.id.gridview, 10, 11, "没有更多数据");
        a.findViewById(R.id.btn_menu4).performClick();
        // The articles tab also pages by 10, but its end message comes from R.string.nomore rather
        // than a literal.
        pages(a, "app/xinjiAgency/ListArticle.do", R.id.listview, 10, 11, a.getString(R.string.nomore));
    }

    /** The shown tab's list: a failed next page, the same page again, then a page without data. */
    private void pages(ShopHolderActivity a, String path, int list, int first, int then, String end) throws Exception {
        // Lets the fragment switch from the preceding tab click finish before the tab's view is
        // fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View tab = a.getSupportFragmentManager().findFragmentById(R.id.layout_main).getView();
        AbsListView items = tab.findViewById(list);
        Wait.until("the first page", () -> items.getAdapter().getCount() == first);
        // The failed page must leave the count at first and show the error toast.
        replies.put(path, FAILED);
        nextPage(tab, items);
        toast(a.getString(R.string.json_error));
        // With the failure removed, the same page is asked for again. If the page number had moved
        // on, the count would not reach then.
        replies.remove(path);
        nextPage(tab, items);
        Wait.until("the failed page", () -> items.getAdapter().getCount() == then);
        // Clears earlier toasts so the end check cannot match one left over from another tab.
        ShadowToast.reset();
        // A status-1 answer without a data field is the page without data that must end the list.
        replies.put(path, "{\"status\":1,\"showMessage\":\"\"}");
        nextPage(tab, items);
        toast(end);
        replies.remove(path);
    }

    /** Scrolls to the end, then drags up: one of the two loads the next page. */
    private static void nextPage(View tab, AbsListView items) {
        // Selecting the last row triggers the end-of-list load for a list that can scroll. On a
        // list too short to scroll, the pull-up does it instead. An empty list gets
        // setSelection(-1).
        items.setSelection(items.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pullUp(tab.findViewById(R.id.swipe_container));
    }

    @Test
    public void aFailedSortShowsNoneOfTheOldGoods() throws Exception {
        ShopHolderActivity a = shop("1", "鲜果蔬菜店");
        a.findViewById(R.id.btn_menu2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The view is fetched only after idling, once ShopGoodsFragment has replaced the home tab.
        AbsListView grid = a.getSupportFragmentManager().findFragmentById(R.id.layout_main).getView().findViewById(R.id.gridview);
        Wait.until("all goods", () -> grid.getCount() == 5);
        replies.put("app/xinjiAgency/agencyGoods.do", FAILED);
        ((RadioButton) a.findViewById(R.id.rb4)).setChecked(true);
        toast(a.getString(R.string.json_error));
        // getChildCount is checked, not the adapter count: after a failed sort, no row of the
        // previous order may remain on screen.
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void bannerWithoutAdsTapsToNothing() throws Exception {
        // With the ad request failing, the banner has no ads, yet it still has a page to tap.
        replies.put("app/farmTec/farmTecList.do", FAILED);
        ShopHolderActivity a = shop("1", "鲜果蔬菜店");
        toast(a.getString(R.string.json_error));
        android.support.v4.view.ViewPager pager = a.findViewById(R.id.auto_pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 200);
        pager.getChildAt(0).performClick();
        // Tapping a banner without ads must start no screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void shopComesBackWhenTheSystemRecreatesIt() throws Exception {
        // After setup, recreate() destroys the activity and builds a new one from its saved state.
        // c.get() then returns the new instance, and the lambda below reads it on every poll.
        org.robolectric.android.controller.ActivityController<ShopHolderActivity> c = Robolectric.buildActivity(ShopHolderActivity.class,
                new Intent(MyApplication.getIns(), ShopHolderActivity.class).putExtra("id", "1")).setup();
        c.recreate();
        Wait.until("the shop's goods again", () -> Screen.shows(c.get().findViewById(R.id.layout_main), "红富士苹果"));
    }

    @Test
    public void collectedShopShowsOnBothScreensAndInTheFavourites() throws Exception {
        signIn(PHONE);
        ShopHolderActivity a = shop("1", "鲜果蔬菜店");
        a.findViewById(R.id.bt_collection).performClick();
        toast("收藏成功");
        assertEquals(R.drawable.collection2, icon(a.findViewById(R.id.bt_collection)));

        // A new favourites screen asks the server again, and rb_right switches it to the shops
        // list.
        CollectionActivity fav = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ((RadioButton) fav.findViewById(R.id.rb_right)).setChecked(true);
        ListView favList = fav.findViewById(R.id.listview);
        Wait.until("the shop among the favourite shops", () -> favList.getAdapter().getCount() == 1
                && Screen.shows(favList.getAdapter().getView(0, null, favList), "鲜果蔬菜店"));
        click(favList, 0);
        // Opening the shop from favourites goes through the same intent path as the other callers.
        ShopHolderActivity b = open(ShopHolderActivity.class, shadowOf(fav).getNextStartedActivity());
        // The reopened shop reads its collected state and count from the server: collected icon
        // and a count of "1".
        Wait.until("the collected state", () -> icon(b.findViewById(R.id.bt_collection)) == R.drawable.collection2);
        assertEquals("1", ((TextView) b.findViewById(R.id.tv_collectionnum)).getText().toString());

        b.findViewById(R.id.btn_bottom2).performClick();
        ShopIntroActivity intro = open(ShopIntroActivity.class, shadowOf(b).getNextStartedActivity());
        TextView introCollect = intro.findViewById(R.id.bt_collection);
        // On the intro page, the collect button shows its state by text colour: orangered for
        // collected, grey4 for not collected.
        assertEquals(intro.getResources().getColor(R.color.orangered), introCollect.getCurrentTextColor());
        introCollect.performClick();
        toast("取消收藏成功");
        assertEquals(intro.getResources().getColor(R.color.grey4), introCollect.getCurrentTextColor());
        // The holder b stays alive behind the intro page, and its icon must follow the un-collect
        // made there.
        Wait.until("the holder's icon", () -> icon(b.findViewById(R.id.bt_collection)) == R.drawable.collection1);
        assertTrue(server.collections.isEmpty());

        CollectionActivity fav2 = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // With nothing collected, the default tab shows the nodata toast. The reset before
        // switching tabs is needed because the shops tab shows the same text.
        toast(fav2.getString(R.string.nodata));
        ShadowToast.reset();
        ((RadioButton) fav2.findViewById(R.id.rb_right)).setChecked(true);
        toast(fav2.getString(R.string.nodata));
        assertEquals(0, ((ListView) fav2.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void shopCategoriesLeadToACategorysGoods() throws Exception {
        ShopHolderActivity a = shop("1", "鲜果蔬菜店");
        a.findViewById(R.id.btn_bottom1).performClick();
        Intent toClassify = shadowOf(a).getNextStartedActivity();
        // The categories button passes id "356" to the classify screen.
        assertEquals("356", toClassify.getStringExtra("id"));
        CommodityClassifyActivity classify = open(CommodityClassifyActivity.class, toClassify);
        ExpandableListView tree = classify.findViewById(R.id.expandablelistview);
        // The shop's category tree has 2 top-level groups.
        Wait.until("the shop's categories", () -> tree.getExpandableListAdapter().getGroupCount() == 2);
        assertTrue(Screen.shows(tree.getExpandableListAdapter().getGroupView(1, false, null, tree), "蔬菜"));
        tree.expandGroup(0);
        // flat positions: 0 水果, 1 苹果, 2 梨
        tree.performItemClick(tree.getExpandableListAdapter().getChildView(0, 1, false, null, tree), 2, 0);
        Intent toGoods = shadowOf(classify).getNextStartedActivity();
        // The chosen category's name becomes the goods screen's title.
        assertEquals("梨", toGoods.getStringExtra("title"));
        ShopclassifyCommodityActivity goods = open(ShopclassifyCommodityActivity.class, toGoods);
        assertTrue(Screen.shows(goods.findViewById(R.id.tv_title), "梨"));
        AbsListView grid = goods.findViewById(R.id.gridview);
        Wait.until("the category's goods", () -> grid.getAdapter().getCount() == 1 && name(grid, 0).equals("鸭梨"));
        pullUp(goods.findViewById(R.id.swipe_container));
        toast("没有更多数据");
        // The one-item category gets the end toast on a pull-up, and its item stays.
        assertEquals(1, grid.getAdapter().getCount());
        click(grid, 0);
        assertEquals("2", shadowOf(goods).getNextStartedActivity().getStringExtra("id"));
    }

    /** Shop 1's search for 油, as its search box opens it. */
    private ShopclassifyCommodityActivity oil() throws Exception {
        // Opens the search results the way the shop's search box does, with shopid and keyword in
        // the intent. It waits until the keyword's 2 goods have loaded.
        ShopclassifyCommodityActivity a = open(ShopclassifyCommodityActivity.class, new Intent(MyApplication.getIns(),
                ShopclassifyCommodityActivity.class).putExtra("shopid", "1").putExtra("id", "").putExtra("keyword", "油"));
        Wait.until("the keyword's goods", () -> ((AbsListView) a.findViewById(R.id.gridview)).getAdapter().getCount() == 2);
        return a;
    }

    @Test
    public void aNewSortEmptiesTheGridAtOnce() throws Exception {
        ShopclassifyCommodityActivity a = oil();
        ((RadioButton) a.findViewById(R.id.rb2)).setChecked(true);
        // Checked with no wait: the grid must be empty as soon as the new sort is chosen, before
        // any answer arrives.
        assertEquals(0, ((AbsListView) a.findViewById(R.id.gridview)).getCount());
    }

    @Test
    public void aLaterPageWithoutDataEndsTheList() throws Exception {
        ShopclassifyCommodityActivity a = oil();
        // Every later goods page answers status 1 with no data.
        replies.put("app/xinjiAgency/agencyGoods.do", "{\"status\":1,\"showMessage\":\"\"}");
        pullUp(a.findViewById(R.id.swipe_container));
        toast("没有更多数据");
        // The 2 goods already shown stay after the end of the list.
        assertEquals(2, ((AbsListView) a.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void searchInTheShopFindsItsGoodsOfTheKeyword() throws Exception {
        ShopHolderActivity a = shop("1", "鲜果蔬菜店");
        EditText search = a.findViewById(R.id.et_search);
        search.performClick();
        search.requestFocus();
        search.setText("油");
        // The search action starts the results screen and clears the box, which is asserted below.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent toSearch = shadowOf(a).getNextStartedActivity();
        assertEquals("", search.getText().toString());
        ShopclassifyCommodityActivity result = open(ShopclassifyCommodityActivity.class, toSearch);
        assertTrue(Screen.shows(result.findViewById(R.id.tv_title), "搜索"));
        AbsListView grid = result.findViewById(R.id.gridview);
        Wait.until("the keyword's goods", () -> grid.getAdapter().getCount() == 2);
        ((RadioButton) result.findViewById(R.id.rb4)).setChecked(true);
        // With only the 2 keyword goods, the sorts give a different first item than the full shop
        // list: cheapest first here, best sellers first below.
        Wait.until("cheapest first", () -> grid.getAdapter().getCount() == 2 && name(grid, 0).equals("油麦菜"));
        ((RadioButton) result.findViewById(R.id.rb2)).setChecked(true);
        Wait.until("best sellers first", () -> grid.getAdapter().getCount() == 2 && name(grid, 0).equals("花生油"));
    }

    @Test
    public void shopIntroShowsTheShopCallsAndNavigates() throws Exception {
        // the position the home page stores
        PreferenceUtil.writeStr(MyApplication.getIns(), "latitude", "37.92");
        // Both values are stored as strings. Navigation reads them as the origin.
        PreferenceUtil.writeStr(MyApplication.getIns(), "longitude", "115.21");
        ShopHolderActivity a = shop("1", "鲜果蔬菜店");
        // The call button dials the shop's phone with ACTION_DIAL and a tel: URI, so no call is
        // placed.
        a.findViewById(R.id.btn_bottom3).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0311-83000001", dial.getDataString());

        a.findViewById(R.id.btn_bottom2).performClick();
        ShopIntroActivity intro = open(ShopIntroActivity.class, shadowOf(a).getNextStartedActivity());
        View page = intro.getWindow().getDecorView();
        for (String s : new String[]{"商家简介", "鲜果蔬菜店", "个体", "生鲜", "10人以下", "0311-83000001", "市中心东街12号"}) {
            // The text itself is the assertion message, so a failure names the missing value.
            assertTrue(s, Screen.shows(page, s));
        }
        // The intro's description is loaded into the WebView as HTML data, not as a URL.
        assertTrue(shadowOf((android.webkit.WebView) intro.findViewById(R.id.webview))
                .getLastLoadDataWithBaseURL().data.contains("本地新鲜果蔬"));
        intro.findViewById(R.id.img_phone).performClick();
        assertEquals("tel:0311-83000001", shadowOf(intro).getNextStartedActivity().getDataString());

        // no map app: the install prompt
        intro.findViewById(R.id.img_address).performClick();
        // With no app on the device handling the map scheme, tapping the address shows an install
        // prompt instead.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(prompt).getMessage().toString());
        // Confirming the prompt posts work to the main looper. Idling runs it, and then the map
        // website is opened.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("https://map.baidu.com/", shadowOf(intro).getNextStartedActivity().getDataString());

        // a map app: from the stored position to the shop
        ComponentName map = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Navi");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("baidumap");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering a component with a VIEW filter for the baidumap scheme and the default
        // category makes the package manager resolve the navigation intent, so the address tap
        // starts it directly.
        shadowOf(intro.getPackageManager()).addActivityIfNotPresent(map);
        shadowOf(intro.getPackageManager()).addIntentFilterForActivity(map, filter);
        intro.findViewById(R.id.img_address).performClick();
        Intent navi = shadowOf(intro).getNextStartedActivity();
        // The origin is the stored pair as latlng:latitude,longitude. The destination uses shop
        // 1's own coordinates.
        assertEquals("latlng:37.92,115.21|name:所在位置", navi.getData().getQueryParameter("origin"));
        assertEquals("latlng:37.943,115.218|name:目的地", navi.getData().getQueryParameter("destination"));
    }

    /** The toggle follows the server's message; a refused request changes neither screen. */
    @Test
    public void collectToggleIsReadFromTheServersMessage() throws Exception {
        ShopHolderActivity a = shop("1", "鲜果蔬菜店");
        a.findViewById(R.id.bt_collection).performClick();
        // A logged-out collect tap shows the login toast and leaves the icon unchanged.
        toast("请先登录");
        assertEquals(R.drawable.collection1, icon(a.findViewById(R.id.bt_collection)));

        signIn(PHONE);
        a.findViewById(R.id.btn_bottom2).performClick();
        ShopIntroActivity intro = open(ShopIntroActivity.class, shadowOf(a).getNextStartedActivity());
        TextView introCollect = intro.findViewById(R.id.bt_collection);
        introCollect.performClick();
        toast("收藏成功");
        assertEquals(intro.getResources().getColor(R.color.orangered), introCollect.getCurrentTextColor());
        // Collecting on the intro page also updates the holder's icon, which is shown by the wait
        // on the holder.
        Wait.until("the holder's icon", () -> icon(a.findViewById(R.id.bt_collection)) == R.drawable.collection2);
        a.findViewById(R.id.bt_collection).performClick();
        toast("取消收藏成功");
        assertEquals(R.drawable.collection1, icon(a.findViewById(R.id.bt_collection)));
        // After un-collecting in the holder, the server keeps no collection.
        assertTrue(server.collections.isEmpty());
    }

    /** No own position is saved until the home page has a fix. */
    @Test
    public void navigateWithoutAnOwnPositionIsToldNotActedOn() throws Exception {
        ShopHolderActivity a = shop("1", "鲜果蔬菜店");
        a.findViewById(R.id.btn_bottom2).performClick();
        ShopIntroActivity intro = open(ShopIntroActivity.class, shadowOf(a).getNextStartedActivity());
        intro.findViewById(R.id.img_address).performClick();
        // With no stored latitude or longitude, the address tap shows a toast and starts nothing.
        toast("抱歉，没有坐标不能定位");
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    /** Shop 2 has no phone, shop 3 no coordinates. */
    @Test
    public void noPhoneAndNoCoordinatesAreToldNotActedOn() throws Exception {
        ShopHolderActivity two = shop("2", "皮革城旗舰店");
        // Shop 2's holder call button has no phone to dial.
        two.findViewById(R.id.btn_bottom3).performClick();
        toast("没有联系方式");
        assertNull(shadowOf(two).getNextStartedActivity());
        two.findViewById(R.id.btn_bottom2).performClick();
        ShopIntroActivity intro2 = open(ShopIntroActivity.class, shadowOf(two).getNextStartedActivity());
        // The intro page shows the same toast text as the holder, so the latest toast is reset
        // first.
        ShadowToast.reset();
        intro2.findViewById(R.id.img_phone).performClick();
        toast("没有联系方式");
        assertNull(shadowOf(intro2).getNextStartedActivity());

        ShopHolderActivity three = shop("3", "家居百货");
        three.findViewById(R.id.btn_bottom2).performClick();
        ShopIntroActivity intro3 = open(ShopIntroActivity.class, shadowOf(three).getNextStartedActivity());
        intro3.findViewById(R.id.img_address).performClick();
        toast("抱歉，没有坐标不能定位");
        assertNull(shadowOf(intro3).getNextStartedActivity());
        // No install prompt may be showing: either no dialog was ever made, or the last one is
        // closed.
        assertFalse(ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
    }
}
