/*
 * Robolectric tests drive the business-post screens (list, detail, publish form, my-posts history)
 * against the server object inherited from Backend. Each test seeds posts into server.needs,
 * builds or follows activities, and waits with Wait.until for the asynchronous loads before
 * asserting. open() turns the intent a click started into a running activity, so clicks and opens
 * alternate in a fixed order. lay() measures and lays out a ListView so its rows exist as child
 * views, and at() and row() map a title to an adapter position and then to a row view. Backend's
 * replies, requests, signIn and server.uploads are shared with the tests.
 */
package com.sylavik.xinfuxinji.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylavik.xinfuxinji.Activity.MainActivity.BusinessActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.BusinessDetailActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.BusinessHistoryActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.BusinessListActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.LoginAndRegistActivity;
import com.sylavik.xinfuxinji.Bean.BusinessBean;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.imagepicker.demo.ImagesGridActivity;
import com.sylavik.xinfuxinji.support.Backend;
import com.sylavik.xinfuxinji.support.Media;
import com.sylavik.xinfuxinji.support.Screen;
import com.sylavik.xinfuxinji.support.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
 * Issue 15: business posts (全民创业) from the home grid: the list, the detail with call and big
 * pictures, publishing with pictures, my posts with edit, and delete, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest extends Backend {

    /** A post on the server; the seeded ones (ids 1 and 2) are the seeded user's (id 1). */
    private void need(int id, String userId, String title, String phone, String pic) {
        // Builds the post as the list endpoint returns it, with every field a string or number the
        // screens read.
        JsonObject x = new JsonObject();
        x.addProperty("id", id);
        x.addProperty("userId", userId);
        x.addProperty("title", title);
        // Content is derived from the title, so the detail test can assert it without storing it
        // separately.
        x.addProperty("content", title + "，详情电话联系。");
        x.addProperty("phone", phone);
        x.addProperty("pic", pic);
        // The day digit is id % 9 + 1, which keeps it a single digit: id 3 gives 3 + 1 = 4, the
        // value the detail test looks for, and id 101 gives 2 + 1 = 3.
        x.addProperty("createTime", "2017-06-0" + (id % 9 + 1) + " 10:00");
        server.needs.add(x);
    }

    /**
     * Finds a server post by its id compared as a string. It returns null when none matches, which
     * the delete tests use as proof of removal.
     */
    private JsonObject post(String id) {
        for (JsonObject x : server.needs) {
            if (x.get("id").getAsString().equals(id)) {
                return x;
            }
        }
        return null;
    }

    /**
     * Reads the intent the last click started, checks that it targets the expected class, and
     * builds that activity with the intent so its extras reach it. setup() runs create, start and
     * resume before returning.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    /**
     * Measures at 480 pixels wide and the given height, both exact, then lays out. Without this
     * the ListView creates no child rows, and getChildAt would return null.
     */
    private static void lay(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, height);
    }

    /** What the list shows, every row laid out. */
    private static List<String> rows(ListView list) {
        // A 4000-pixel height is tall enough for every row the tests seed, so all of them are laid
        // out before their texts are read.
        lay(list, 4000);
        return Screen.texts(list);
    }

    /**
     * Searches the adapter's items, not the views, so it also finds rows that are off screen. It
     * returns -1 when the title is absent, and callers use >= 0 as a presence check.
     */
    private static int at(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((BusinessBean) list.getAdapter().getItem(i)).title)) {
                return i;
            }
        }
        return -1;
    }

    private static View row(ListView list, String title) {
        lay(list, 4000);
        // getChildAt indexes visible children only, so the first visible position is subtracted.
        // After setSelection that position may be above 0.
        return list.getChildAt(at(list, title) - list.getFirstVisiblePosition());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Fragment home(MainHolderActivity main) {
        // This is null until MainHolderActivity has added its fragment, which is why the home test
        // waits for it and its view.
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_main);
    }

    /** Loads the next page while the server fails, then again once it answers: every post shows. */
    private void loadMoreAfterAFailure(ListView list, int all) throws Exception {
        // The FAILED reply makes the next list request fail. At 400 pixels only a few rows fit, so
        // selecting row 9, the last of a ten-row page, scrolls to the bottom and triggers the next
        // page.
        replies.put("app/needs/needsList.do", FAILED);
        lay(list, 400);
        list.setSelection(9);
        lay(list, 400);
        Wait.until("the failed page", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // Once the failure is lifted, the list is scrolled back to the top and down again so a
        // fresh scroll asks for the page that failed.
        replies.remove("app/needs/needsList.do");
        list.setSelection(0);
        lay(list, 400);
        list.setSelection(9);
        lay(list, 400);
        // all is the seeded count: 11 added posts plus the 2 already on the server give 13.
        Wait.until("every post", () -> list.getAdapter().getCount() == all);
    }

    private static BusinessListActivity posts(int count) throws Exception {
        // Built without an intent, as the list is for everyone's posts. The wait covers the first
        // page arriving from the server.
        BusinessListActivity a = Robolectric.buildActivity(BusinessListActivity.class).setup().get();
        Wait.until("the posts", () -> list(a).getAdapter().getCount() == count);
        return a;
    }

    @Test
    public void homeGridOpensEveryonesPostsPagedAndARowOpensItsDetail() throws Exception {
        // Eleven posts plus the two seeded ones make 13, more than the first page of 10, so a
        // second page is needed.
        for (int i = 1; i <= 11; i++) {
            need(100 + i, "2", "招工" + i, "", "");
        }
        MainHolderActivity main = Robolectric.buildActivity(MainHolderActivity.class).setup().get();
        Wait.until("the home page", () -> home(main) != null && home(main).getView() != null);
        GridView grid = (GridView) home(main).getView().findViewById(R.id.gridview);
        // Grid position 1 is the entry that opens the business list.
        grid.performItemClick(null, 1, 1);
        BusinessListActivity posts = open(main, BusinessListActivity.class);
        assertEquals("全民创业", text(posts, R.id.tv_title));
        ListView list = list(posts);
        Wait.until("the first page", () -> list.getAdapter().getCount() == 10);
        // The first row is 招工11, the post with the highest id, so newer posts come first and the
        // two seeded posts fall onto the second page.
        assertEquals("招工11", ((BusinessBean) list.getAdapter().getItem(0)).title);

        lay(list, 400);
        list.setSelection(9);
        lay(list, 400);
        Wait.until("the second page", () -> list.getAdapter().getCount() == 13);
        System.out.println("[BusinessListActivity] " + rows(list));
        assertTrue(rows(list).contains("求购皮料") && rows(list).contains("门面转让"));
        // In everyone's list the delete button of a row stays hidden, even on a post that has an
        // owner.
        assertEquals(View.GONE, row(list, "求购皮料").findViewById(R.id.btn_delete).getVisibility());

        int p = at(list, "求购皮料");
        // The click passes the row view, position and id. The detail intent carries the post's id
        // as a string extra, here "1" for 求购皮料.
        list.performItemClick(row(list, "求购皮料"), p, p);
        Intent detail = shadowOf(posts).getNextStartedActivity();
        assertEquals(BusinessDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
    }

    @Test
    public void aPageThatFailedToLoadComesOnTheNextLoad() throws Exception {
        for (int i = 1; i <= 11; i++) {
            need(100 + i, "2", "招工" + i, "", "");
        }
        loadMoreAfterAFailure(list(posts(10)), 13);
    }

    @Test
    public void detailShowsThePostOpensItsPicturesBigAndDialsThePoster() throws Exception {
        // Three comma-separated pictures show img1 to img3 and leave img4 hidden. A phone number
        // makes the dial button work.
        need(3, "2", "招聘司机", "13911112222", "files/c1.png,files/c2.png,files/c3.png");
        BusinessListActivity posts = posts(3);
        ListView list = list(posts);
        int p = at(list, "招聘司机");
        list.performItemClick(row(list, "招聘司机"), p, p);
        BusinessDetailActivity detail = open(posts, BusinessDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        Wait.until("the post", () -> Screen.shows(screen, "招聘司机"));
        System.out.println("[BusinessDetailActivity] " + Screen.texts(screen));
        assertTrue(Screen.shows(screen, "招聘司机，详情电话联系。") && Screen.shows(screen, "2017-06-04 10:00"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img3).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.img4).getVisibility());

        // Tapping the second picture opens the big-photo pager with all three pictures, starting
        // at index 1.
        detail.findViewById(R.id.img2).performClick();
        LookBigPhotoActivity big = open(detail, LookBigPhotoActivity.class);
        ViewPager pager = (ViewPager) big.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // The right button starts ACTION_DIAL with a tel: URI built from the post's phone. It does
        // not place the call.
        detail.findViewById(R.id.btn_right).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13911112222", dial.getDataString());

        // The seeded 门面转让 has no phone.
        p = at(list, "门面转让");
        list.performItemClick(row(list, "门面转让"), p, p);
        BusinessDetailActivity none = open(posts, BusinessDetailActivity.class);
        Wait.until("the post without phone", () -> Screen.shows(none.getWindow().getDecorView(), "临街门面转让。"));
        // A post with no pictures hides even the first picture view.
        assertEquals(View.GONE, none.findViewById(R.id.img1).getVisibility());
        none.findViewById(R.id.btn_right).performClick();
        assertEquals("对不起，获取联系方式失败", ShadowToast.getTextOfLatestToast());
        // Without a phone only a toast is shown, and no activity is started.
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void publishWithPicturesReachesTheServerAndShowsInTheList() throws Exception {
        signIn(PHONE);
        // Media.put is called before any picker opens. The grid taps below use positions 0 to 2.
        Media.put(RuntimeEnvironment.getApplication(), 3);
        BusinessListActivity posts = posts(2);
        posts.findViewById(R.id.btn_right3).performClick();
        // The controller is kept so this first form can be destroyed later, before the second form
        // is opened.
        ActivityController<BusinessActivity> first = Robolectric.buildActivity(BusinessActivity.class,
                shadowOf(posts).getNextStartedActivity()).setup();
        BusinessActivity form = first.get();

        form.findViewById(R.id.img1).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(ImagesGridActivity.class.getName(), pick.getComponent().getClassName());
        ImagesGridActivity picker = Robolectric.buildActivity(ImagesGridActivity.class, pick).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // The picker's confirm button finishes it. Its result does not reach the form by itself in
        // this test, so receiveResult hands it over.
        picker.findViewById(R.id.btn_right3).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, null);
        // With two pictures picked, img2 and img3 become visible and img4 stays hidden.
        assertEquals(View.VISIBLE, form.findViewById(R.id.img2).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.img3).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.img4).getVisibility());

        type(form, R.id.et_title, "收购旧家电");
        type(form, R.id.et_phone, "13900001111");
        type(form, R.id.et_content, "上门回收冰箱洗衣机。");
        form.findViewById(R.id.bt_submit).performClick();
        Wait.until("the post is saved", form::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The new post is the last entry in server.needs. Its userId "1" is the signed-in user's.
        JsonObject saved = server.needs.get(server.needs.size() - 1);
        assertEquals("收购旧家电", saved.get("title").getAsString());
        assertEquals("13900001111", saved.get("phone").getAsString());
        assertEquals("上门回收冰箱洗衣机。", saved.get("content").getAsString());
        assertEquals("1", saved.get("userId").getAsString());
        String[] pics = saved.get("pic").getAsString().split(",");
        assertEquals(2, pics.length);
        // Each name in the saved pic field must be a key of server.uploads, proving the pictures
        // were uploaded and referenced by the names the server returned.
        assertTrue(server.uploads.containsKey(pics[0]) && server.uploads.containsKey(pics[1]));

        ListView list = list(posts);
        // The open list gains the new post without being rebuilt, and it shows first at position
        // 0.
        Wait.until("the list after the refresh broadcast", () -> list.getAdapter().getCount() == 3);
        assertEquals(0, at(list, "收购旧家电"));
        assertTrue(rows(list).contains("收购旧家电"));

        // The next post's form starts with nothing picked: one tapped picture is one saved.
        first.pause().stop().destroy();
        posts.findViewById(R.id.btn_right3).performClick();
        BusinessActivity next = open(posts, BusinessActivity.class);
        next.findViewById(R.id.img1).performClick();
        Intent pickOne = shadowOf(next).getNextStartedActivity();
        ImagesGridActivity one = Robolectric.buildActivity(ImagesGridActivity.class, pickOne).setup().get();
        ((GridView) one.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
        one.findViewById(R.id.btn_right3).performClick();
        shadowOf(next).receiveResult(pickOne, Activity.RESULT_OK, null);
        type(next, R.id.et_title, "出售旧桌椅");
        type(next, R.id.et_phone, "13900001111");
        type(next, R.id.et_content, "九成新。");
        next.findViewById(R.id.bt_submit).performClick();
        Wait.until("the second post is saved", next::isFinishing);
        // The second post holds exactly one picture, so the two picked in the first form did not
        // carry over.
        assertEquals(1, server.needs.get(server.needs.size() - 1).get("pic").getAsString().split(",").length);
    }

    @Test
    public void myPostsShowOnlyMineAndEditingSavesTheChange() throws Exception {
        signIn(PHONE);
        // A post by user 2 is added to check that the history screen lists only the signed-in
        // user's two posts.
        need(3, "2", "别人的帖子", "13911112222", "");
        BusinessListActivity posts = posts(3);
        posts.findViewById(R.id.btn_right3).performClick();
        BusinessActivity form = open(posts, BusinessActivity.class);
        form.findViewById(R.id.btn_right3).performClick();
        BusinessHistoryActivity history = open(form, BusinessHistoryActivity.class);
        ListView list = list(history);
        Wait.until("my posts", () -> list.getAdapter().getCount() == 2);
        List<String> shown = rows(list);
        System.out.println("[BusinessHistoryActivity] " + shown);
        assertTrue(shown.contains("求购皮料") && shown.contains("门面转让") && !shown.contains("别人的帖子"));

        // The edit button in a history row opens the form filled from that post.
        row(list, "门面转让").findViewById(R.id.btn_edit).performClick();
        BusinessActivity edit = open(history, BusinessActivity.class);
        assertEquals("门面转让", text(edit, R.id.et_title));
        assertEquals("临街门面转让。", text(edit, R.id.et_content));
        type(edit, R.id.et_title, "门面出租");
        type(edit, R.id.et_phone, "13900002222");
        edit.findViewById(R.id.bt_submit).performClick();
        Wait.until("the change is saved", edit::isFinishing);
        // The change is saved to post 2 in place rather than as a new post.
        assertEquals("门面出租", post("2").get("title").getAsString());
        assertEquals("13900002222", post("2").get("phone").getAsString());
        // The history list reloads after the edit, so the new title appears without reopening the
        // screen.
        Wait.until("my posts after the change", () -> at(list, "门面出租") >= 0);
        assertTrue(rows(list).contains("门面出租"));
    }

    @Test
    public void myPostsPageThatFailedToLoadComesOnTheNextLoad() throws Exception {
        signIn(PHONE);
        for (int i = 1; i <= 11; i++) {
            need(100 + i, "1", "招工" + i, "", "");
        }
        BusinessHistoryActivity history = Robolectric.buildActivity(BusinessHistoryActivity.class).setup().get();
        Wait.until("my first page", () -> list(history).getAdapter().getCount() == 10);
        loadMoreAfterAFailure(list(history), 13);
    }

    @Test
    public void aRefreshWhileADeleteIsOnItsWayKeepsTheOtherPosts() throws Exception {
        signIn(PHONE);
        BusinessHistoryActivity history = Robolectric.buildActivity(BusinessHistoryActivity.class).setup().get();
        ListView mine = list(history);
        Wait.until("my posts", () -> mine.getAdapter().getCount() == 2);
        row(mine, "门面转让").findViewById(R.id.btn_delete).performClick();
        // Polls up to 500 times at 10 ms, at most five seconds, until the server has removed post
        // 2.
        for (int i = 0; i < 500 && post("2") != null; i++) {
            Thread.sleep(10);  // the server deletes; its answer waits for the screen's thread
        }
        Thread.sleep(300);
        long t = SystemClock.uptimeMillis();
        // Thirteen touch events from y = 0 to 600 in steps of 50: DOWN at 0, UP at 600 and MOVE in
        // between, each timed t + y, so the swipe container sees a downward pull.
        for (int y = 0; y <= 600; y += 50) {  // the user pulls the list down to refresh it
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 600 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            history.findViewById(R.id.swipe_container).dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, 100, y, 0));
        }
        // At least three list requests are awaited, covering the first load, the pulled refresh
        // and the reload after the delete, with only 求购皮料 left.
        Wait.until("the refresh and the reload after the delete", () -> mine.getAdapter().getCount() == 1
                && Collections.frequency(requests, "app/needs/needsList.do") >= 3);
        // Runs the main-thread tasks still queued, so the delete's answer has been handled before
        // its toast is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, at(mine, "求购皮料"));
    }

    @Test
    public void deletingMyPostRemovesItFromBothLists() throws Exception {
        signIn(PHONE);
        BusinessListActivity posts = posts(2);
        posts.findViewById(R.id.btn_right3).performClick();
        BusinessActivity form = open(posts, BusinessActivity.class);
        form.findViewById(R.id.btn_right3).performClick();
        BusinessHistoryActivity history = open(form, BusinessHistoryActivity.class);
        ListView mine = list(history);
        Wait.until("my posts", () -> mine.getAdapter().getCount() == 2);

        // Deleting from the history screen must also reload the everyone's list, which is still
        // open behind it.
        row(mine, "门面转让").findViewById(R.id.btn_delete).performClick();
        Wait.until("the delete", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(post("2"));
        ListView all = list(posts);
        // Both lists drop from two posts to one.
        Wait.until("both lists reloaded", () -> all.getAdapter().getCount() == 1 && mine.getAdapter().getCount() == 1);
        assertFalse(rows(all).contains("门面转让") || rows(mine).contains("门面转让"));
        assertTrue(rows(mine).contains("求购皮料"));
    }

    @Test
    public void publishAsksForLoginThenForTitlePhoneAndContentInTurn() throws Exception {
        // While nobody is signed in, the publish button opens the login screen instead of the
        // form.
        BusinessListActivity posts = posts(2);
        posts.findViewById(R.id.btn_right3).performClick();
        assertEquals(LoginAndRegistActivity.class.getName(),
                shadowOf(posts).getNextStartedActivity().getComponent().getClassName());

        signIn(PHONE);
        posts.findViewById(R.id.btn_right3).performClick();
        BusinessActivity form = open(posts, BusinessActivity.class);
        View submit = form.findViewById(R.id.bt_submit);
        // Empty fields are checked in the order title, phone, content, and each check shows its
        // own toast and keeps the form open.
        submit.performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_title, "招临时工");
        submit.performClick();
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_phone, "13900003333");
        submit.performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // Only the complete form is sent: one post more, not four.
        type(form, R.id.et_content, "日结。");
        submit.performClick();
        Wait.until("the post is saved", form::isFinishing);
        // The two seeded posts plus this one make 3, so none of the incomplete submits reached the
        // server.
        assertEquals(3, server.needs.size());
    }

    @Test
    public void editingKeepsThePostAndItsPicturesWhileTheNewFormOffersHistory() throws Exception {
        signIn(PHONE);
        BusinessListActivity posts = posts(2);
        posts.findViewById(R.id.btn_right3).performClick();
        BusinessActivity form = open(posts, BusinessActivity.class);
        // A new form has the publish title, shows the history button and starts with an empty
        // title.
        assertEquals("发布需求", text(form, R.id.tv_title));
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_right3).getVisibility());
        assertEquals("", text(form, R.id.et_title));

        form.findViewById(R.id.btn_right3).performClick();
        BusinessHistoryActivity history = open(form, BusinessHistoryActivity.class);
        ListView list = list(history);
        Wait.until("my posts", () -> list.getAdapter().getCount() == 2);
        row(list, "求购皮料").findViewById(R.id.btn_edit).performClick();
        BusinessActivity edit = open(history, BusinessActivity.class);
        // An edit form uses a different title, hides the history button and is prefilled with the
        // post's phone.
        assertEquals("更改发布需求", text(edit, R.id.tv_title));
        assertEquals(View.GONE, edit.findViewById(R.id.btn_right3).getVisibility());
        assertEquals("13800000000", text(edit, R.id.et_phone));

        type(edit, R.id.et_content, "长期收购牛皮、羊皮边角料。");
        edit.findViewById(R.id.bt_submit).performClick();
        Wait.until("the change is saved", edit::isFinishing);
        // Editing keeps the server at two posts, and the post's picture field is unchanged
        // although the form picked none.
        assertEquals(2, server.needs.size());
        assertEquals("长期收购牛皮、羊皮边角料。", post("1").get("content").getAsString());
        assertEquals("files/b1.png", post("1").get("pic").getAsString());
    }
}
