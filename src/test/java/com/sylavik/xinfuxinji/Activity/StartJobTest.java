/*
 * Walks the app's first start under Robolectric: the launcher intent opens the welcome screen, the
 * welcome screen starts the guide after its splash, and the guide's start button leads to the main
 * holder. Each screen's texts are printed on the way. The main holder's four tabs are then
 * switched through radio buttons, and the fragment shown in R.id.layout_main is checked after each
 * switch. A second test checks that a later guide skips straight to the main holder.
 */
package com.sylavik.xinfuxinji.Activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.sylavik.xinfuxinji.Activity.MyActivity.LoginAndRegistActivity;
import com.sylavik.xinfuxinji.Fragment.ClassifyFragment;
import com.sylavik.xinfuxinji.Fragment.MainFragment;
import com.sylavik.xinfuxinji.Fragment.MyFragment;
import com.sylavik.xinfuxinji.Fragment.ShopCarFragment;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.support.Backend;
import com.sylavik.xinfuxinji.support.Screen;
import com.sylavik.xinfuxinji.support.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher opens WelcomeActivity, which leads through GuideActivity to
 * MainHolderActivity; each of the four tabs opens its fragment. Run alone, it is the start command
 * (README): it prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends Backend {

    private static void print(String screen, android.view.View view) {
        // Prints the screen's name and every text Screen.texts finds under the view, one line per
        // screen.
        System.out.println("[" + screen + "] " + Screen.texts(view));
    }

    private MainHolderActivity start() throws Exception {
        // The welcome screen is built from the launcher intent, as the system starts it.
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        print("WelcomeActivity", welcome.getWindow().getDecorView());
        // peekNextStartedActivity leaves the intent in place, so the splash wait does not consume
        // the intent read on the next line.
        Wait.until("the splash to end", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent toGuide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        print("GuideActivity", guide.getWindow().getDecorView());
        // The start button sends the user from the guide to the main holder.
        guide.findViewById(R.id.bt_start).performClick();
        Intent toMain = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainHolderActivity.class.getName(), toMain.getComponent().getClassName());
        return Robolectric.buildActivity(MainHolderActivity.class, toMain).setup().get();
    }

    /**
     * Gives whichever fragment the tab bar has placed in R.id.layout_main, or null before one is
     * added.
     */
    private Fragment shown(MainHolderActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_main);
    }

    @Test
    public void welcomeLeadsThroughGuideToTheFourTabs() throws Exception {
        final MainHolderActivity main = start();

        // The home fragment counts as ready only once its hot goods have arrived.
        Wait.until("the home page's hot goods", () -> shown(main) instanceof MainFragment
                && Screen.shows(shown(main).getView(), "红富士苹果"));
        print("MainFragment", shown(main).getView());

        ((RadioButton) main.findViewById(R.id.btn2)).setChecked(true);
        Wait.until("the first-level categories", () -> shown(main) instanceof ClassifyFragment
                && Screen.shows(shown(main).getView(), "生鲜果蔬"));
        print("ClassifyFragment", shown(main).getView());

        ((RadioButton) main.findViewById(R.id.btn3)).setChecked(true);
        Wait.until("the cart", () -> shown(main) instanceof ShopCarFragment);
        print("ShopCarFragment", shown(main).getView());
        // A logged-out user who opens the cart is sent to the login screen.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginAndRegistActivity.class.getName(), login.getComponent().getClassName());

        ((RadioButton) main.findViewById(R.id.btn4)).setChecked(true);
        Wait.until("the member center", () -> shown(main) instanceof MyFragment);
        print("MyFragment", shown(main).getView());
        // The member tab shows the login/register entry while logged out.
        assertTrue(Screen.shows(shown(main).getView(), "登录/注册"));
    }

    @Test
    public void guideShowsOnlyOnTheFirstStart() throws Exception {
        start();
        // start() has already run the guide once, so a new guide built without an intent finishes
        // at once and forwards to the main holder.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainHolderActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
