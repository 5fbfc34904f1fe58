/*
 * Checks ReportDetailActivity. On opening, it lists the stored user's report records as house name
 * and city. Each of the other two tabs reloads the list from the server, and back finishes the
 * screen.
 */
package com.selrovik.managerhome.contentview.addbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.selrovik.managerhome.R;
import com.selrovik.managerhome.WithBackend;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class ReportDetailActivityTest extends WithBackend {

    @Test
    public void showsInProgressRecordsOfTheStoredPhoneAndReloadsOnTabSwitch() {
        ReportDetailActivity activity = Robolectric.buildActivity(ReportDetailActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.iv);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("滨湖花园 (合肥)", "政务新城 (合肥)"), rows(list, R.id.item_tv));

        activity.findViewById(R.id.rb_refuse).performClick();
        // Each tab click sends a new request, so the test waits for the rows to change rather than
        // asserting at once.
        idleUntil(() -> rows(list, R.id.item_tv).equals(Arrays.asList("翡翠花园 (合肥)")));
        activity.findViewById(R.id.rb_pass).performClick();
        idleUntil(() -> rows(list, R.id.item_tv).equals(Arrays.asList("南京花园 (南京)")));

        activity.findViewById(R.id.report_btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
