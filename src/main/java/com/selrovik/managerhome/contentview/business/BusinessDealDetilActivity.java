/*
 * Shows the details of one deal passed in as an OrderMan extra: client, store, salesman, an
 * operation history list, and a dialog for contacting the broker by phone. In parallel it posts
 * the order id to the server. A successful reply other than null is parsed with Gson into
 * DetailsOfContract. The contract link then appears and forwards that contract and the payment
 * state to DetailContractActivity.
 */
package com.selrovik.managerhome.contentview.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrovik.managerhome.R;
import com.selrovik.managerhome.domain.DetailsOfContract;
import com.selrovik.managerhome.domain.OrderMan;

public class BusinessDealDetilActivity extends Activity {
	/**
	 * These window fields are reassigned every time the contact dialog is opened and are only used
	 * while sizing it.
	 */
	Display display;
	OrderMan transaction;
	WindowManager.LayoutParams layoutParams;
	TextView salesman;
	TextView name_phone;
	ListView operation_record;
	TextView deal_contract;
	TextView address;
	TextView state, tv;
	ImageView dd_return;
	Button contact_broker;
	WindowManager windowManager;
	/**
	 * Stays null until a contract reply is parsed, and is then put into the bundle for the
	 * contract screen.
	 */
	private DetailsOfContract doc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detil_deal);
		// Both getDataFromServer and init read transaction, so the intent must carry the
		// "transactions" extra before either runs.
		transaction = (OrderMan) getIntent().getSerializableExtra("transactions");
		// The request is only queued here. Its callback arrives after onCreate returns, so
		// deal_contract is already bound by init when parseData uses it.
		getDataFromServer();
		init();
	}

	private void init() {
		salesman = (TextView) findViewById(R.id.salesman);
		name_phone = (TextView) findViewById(R.id.name_phone);
		operation_record = (ListView) findViewById(R.id.deal_operation_record);
		deal_contract = (TextView) findViewById(R.id.deal_contract);
		address = (TextView) findViewById(R.id.address);
		contact_broker = (Button) findViewById(R.id.deal_contact_broker);
		deal_contract.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// doc is set only by parseData, which is also the only place this link is made
				// visible.
				Intent intent = new Intent(BusinessDealDetilActivity.this, DetailContractActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("doc", doc);
				b.putString("state", transaction.paystate);
				intent.putExtras(b);
				startActivity(intent);

			}
		});
		dd_return = (ImageView) findViewById(R.id.dd_return);
		tv = (TextView) findViewById(R.id.tv);
		// Only payment state "22" changes this label; other states leave the layout's own text.
		if (transaction.paystate.equals("22")) {
			tv.setText("上数待审核");
		}

		name_phone.setText(transaction.clientname + "/" + transaction.clientpho);
		address.setText(transaction.store);
		salesman.setText(transaction.username);
		dd_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item, R.id.item_tv);
		// The history arrives as one comma-separated string with one row per part; for example,
		// "a,b,c" gives three rows and a string without commas gives a single row.
		String[] arr = transaction.record.split(",");
		for (int i = 0; i < arr.length; i++) {
			adapter.add(arr[i]);
		}
		operation_record.setAdapter(adapter);
		contact_broker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new dialog and view are built on every press, so their text and listeners are
				// always set from the current transaction.
				final Dialog dialog3 = new Dialog(BusinessDealDetilActivity.this, R.style.MyDialog2);
				View view3 = View.inflate(BusinessDealDetilActivity.this, R.layout.my_dialog2, null);

				Button cancelbtn = (Button) view3.findViewById(R.id.cancal_dialog_btn);
				TextView username_dialogtv = (TextView) view3.findViewById(R.id.username_dialog);
				TextView phone_dialogtv = (TextView) view3.findViewById(R.id.phone_dialog);
				TextView company_dialogtv = (TextView) view3.findViewById(R.id.company_dialog);
				LinearLayout call_userlayout = (LinearLayout) view3.findViewById(R.id.call_user);

				dialog3.setContentView(view3);
				dialog3.show();
				//将dialog宽度设置成屏幕的80%
				windowManager = dialog3.getWindow().getWindowManager();
				display = windowManager.getDefaultDisplay();
				layoutParams = dialog3.getWindow().getAttributes(); //获取对话框当前的参数值
				// For example, a display 1080 pixels wide gives a dialog 864 pixels wide, and the
				// cast truncates any fraction.
				layoutParams.width = (int)(display.getWidth() * 0.8); //宽度设置为屏幕的0.8
				dialog3.getWindow().setGravity(Gravity.BOTTOM);
				layoutParams.y = 40;// 设置dialog的距离下方的40像素
				dialog3.getWindow().setAttributes(layoutParams);

				username_dialogtv.setText(transaction.username);
				phone_dialogtv.setText(transaction.phone);
				company_dialogtv.setText(transaction.store);
				cancelbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog3.dismiss();
					}
				});
				call_userlayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent_call = new Intent();
						// ACTION_DIAL opens the dialer with the broker's number filled in, and the
						// user still has to place the call.
						intent_call.setAction(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:" + transaction.phone);
						intent_call.setData(data);
						startActivity(intent_call);
					}
				});

			}
		});
	}

	/**
	 * Fetches the contract for transaction.order_Id. The link to the contract stays unusable until
	 * this request succeeds.
	 */
	private void getDataFromServer() {
		HttpUtils utils = new HttpUtils();
		String url = "http://203.0.113.10:8080/Business/servlet/FindContractByOrderId";
		RequestParams params = new RequestParams();
		params.addBodyParameter("order_id", transaction.order_Id);
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
				// On failure the user gets a toast and the contract link is left as it was.
				e.printStackTrace();
				Toast.makeText(BusinessDealDetilActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				//获取网络返回来的文件
				if (result.result.equals("null")) {
					Toast.makeText(BusinessDealDetilActivity.this, "此合同已作废", Toast.LENGTH_SHORT).show();
				} else {
					parseData(result.result);
				}
			}
		});
	}

	protected void parseData(String result) {
		//利用gson将json文件转换成java文件
		Gson gson = new Gson();
		doc = gson.fromJson(result, DetailsOfContract.class);
		// The link is shown only now, after doc has been filled from the reply.
		deal_contract.setVisibility(View.VISIBLE);

	}

}
