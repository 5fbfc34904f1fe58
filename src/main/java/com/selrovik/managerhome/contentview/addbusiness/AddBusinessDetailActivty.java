/*
 * Shows one house from the extras it was started with. The housename extra goes into the title and
 * the url extra loads in the WebView. The picture comes through xUtils BitmapUtils from the
 * server's Business path followed by the imgurl extra, and a placeholder shows until it arrives.
 * The return control only finishes the screen.
 */
package com.selrovik.managerhome.contentview.addbusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.selrovik.managerhome.R;

/**
 * 楼盘详情：名称、图片和详情网页
 */
public class AddBusinessDetailActivty extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_business_detail);
		Intent intent = getIntent();

		((TextView) findViewById(R.id.tv_name)).setText(intent.getStringExtra("housename"));
		BitmapUtils utils = new BitmapUtils(this);
		utils.configDefaultLoadingImage(R.drawable.pic_item_list_default);
		utils.display((ImageView) findViewById(R.id.iv_pic),
				"http://203.0.113.10:8080/Business" + intent.getStringExtra("imgurl"));
		((WebView) findViewById(R.id.wv_detail)).loadUrl(intent.getStringExtra("url"));

		findViewById(R.id.dd_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
