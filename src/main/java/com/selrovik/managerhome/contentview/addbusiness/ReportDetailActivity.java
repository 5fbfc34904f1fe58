/*
 * Shows a user's report records filtered by review state, with one tab per state, as plain text
 * rows in a ListView. Each tab change posts the state code and the saved phone number to the
 * server. The JSON reply is parsed with Gson into InfoList, whose bbList becomes the list's rows.
 * The in-progress tab is selected and loaded first.
 */
package com.selrovik.managerhome.contentview.addbusiness;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrovik.managerhome.R;
import com.selrovik.managerhome.domain.BusinessBean;
import com.selrovik.managerhome.domain.InfoList;
import com.selrovik.managerhome.utils.PrefUtils;

import java.util.ArrayList;

/**
 *报备记录的详情界面
 *
 */
public class ReportDetailActivity extends Activity{
	private ArrayList<BusinessBean> list;
	private RadioGroup rgGroup;
	ImageButton report_btn_back;
	ListView lv;
	RadioButton rb_refuse,rb_ing,rb_pass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_detail);
		init();
	}

	private void init() {
		lv = (ListView) findViewById(R.id.iv);
		rgGroup = (RadioGroup) findViewById(R.id.rg_group);
		report_btn_back = (ImageButton) findViewById(R.id.report_btn_back);
		report_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		
		// The default tab is checked before the listener is attached, so this does not trigger a
		// fetch. The explicit call at the end of init loads state "0" instead.
		rgGroup.check(R.id.rb_ing);
		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab maps to a state code sent to the server: refused sends -1, in progress
				// sends 0 and passed sends 1.
				switch (checkedId) {
				case R.id.rb_refuse:
					getDataFromServer("-1");
					break;
				case R.id.rb_ing:
					getDataFromServer("0");
					break;
				case R.id.rb_pass:
					getDataFromServer("1");
					break;
				default:
					break;
				}
		}
		});
		
		getDataFromServer("0");// 从网络获取数据
	}
	private void getDataFromServer(String state) {
		HttpUtils utils = new HttpUtils();
		String url = "http://203.0.113.10:8080/Business/servlet/FindProductByState";
		RequestParams params = new RequestParams();
		params.addBodyParameter("state", state);
		// The phone comes from stored preferences, and an empty string is sent when none was
		// saved.
		params.addBodyParameter("phone", PrefUtils.getString(this, "phone", ""));
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			// Failures are logged and empty the list, so no other state's records show under the tab.
			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				lv.setAdapter(null);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				// 获取网络返回来的文件
				parseData(result.result);
			}
		});
	}

	protected void parseData(String result) {
		// 利用gson将json文件转换成java文件
		Gson gson = new Gson();
		InfoList infoList = gson.fromJson(result, InfoList.class);// 存放转换好的json文件到bean中
		list =infoList.bbList;
		// A new adapter is built for every reply, replacing the rows of whichever tab was shown
		// before.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item, R.id.item_tv);
		for (int i = 0; i < list.size(); i++) {
			// Each row reads the record's name followed by its city in parentheses; for example, a
			// name of A and a city of B give "A (B)".
			adapter.add(list.get(i).pro_name+" ("+list.get(i).pro_city+")");
		}
		
		lv.setAdapter(adapter);
		
		
	}

}
