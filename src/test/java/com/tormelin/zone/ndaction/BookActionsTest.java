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

import static com.tormelin.zone.ndaction.Links.shown;
import static com.tormelin.zone.ndaction.Links.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Links to a book's gift and reward lists and to the audio platform's lists. */
@RunWith(RobolectricTestRunner.class)
public class BookActionsTest {

    private static void assertFirstRow(Activity list, String row) {
        ListView view = (ListView) list.findViewById(R.id.plain_list);
        Waits.until(() -> view.getCount() > 0);
        assertEquals(row, view.getItemAtPosition(0));
    }

    @Test
    public void bookInfoOpensTheBooksGiftsOrRewards() {
        GiftListActivity gifts = shown(tap("ndaction:viewbookinfoaction(type=0&bookid=10001)"), GiftListActivity.class);
        assertEquals("10001", gifts.getIntent().getStringExtra("bookid"));
        assertFirstRow(gifts, "阿禾 送出 鲜花 ×3");
        RewardListActivity rewards = shown(tap("ndaction:viewbookinfoaction(type=1&bookid=10002)"),
                RewardListActivity.class);
        assertFirstRow(rewards, "阿禾 打赏 200 阅读币");
    }

    @Test
    public void ximalayaCategoryOpensTheListOfItsType() {
        Class<?>[] screens = {XimalayaCategoriesActivity.class, XimalayaRanksActivity.class,
                XimalayaTagsActivity.class};
        String[] texts = {"分类：12", "榜单：12", "标签：12"};
        for (int type = 1; type <= 3; type++) {
            String link = "ndaction:toximalayacategory(type=" + type + "&title=%E6%83%85%E6%84%9F&attrs=12)";
            Activity list = shown(tap(link), screens[type - 1].asSubclass(Activity.class));
            assertEquals("情感", ((TextView) list.findViewById(R.id.plain_title)).getText().toString());
            assertEquals(texts[type - 1], ((TextView) list.findViewById(R.id.plain_text)).getText().toString());
        }
    }

    @Test
    public void ximalayaCategoryWithoutAttrsOnlySaysSo() {
        ShowInfoBrowserActivity page = tap("ndaction:toximalayacategory(type=1&title=x)");
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(page.getString(R.string.ximalaya_attrs_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void voicePlayerOpensTheBooksPlayerOrTheAlbumsPlayer() {
        Intent book = shadowOf(tap("ndaction:tovoiceplayer(id=10001&type=1)")).getNextStartedActivity();
        assertEquals(RealVoiceActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("10001", book.getStringExtra(RealVoiceActivity.EXTRA_BOOK_ID));
        XimalayaPlayerActivity album = shown(tap("ndaction:tovoiceplayer(id=42&type=2&imgurl=http://localhost/a.png)"),
                XimalayaPlayerActivity.class);
        assertEquals("专辑：42", ((TextView) album.findViewById(R.id.plain_title)).getText().toString());
        assertEquals("http://localhost/a.png", album.getIntent().getStringExtra("album"));
    }
}
