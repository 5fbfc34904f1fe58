/*
 * Builds the business view of one house for BusinessActivity. It inflates the layout, shows the
 * activity's house name and makes back finish the activity. It also wires three fragments into a
 * ViewPager whose current page stays in step with a RadioGroup of tabs. The caller adds the view
 * returned by getBusinessDetail to its own screen.
 */
package com.selrovik.managerhome.contentview.business;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selrovik.managerhome.R;
import com.selrovik.managerhome.contentview.business.fragment.BusinessDealFragment;
import com.selrovik.managerhome.contentview.business.fragment.BusinessProcessedFragment;
import com.selrovik.managerhome.contentview.business.fragment.BusinessWaitlookFragment;

/**
 * 楼盘业务界面：待带看 / 已带看 / 已成交 三个标签和它们的 ViewPager
 */
public class BusinessDetailDetail {
	private View businessDetail;

	public BusinessDetailDetail(final BusinessActivity activity, FragmentManager fm) {
		businessDetail = View.inflate(activity, R.layout.business_detail, null);
		((TextView) businessDetail.findViewById(R.id.tv_house)).setText(activity.house);
		businessDetail.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		// Array order is page order, and it must match the order of the radio buttons inside
		// rg_tabs, because both listeners translate between page and tab by child index.
		final Fragment[] fragments = {new BusinessWaitlookFragment(), new BusinessProcessedFragment(),
				new BusinessDealFragment()};
		final ViewPager pager = (ViewPager) businessDetail.findViewById(R.id.vp_business);
		final RadioGroup tabs = (RadioGroup) businessDetail.findViewById(R.id.rg_tabs);
		pager.setAdapter(new FragmentPagerAdapter(fm) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		// 滑动页面时选中对应的标签，点击标签时切换到对应的页面
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabs.check(tabs.getChildAt(position).getId());
			}
		});
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked id back to its child index. The loop stops here:
				// RadioGroup.check on an id that is already checked does nothing, so the page
				// listener's call back into the tabs ends the round trip.
				pager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
	}

	public View getBusinessDetail() {
		return businessDetail;
	}
}
