/*
 * Drives the account screens end to end under Robolectric. Each test builds real activities, types
 * into their fields and clicks their buttons. It then waits for toasts, shared-preference values
 * or server-side records, which the Backend base class exposes as server, requests and replies.
 * The member tab of MainHolderActivity is the usual entry point: memberCenter stores the tab host
 * it builds in main, and shown and the dial check read that field, so memberCenter must run before
 * them. The helpers act on any activity by view id, while put and pref use the same preference
 * store the app reads, and results that depend on the server are awaited through Wait.until or
 * toast rather than assumed done.
 */
package com.sylavik.xinfuxinji.Activity.MyActivity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylavik.xinfuxinji.Activity.GuideActivity;
import com.sylavik.xinfuxinji.Activity.MainHolderActivity;
import com.sylavik.xinfuxinji.Activity.SingleWebviewActivity;
import com.sylavik.xinfuxinji.Activity.WelcomeActivity;
import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.Fragment.MyFragment;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.MD5Util;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.Util.imagepicker.demo.ImagesGridActivity;
import com.sylavik.xinfuxinji.support.Backend;
import com.sylavik.xinfuxinji.support.Media;
import com.sylavik.xinfuxinji.support.Screen;
import com.sylavik.xinfuxinji.support.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.sylavik.xinfuxinji.support.Swipe.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 7, the account jobs: each runs from the member tab of MainHolderActivity (or from the
 * launcher) through the screens the app opens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends Backend {
    /**
     * A well-formed number used for registration and input checks, kept apart from PHONE, the
     * existing account that signIn and user look up.
     */
    private static final String NEW_PHONE = "13912345678";
    /**
     * Overwritten by every memberCenter call, so shown() and the dial-intent check always refer to
     * the tab host built most recently.
     */
    private MainHolderActivity main;

    // ---------- the jobs ----------

    @Test
    public void registerWithTheSmsCodeFillsTheLoginForm() throws Exception {
        // The server creates the SMS code when btn_code is clicked, and lastCode reads it back.
        // The code must be requested before it can be typed.
        LoginAndRegistActivity login = loginScreen();
        click(login, R.id.bt_regist);
        type(login, R.id.et_reg_phone, NEW_PHONE);
        click(login, R.id.btn_code);
        toast("发送成功");
        type(login, R.id.et_code, server.lastCode(NEW_PHONE));
        type(login, R.id.et_reg_password, "abc123");
        type(login, R.id.et_reg_password1, "abc123");
        click(login, R.id.btn_reg);
        toast("注册成功");
        // A successful registration switches the screen back to its login panel and copies the
        // phone and plain password into the login fields, which the assertions below check.
        assertEquals(NEW_PHONE, text(login, R.id.et_phone));
        assertEquals("abc123", text(login, R.id.et_password));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_regist).getVisibility());
        // The server keeps the MD5 of the password, not the plain text, so the stored value is
        // compared with MD5Util.md5 of the typed one.
        assertEquals(MD5Util.md5("abc123"), user(NEW_PHONE).get("password").getAsString());
    }

    @Test
    public void logInFromTheMemberCenterShowsTheUsersName() throws Exception {
        // A wrong password first, to see the refusal toast, then the right one on the same screen
        // without rebuilding it.
        LoginAndRegistActivity login = loginScreen();
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        toast("用户名或密码错误");

        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.btn_login);
        toast("登录成功");
        // After login the screen finishes itself and stores the userId, the server-issued ticket
        // and the MD5 of the password in preferences.
        assertTrue(login.isFinishing());
        assertEquals("1", pref("userId"));
        assertEquals(user(PHONE).get("ticket").getAsString(), pref("ticket"));
        assertEquals(MD5Util.md5(PASSWORD), pref("save_password"));
        // The name appears only once the member fragment refreshes after login, so the check polls
        // the currently shown fragment's view.
        Wait.until("the user's name", () -> Screen.shows(shown().getView(), "老张"));
    }

    @Test
    public void silentLoginAtStartRestoresTheUserOrClearsRefusedCredentials() throws Exception {
        // Saved credentials plus an outdated ticket make WelcomeActivity log in silently, and the
        // ticket must then be replaced by the server's current one.
        put("save_username", PHONE);
        put("save_password", MD5Util.md5(PASSWORD));
        put("ticket", "stale");
        WelcomeActivity welcome = welcome();
        Wait.until("the silent login", () -> "1".equals(pref("userId")));
        assertEquals(user(PHONE).get("ticket").getAsString(), pref("ticket"));
        Wait.until("the splash to end", welcome::isFinishing);
        // The splash screen hands off to the guide screen, whose start button opens the tab host.
        // memberCenter then builds that host from the intent Screen.next returns.
        GuideActivity guide = Screen.open(GuideActivity.class);
        click(guide, R.id.bt_start);
        View member = memberCenter(Screen.next(MainHolderActivity.class));
        Wait.until("the user's name", () -> Screen.shows(member, "老张"));

        // Second half: a saved hash of a wrong password makes the silent login fail, so the app
        // must empty the saved username, password, userId and ticket.
        put("save_password", MD5Util.md5("654321"));
        WelcomeActivity again = welcome();
        Wait.until("the refusal", () -> "".equals(pref("save_password")));
        assertTrue(ShadowToast.showedToast("用户名或密码错误"));
        assertEquals("", pref("save_username"));
        assertEquals("", pref("userId"));
        assertEquals("", pref("ticket"));
        Wait.until("the splash to end", again::isFinishing);
    }

    @Test
    public void userAgreementOpensTheDefaultProtocolPage() throws Exception {
        LoginAndRegistActivity login = loginScreen();
        click(login, R.id.bt_regist);
        click(login, R.id.btn_role);
        SingleWebviewActivity web = Screen.open(SingleWebviewActivity.class);
        // The agreement button opens a web-view screen, and the shadow's last loaded URL shows
        // which page it was given.
        assertEquals("https://shop.example/app/user/user_protocol.do",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void findPasswordWithTheSmsCodeThenLogInWithTheNewOne() throws Exception {
        // Forgot-password is a separate activity. The login screen stays open beneath it and is
        // used again after find finishes.
        LoginAndRegistActivity login = loginScreen();
        click(login, R.id.btn_forget);
        FindPasswordActivity find = Screen.open(FindPasswordActivity.class);
        type(find, R.id.et_phone, PHONE);
        click(find, R.id.btn_code);
        toast("发送成功");
        type(find, R.id.et_code, server.lastCode(PHONE));
        type(find, R.id.et_password, "654321");
        type(find, R.id.et_password1, "654321");
        click(find, R.id.btn_submit);
        toast("修改成功");
        assertTrue(find.isFinishing());

        // Logging in with the new password shows the server really changed it.
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        toast("登录成功");
        assertEquals("1", pref("userId"));
    }

    @Test
    public void memberCenterShowsTheUserAndOpensEachEntry() throws Exception {
        signIn(PHONE);
        View member = memberCenter(null);
        Wait.until("the user's name", () -> Screen.shows(member, "老张"));
        ImageView avatar = (ImageView) member.findViewById(R.id.iv_userlogo);
        // Glide keeps its request in the glide_tag view tag. The avatar has loaded once that
        // request reports complete.
        Wait.until("the avatar", () -> avatar.getTag(R.id.glide_tag) != null
                && ((Request) avatar.getTag(R.id.glide_tag)).isComplete());

        // The order buttons are listed in tab order, so the i-th button must open MyOrderActivity
        // with defaut_position i; for example btn_deliver is index 3.
        int[] orders = {R.id.rel_myorder, R.id.btn_pendingpay, R.id.btn_recevied, R.id.btn_deliver, R.id.btn_comment, R.id.btn_refund};
        for (int i = 0; i < orders.length; i++) {
            member.findViewById(orders[i]).performClick();
            assertEquals(i, Screen.next(MyOrderActivity.class).getIntExtra("defaut_position", -1));
        }
        // Each remaining entry only has to start its paired activity, and Screen.next is given the
        // expected class for each one.
        Object[][] entries = {{R.id.btn_collection, CollectionActivity.class}, {R.id.btn_question, MyInquireActivity.class},
                {R.id.btn_address, AddressListActivity.class}, {R.id.btn_feedback, FeedBackActivity.class},
                {R.id.btn_help, HelperActivity.class}, {R.id.btn_set, SettingActivity.class}};
        for (Object[] e : entries) {
            member.findViewById((Integer) e[0]).performClick();
            Screen.next((Class<?>) e[1]);
        }
        member.findViewById(R.id.btn_phone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone entry opens the dialer instead of calling. The expected URI is built from
        // whatever the tv_phone label shows.
        assertEquals("tel:" + ((TextView) member.findViewById(R.id.tv_phone)).getText(), dial.getDataString());
    }

    @Test
    public void profileShowsTheUserAndChangesAvatarAndNickname() throws Exception {
        signIn(PHONE);
        View member = memberCenter(null);
        // The controller is kept so the settings screen can be paused and resumed later to force a
        // profile reload.
        ActivityController<SettingActivity> settings = settings(member);
        SettingActivity setting = settings.get();
        Wait.until("the profile", () -> Screen.shows(setting.getWindow().getDecorView(), "老张")
                && Screen.shows(setting.getWindow().getDecorView(), PHONE));

        click(setting, R.id.bt_email);
        Screen.next(UserChangeActivity.class);

        Media.put(setting, 1);
        ImageView head = (ImageView) setting.findViewById(R.id.img_head);
        // The old avatar must finish loading first, so that the isRunning check after the pick can
        // only come from the newly picked picture.
        Wait.until("the avatar", () -> ((Request) head.getTag(R.id.glide_tag)).isComplete());
        click(setting, R.id.btn_logo);
        Intent toPicker = Screen.next(ImagesGridActivity.class);
        // The picker is built from the intent the settings screen sent. Tapping its first grid
        // cell picks a picture and finishes the picker.
        ImagesGridActivity picker = Robolectric.buildActivity(ImagesGridActivity.class, toPicker).setup().get();
        ((GridView) picker.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        assertTrue("the picked picture shows at once", ((Request) head.getTag(R.id.glide_tag)).isRunning());
        // Robolectric does not pass the picker's result back by itself, so it is handed to the
        // settings screen here, and that starts the upload.
        shadowOf(setting).receiveResult(toPicker, Activity.RESULT_OK, null);
        // The upload is done once the user's head_img points at a files/u path, and the server's
        // uploads map must hold that same key.
        Wait.until("the avatar upload", () -> user(PHONE).get("head_img").getAsString().startsWith("files/u"));
        toast("修改成功");
        assertTrue(server.uploads.containsKey(user(PHONE).get("head_img").getAsString()));

        click(setting, R.id.btn_username);
        UserChangeActivity change = Screen.open(UserChangeActivity.class);
        type(change, R.id.tv_data, "小王");
        // The avatar step already showed the same success text, so without this reset the toast
        // wait would pass at once.
        ShadowToast.reset();
        click(change, R.id.tv_submit);
        toast("修改成功");
        assertTrue(change.isFinishing());
        assertEquals("小王", user(PHONE).get("nickname").getAsString());
        // Pausing and resuming makes the settings screen reload the profile. The member tab, built
        // earlier, must also show the new nickname.
        settings.pause().resume();
        Wait.until("the new nickname", () -> Screen.shows(setting.getWindow().getDecorView(), "小王")
                && Screen.shows(member, "小王"));
    }

    @Test
    public void changePasswordChecksItsInputAndStoresTheNewOne() throws Exception {
        signIn(PHONE);
        SettingActivity setting = settings(memberCenter(null)).get();
        click(setting, R.id.bt_pwd);
        ChangPassWordActivity change = Screen.open(ChangPassWordActivity.class);
        // check resets toasts, clicks and compares the latest toast, so each step fills in only
        // the field the previous message asked for.
        check(change, R.id.btn_submit, "请输入当前密码");
        type(change, R.id.et_password, "12345");
        // Five characters still get the same message as an empty field.
        check(change, R.id.btn_submit, "请输入当前密码");
        type(change, R.id.et_password, "000000");
        type(change, R.id.et_newpassword, "12345");
        check(change, R.id.btn_submit, "请输入6-12位密码");
        type(change, R.id.et_newpassword, "654321");
        type(change, R.id.et_newpassword1, "654320");
        check(change, R.id.btn_submit, "密码不一致");
        type(change, R.id.et_newpassword1, "654321");
        // All local checks pass, but 000000 is not the current password, so the server refuses it;
        // this is the first editPassword request.
        click(change, R.id.btn_submit);
        toast("原密码错误");

        type(change, R.id.et_password, PASSWORD);
        click(change, R.id.btn_submit);
        toast("修改成功");
        assertTrue(change.isFinishing());
        assertEquals(MD5Util.md5("654321"), user(PHONE).get("password").getAsString());
        // Exactly two editPassword requests went out, the refused one and the accepted one, so the
        // failed local checks sent none. The list is copied before counting.
        assertEquals(2, Collections.frequency(new ArrayList<>(requests), "app/user/editPassword.do"));
    }

    @Test
    public void logOutClearsTheUserAndTheMemberCenter() throws Exception {
        signIn(PHONE);
        // A plain value is saved, so the test can see that logout empties save_password whatever
        // it held.
        put("save_password", PASSWORD);
        View member = memberCenter(null);
        Wait.until("the user's name", () -> Screen.shows(member, "老张"));
        SettingActivity setting = settings(member).get();
        click(setting, R.id.btn_logout);
        toast("注销成功");
        assertTrue(setting.isFinishing());
        assertEquals("", pref("userId"));
        assertEquals("", pref("ticket"));
        assertEquals("", pref("save_password"));
        // Logout also reaches the server, which drops the user's ticket.
        assertFalse(user(PHONE).has("ticket"));
        Wait.until("the logged-out label", () -> Screen.shows(member, "登录/注册"));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        // Feedback is not behind the login gate, so no signIn is needed.
        memberCenter(null).findViewById(R.id.btn_feedback).performClick();
        FeedBackActivity feedback = Screen.open(FeedBackActivity.class);
        type(feedback, R.id.tv_detail, "希望增加夜间配送");
        // The counter shows the typed length out of 140; the text is eight characters, hence
        // 8/140.
        assertEquals("8/140", text(feedback, R.id.tv_maxlength));
        click(feedback, R.id.tv_submit);
        toast("反馈成功，非常感谢您对我们的关注！");
        assertTrue(feedback.isFinishing());
        assertEquals("希望增加夜间配送", server.feedback.get(0).get("content").getAsString());
        assertEquals("android", server.feedback.get(0).get("phoneType").getAsString());
    }

    @Test
    public void helpListShowsTheServersEntriesAndPages() throws Exception {
        // Twelve entries are added before the screen opens, so the first load already sees them.
        for (int i = 1; i <= 12; i++) {
            JsonObject h = new JsonObject();
            h.addProperty("id", 100 + i);
            h.addProperty("title", "问题" + i);
            h.addProperty("content", "答案" + i);
            server.help.add(h);
        }
        memberCenter(null).findViewById(R.id.btn_help).performClick();
        HelperActivity help = Screen.open(HelperActivity.class);
        ListView list = (ListView) help.findViewById(R.id.listview);
        Wait.until("the first page", () -> list.getCount() == 10);
        assertTrue(Screen.shows(list, server.help.get(0).get("title").getAsString()));
        // Selecting the last row makes the list ask for its next page, and the wait then expects
        // the longer count.
        list.setSelection(list.getCount() - 1);
        Wait.until("the second page", () -> list.getCount() == 15);
        assertEquals("答案12", ((com.sylavik.xinfuxinji.Bean.HelpBean) list.getItemAtPosition(14)).content);
    }

    @Test
    public void helpListPullDownEmptiesAtOnceAndAFailedPageIsAskedAgain() throws Exception {
        for (int i = 1; i <= 8; i++) {
            server.help.add(JsonParser.parseString("{id:" + (100 + i) + ",title:'问题" + i + "',content:'答案'}").getAsJsonObject());
        }
        memberCenter(null).findViewById(R.id.btn_help).performClick();
        ListView list = (ListView) Screen.open(HelperActivity.class).findViewById(R.id.listview);
        Wait.until("the first page", () -> list.getCount() == 10);
        // The pull-down and the zero-count check run while holding the server object's lock, the
        // same lock user() takes. The list must therefore empty its rows on the pull itself, not
        // on the reply.
        synchronized (server) {
            pullDown(list);
            assertEquals("the rows go before the reply", 0, list.getCount());
        }
        Wait.until("page 1 again", () -> list.getCount() == 10);
        // replies maps a request path to a forced reply. With FAILED for the help list, scrolling
        // to row 9 asks for the next page and gets the error toast.
        replies.put("app/h/helpList.do", FAILED);
        list.setSelection(9);
        toast("网络异常，请稍后重试");
        // Once the forced failure is removed, going back to the top and down again must ask for
        // the same page again, and this time the rows arrive.
        replies.clear();
        list.setSelection(0);
        Wait.until("the top", () -> list.getFirstVisiblePosition() == 0);
        list.setSelection(9);
        Wait.until("the second page", () -> list.getCount() == 11);
    }

    // ---------- the rules they rest on ----------

    @Test
    public void inputChecksShowTheirMessageAndSendNothing() throws Exception {
        LoginAndRegistActivity login = loginScreen();
        click(login, R.id.bt_regist);
        // The send-code and register buttons use different empty-phone messages. Each check adds
        // one field, so the message shows which rule stopped the request.
        check(login, R.id.btn_code, "请输入手机号码");
        check(login, R.id.btn_reg, "请输入手机号");
        type(login, R.id.et_reg_phone, "12345678901");
        check(login, R.id.btn_reg, "手机号格式错误");
        type(login, R.id.et_reg_phone, NEW_PHONE);
        check(login, R.id.btn_reg, "请输入验证码");
        type(login, R.id.et_code, "123456");
        check(login, R.id.btn_reg, "请输入密码");
        type(login, R.id.et_reg_password, "abc12");
        check(login, R.id.btn_reg, "请输入6-12位密码");
        type(login, R.id.et_reg_password, "abc123");
        type(login, R.id.et_reg_password1, "abc124");
        check(login, R.id.btn_reg, "密码不一致");

        click(login, R.id.bt_login);
        check(login, R.id.btn_login, "请输入手机号");
        type(login, R.id.et_phone, "1380000000");
        check(login, R.id.btn_login, "手机号格式错误");
        type(login, R.id.et_phone, PHONE);
        check(login, R.id.btn_login, "请输入密码");
        type(login, R.id.et_password, "12345");
        check(login, R.id.btn_login, "请输入6-12位密码");
        // No login request went out, so no username was saved.
        assertEquals("", pref("save_username"));

        click(login, R.id.btn_forget);
        FindPasswordActivity find = Screen.open(FindPasswordActivity.class);
        check(find, R.id.btn_code, "请输入手机号");
        type(find, R.id.et_phone, "23800000000");
        check(find, R.id.btn_code, "手机号格式错误");
        type(find, R.id.et_phone, PHONE);
        check(find, R.id.btn_submit, "请输入验证码");
        type(find, R.id.et_code, "123456");
        type(find, R.id.et_password, "12345");
        // Find-password states a 6-16 length, unlike the 6-12 shown on register, login and
        // change-password.
        check(find, R.id.btn_submit, "请输入6-16位密码");
        type(find, R.id.et_password, "654321");
        type(find, R.id.et_password1, "654320");
        check(find, R.id.btn_submit, "密码不一致");

        // the one valid request; anything the checks had let through would have gone out before it
        click(find, R.id.btn_code);
        toast("发送成功");
        List<String> sent = new ArrayList<>(requests);
        // Only app/user/ paths are kept, so requests under other paths do not affect the
        // comparison.
        sent.removeIf(path -> !path.startsWith("app/user/"));
        assertEquals(Collections.singletonList("app/user/sendRegCode.do"), sent);
    }

    @Test
    public void loginGateOpensTheLoginScreenForMemberEntriesWhenLoggedOut() throws Exception {
        View member = memberCenter(null);
        // Building the member tab while logged out starts the login screen at once, and that
        // intent carries isfinish false.
        Intent fromStart = Screen.next(LoginAndRegistActivity.class);
        assertFalse(fromStart.getBooleanExtra("isfinish", true));
        int[] gated = {R.id.btn_login, R.id.iv_userlogo, R.id.rel_myorder, R.id.btn_pendingpay, R.id.btn_recevied,
                R.id.btn_deliver, R.id.btn_comment, R.id.btn_refund, R.id.btn_collection, R.id.btn_question,
                R.id.btn_address, R.id.btn_set};
        // For each gated control, toasts are reset so the wait sees this click's hint, and a
        // login-screen intent must follow the click.
        for (int id : gated) {
            ShadowToast.reset();
            member.findViewById(id).performClick();
            Screen.next(LoginAndRegistActivity.class);
            Wait.until("the hint", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Feedback and help open their screens directly even when logged out.
        member.findViewById(R.id.btn_feedback).performClick();
        Screen.next(FeedBackActivity.class);
        member.findViewById(R.id.btn_help).performClick();
        Screen.next(HelperActivity.class);

        // leaving the login screen the member tab opened goes back to the home tab
        LoginAndRegistActivity login = Robolectric.buildActivity(LoginAndRegistActivity.class, fromStart).setup().get();
        // Going back from the login screen that was opened with isfinish false sets
        // MyApplication.mainIndex to 0 and starts MainHolderActivity again.
        login.onBackPressed();
        assertEquals(0, MyApplication.mainIndex);
        Screen.next(MainHolderActivity.class);
    }

    // ---------- helpers ----------

    /** The tab host (as the guide starts it, or with the given intent) showing its member tab. */
    private View memberCenter(Intent toMain) throws Exception {
        // A null intent makes Robolectric use a default one. btn4 switches to the member tab, and
        // the fragment change may be posted, so the wait polls shown().
        main = Robolectric.buildActivity(MainHolderActivity.class, toMain).setup().get();
        main.findViewById(R.id.btn4).performClick();
        Wait.until("the member center", () -> shown() instanceof MyFragment);
        return shown().getView();
    }

    /** Logged out, the member tab opens the login screen. */
    private LoginAndRegistActivity loginScreen() throws Exception {
        // Logged out, building the member tab is enough to start the login screen, and Screen.open
        // builds it from that intent.
        memberCenter(null);
        return Screen.open(LoginAndRegistActivity.class);
    }

    private ActivityController<SettingActivity> settings(View member) {
        member.findViewById(R.id.btn_set).performClick();
        // Clicking the entry only records the intent. The activity is built from it and the
        // controller is returned, so callers can pause and resume it.
        return Robolectric.buildActivity(SettingActivity.class, Screen.next(SettingActivity.class)).setup();
    }

    /**
     * Builds the splash screen with the launcher intent, as a fresh app start would.
     */
    private static WelcomeActivity welcome() {
        return Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    private Fragment shown() {
        // Returns whichever fragment now fills layout_main, so it needs main to be set first.
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_main);
    }


    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void check(Activity screen, int button, String message) {
        // Resetting first matters: if the click shows no toast, the assertion then fails instead
        // of matching an older toast.
        ShadowToast.reset();
        click(screen, button);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static void toast(String text) throws Exception {
        // showedToast matches any toast shown since the last reset, not only the latest one.
        Wait.until("the toast " + text, () -> ShadowToast.showedToast(text));
    }

    private static void put(String key, String value) {
        // Writes through the app's own PreferenceUtil, so the app reads exactly what the test
        // seeds.
        PreferenceUtil.writeStr(MyApplication.getIns(), key, value);
    }

    private static String pref(String key) {
        return PreferenceUtil.readStr(MyApplication.getIns(), key);
    }

    private JsonObject user(String phone) {
        // Scans the server's users while holding its lock and returns null when no user has that
        // username.
        synchronized (server) {
            return server.users.stream().filter(u -> phone.equals(u.get("username").getAsString())).findFirst().orElse(null);
        }
    }
}
