/*
 * Tests for ndaction links that open a book's gift and reward lists and the audio platform's
 * screens. Each test taps a link on a fresh in-app page with Links.tap, checks and builds the
 * screen started next with Links.shown, and then waits for the screen's plain list or title to be
 * filled from the server. Links that cannot be followed are expected to show a toast and start
 * nothing.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.ximalaya.XimalayaCategoriesActivity;
import com.tormelin.realvoice.ximalaya.XimalayaPlayerActivity;
import com.tormelin.realvoice.ximalaya.XimalayaRanksActivity;
import com.tormelin.realvoice.ximalaya.XimalayaTagsActivity;
import com.tormelin.zone.GiftListActivity;
import com.tormelin.zone.RewardListActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.tormelin.zone.ndaction.Links.shown;
import static com.tormelin.zone.ndaction.Links.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Links to a book's gift and reward lists and to the audio platform's lists. */
@RunWith(RobolectricTestRunner.class)
public class BookActionsTest {

    /**
     * Waits until the list has rows and then compares its first row exactly.
     */
    private static void assertFirstRow(Activity list, String row) {
        ListView view = (ListView) list.findViewById(R.id.plain_list);
        Waits.until(() -> view.getCount() > 0);
        assertEquals(row, view.getItemAtPosition(0));
    }

    @Test
    public void bookInfoOpensTheBooksGiftsOrRewards() {
        // type=0 opens the gift list and type=1 opens the reward list, each for its bookid.
        GiftListActivity gifts = shown(tap("ndaction:viewbookinfoaction(type=0&bookid=10001)"), GiftListActivity.class);
        assertEquals("10001", gifts.getIntent().getStringExtra("bookid"));
        assertFirstRow(gifts, "阿禾 送出 鲜花 ×3");
        RewardListActivity rewards = shown(tap("ndaction:viewbookinfoaction(type=1&bookid=10002)"),
                RewardListActivity.class);
        assertFirstRow(rewards, "阿禾 打赏 200 阅读币");
    }

    @Test
    public void ximalayaCategoryListsTheAlbumsOfItsListAndOneOpensItsPlayer() {
        // Types 1 to 3 map in order to the categories, ranks and tags screens, each with its own
        // attrs value and expected album titles.
        Class<?>[] screens = {XimalayaCategoriesActivity.class, XimalayaRanksActivity.class,
                XimalayaTagsActivity.class};
        String[] attrs = {"12", "1", "%E8%AF%84%E4%B9%A6"};
        String[] albums = {"[城南夜读, 晚安情感电台]", "[城南夜读, 长篇评书·江湖志]", "[长篇评书·江湖志]"};
        Activity list = null;
        for (int type = 1; type <= 3; type++) {
            String link = "ndaction:toximalayacategory(type=" + type + "&title=%E6%83%85%E6%84%9F&attrs=" + attrs[type - 1] + ")";
            // asSubclass turns the array's Class<?> into a Class of an Activity, as shown
            // requires.
            list = shown(tap(link), screens[type - 1].asSubclass(Activity.class));
            assertEquals("情感", ((TextView) list.findViewById(R.id.plain_title)).getText().toString());
            ListView rows = (ListView) list.findViewById(R.id.plain_list);
            Waits.until(() -> rows.getCount() > 0);
            List<Object> titles = new ArrayList<Object>();
            for (int i = 0; i < rows.getCount(); i++) {
                titles.add(rows.getItemAtPosition(i));
            }
            // The rows are compared through List.toString, for example "[城南夜读, 晚安情感电台]" for type
            // 1.
            assertEquals(albums[type - 1], titles.toString());
        }
        // After the loop, list is the type 3 tags screen, whose only row 长篇评书·江湖志 opens the player
        // with album id 103.
        shadowOf((ListView) list.findViewById(R.id.plain_list)).performItemClick(0);
        XimalayaPlayerActivity album = shown(list, XimalayaPlayerActivity.class);
        assertEquals(103, album.getIntent().getLongExtra("album_id", 0));
        Waits.until(() -> "长篇评书·江湖志".equals(((TextView) album.findViewById(R.id.plain_title)).getText().toString()));
    }

    @Test
    public void ximalayaCategoryWithoutAttrsOnlySaysSo() {
        // A category link without attrs shows the empty-attrs message and starts no screen.
        ShowInfoBrowserActivity page = tap("ndaction:toximalayacategory(type=1&title=x)");
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(page.getString(R.string.ximalaya_attrs_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void voicePlayerOpensTheBooksPlayerOrTheAlbumsPlayer() {
        // type=1 opens the book's voice player with the id as its book id; type=2 opens the album
        // player, titled 专辑：42, with imgurl passed as the album extra.
        Intent book = shadowOf(tap("ndaction:tovoiceplayer(id=10001&type=1)")).getNextStartedActivity();
        assertEquals(RealVoiceActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("10001", book.getStringExtra(RealVoiceActivity.EXTRA_BOOK_ID));
        XimalayaPlayerActivity album = shown(tap("ndaction:tovoiceplayer(id=42&type=2&imgurl=http://localhost/a.png)"),
                XimalayaPlayerActivity.class);
        assertEquals("专辑：42", ((TextView) album.findViewById(R.id.plain_title)).getText().toString());
        assertEquals("http://localhost/a.png", album.getIntent().getStringExtra("album"));
    }
}
