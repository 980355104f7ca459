/*
 * Robolectric tests of the browsing screens, run on the backend fixtures inherited from Backend:
 * server data, canned replies per path, and the log of requested paths. Each test opens screens,
 * drives them through clicks, popups, search actions and synthetic drags, then uses Wait.until to
 * wait for the expected rows or toast. The jobs section follows whole user paths. The rules
 * section checks that each sort, filter and paging step changes what a list shows. The helpers
 * read rows through the adapters and open whichever activity a click started.
 */
package com.sylavik.xinfuxinji.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylavik.xinfuxinji.Activity.MainActivity.CommodityAndShopSearchActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.CommodityAreaActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.NewsDetailActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.TreasureActivity;
import com.sylavik.xinfuxinji.Fragment.ClassifyFragment;
import com.sylavik.xinfuxinji.Fragment.MainFragment;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;
import com.sylavik.xinfuxinji.support.Backend;
import com.sylavik.xinfuxinji.support.Screen;
import com.sylavik.xinfuxinji.support.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9, browsing: categories, the goods and shop lists with their popups and paging, the
 * in-category search, the zones, the one-yuan and hot-sale lists, and CommodityListActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobTest extends Backend {
    /** The device's position: shop 1 is about 1 km away, shop 2 about 4 km, shop 3 has none. */
    private static final String HERE = "37.95,115.21";

    /**
     * Sets stub.location to HERE before each test; the navigation test expects exactly this point
     * as the route's origin.
     */
    @Before
    public void locate() {
        System.setProperty("stub.location", HERE);
    }

    /**
     * Cleared after each test so the property does not carry over to tests that run later in the
     * same JVM.
     */
    @After
    public void unlocate() {
        System.clearProperty("stub.location");
    }

    // ---------- the jobs ----------

    @Test
    public void categoriesReloadTheGridAndASubCategoryOpensItsGoods() throws Exception {
        MainHolderActivity main = home();
        ((RadioButton) main.findViewById(R.id.btn2)).setChecked(true);
        // The categories count as loaded once the second tab holds a ClassifyFragment and its view
        // shows 苹果.
        Wait.until("the categories", () -> shown(main) instanceof ClassifyFragment
                && Screen.shows(shown(main).getView(), "苹果"));
        AdapterView<?> left = shown(main).getView().findViewById(R.id.category_left_lstv);
        AdapterView<?> grid = shown(main).getView().findViewById(R.id.category_right_gdvv);
        assertEquals(12, left.getCount());
        assertEquals("生鲜果蔬", rows(left).get(0));
        // containsAll rather than equals: the grid may hold other texts as well, and the test only
        // requires these five to be among them.
        assertTrue(Screen.texts(grid).containsAll(Arrays.asList("水果", "苹果", "梨", "蔬菜", "叶菜")));

        // Picking the second category must replace the grid's contents: 大米 appears and 苹果
        // disappears.
        pick(left, 1);
        Wait.until("粮油副食's sub-categories", () -> Screen.texts(grid).contains("大米") && !Screen.shows(grid, "苹果"));
        // The row is found by its text among the laid-out children, then picked by adapter
        // position (first visible position plus child index), because child indices and positions
        // differ once the grid has scrolled.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Screen.texts(grid.getChildAt(i)).equals(Arrays.asList("大米"))) {
                pick(grid, grid.getFirstVisiblePosition() + i);
            }
        }
        // A sub-category click must start the goods list with the sub-category id, its parent's
        // classifyId and classify=false.
        CommodityAndShopActivity list = open(main, CommodityAndShopActivity.class);
        assertEquals("36501", list.getIntent().getStringExtra("id"));
        assertEquals(365, list.getIntent().getIntExtra("classifyId", 0));
        assertFalse(list.getIntent().getBooleanExtra("classify", true));
        expectGoods(list, "东北大米");
    }

    @Test
    public void categoriesAreAskedAgainOnReturnAfterAFailedOrEmptyReply() throws Exception {
        // The first category request fails. Returning to the tab must ask again: first an empty
        // reply must pass without a toast, then a two-entry reply must show.
        String first = "app/goods/classifyFirst.do";
        replies.put(first, FAILED);
        MainHolderActivity main = home();
        ((RadioButton) main.findViewById(R.id.btn2)).setChecked(true);
        Wait.until("the failure", () -> main.getString(R.string.json_error).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // status 1 with null data.
        replies.put(first, "{\"status\":1,\"showMessage\":\"\",\"data\":null}");
        backToCategories(main);
        // Exactly two requests to classifyFirst.do: the failed one and the one made on return.
        Wait.until("the second ask", () -> Collections.frequency(requests, first) == 2);
        // Nothing signals that no toast will come, so the test waits a fixed second before
        // checking that none appeared.
        long settled = System.currentTimeMillis() + 1000;
        Wait.until("the empty reply", () -> System.currentTimeMillis() > settled);
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // fewer than 13: the first one is left out as ever, the rest show
        replies.put(first, "{\"status\":1,\"showMessage\":\"\",\"data\":[{\"id\":1,\"name\":\"推荐\"},{\"id\":356,\"name\":\"生鲜果蔬\"}]}");
        // The previous reply was empty, so this return must ask once more; of the two entries,
        // only 生鲜果蔬 is expected in the list.
        backToCategories(main);
        AdapterView<?> left = shown(main).getView().findViewById(R.id.category_left_lstv);
        Wait.until("the one category", () -> Screen.shows(shown(main).getView().findViewById(R.id.category_right_gdvv), "苹果"));
        assertEquals(Collections.singletonList("生鲜果蔬"), rows(left));
    }

    /**
     * Switches to the first tab and back, idling the main looper after each switch so each
     * fragment change is finished before the next begins.
     */
    private static void backToCategories(MainHolderActivity main) {
        ((RadioButton) main.findViewById(R.id.btn1)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioButton) main.findViewById(R.id.btn2)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goodsListFromTheHomeShortcutTakesASubCategoryAndOpensAnItem() throws Exception {
        CommodityAndShopActivity list = shortcut(home());
        expectGoods(list, "红富士苹果");

        // In the classify popup, the second entry of the first list and then the first entry of
        // the second list lead to 油麦菜.
        list.findViewById(R.id.ll_classify).performClick();
        View pop = popup();
        pick(pop.findViewById(R.id.listview1), 1);
        pick(pop.findViewById(R.id.listview2), 0);
        expectGoods(list, "油麦菜");

        // The row's own click, not an item click through the grid, must open
        // CommodityDetailActivity for goods 3.
        row(list.findViewById(R.id.gridview_commodity), 0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));
    }

    @Test
    public void aCategoryWithoutSubCategoriesListsNoGoods() throws Exception {
        // The one category has an empty subclassify list: the screen must neither show the
        // json_error toast nor request any goods.
        replies.put("app/goods/classifySec.do", "{\"status\":1,\"showMessage\":\"\",\"data\":[{\"id\":\"3560\",\"subclassify\":[]}]}");
        CommodityAndShopActivity list = shortcut(home());
        Wait.until("the categories", () -> requests.contains("app/goods/classifySec.do"));
        // Half a second after the request is seen, giving a goods request time to appear before
        // the test asserts that none was made.
        long t = System.currentTimeMillis();
        Wait.until("their reply", () -> System.currentTimeMillis() - t > 500);
        assertFalse(ShadowToast.showedToast(list.getString(R.string.json_error)));
        assertFalse(requests.contains("app/goods/xinjiGoodsList.do"));
    }

    @Test
    public void shopListOpensAShopAndNavigatesOrOffersTheMapApp() throws Exception {
        CommodityAndShopActivity list = shortcut(home());
        list.findViewById(R.id.bt_shop).performClick();
        expectShops(list, "鲜果蔬菜店");
        View shop = row(list.findViewById(R.id.listview_shop), 0);

        shop.performClick();
        Intent holder = shadowOf(list).getNextStartedActivity();
        assertEquals(ShopHolderActivity.class.getName(), holder.getComponent().getClassName());
        assertEquals("1", holder.getStringExtra("id"));

        // Without the map app installed, the address button offers to install it, and confirming
        // opens the map's web page.
        shop.findViewById(R.id.bt_address).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://map.baidu.com/", shadowOf(list).getNextStartedActivity().getDataString());

        // Registering an activity with a baidumap VIEW filter makes the map app look installed, so
        // the second click starts navigation from HERE to the shop's stored position.
        ComponentName map = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("baidumap");
        shadowOf(list.getPackageManager()).addActivityIfNotPresent(map);
        shadowOf(list.getPackageManager()).addIntentFilterForActivity(map, filter);
        shop.findViewById(R.id.bt_address).performClick();
        Uri navi = shadowOf(list).getNextStartedActivity().getData();
        assertEquals("latlng:37.95,115.21|name:所在位置", navi.getQueryParameter("origin"));
        assertEquals("latlng:37.943,115.218|name:目的地", navi.getQueryParameter("destination"));
    }

    /** No own position is saved until the device has a fix. */
    @Test
    public void shopListNavigationWithoutAnOwnPositionIsToldNotActedOn() throws Exception {
        CommodityAndShopActivity list = shortcut(home());
        list.findViewById(R.id.bt_shop).performClick();
        expectShops(list, "鲜果蔬菜店");
        PreferenceUtil.writeStr(list, "latitude", "");
        row(list.findViewById(R.id.listview_shop), 0).findViewById(R.id.bt_address).performClick();
        assertEquals("抱歉，没有坐标不能定位", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void searchInACategoryFindsItsGoodsOrItsShops() throws Exception {
        CommodityAndShopActivity list = shortcut(home());
        expectGoods(list, "红富士苹果");

        // The search button hands the current sub-category id on to the search screen.
        list.findViewById(R.id.btn_right).performClick();
        CommodityAndShopSearchActivity search = open(list, CommodityAndShopSearchActivity.class);
        assertEquals("35601", search.getIntent().getStringExtra("id"));
        search("苹果", search);
        expect(search.findViewById(R.id.gridview), "红富士苹果");
        // Only one apple matches, so the next page is empty and the no-more-data toast must
        // appear.
        loadMore(search.findViewById(R.id.swipe_container), search.findViewById(R.id.gridview));
        Wait.until("no more apples", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        search("红富士", search);
        expect(search.findViewById(R.id.gridview), "红富士苹果");
        // There is no pear in this category: the empty-result toast must show and the grid must be
        // empty, keeping nothing from the earlier search.
        search("梨", search);
        Wait.until("no pear in the apple category", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast())
                && rows(search.findViewById(R.id.gridview)).isEmpty());

        // From the shop tab, the same button opens a shop search that carries classifyId instead
        // of id.
        list.findViewById(R.id.bt_shop).performClick();
        list.findViewById(R.id.btn_right).performClick();
        CommodityAndShopSearchActivity shopSearch = open(list, CommodityAndShopSearchActivity.class);
        assertEquals(356, shopSearch.getIntent().getIntExtra("classifyId", 0));
        search("鲜果", shopSearch);
        expect(shopSearch.findViewById(R.id.listview_shop), "鲜果蔬菜店");
    }

    @Test
    public void searchLeavesTheKeyboardHidden() {
        // Built directly with a sub-category id; after a search the soft keyboard must not be
        // showing.
        CommodityAndShopSearchActivity search = Robolectric.buildActivity(CommodityAndShopSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommodityAndShopSearchActivity.class).putExtra("id", "35601")).setup().get();
        search("苹果", search);
        assertFalse(shadowOf((InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void aGoodsFoundInACategoryOpensByTheGridsOwnClick() throws Exception {
        CommodityAndShopActivity list = shortcut(home());
        list.findViewById(R.id.btn_right).performClick();
        CommodityAndShopSearchActivity search = open(list, CommodityAndShopSearchActivity.class);
        search("苹果", search);
        expect(search.findViewById(R.id.gridview), "红富士苹果");
        pick(search.findViewById(R.id.gridview), 0);  // as a key press on the chosen goods does
        assertEquals("1", shadowOf(search).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void aShopSearchRefreshThatFailsStopsItsSpinner() throws Exception {
        CommodityAndShopActivity list = shortcut(home());
        list.findViewById(R.id.bt_shop).performClick();
        list.findViewById(R.id.btn_right).performClick();
        CommodityAndShopSearchActivity shopSearch = open(list, CommodityAndShopSearchActivity.class);
        search("鲜果", shopSearch);
        expect(shopSearch.findViewById(R.id.listview_shop), "鲜果蔬菜店");
        // The agency list now fails. The pull must show the spinner, and the failure toast must
        // come with the spinner stopped.
        replies.put("app/xinjiAgency/agencyList.do", FAILED);
        // Reset so that only a toast raised by this refresh can end the wait below.
        ShadowToast.reset();
        SwipeRefreshLayout swipe = shopSearch.findViewById(R.id.swipe_container1);
        pullDown(swipe, shopSearch.findViewById(R.id.listview_shop));
        assertTrue(swipe.isRefreshing());
        Wait.until("the failed refresh", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void zoneShowsItsGoodsAndUpdatesAndOpensThem() throws Exception {
        // The news rows are expected in this order: the zone's own update, then the ten copies
        // newest first. Adding them from i = 9 down keeps this list in that order, so page one is
        // its first ten entries and page two adds 专区旧闻0.
        List<String> updates = new ArrayList<>(Collections.singletonList("婴幼儿专区上新"));
        for (int i = 9; i >= 0; i--) {  // ten older updates, so the news has a second page
            // Each copy keeps every other field of server.articles[6], so it lands in the same
            // news list; only the id, title and date change.
            JsonObject a = server.articles.get(6).deepCopy();
            a.addProperty("id", 100 + i);
            a.addProperty("title", "专区旧闻" + i);
            a.addProperty("createTime", "2017-04-1" + i + " 08:00");
            server.articles.add(a);
            updates.add("专区旧闻" + i);
        }
        MainHolderActivity main = home();
        // The fourth cell of the home menu (position 3) opens the 婴幼儿专区 zone.
        pick(shown(main).getView().findViewById(R.id.gridview), 3);
        CommodityAreaActivity zone = open(main, CommodityAreaActivity.class);
        assertTrue(Screen.shows(zone.findViewById(R.id.tv_title), "婴幼儿专区"));
        AdapterView<?> grid = zone.findViewById(R.id.gridview_commodity);
        expect(grid, "红富士苹果");
        row(grid, 0).performClick();
        assertEquals("1", shadowOf(zone).getNextStartedActivity().getStringExtra("id"));
        // The zone's goods fit on one page, so loading more only brings the no-more-data toast.
        // The toast is reset so the news list's own toast can be awaited later.
        loadMore(zone.findViewById(R.id.swipe_container), grid);
        Wait.until("no more goods", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();

        zone.findViewById(R.id.bt_shop).performClick();
        AdapterView<?> news = zone.findViewById(R.id.listview_shop);
        expect(news, updates.subList(0, 10).toArray(new String[0]));
        pick(news, 0);
        Intent item = shadowOf(zone).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("7", item.getStringExtra("id"));
        // The second news page adds the one remaining update; a further load finds nothing more.
        loadMore(zone.findViewById(R.id.swipe_container1), news);
        expect(news, updates.toArray(new String[0]));
        loadMore(zone.findViewById(R.id.swipe_container1), news);
        Wait.until("no more updates", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void zoneGoodsOpensByTheGridsOwnClick() throws Exception {
        CommodityAreaActivity zone = zone(3);
        AdapterView<?> grid = zone.findViewById(R.id.gridview_commodity);
        expect(grid, "红富士苹果");
        pick(grid, 0);
        assertEquals("1", shadowOf(zone).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void zoneUpdatesPageOnTheirOwnAfterTheGoodsPaged() throws Exception {
        // The same ten older updates as above, titles left unchanged, since this test checks only
        // row counts.
        for (int i = 0; i < 10; i++) {  // ten older updates, so the news has a second page
            JsonObject a = server.articles.get(6).deepCopy();
            a.addProperty("id", 100 + i);
            a.addProperty("createTime", "2017-04-1" + i + " 08:00");
            server.articles.add(a);
        }
        CommodityAreaActivity zone = zone(3);
        AdapterView<?> grid = zone.findViewById(R.id.gridview_commodity);
        AdapterView<?> news = zone.findViewById(R.id.listview_shop);
        expect(grid, "红富士苹果");
        zone.findViewById(R.id.bt_shop).performClick();
        // Opening the news tab loads its first page of ten before the test switches back to the
        // goods.
        Wait.until("the first ten updates", () -> news.getCount() == 10);
        zone.findViewById(R.id.bt_commodity).performClick();
        expect(grid, "红富士苹果");
        // The goods reach their end first. The news list must still fetch its own second page
        // afterwards, with its paging unaffected by the goods' paging.
        loadMore(zone.findViewById(R.id.swipe_container), grid);
        Wait.until("no more goods", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        zone.findViewById(R.id.bt_shop).performClick();
        loadMore(zone.findViewById(R.id.swipe_container1), news);
        Wait.until("the eleventh update", () -> news.getCount() == 11);
    }

    @Test
    public void zoneUpdatesRefreshThatFailsShowsNoRowsThatAreGone() throws Exception {
        CommodityAreaActivity zone = zone(3);
        zone.findViewById(R.id.bt_shop).performClick();
        AdapterView<?> news = zone.findViewById(R.id.listview_shop);
        expect(news, "婴幼儿专区上新");
        // With the refresh failing, the list must be emptied right after the pull, before the
        // failure toast, so no stale row can be tapped.
        replies.put("app/farmTec/farmTecList.do", FAILED);
        pullDown(zone.findViewById(R.id.swipe_container1), news);
        assertEquals("rows the list still offers to a tap", 0, news.getCount());
        Wait.until("the failed refresh", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void oneYuanAndHotSaleListsShowTheirGoodsPagedAndOpenThem() throws Exception {
        MainHolderActivity main = home();
        // bt_main1 on the home page opens the one-yuan list and bt_shop opens the hot-sale list,
        // both as TreasureActivity.
        shown(main).getView().findViewById(R.id.bt_main1).performClick();
        TreasureActivity oneYuan = open(main, TreasureActivity.class);
        assertTrue(Screen.shows(oneYuan.findViewById(R.id.tv_title), "一元夺宝"));
        AdapterView<?> grid = oneYuan.findViewById(R.id.gridview);
        expect(grid, "不粘炒锅", "红富士苹果");
        row(grid, 0).performClick();
        assertEquals("9", shadowOf(oneYuan).getNextStartedActivity().getStringExtra("id"));

        shown(main).getView().findViewById(R.id.bt_shop).performClick();
        TreasureActivity hot = open(main, TreasureActivity.class);
        assertTrue(Screen.shows(hot.findViewById(R.id.tv_title), "热销商品"));
        AdapterView<?> hotGrid = hot.findViewById(R.id.gridview);
        // The hot goods in falling sales order, all on one page.
        String[] bySales = {"红富士苹果", "鸭梨", "东北大米", "不粘炒锅", "花生油", "油麦菜", "牛皮腰带", "真皮手提包", "男士皮夹克"};
        expect(hotGrid, bySales);
        loadMore(hot.findViewById(R.id.swipe_container), hotGrid);
        Wait.until("no more hot goods", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // Added after the list was loaded, with 500 sales; after a pull-down refresh it must come
        // first.
        addGoods(105, "新到蜜桔", 1, 5, 500, "2017-06-01 10:00");
        pullDown(hot.findViewById(R.id.swipe_container), hotGrid);
        expect(hotGrid, "新到蜜桔", "红富士苹果", "鸭梨", "东北大米", "不粘炒锅", "花生油", "油麦菜", "牛皮腰带", "真皮手提包", "男士皮夹克");
    }

    @Test
    public void oneYuanGoodsOpensByTheGridsOwnClick() throws Exception {
        MainHolderActivity main = home();
        shown(main).getView().findViewById(R.id.bt_main1).performClick();
        TreasureActivity oneYuan = open(main, TreasureActivity.class);
        AdapterView<?> grid = oneYuan.findViewById(R.id.gridview);
        expect(grid, "不粘炒锅", "红富士苹果");
        pick(grid, 0);
        assertEquals("9", shadowOf(oneYuan).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void hotSaleAnsweredWithoutDataSaysThereIsNone() throws Exception {
        MainHolderActivity main = home();
        // A status 1 reply with no data field must bring the nodata toast.
        replies.put("app/goods/indexGoodsList.do", "{\"status\":1,\"showMessage\":\"\"}");
        shown(main).getView().findViewById(R.id.bt_shop).performClick();
        TreasureActivity hot = open(main, TreasureActivity.class);
        Wait.until("the empty answer", () -> hot.getString(R.string.nodata).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void commodityListOpensByItsClassAndShowsItsTitle() {
        // classifyId is passed here as a String, whereas the sub-category test reads it as an int;
        // the screen must still open and show the class name as its title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityListActivity.class)
                .putExtra("classifyId", "356").putExtra("classifyName", "生鲜果蔬");
        CommodityListActivity list = Robolectric.buildActivity(CommodityListActivity.class, intent).setup().get();
        assertTrue(Screen.shows(list.findViewById(R.id.tv_title), "生鲜果蔬"));
    }

    // ---------- the rules they rest on ----------

    @Test
    public void eachGoodsSortAndFilterReachesTheRequest() throws Exception {
        // Three more apples, each with its own price, sales and date, and popularity for two of
        // them; each row of bySort is the expected order of all four.
        addGoods(101, "国光苹果", 1, 6, 200, "2017-06-01 10:00").addProperty("popularity", 90);
        addGoods(102, "黄元帅苹果", 2, 20, 10, "2017-04-01 10:00");
        addGoods(103, "嘎啦苹果", 3, 9, 50, "2017-07-01 10:00").addProperty("popularity", 40);
        CommodityAndShopActivity list = shortcut(home());
        String[][] bySort = {
                {"黄元帅苹果", "红富士苹果", "嘎啦苹果", "国光苹果"},  // descPrice, also the first request's
                {"国光苹果", "嘎啦苹果", "红富士苹果", "黄元帅苹果"},  // ascPrice
                {"国光苹果", "红富士苹果", "嘎啦苹果", "黄元帅苹果"},  // descSales
                {"黄元帅苹果", "嘎啦苹果", "红富士苹果", "国光苹果"},  // ascSales
                {"嘎啦苹果", "国光苹果", "红富士苹果", "黄元帅苹果"},  // createTime
                {"国光苹果", "嘎啦苹果", "红富士苹果", "黄元帅苹果"}}; // popularity
        expectGoods(list, bySort[0]);
        // Sorts are picked out of order so each one differs from the one in force. The last pick
        // is row 5, so popularity order holds for the filter steps below.
        for (int row : new int[]{1, 2, 3, 4, 0, 5}) {
            list.findViewById(R.id.ll_sorting).performClick();
            pick(popup().findViewById(R.id.listview), row);
            expectGoods(list, bySort[row]);
        }

        // Prices 8 to 15 with no distance button: only 嘎啦苹果 (price 9) and 红富士苹果 are expected to
        // remain.
        filter(list, "8", "15", 0);
        expectGoods(list, "嘎啦苹果", "红富士苹果");
        // Empty prices with the first distance button: shop 2 (about 4 km away) and shop 3 (no
        // position) drop out, leaving 国光苹果 and 红富士苹果.
        filter(list, "", "", R.id.bt_instance1);
        expectGoods(list, "国光苹果", "红富士苹果");
        filter(list, "5", "10", 0);  // a price range alone: the 3km shown checked still applies
        expectGoods(list, "国光苹果");
        // The second distance button reaches shop 2, so 黄元帅苹果 comes back; shop 3, which has no
        // position, stays out.
        filter(list, "", "", R.id.bt_instance2);
        expectGoods(list, "国光苹果", "红富士苹果", "黄元帅苹果");
        list.findViewById(R.id.ll_filter).performClick();
        // Cancelling clears every filter, and all four goods return in popularity order.
        popup().findViewById(R.id.bt_cancel).performClick();
        expectGoods(list, bySort[5]);
    }

    @Test
    public void eachShopSortAndDistanceFilterReachesTheRequest() throws Exception {
        // Shop 11 is given a position of its own, so distance filters can keep it; shop 12 has
        // none.
        JsonObject south = addShop(11, "南街水果摊", 5, "2017-08-01 09:00");
        south.addProperty("latitude", "37.925");
        south.addProperty("longitude", "115.250");
        addShop(12, "北关菜市", 500, "2017-01-01 09:00");
        addGoods(104, "北关白菜", 12, 2, 100, "2017-05-10 10:00").addProperty("cat", 36501);
        CommodityAndShopActivity list = shortcut(home());
        list.findViewById(R.id.bt_shop).performClick();
        String[][] bySort = {
                {"鲜果蔬菜店", "北关菜市", "南街水果摊"},   // descSales, also the first request's
                {"南街水果摊", "北关菜市", "鲜果蔬菜店"},   // ascSales
                {"南街水果摊", "鲜果蔬菜店", "北关菜市"},   // createTime
                {"北关菜市", "鲜果蔬菜店", "南街水果摊"}};  // popularity
        expectShops(list, bySort[0]);
        // Rows 3, 2, 1 and 0, each different from the sort in force, ending back on descSales for
        // the filter steps.
        for (int row : new int[]{3, 2, 1, 0}) {
            list.findViewById(R.id.ll_sorting).performClick();
            pick(popup().findViewById(R.id.listview), row);
            expectShops(list, bySort[row]);
        }

        // null prices leave the price fields untouched, so only the distance button is clicked.
        filter(list, null, null, R.id.bt_instance1);
        expectShops(list, "鲜果蔬菜店");
        filter(list, null, null, R.id.bt_instance2);
        expectShops(list, "鲜果蔬菜店", "南街水果摊");
        list.findViewById(R.id.ll_filter).performClick();
        popup().findViewById(R.id.bt_cancel).performClick();
        expectShops(list, bySort[0]);

        // Added after the cancel, so the distance request must pick it up; of the four shops, only
        // it lies within 1000 m.
        JsonObject near = addShop(13, "东门果铺", 1, "2016-01-01 09:00");  // about 0.7 km away
        near.addProperty("latitude", "37.956");
        near.addProperty("longitude", "115.210");
        list.findViewById(R.id.ll_distance).performClick();
        pick(popup().findViewById(R.id.listview), 1);  // 1000m: 鲜果蔬菜店, 1.05 km away, is out
        expectShops(list, "东门果铺");
    }

    @Test
    public void cancellingTheShopFilterKeepsTheGoods() throws Exception {
        CommodityAndShopActivity list = shortcut(home());
        expectGoods(list, "红富士苹果");
        list.findViewById(R.id.bt_shop).performClick();
        expectShops(list, "鲜果蔬菜店");
        // Cancelling the filter on the shop tab must leave the goods tab's list unchanged.
        list.findViewById(R.id.ll_filter).performClick();
        popup().findViewById(R.id.bt_cancel).performClick();
        expectShops(list, "鲜果蔬菜店");
        list.findViewById(R.id.bt_commodity).performClick();
        expectGoods(list, "红富士苹果");
    }

    @Test
    public void goodsListPagesRefreshesAndStartsAgainOnANewSort() throws Exception {
        // Eleven apples priced 1 to 11 plus 红富士苹果 make twelve goods, two pages of ten. The test
        // expects 红富士苹果 to sort above all eleven by price.
        List<String> cheapFirst = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            addGoods(200 + i, "苹果" + i + "号", 1, i, i, "2017-01-01 10:00");
            cheapFirst.add("苹果" + i + "号");
        }
        cheapFirst.add("红富士苹果");
        List<String> dearFirst = new ArrayList<>(cheapFirst);
        Collections.reverse(dearFirst);
        CommodityAndShopActivity list = shortcut(home());
        AdapterView<?> grid = list.findViewById(R.id.gridview_commodity);
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_container);
        expectGoods(list, dearFirst.subList(0, 10).toArray(new String[0]));

        // The first load more brings page two, the last two goods; the second finds nothing and
        // shows the toast.
        loadMore(swipe, grid);
        expectGoods(list, dearFirst.toArray(new String[0]));
        loadMore(swipe, grid);
        Wait.until("no more goods", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // The empty page must leave all twelve rows in place.
        assertEquals(dearFirst, rows(grid));

        // A pull-down refresh starts over at page one, dropping page two, and paging then
        // continues from there.
        pullDown(swipe, grid);
        expectGoods(list, dearFirst.subList(0, 10).toArray(new String[0]));
        loadMore(swipe, grid);
        expectGoods(list, dearFirst.toArray(new String[0]));

        ((AbsListView) grid).setSelection(0);  // scrolled back up, so the new first page shows its top
        list.findViewById(R.id.ll_sorting).performClick();
        // Picking ascPrice restarts at page one, in the new order.
        pick(popup().findViewById(R.id.listview), 1);
        expectGoods(list, cheapFirst.subList(0, 10).toArray(new String[0]));
        loadMore(swipe, grid);
        expectGoods(list, cheapFirst.toArray(new String[0]));
    }

    @Test
    public void aRefusedRefreshEmptiesTheGridAndStopsTheSpinner() throws Exception {
        CommodityAndShopActivity list = shortcut(home());
        AdapterView<?> grid = list.findViewById(R.id.gridview_commodity);
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_container);
        expectGoods(list, "红富士苹果");
        // status 0 with a message: the grid must be empty right after the pull, and the server's
        // message shown as the toast.
        replies.put("app/goods/xinjiGoodsList.do", "{\"status\":0,\"showMessage\":\"系统繁忙\"}");
        pullDown(swipe, grid);
        assertEquals(0, grid.getCount());
        Wait.until("the refusal", () -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        for (int i = 1; i <= 11; i++) {
            addGoods(200 + i, "苹果" + i + "号", 1, i, i, "2017-01-01 10:00");
        }
        CommodityAndShopActivity list = shortcut(home());
        AdapterView<?> grid = list.findViewById(R.id.gridview_commodity);
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_container);
        Wait.until("page 1", () -> rows(grid).size() == 10);
        // Page two fails once. Once replies is cleared, the next load more must ask for page two
        // again and bring the list to twelve rows.
        replies.put("app/goods/xinjiGoodsList.do", FAILED);
        loadMore(swipe, grid);
        Wait.until("the failure", () -> list.getString(R.string.json_error).equals(ShadowToast.getTextOfLatestToast()));
        replies.clear();
        loadMore(swipe, grid);
        Wait.until("page 2", () -> rows(grid).size() == 12);
    }

    @Test
    public void zoneSortsReachTheRequest() throws Exception {
        MainHolderActivity main = home();
        // Home cell 5 opens 魅力男人专区, whose two goods are checked in both orders.
        pick(shown(main).getView().findViewById(R.id.gridview), 5);
        CommodityAreaActivity zone = open(main, CommodityAreaActivity.class);
        assertTrue(Screen.shows(zone.findViewById(R.id.tv_title), "魅力男人专区"));
        AdapterView<?> grid = zone.findViewById(R.id.gridview_commodity);
        expect(grid, "牛皮腰带", "男士皮夹克");
        // Row 1 of the ll_class popup reverses the order; a click on ll_area restores the first
        // order without any popup pick.
        zone.findViewById(R.id.ll_class).performClick();
        pick(popup().findViewById(R.id.listview), 1);
        expect(grid, "男士皮夹克", "牛皮腰带");
        zone.findViewById(R.id.ll_area).performClick();
        expect(grid, "牛皮腰带", "男士皮夹克");
    }

    // ---------- helpers ----------

    /** The app's tab host on its home page, once the page has its hot goods and a location fix. */
    private MainHolderActivity home() throws Exception {
        MainHolderActivity main = Robolectric.buildActivity(MainHolderActivity.class).setup().get();
        // A saved latitude is awaited as well, since the shop navigation and distance tests depend
        // on one.
        Wait.until("the home page and a location fix", () -> shown(main) instanceof MainFragment
                && Screen.shows(shown(main).getView(), "红富士苹果")
                && !TextUtils.isEmpty(PreferenceUtil.readStr(main, "latitude")));
        return main;
    }

    /** The zone the home menu's cell opens (3 to 7). */
    private CommodityAreaActivity zone(int cell) throws Exception {
        MainHolderActivity main = home();
        pick(shown(main).getView().findViewById(R.id.gridview), cell);
        return open(main, CommodityAreaActivity.class);
    }

    /** The home menu's third cell: the goods and shops of 生鲜果蔬 (classify=true). */
    private CommodityAndShopActivity shortcut(MainHolderActivity main) {
        pick(shown(main).getView().findViewById(R.id.gridview), 2);
        return open(main, CommodityAndShopActivity.class);
    }

    /**
     * Looked up afresh on every call, because each tab switch replaces the fragment in
     * layout_main.
     */
    private static Fragment shown(MainHolderActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_main);
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes the next started intent off the activity's queue, checks that it targets type, and
        // builds that activity from it through setup, so it is created, started and resumed.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View popup() {
        // The content of the latest popup window shown anywhere in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void pick(View list, int position) {
        AdapterView<?> v = (AdapterView<?>) list;
        // The child index is the position minus the first visible position. performItemClick runs
        // the list's own item click listener, as a tap on the row would.
        v.performItemClick(v.getChildAt(position - v.getFirstVisiblePosition()), position, v.getItemIdAtPosition(position));
    }

    /** The row a list shows for an item: the laid-out one, else the one its adapter makes. */
    private static View row(View list, int position) {
        AdapterView<?> v = (AdapterView<?>) list;
        View child = v.getChildAt(position - v.getFirstVisiblePosition());
        // A row that is off screen or not yet laid out has no child, so the adapter builds one
        // that is not added to the list.
        return child != null ? child : v.getAdapter().getView(position, null, (ViewGroup) v);
    }

    /** The first text of every row: a goods or shop name, a category, a title. */
    private static List<String> rows(View list) {
        AdapterView<?> v = (AdapterView<?>) list;
        List<String> out = new ArrayList<>();
        // Reads through the adapter rather than the children, so rows that are not laid out are
        // counted too.
        for (int i = 0; i < v.getAdapter().getCount(); i++) {
            out.add(Screen.texts(v.getAdapter().getView(i, null, (ViewGroup) v)).get(0));
        }
        return out;
    }

    private static void expectGoods(Activity a, String... names) throws Exception {
        expect(a.findViewById(R.id.gridview_commodity), names);
    }

    private static void expectShops(Activity a, String... names) throws Exception {
        expect(a.findViewById(R.id.listview_shop), names);
    }

    private static void expect(View list, String... names) throws Exception {
        // Waits for the exact list; if the wait ends in an AssertionError, assertEquals fails
        // again with a message showing both lists.
        try {
            Wait.until(Arrays.toString(names), () -> rows(list).equals(Arrays.asList(names)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(names), rows(list));
        }
    }

    private static void search(String keyword, Activity a) {
        EditText box = a.findViewById(R.id.et_search);
        // Setting the text and firing IME_ACTION_SEARCH acts like the keyboard's search key.
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The filter popup: prices typed when given, a distance button clicked when given, then submit. */
    private static void filter(Activity a, String from, String to, int distance) {
        a.findViewById(R.id.ll_filter).performClick();
        View pop = popup();
        // A null price skips the price fields, while empty strings clear them; a distance of 0
        // clicks no button.
        if (from != null) {
            ((EditText) pop.findViewById(R.id.et_money1)).setText(from);
            ((EditText) pop.findViewById(R.id.et_money2)).setText(to);
        }
        if (distance != 0) {
            pop.findViewById(distance).performClick();
        }
        pop.findViewById(R.id.bt_submit).performClick();
    }

    /** Scrolls to the last item, or drags up when the list shows it already. */
    private static void loadMore(SwipeRefreshLayout layout, View list) {
        AbsListView v = (AbsListView) list;
        // A list that can still scroll down reaches its end by selecting its last item. When the
        // whole list is already on screen, a drag upward from 400 dp to 100 dp is used instead.
        if (v.canScrollVertically(1)) {
            v.setSelection(v.getCount() - 1);
        } else {
            drag(layout, 400, 100);
        }
        // Runs the posted main-looper work so the load starts before the caller begins waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls back to the top, then pulls down. */
    private static void pullDown(SwipeRefreshLayout layout, View list) {
        ((AbsListView) list).setSelection(0);
        // Lets the scroll to the top settle before the drag starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Drags from 10 dp down to 400 dp.
        drag(layout, 10, 400);
    }

    private static void drag(View layout, float fromDp, float toDp) {
        // Positions are given in dp and converted to pixels; x stays at 50 dp throughout.
        float d = layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50 * d, fromDp * d, 0));
        // Ten moves 10 ms apart in equal steps: from 10 to 400 dp, each step is 39 dp.
        for (int i = 1; i <= 10; i++) {
            float y = fromDp + (toDp - fromDp) * i / 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50 * d, y * d, 0));
        }
        // The drag ends with ACTION_UP at 120 ms, after the last move at 100 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50 * d, toDp * d, 0));
    }

    private JsonObject addGoods(int id, String name, int shop, double price, int sales, String created) {
        // Copies the first goods entry and overrides these keys. The zones array is emptied so the
        // new goods belong to no zone.
        JsonObject g = server.goods.get(0).deepCopy();
        g.addProperty("id", id);
        g.addProperty("mdf", "g" + id);
        g.addProperty("name", name);
        g.addProperty("shop", shop);
        g.addProperty("price", price);
        g.addProperty("sales", sales);
        g.addProperty("created", created);
        g.add("zones", new JsonArray());
        server.goods.add(g);
        return g;
    }

    /** A shop of 生鲜果蔬 without a position. */
    private JsonObject addShop(int id, String name, int popularity, String created) {
        // The position keys are removed, so a caller that needs a distance adds latitude and
        // longitude back, as the shop sort test does.
        JsonObject s = server.shops.get(0).deepCopy();
        s.addProperty("id", id);
        s.addProperty("agencyName", name);
        s.addProperty("popularity", popularity);
        s.addProperty("created", created);
        s.remove("latitude");
        s.remove("longitude");
        server.shops.add(s);
        return s;
    }
}
