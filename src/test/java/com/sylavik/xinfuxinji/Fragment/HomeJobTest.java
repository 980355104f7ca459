/*
 * Runs the home tab and the screens it leads to under Robolectric against the Backend base class's
 * canned server: the shortcut grid and zone buttons, the news line and banners, search, hot goods,
 * tools, the lottery and the position used by list requests. home() builds a main holder, waits
 * for the home fragment's hot goods, and stores the activity and fragment view in fields. click()
 * and search() then act on those fields and return the intent started. Failures and empty answers
 * are injected per request path through replies. The stub.location property is cleared after each
 * test.
 */
package com.sylavik.xinfuxinji.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylavik.xinfuxinji.Activity.CommodityAndShopActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.BusinessListActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.ChatActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.CommodityAreaActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.ConvenienceToolsActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.LifeInquiryActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.NewActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.NewsDetailActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.SearchActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.TreasureActivity;
import com.sylavik.xinfuxinji.Activity.MainHolderActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.LoginAndRegistActivity;
import com.sylavik.xinfuxinji.Activity.SingleWebviewActivity;
import com.sylavik.xinfuxinji.Activity.WebViewDataActivity;
import com.sylavik.xinfuxinji.Entity.api.CommodityListPostApi;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;
import com.sylavik.xinfuxinji.support.Backend;
import com.sylavik.xinfuxinji.support.Screen;
import com.sylavik.xinfuxinji.support.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.sylavik.xinfuxinji.support.Swipe.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: the home page and what it leads to (location, search, news, tools, lottery).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest extends Backend {

    /**
     * Both fields are set only by home(). click() and search() must come after it, or they throw a
     * NullPointerException.
     */
    private MainHolderActivity main;
    private View home;

    /**
     * The position property is global to the JVM, so it is cleared after each test and does not
     * reach later tests.
     */
    @After
    public void clearLocation() {
        System.clearProperty("stub.location");
    }

    /** The home tab as the guide opens it, once its hot goods have arrived. */
    private View home() throws Exception {
        // The main holder is built from a plain intent to its class, then the test waits for
        // MainFragment and its hot goods before storing its view.
        main = Robolectric.buildActivity(MainHolderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainHolderActivity.class)).setup().get();
        Wait.until("the home page's hot goods", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.layout_main) instanceof MainFragment
                && Screen.shows(main.getSupportFragmentManager().findFragmentById(R.id.layout_main).getView(), "红富士苹果"));
        home = main.getSupportFragmentManager().findFragmentById(R.id.layout_main).getView();
        return home;
    }

    private Intent click(int id) {
        home.findViewById(id).performClick();
        // Returns and consumes the next started intent, or null if the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks the intent's target before building the screen. An intent without an explicit
        // component fails here with a NullPointerException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int count(Activity a, int listId) {
        // getCount counts the adapter's items, not the rows laid out on screen.
        return ((AbsListView) a.findViewById(listId)).getCount();
    }

    /** Pull-up at the end of the list, as the user does: scroll to the last row, or drag up on a list that cannot scroll. */
    private static void loadMore(Activity a, int listId) {
        AbsListView list = (AbsListView) a.findViewById(listId);
        // A list that can still scroll down is moved to its last row. A list that cannot scroll is
        // dragged instead, 150 px up from (100, 300) to (100, 150).
        if (list.canScrollVertically(1)) {
            list.setSelection(list.getCount() - 1);
        } else {
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swipe_container);
            long t = SystemClock.uptimeMillis();
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 150, 0));
        }
    }

    /** Pull-down at the top of the list, as the user refreshes it. */
    private static String latestToast() {
        // Null until some toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    private static WebView web(Activity a, int id) {
        return (WebView) a.findViewById(id);
    }

    @Test
    public void homePageShowsBannersNewsHotGoodsAndEachShortcutOpensItsScreen() throws Exception {
        home();
        // Two page dots mean two banners. The news line has reached its third news.
        Wait.until("banners and news", () -> ((ViewGroup) home.findViewById(R.id.lin_dot)).getChildCount() == 2
                && "本地新闻三".equals(((TextView) home.findViewById(R.id.marquee_text_view)).getText().toString()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.auto_pager).getVisibility());
        // The home page shows 4 shops.
        assertEquals(4, ((AbsListView) home.findViewById(R.id.gridview_shop)).getCount());

        AbsListView grid = (AbsListView) home.findViewById(R.id.gridview);
        Class<?>[] cells = {ChatActivity.class, BusinessListActivity.class, CommodityAndShopActivity.class};
        for (int i = 0; i < 8; i++) {
            // Each of the eight cells opens its own screen. Cells 0–2 have fixed screens, and
            // cells 3–7 open the goods area with their own index as "position": cell 5 gives
            // position 5. Since position is never 0 for those cells, the default of 0 cannot pass.
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals((i < 3 ? cells[i] : CommodityAreaActivity.class).getName(), next.getComponent().getClassName());
            if (i == 2) {
                // The third cell opens the shop-and-goods screen in category mode with classifyId
                // 356.
                assertEquals(356, next.getIntExtra("classifyId", 0));
                assertTrue(next.getBooleanExtra("classify", false));
            } else if (i > 2) {
                assertEquals(i, next.getIntExtra("position", 0));
            }
        }
        // Each pair gives a zone button and the classifyId its screen must carry.
        int[][] zones = {{R.id.bt_main3, 490}, {R.id.bt_main5, 365}, {R.id.bt_main6, 475}, {R.id.bt_main7, 476}};
        for (int[] z : zones) {
            Intent next = click(z[0]);
            assertEquals(CommodityAndShopActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(z[1], next.getIntExtra("classifyId", 0));
            assertTrue(next.getBooleanExtra("classify", false));
        }
        assertEquals("一元夺宝", click(R.id.bt_main1).getStringExtra("title"));
        assertEquals(ConvenienceToolsActivity.class.getName(), click(R.id.bt_main4).getComponent().getClassName());

        // 热销商品 lists the server's hot goods, best sellers first.
        TreasureActivity hot = open(TreasureActivity.class, click(R.id.bt_shop));
        // The hot-sale list shows the server's 9 hot goods, and the text order below checks the
        // best seller comes first.
        Wait.until("the hot-sale list", () -> count(hot, R.id.gridview) == 9);
        assertTrue(Screen.texts(hot.getWindow().getDecorView()).indexOf("红富士苹果")
                < Screen.texts(hot.getWindow().getDecorView()).indexOf("鸭梨"));
    }

    @Test
    public void theHomePagesPositionReachesTheListRequests() throws Exception {
        // The property supplies the position fix for this test as latitude,longitude.
        System.setProperty("stub.location", "37.94,115.21");
        home();
        // The home page stores its fix in preferences, and the list screens are opened only after
        // it is there.
        Wait.until("a position fix", () -> !TextUtils.isEmpty(PreferenceUtil.readStr(main, "latitude")));

        // The shop list is asked for with the position held when the screen opened: distances show.
        AbsListView grid = (AbsListView) home.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        CommodityAndShopActivity shops = open(CommodityAndShopActivity.class, shadowOf(main).getNextStartedActivity());
        shops.findViewById(R.id.bt_shop).performClick();
        // Distances show only when the shop request carried the position.
        Wait.until("the shops with their distance", () -> Screen.shows(shops.getWindow().getDecorView(), "鲜果蔬菜店")
                && Screen.shows(shops.getWindow().getDecorView(), "0.8km"));

        grid.performItemClick(grid.getChildAt(3), 3, 3);
        CommodityAreaActivity area = open(CommodityAreaActivity.class, shadowOf(main).getNextStartedActivity());
        // sent() gives longitude first, so the property's 37.94,115.21 comes back as 115.21,37.94.
        assertEquals("115.21,37.94", sent(area));
        TreasureActivity treasure = open(TreasureActivity.class, click(R.id.bt_main1));
        assertEquals("115.21,37.94", sent(treasure));
    }

    /** The position the screen's goods request carries. */
    private static String sent(Activity a) throws Exception {
        // getDeclaredField sees only fields declared on the screen's own class, not on its
        // superclasses. A screen without mCommodityListPostApi throws NoSuchFieldException.
        Field f = a.getClass().getDeclaredField("mCommodityListPostApi");
        f.setAccessible(true);
        CommodityListPostApi api = (CommodityListPostApi) f.get(a);
        return api.longitude + "," + api.latitude;
    }

    private SearchActivity search(String keyword) {
        EditText box = (EditText) home.findViewById(R.id.et_search);
        box.setText(keyword);
        // The search action starts the search screen with the keyword as "content". The intent is
        // checked before the screen is built.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(keyword, next.getStringExtra("content"));
        return open(SearchActivity.class, next);
    }

    @Test
    public void homeSearchListsTheKeywordsGoodsPageByPage() throws Exception {
        // Twelve copies of the first goods, with ids 100–111 and names sharing the keyword, give a
        // search with more than one page.
        for (int i = 0; i < 12; i++) {
            JsonObject g = server.goods.get(0).deepCopy();
            g.addProperty("id", 100 + i);
            g.addProperty("name", "苹果礼盒" + i);
            server.goods.add(g);
        }
        home();
        SearchActivity found = search("礼盒");
        // The search action hides the soft keyboard.
        assertFalse(shadowOf((InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        // The first page holds 10, and loading more brings the remaining 2.
        Wait.until("the first page", () -> count(found, R.id.gridview) == 10);
        assertTrue(Screen.shows(found.getWindow().getDecorView(), "苹果礼盒"));
        loadMore(found, R.id.gridview);
        Wait.until("the second page", () -> count(found, R.id.gridview) == 12);

        SearchActivity none = search("没有这种货");
        // A keyword with no goods shows the nodata toast and leaves the grid empty.
        Wait.until("the empty answer", () -> found.getString(R.string.nodata).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(none, R.id.gridview));
    }

    @Test
    public void aSearchedGoodsOpensWithItsIdFromTheGrid() throws Exception {
        home();
        SearchActivity found = search("苹果");
        Wait.until("the apples", () -> Screen.shows(found.getWindow().getDecorView(), "红富士苹果"));
        AbsListView grid = (AbsListView) found.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);  // the grid's own click, as a key press makes
        // The first found item opens goods id "1".
        assertEquals("1", shadowOf(found).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void newsLineMoreAndBannerOpenTheServersArticles() throws Exception {
        home();
        Wait.until("the news line and banners", () -> ((TextView) home.findViewById(R.id.marquee_text_view)).getText().length() > 0
                && ((ViewGroup) home.findViewById(R.id.auto_pager)).getChildCount() > 0);

        Intent line = click(R.id.rl_marquee_view);
        // The news line opens its current news with the title and a contextURL that points at the
        // news image.
        assertEquals("本地新闻三", line.getStringExtra("title"));
        assertTrue(line.getStringExtra("contextURL").contains("files/n3.png"));
        WebViewDataActivity article = open(WebViewDataActivity.class, line);
        assertTrue(Screen.shows(article.getWindow().getDecorView(), "本地新闻三"));
        // The article screen loads its content as HTML data carrying the image path.
        assertTrue(shadowOf(web(article, R.id.webview)).getLastLoadDataWithBaseURL().data.contains("files/n3.png"));

        NewActivity more = open(NewActivity.class, click(R.id.marquee_more));
        Wait.until("the news list", () -> count(more, R.id.listview) == 3);
        AbsListView list = (AbsListView) more.findViewById(R.id.listview);
        // The news list has 3 rows, and row 2 opens the news whose title is checked below.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("本地新闻一", shadowOf(more).getNextStartedActivity().getStringExtra("title"));

        // The banner page opens the ad's article by id.
        ((ViewGroup) home.findViewById(R.id.auto_pager)).getChildAt(0).performClick();
        NewsDetailActivity detail = open(NewsDetailActivity.class, shadowOf(main).getNextStartedActivity());
        String id = detail.getIntent().getStringExtra("id");
        String title = "1".equals(id) ? "春季果蔬节" : "2".equals(id) ? "皮具特卖" : "an ad id, not " + id;
        Wait.until("the article", () -> ((TextView) detail.findViewById(R.id.tv_detailtitle)).getText().toString().equals(title));
        assertTrue(((TextView) detail.findViewById(R.id.tv_time)).getText().toString().startsWith("2017-05-0"));
    }

    @Test
    public void convenienceToolsAndLifeInquiryOpenEachToolsPage() throws Exception {
        home();
        ConvenienceToolsActivity tools = open(ConvenienceToolsActivity.class, click(R.id.bt_main4));
        // The tools grid lists 3 tools, and the second opens the express page in a single web
        // view.
        Wait.until("the tools", () -> count(tools, R.id.gridview) == 3);
        AbsListView grid = (AbsListView) tools.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        SingleWebviewActivity page = open(SingleWebviewActivity.class, shadowOf(tools).getNextStartedActivity());
        assertTrue(shadowOf(web(page, R.id.webview)).getLastLoadedUrl().endsWith("/pages/express"));

        LifeInquiryActivity life = Robolectric.buildActivity(LifeInquiryActivity.class).setup().get();
        // The life-tools list is private to LifeInquiryActivity, so it is read by reflection to
        // wait until the 3 tools have loaded.
        Field list = LifeInquiryActivity.class.getDeclaredField("dataList");
        list.setAccessible(true);
        Wait.until("the life tools", () -> ((List<?>) list.get(life)).size() == 3);
        int[] buttons = {R.id.bt_flight, R.id.bt_bus, R.id.bt_illegal};
        String[] pages = {"/pages/flight", "/pages/bus", "/pages/violation"};
        // The flight, bus and violation buttons each start a page whose url ends with their own
        // path.
        for (int i = 0; i < 3; i++) {
            life.findViewById(buttons[i]).performClick();
            assertTrue(shadowOf(life).getNextStartedActivity().getStringExtra("url").endsWith(pages[i]));
        }
    }

    /** A tools page that asks for the position gets it only once the user allows it. */
    @Test
    public void aPageGetsThePositionOnlyWhenTheUserAllowsIt() {
        SingleWebviewActivity page = Robolectric.buildActivity(SingleWebviewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SingleWebviewActivity.class).putExtra("url", "https://app.example/pages/express")).setup().get();
        List<Boolean> allowed = new ArrayList<>();
        // Calls the page's WebChromeClient as WebView would when a page asks for the position. The
        // callback records each answer given.
        shadowOf(web(page, R.id.webview)).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://app.example/",
                (origin, allow, retain) -> allowed.add(allow));
        // Nothing is answered before the user decides.
        assertTrue(allowed.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's answer is delivered through the main looper, so idling is needed
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(true), allowed);
    }

    @Test
    public void aNewsRefreshThatFailsShowsNoRowsThatAreGone() throws Exception {
        home();
        NewActivity more = open(NewActivity.class, click(R.id.marquee_more));
        Wait.until("the news list", () -> count(more, R.id.listview) == 3);
        replies.put("app/farmTec/farmTecList.do", FAILED);
        pullDown((AbsListView) more.findViewById(R.id.listview));
        // Checked straight after the pull-down: the old rows are gone before the failed answer
        // arrives.
        assertEquals("rows the list still offers to a tap", 0, count(more, R.id.listview));
        Wait.until("the failed refresh", () -> more.getString(R.string.json_error).equals(latestToast()));
    }

    @Test
    public void toolsWithoutDataShowAnEmptyGrid() throws Exception {
        // The tools request answers status 1 with no data.
        replies.put("app/tools/listTools.do", "{\"status\":1,\"showMessage\":\"\"}");
        ConvenienceToolsActivity tools = Robolectric.buildActivity(ConvenienceToolsActivity.class).setup().get();
        AbsListView grid = (AbsListView) tools.findViewById(R.id.gridview);
        // The wait ends once an adapter is set. An empty answer must still give the grid an
        // adapter, and it must hold no items.
        Wait.until("the empty grid", () -> grid.getAdapter() != null);
        assertEquals(0, grid.getCount());
    }

    @Test
    public void lifeInquiryButtonsDoNothingWhileTheirToolsAreMissing() throws Exception {
        replies.put("app/tools/listTools.do", FAILED);
        LifeInquiryActivity life = Robolectric.buildActivity(LifeInquiryActivity.class).setup().get();
        Wait.until("the failed tools", () -> life.getString(R.string.json_error).equals(latestToast()));
        // With the tools request failed, none of the three buttons has a page to open.
        for (int id : new int[]{R.id.bt_flight, R.id.bt_bus, R.id.bt_illegal}) {
            life.findViewById(id).performClick();
        }
        assertNull(shadowOf(life).getNextStartedActivity());
    }

    @Test
    public void lotteryOpensTheWheelWithTheUsersTicket() throws Exception {
        signIn(PHONE);
        home();
        SingleWebviewActivity wheel = open(SingleWebviewActivity.class, click(R.id.bt_main2));
        // The signed-in user's wheel URL carries a ticket built from the signed-in phone.
        assertEquals("https://app.example/app/lottery/turntable.do?ticket=ticket-" + PHONE,
                shadowOf(web(wheel, R.id.webview)).getLastLoadedUrl());
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void anEmptyLaterPageSaysNoMoreAndKeepsTheList() throws Exception {
        home();
        TreasureActivity hot = open(TreasureActivity.class, click(R.id.bt_shop));
        Wait.until("the hot-sale list", () -> count(hot, R.id.gridview) == 9);
        // The hot list's later page is empty: the nomore toast shows and the 9 items stay.
        loadMore(hot, R.id.gridview);
        Wait.until("the empty second page", () -> hot.getString(R.string.nomore).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, count(hot, R.id.gridview));
    }

    @Test
    public void lotteryAsksALoggedOutUserToLogIn() throws Exception {
        home();
        // A logged-out tap on the lottery opens the login screen and shows the login toast.
        Intent next = click(R.id.bt_main2);
        assertEquals(LoginAndRegistActivity.class.getName(), next.getComponent().getClassName());
        Wait.until("the login hint", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The login screen is the only screen started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
