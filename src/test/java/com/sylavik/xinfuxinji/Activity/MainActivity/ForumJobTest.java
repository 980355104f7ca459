/*
 * Drives the forum screens through Robolectric against the Backend's server. The home grid opens
 * ChatActivity; its five buttons each open ForumActivity for a board; a board's rows open
 * ForumDetailActivity; and its right button opens DiscussSubmitActivity. Each step takes the
 * intent the current screen started and builds the next activity from it, so tests follow the path
 * a user's taps take. Replies are awaited with Wait.until, and results are read from adapters,
 * toasts, the recorded requests, and the server's forum, forumComments and uploads lists. Entries
 * in the replies map make single endpoints fail, which is how the error paths are reached.
 */
package com.sylavik.xinfuxinji.Activity.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylavik.xinfuxinji.Activity.MainHolderActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.LoginAndRegistActivity;
import com.sylavik.xinfuxinji.Activity.MyImagePreviewActivity;
import com.sylavik.xinfuxinji.Fragment.MainFragment;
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

import java.util.List;

import static com.sylavik.xinfuxinji.support.Swipe.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 14, the forum: boards (from the home grid), a board's posts, a post and its replies, a
 * reply, and a new post with pictures from the image picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumJobTest extends Backend {

    /**
     * Consumes the next started intent, checks its target class, and runs setup so the screen's
     * views exist.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listview);
    }

    /** The shown row of this list position, after scrolling it into view. */
    private static View row(ListView list, int position) throws Exception {
        // setSelection scrolls lazily, so the wait polls until the row at position minus the first
        // visible position is attached. The returned view belongs to that position only until the
        // list scrolls and recycles it.
        list.setSelection(position);
        Wait.until("row " + position, () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void loadMore(ListView list, int expected) throws Exception {
        // Selecting the last row triggers the list's load-more. expected is the total after the
        // next page arrives, for example 10 + 4 = 14 on a board with 14 posts.
        list.setSelection(list.getCount() - 1);
        Wait.until(expected + " rows", () -> list.getAdapter().getCount() == expected);
    }

    private ForumActivity board(int button) throws Exception {
        // A fresh ChatActivity is built for each board, so the board's intent carries the classify
        // id that its button sets.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        chat.findViewById(button).performClick();
        return open(chat, ForumActivity.class);
    }

    private ForumDetailActivity post(ForumActivity forum, int position) throws Exception {
        ListView list = list(forum);
        // Waits until the list has more rows than position, then clicks with the shown row so
        // listeners that read the view get a real one.
        Wait.until("the board's posts", () -> list.getAdapter().getCount() > position);
        list.performItemClick(row(list, position), position, position);
        return open(forum, ForumDetailActivity.class);
    }

    private static JsonObject record(Object... kv) {
        JsonObject o = new JsonObject();
        // Keys and values alternate. Each value becomes a string through toString, so 100 + i is
        // stored as "101" and up. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty((String) kv[i], kv[i + 1].toString());
        }
        return o;
    }

    @Test
    public void homeGridOpensTheBoardsEachWithItsIdAndTitle() throws Exception {
        MainHolderActivity main = Robolectric.buildActivity(MainHolderActivity.class).setup().get();
        Wait.until("the home grid", () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.layout_main);
            return f instanceof MainFragment && f.getView() != null
                    && ((AdapterView<?>) f.getView().findViewById(R.id.gridview)).getCount() > 0;
        });
        AdapterView<?> grid = (AdapterView<?>) main.getSupportFragmentManager()
                .findFragmentById(R.id.layout_main).getView().findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ChatActivity chat = open(main, ChatActivity.class);
        assertTrue(Screen.shows(chat.getWindow().getDecorView(), "聊天社区论坛"));

        int[] buttons = {R.id.bt_friends, R.id.bt_love, R.id.bt_findjob, R.id.bt_find, R.id.bt_carpool};
        String[] titles = {"交友", "恋爱", "求职招聘", "失误找寻", "拼车"};
        // Board i gets classifyId 10 × (i + 1), from 10 for friends up to 50 for carpool, each
        // with its own title.
        for (int i = 0; i < buttons.length; i++) {
            chat.findViewById(buttons[i]).performClick();
            ForumActivity forum = open(chat, ForumActivity.class);
            assertEquals(String.valueOf(10 * (i + 1)), forum.getIntent().getStringExtra("classifyId"));
            assertEquals(titles[i], ((TextView) forum.findViewById(R.id.tv_title)).getText().toString());
        }
    }

    @Test
    public void boardListsItsPostsPagedWithPicturesAndRowsThatOpenThePost() throws Exception {
        // Adds 12 posts to board 10 on top of the two the server already lists there, 14 in all.
        // The last one added, 帖子12, is row 0.
        for (int i = 1; i <= 12; i++) {
            server.forum.add(record("id", 100 + i, "classifyId", "10", "userId", "1", "username", PHONE,
                    "headUrl", "files/avatar1.png", "content", "帖子" + i, "imgs", "", "createTime", "2017-06-01 12:00"));
        }
        ForumActivity forum = board(R.id.bt_friends);
        ListView list = list(forum);
        Wait.until("the first page", () -> list.getAdapter().getCount() == 10);
        assertTrue(Screen.shows(row(list, 0), "帖子12"));
        // The author's phone name shows masked as 138****0000.
        assertTrue(Screen.shows(row(list, 0), "138****0000"));

        loadMore(list, 14);
        assertTrue(Screen.shows(row(list, 12), "找羽毛球搭子。"));
        View last = row(list, 13);
        assertTrue(Screen.shows(last, "周末一起爬山？"));

        // Row 13's first picture opens the preview with that picture's url and position 0. Tapping
        // the row itself opens the post with id 1.
        last.findViewById(R.id.img1).performClick();
        Intent preview = shadowOf(forum).getNextStartedActivity();
        assertEquals(MyImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("img").endsWith("files/f1.png"));
        assertEquals(0, preview.getIntExtra("position", -1));

        list.performItemClick(last, 13, 13);
        assertEquals("1", open(forum, ForumDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void aBoardReloadThatFailsShowsNoRowsThatAreGone() throws Exception {
        ForumActivity forum = board(R.id.bt_friends);
        ListView list = list(forum);
        Wait.until("the board's posts", () -> list.getAdapter().getCount() == 2);
        // The list endpoint fails only after a good first load. The pulled refresh must drop the
        // old rows at once, so none can be tapped.
        replies.put("app/record/forumList.do", FAILED);
        pullDown(list);
        assertEquals("rows the list still offers to a tap", 0, list.getCount());
        Wait.until("the failed refresh", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

        // Removing the entry restores normal replies. The later broadcast reloads the board
        // through the failing path again.
        replies.remove("app/record/forumList.do");
        pullDown(list);
        Wait.until("the posts again", () -> list.getCount() == 2);
        replies.put("app/record/forumList.do", FAILED);
        // Reset so the wait can only match the toast from this reload.
        ShadowToast.reset();
        forum.sendBroadcast(new Intent("refresh_discuss"));  // as a new post on the board sends
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("rows the list still offers to a tap", 0, list.getCount());
        Wait.until("the failed reload", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aClosedBoardNoLongerListensForNewPosts() throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        chat.findViewById(R.id.bt_friends).performClick();
        ActivityController<ForumActivity> board = Robolectric.buildActivity(ForumActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup();
        // Taking the board through pause, stop and destroy must unregister its refresh_discuss
        // receiver, leaving the application with none for that action.
        board.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("refresh_discuss")).isEmpty());
    }

    @Test
    public void postShowsItsAuthorTextPicturesAndRepliesWithLoadMore() throws Exception {
        signIn(PHONE);
        // 21 replies to post 1 come in pages of 10, 10 and 1, so each load-more takes the count to
        // 20 and then 21.
        for (int i = 1; i <= 21; i++) {
            server.forumComments.add(record("id", 200 + i, "postId", "1", "userId", "2", "username", "13912345678",
                    "headUrl", "files/avatar.png", "content", "回复" + i, "createTime", "2017-06-02 12:00"));
        }
        // Row 1 of the friends board is post 1, which has a single picture, so img1 shows and img2
        // is gone.
        ForumDetailActivity detail = post(board(R.id.bt_friends), 1);
        ListView replies = list(detail);
        Wait.until("the post's replies", () -> replies.getAdapter().getCount() == 10);
        View page = detail.getWindow().getDecorView();
        assertEquals("138****0000", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(Screen.shows(page, "2017-05-01 12:00"));
        assertTrue(Screen.shows(page, "周末一起爬山？"));
        // The header shows the server's total of 21, not the 10 rows loaded.
        assertTrue(Screen.shows(page, "回复（21）"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lin_img).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.img2).getVisibility());
        detail.findViewById(R.id.img1).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertNotNull("the picture opens the preview", preview);
        assertEquals(MyImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("img").endsWith("files/f1.png"));
        assertEquals(0, preview.getIntExtra("position", -1));
        assertTrue(Screen.shows(row(replies, 0), "回复1"));
        assertTrue(Screen.shows(row(replies, 0), "139****5678"));

        loadMore(replies, 20);
        assertTrue(Screen.shows(row(replies, 10), "回复11"));
        loadMore(replies, 21);
        assertTrue(Screen.shows(row(replies, 20), "回复21"));

        // A reply after load-more shows the replies from the first page again.
        ((EditText) detail.findViewById(R.id.et_send)).setText("我也去");
        // Sending after two load-mores reloads from page one, so the list goes back to 10 rows led
        // by 回复1.
        detail.findViewById(R.id.btn_send).performClick();
        Wait.until("the first ten replies again", () -> "回复成功".equals(ShadowToast.getTextOfLatestToast())
                && replies.getAdapter().getCount() == 10);
        assertTrue(Screen.shows(row(replies, 0), "回复1"));
    }

    @Test
    public void postByAShortUserNameShowsTheNameAsItIs() throws Exception {
        server.forum.add(record("id", 5, "classifyId", "10", "userId", "2", "username", "小王", "headUrl", "files/avatar.png",
                "content", "有人打球吗", "imgs", "", "createTime", "2017-06-03 12:00"));
        // A name that is not a phone number is shown unchanged rather than masked.
        ForumDetailActivity detail = post(board(R.id.bt_friends), 0);
        Wait.until("the post", () -> Screen.shows(detail.getWindow().getDecorView(), "有人打球吗"));
        assertEquals("小王", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void replyReachesTheServerClearsTheBoxAndShowsInTheList() throws Exception {
        signIn(PHONE);
        // Row 0 of the friends board is post 2, so the stored reply carries postId 2 and the
        // signed-in user's id 1.
        ForumDetailActivity detail = post(board(R.id.bt_friends), 0);
        Wait.until("the post", () -> Screen.shows(detail.getWindow().getDecorView(), "找羽毛球搭子。"));
        EditText box = (EditText) detail.findViewById(R.id.et_send);
        box.setText("我也去");
        detail.findViewById(R.id.btn_send).performClick();

        ListView replies = list(detail);
        // The success reply clears the box and reloads the replies, giving one row.
        Wait.until("the reply in the list", () -> replies.getAdapter().getCount() == 1);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", box.getText().toString());
        assertTrue(Screen.shows(row(replies, 0), "我也去"));
        assertEquals(1, server.forumComments.size());
        assertEquals("2", server.forumComments.get(0).get("postId").getAsString());
        assertEquals("1", server.forumComments.get(0).get("userId").getAsString());
    }

    @Test
    public void sendWithoutThePostDoesNothing() throws Exception {
        signIn(PHONE);
        // With the post detail failing, pressing send must not reach createComment. requests holds
        // each path the app called.
        replies.put("app/record/forumDetail.do", FAILED);
        ForumDetailActivity detail = post(board(R.id.bt_friends), 0);
        Wait.until("the failed post", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) detail.findViewById(R.id.et_send)).setText("我也去");
        detail.findViewById(R.id.btn_send).performClick();
        // Idles the main looper so any work the click posted runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(requests.contains("app/record/createComment.do"));
    }

    @Test
    public void newPostWithPicturesReachesItsBoardAndTopsTheList() throws Exception {
        // Puts two pictures where the picker's grid lists them, which is why the test waits for
        // two rows.
        Media.put(RuntimeEnvironment.getApplication(), 2);
        signIn(PHONE);
        ForumActivity forum = board(R.id.bt_love);
        // Board 20 starts empty, and the screen reports that with a toast.
        Wait.until("the empty board", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        forum.findViewById(R.id.btn_right).performClick();
        DiscussSubmitActivity submit = open(forum, DiscussSubmitActivity.class);
        assertEquals("20", submit.getIntent().getStringExtra("typeId"));

        submit.findViewById(R.id.img1).performClick();
        // The submit screen starts the picker for a result. The test builds the picker from that
        // intent, picks both pictures, confirms, and hands RESULT_OK back with no data.
        Intent pick = shadowOf(submit).getNextStartedActivityForResult().intent;
        ImagesGridActivity picker = Robolectric.buildActivity(ImagesGridActivity.class, pick).setup().get();
        AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.gridview);
        Wait.until("the pictures", () -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        picker.findViewById(R.id.btn_right3).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, submit.findViewById(R.id.img2).getVisibility());
        assertEquals(View.VISIBLE, submit.findViewById(R.id.img3).getVisibility());

        ((EditText) submit.findViewById(R.id.et_content)).setText("周六去看电影");
        submit.findViewById(R.id.btn_right3).performClick();
        Wait.until("the post to be sent", submit::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The new post is the last server record: board 20, the user's name, and two
        // comma-separated pictures, each uploaded once.
        JsonObject sent = server.forum.get(server.forum.size() - 1);
        assertEquals("20", sent.get("classifyId").getAsString());
        assertEquals(PHONE, sent.get("username").getAsString());
        assertEquals(2, sent.get("imgs").getAsString().split(",").length);
        assertEquals(2, server.uploads.size());

        ListView list = list(forum);
        // The board reloads with the new post on top; img2 shows for its second picture and img3
        // stays gone.
        Wait.until("the new post on the board", () -> list.getAdapter().getCount() == 1);
        View top = row(list, 0);
        assertTrue(Screen.shows(top, "周六去看电影"));
        assertEquals(View.VISIBLE, top.findViewById(R.id.img2).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.img3).getVisibility());
    }

    @Test
    public void emptyPostIsNotSent() throws Exception {
        signIn(PHONE);
        ForumActivity forum = board(R.id.bt_friends);
        forum.findViewById(R.id.btn_right).performClick();
        DiscussSubmitActivity submit = open(forum, DiscussSubmitActivity.class);
        // With empty content, submit is refused with a toast, the screen stays open, and no
        // forumAdd request goes out.
        submit.findViewById(R.id.btn_right3).performClick();
        Wait.until("the check", () -> "请输入发帖内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(submit.isFinishing());
        assertFalse(requests.contains("app/record/forumAdd.do"));
    }

    @Test
    public void newPostAsksAGuestToLogInFirst() throws Exception {
        // As a guest, the right button starts only the login screen; the second poll of the queue
        // returns null.
        ForumActivity forum = board(R.id.bt_friends);
        forum.findViewById(R.id.btn_right).performClick();
        Intent next = shadowOf(forum).getNextStartedActivity();
        assertEquals(LoginAndRegistActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(forum).getNextStartedActivity());
    }
}
