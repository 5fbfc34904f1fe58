/*
 * Hosts a support-library fragment screen whose content view comes from BusinessDetailDetail,
 * given this activity and its fragment manager. The house name and city arrive as intent extras.
 * The city is also published in GlobalContants.city before the content is built.
 */
package com.selrovik.managerhome.contentview.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.selrovik.managerhome.utils.GlobalContants;

public class BusinessActivity extends FragmentActivity{
	FragmentManager supportFragmentManager;
public String house;
public String city;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportFragmentManager = getSupportFragmentManager();
		Intent intent = getIntent();
		house=intent.getStringExtra("name");
		city = intent.getStringExtra("city");
		GlobalContants.city = city;
		
		setContentView(new BusinessDetailDetail(this,supportFragmentManager).getBusinessDetail());
	}
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	supportFragmentManager = null;
    }
}
