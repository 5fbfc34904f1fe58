/*
 * Shows orders in state "1" for the host's house and city in a pull-to-refresh list, latest order
 * time first. onCreateView inflates business3 once and then reuses it. init wires up the list and
 * sends the first request, and every reply passes through parseData, which sorts the orders and
 * sets a new MyAdpter. Tapping a row opens BusinessProcessedDetailActivity with the order under
 * "transactions" and the host's house under "house". The host must be a BusinessActivity, because
 * both the request and the click cast to it.
 */
package com.selrovik.managerhome.contentview.business.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrovik.managerhome.R;
import com.selrovik.managerhome.contentview.business.BusinessActivity;
import com.selrovik.managerhome.contentview.business.BusinessProcessedDetailActivity;
import com.selrovik.managerhome.contentview.business.adapter.MyAdpter;
import com.selrovik.managerhome.domain.InfoList;
import com.selrovik.managerhome.domain.OrderMan;
import com.selrovik.managerhome.utils.ViewUtils;
import com.selrovik.managerhome.view.RefreshListView;

import java.util.ArrayList;

public class BusinessProcessedFragment extends Fragment {
	TextView tv_bug;
	Context context;
	private RefreshListView listView;
	/**
	 * Null until the first reply is parsed, then replaced on every refresh.
	 */
	private ArrayList<OrderMan> arrayList;
String url = "http://203.0.113.10:8080/Business/servlet/FindOrderManServlet";
	View view;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		context = getActivity();
		// A reused view is removed from its previous parent before being returned, since a view
		// cannot be attached to two parents.
		if (view == null) {
			view = View.inflate(getActivity(), R.layout.business3, null);
			init();
		} else {
			ViewUtils.removeParent(view);
		}
		return view;
	}
	private void init() {
		listView = (RefreshListView) view.findViewById(R.id.lv_list);
		listView.setDividerHeight(0);
		getDataFromServer();
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromServer();
			}

			@Override
			public void onLoadMore() {
				// No paging exists, so load-more completes immediately.
				listView.onRefreshComplete(false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The click is ignored at position -1, at arrayList.size() + 1, and while a
				// refresh is in progress.
				if (position != -1) {
					if (position != arrayList.size() + 1
							&& listView.getmCurrentState() != RefreshListView.STATE_REFRESHING) {
						Intent intent = new Intent(getActivity(),
								BusinessProcessedDetailActivity.class);
						Bundle bundle = new Bundle();
						// The context field holds the same host activity, so it is cast to
						// BusinessActivity here as well.
						bundle.putString("house",((BusinessActivity)context).house);
						bundle.putSerializable("transactions",
								arrayList.get(position));
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					}
				}
			}
		});
	}

	private void getDataFromServer() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("house", ((BusinessActivity) getActivity()).house);
		requestParams.addBodyParameter("city", ((BusinessActivity) getActivity()).city);
		requestParams.addBodyParameter("state", "1");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				e.printStackTrace();
				// The refresh state is reset whether the request fails or succeeds.
				listView.onRefreshComplete(false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				parseData(responseInfo.result);
				listView.onRefreshComplete(false);
			}
		});

	}



	protected void parseData(String result) {
		Gson gson = new Gson();
		InfoList list = gson.fromJson(result, InfoList.class);
		arrayList = list.orderManList;
		//对order的list集合进行排序，把最近通知的排在前列
		for (int i = 0; i < arrayList.size(); i++) {
			for (int j = i + 1; j < arrayList.size(); j++) {
				// For each i, any later entry with a larger ordertime string is swapped in,
				// leaving the largest remaining value at i; ordertimes a, c, b become c, a, b
				// after i = 0 and then c, b, a.
				if (arrayList.get(i).ordertime.compareTo(arrayList.get(j).ordertime) < 0) {
					OrderMan o = arrayList.get(i);
					arrayList.set(i, arrayList.get(j));
					arrayList.set(j, o);
				}
			}
		}
		// Every reply gets a new adapter over the sorted list, using the listviewitem2 row layout.
		MyAdpter mAdpter = new MyAdpter(context, arrayList, R.layout.listviewitem2);
		listView.setAdapter(mAdpter);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the cached view forces the next onCreateView to inflate and run init again.
		view = null;
	}

}
