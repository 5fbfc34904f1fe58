/*
 * Tests BusinessActivity for one house against the local server. It covers the header, the tab and
 * pager sync, the three tab lists with their status text and order, the pull-to-refresh gesture,
 * and row taps that open the matching detail screen with the order. Each test starts a fresh
 * activity from the house and city extras.
 */
package com.selrovik.managerhome.contentview.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selrovik.managerhome.R;
import com.selrovik.managerhome.WithBackend;
import com.selrovik.managerhome.domain.OrderMan;
import com.selrovik.managerhome.utils.GlobalContants;
import com.selrovik.managerhome.view.RefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class BusinessActivityTest extends WithBackend {
    private BusinessActivity activity;

    @Before
    public void openHouse() {
        // The test expects the city extra to be copied into GlobalContants.city and the name extra
        // to appear as the header title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessActivity.class)
                .putExtra("name", "滨湖花园").putExtra("city", "合肥");
        activity = Robolectric.buildActivity(BusinessActivity.class, intent).setup().get();
    }

    /** The list of tab page, once its fragment has loaded it. */
    private RefreshListView page(int position) {
        ((ViewPager) activity.findViewById(R.id.vp_business)).setCurrentItem(position);
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
        // so the tag finds the page once it exists. The list is then awaited until the fragment
        // has set an adapter after its load.
        idleUntil(() -> activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_business + ":" + position) != null);
        RefreshListView list = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_business + ":" + position).getView()
                .findViewById(R.id.lv_list);
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void showsTheHouseAndItsThreeTabsOverThePager() {
        assertEquals("滨湖花园", ((TextView) activity.findViewById(R.id.tv_house)).getText().toString());
        assertEquals("合肥", GlobalContants.city);
        RadioGroup tabs = activity.findViewById(R.id.rg_tabs);
        ViewPager pager = activity.findViewById(R.id.vp_business);
        assertEquals(R.id.rb_waitlook, tabs.getCheckedRadioButtonId());

        // A tab click moves the pager and a pager move checks the tab, which covers both listeners
        // in BusinessDetailDetail.
        activity.findViewById(R.id.rb_deal).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(R.id.rb_processed, tabs.getCheckedRadioButtonId());

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void waitlookListShowsPaystateZeroNewestFirst() {
        RefreshListView list = page(0);
        assertEquals(Arrays.asList("刘洋/13800000003", "王芳/13800000002"), rows(list, R.id.nameAndPho));
        assertEquals(Arrays.asList("待带看", "待带看"), rows(list, R.id.inf));
    }

    @Test
    public void processedListShowsStateOneWithDaysLeft() {
        RefreshListView list = page(1);
        assertEquals(Arrays.asList("杨静/13800000004"), rows(list, R.id.nameAndPho));
        assertEquals(Arrays.asList("12天后过期"), rows(list, R.id.inf));
    }

    @Test
    public void dealListShowsStateTwoNewestFirst() {
        RefreshListView list = page(2);
        assertEquals(Arrays.asList("周婷/13800000006", "黄磊/13800000005"), rows(list, R.id.nameAndPho));
        assertEquals(Arrays.asList("上数待审核", "已成交"), rows(list, R.id.inf));
    }

    private static MotionEvent touch(int action, float y) {
        // A single-pointer event at x 10 and the given y, timed now.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
    }

    @Test
    public void pullingDownPastTheHeaderReloadsFromTheServer() {
        RefreshListView list = page(0);
        // Removes an order on the server after the list loaded, so only a real reload shows the
        // change.
        ask("DeleteOrderServlet", "id", "1003");
        // the whole list shows, so it stands at its end: load more, which the fragment ends at once
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        // A 20px drag is shorter than the 50dp header, so the padding stays negative, the state
        // stays at pull (0) and the release hides the header again.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30));
        assertEquals("a short pull does not refresh", 0, list.getmCurrentState());

        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        // A 390px drag passes the header height. The move reaches release (1), and the up switches
        // to refreshing (2) and calls onRefresh.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 400));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 400));
        assertEquals(2, list.getmCurrentState());
        // The state leaves 2 once the fragment's reload calls onRefreshComplete, and the deleted
        // order is then gone from the rows.
        idleUntil(() -> list.getmCurrentState() != 2);
        assertEquals(Arrays.asList("王芳/13800000002"), rows(list, R.id.nameAndPho));
    }

    @Test
    public void tappingARowOpensItsOrderInTheTabsScreen() {
        RefreshListView waitlook = page(0);
        // Positions here include the header. Position 0 is the header and reaches the fragment as
        // -1, so it opens nothing; position 1 is the first order.
        waitlook.performItemClick(null, 0, 0);
        assertNull("the header opens nothing", shadowOf(activity).getNextStartedActivity());
        waitlook.performItemClick(null, 1, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusinessWaitlookActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("刘洋", ((OrderMan) opened.getSerializableExtra("transactions")).clientname);
        assertEquals("滨湖花园", opened.getStringExtra("house"));

        // On the processed page, position 1 is its only order; on the deal page, position 2 is its
        // second row.
        page(1).performItemClick(null, 1, 0);
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusinessProcessedDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1004", ((OrderMan) opened.getSerializableExtra("transactions")).order_Id);

        page(2).performItemClick(null, 2, 0);
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusinessDealDetilActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1005", ((OrderMan) opened.getSerializableExtra("transactions")).order_Id);
    }
}
