/*
 * Searches houses by name within the currently selected city and lists the matches with
 * ListViewAdapter. A search is posted once when the screen opens and again on each press of the
 * search button. The Gson-parsed reply replaces arrayList and the adapter. Tapping a row opens
 * AddBusinessDetailActivty with that house's detail URL, phone, name, image URL and id as extras.
 */
package com.selrovik.managerhome.contentview.addbusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrovik.managerhome.R;
import com.selrovik.managerhome.domain.AllHouse;
import com.selrovik.managerhome.domain.House;
import com.selrovik.managerhome.domain.InfoList;
import com.selrovik.managerhome.utils.GlobalContants;

import java.util.ArrayList;

public class SearchListView extends Activity{
	private ListView lv;
	private EditText searchet;
	private Button backbtn,search_btn;
	private String url = "http://203.0.113.10:8080/Business/servlet/ByHouseNameServlet";
	private ListViewAdapter adapter;
	private ArrayList<House.TabHousesData> list;
	ArrayList<AllHouse> arrayList;
	/**
	 * The city sent with each query is the entry of this array at GlobalContants.citypostion.
	 */
	private String[] cityItems=GlobalContants.cityItems;
    /**
     * Passed to ListViewAdapter as its cap flag: while the query text is blank, results are
     * limited to five rows. It starts true, so the opening load is capped to five rows whatever
     * the field holds.
     */
    boolean empty=true;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list_view);

		init();
		
	}

	private void init() {
		lv = (ListView) findViewById(R.id.lv);
		searchet = (EditText) findViewById(R.id.search);
		backbtn=(Button) findViewById(R.id.back3);
		search_btn=(Button) findViewById(R.id.search_btn);
		backbtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        // The opening search uses whatever the search field holds at creation, together with the
        // current empty flag.
        getDataFromServer(searchet.getText().toString().trim());// 从网络获取数据
        
       
    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//新建Intent并设置匹配目的类
				Intent intent=new Intent();
				intent.setClass(SearchListView.this, AddBusinessDetailActivty.class);
				// Position indexes straight into arrayList, the same list the current adapter was
				// built from.
				intent.putExtra("url", arrayList.get(position).detailurl);
				intent.putExtra("phone", arrayList.get(position).pnum);
				intent.putExtra("housename", arrayList.get(position).name);
				intent.putExtra("imgurl", arrayList.get(position).imgurl);
				intent.putExtra("pro_id",arrayList.get(position).id);// 点击传楼盘ID给下个详情页面
				startActivity(intent);
				
			}
		});
    	search_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The blank check is recomputed before each search so that the new adapter gets
				// the matching row cap.
				empty=TextUtils.isEmpty(searchet.getText().toString().trim());
				getDataFromServer(searchet.getText().toString().trim());// 从网络获取数据
			}
		});

	}

	private void getDataFromServer(String string) {
		
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("query",string);
		params.addBodyParameter("city",cityItems[GlobalContants.citypostion]);
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
				// A failed request is only logged, and the previous results stay on screen.
				e.printStackTrace();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				// 获取网络返回来的文件
				parseData(result.result);
			}
		});
	}

	protected void parseData(String result) {
		Gson gson = new Gson();
		InfoList list =gson.fromJson(result, InfoList.class);//存放到bean中
		arrayList=list.getAllHouseList();
		// A new adapter is created on each reply, taking the empty flag as it stands when the
		// reply arrives.
		adapter=new ListViewAdapter(this, arrayList,empty);
		lv.setAdapter(adapter);
	}


}
