/*
 * Drives SearchListView and AddBusinessDetailActivty against the local server. A blank search
 * lists five houses of the chosen city, with formatted rows and pictures that replace a
 * placeholder. A query lists every match, and a row tap opens the detail screen with that house's
 * extras. The detail screen shows what it is handed.
 */
package com.selrovik.managerhome.contentview.addbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.managerhome.R;
import com.selrovik.managerhome.WithBackend;
import com.selrovik.managerhome.utils.GlobalContants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class SearchListViewTest extends WithBackend {

    /**
     * True once the image holds a bitmap that was not made from the placeholder resource, meaning
     * the loaded picture has replaced it.
     */
    private static boolean showsAPicture(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable && shadowOf(image.getDrawable())
                .getCreatedFromResId() != R.drawable.pic_item_list_default;
    }

    @Test
    public void blankQueryShowsFiveHousesOfTheCityAndAQueryShowsEveryMatch() {
        // Static state survives between tests, so the city index is reset before the screen is
        // built.
        GlobalContants.citypostion = 0;
        SearchListView screen = Robolectric.buildActivity(SearchListView.class).setup().get();
        ListView list = screen.findViewById(R.id.lv);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("滨湖花园", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("15800/㎡", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("分佣\t1%", ((TextView) row.findViewById(R.id.sub)).getText().toString());
        assertEquals("合肥 包河区", ((TextView) row.findViewById(R.id.address)).getText().toString());
        assertEquals("意向客户12人", ((TextView) row.findViewById(R.id.person)).getText().toString());
        ImageView picture = row.findViewById(R.id.iv_pic);
        // Right after binding, the placeholder is showing; the real picture arrives later from the
        // server.
        assertEquals(R.drawable.pic_item_list_default, shadowOf(picture.getDrawable()).getCreatedFromResId());
        idleUntil(() -> showsAPicture(picture));
        // Rebinding the same row view for the third house checks that a recycled row has its
        // commission text reset rather than left over from the first house.
        View recycled = list.getAdapter().getView(2, row, list);
        assertEquals("", ((TextView) recycled.findViewById(R.id.sub)).getText().toString());

        ((TextView) screen.findViewById(R.id.search)).setText("花园");
        screen.findViewById(R.id.search_btn).performClick();
        // The search goes over the network, so the test waits for the count. Searching blank again
        // brings back the five-house list.
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("滨湖花园", "翡翠花园", "金色花园"), rows(list, R.id.tv_name));
        ((TextView) screen.findViewById(R.id.search)).setText("");
        screen.findViewById(R.id.search_btn).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 5);

        // Clicking the third row must start AddBusinessDetailActivty with that house's id and a
        // phone as string extras.
        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddBusinessDetailActivty.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("pro_id"));
        assertEquals("13500000003", detail.getStringExtra("phone"));

        screen.findViewById(R.id.back3).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void houseDetailShowsTheHouseItIsHanded() {
        SearchListView search = Robolectric.buildActivity(SearchListView.class).setup().get();
        ListView list = search.findViewById(R.id.lv);
        idleUntil(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(search).getNextStartedActivity();

        // Replays the intent the list started into the detail screen, which checks the hand-off
        // end to end: name, detail page and picture.
        AddBusinessDetailActivty screen = Robolectric.buildActivity(AddBusinessDetailActivty.class, intent).setup().get();
        assertEquals("滨湖花园", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("http://203.0.113.10:8080/Business/detail/house.html?id=1",
                shadowOf((WebView) screen.findViewById(R.id.wv_detail)).getLastLoadedUrl());
        idleUntil(() -> showsAPicture(screen.findViewById(R.id.iv_pic)));
        screen.findViewById(R.id.dd_return).performClick();
        assertTrue(screen.isFinishing());
    }
}
