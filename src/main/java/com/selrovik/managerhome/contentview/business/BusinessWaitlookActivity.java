/*
 * Shows one order that is waiting for a viewing and lets the user confirm that viewing. onCreate
 * reads the launching Intent's extras (an OrderMan under "transactions" and a house string under
 * "house"), sets the state label and then calls init, which fills the views from the order and
 * wires three handlers. The contact button opens a dialog that hands the order's phone number to
 * the dialer. The confirm button opens a dialog whose OK posts an update through getDataFromServer
 * and closes the screen at once. The windowManager, display and layoutParams fields are scratch
 * state, overwritten by whichever dialog is being sized.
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrovik.managerhome.R;
import com.selrovik.managerhome.domain.OrderMan;
import com.selrovik.managerhome.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BusinessWaitlookActivity extends Activity {

	TextView name_phone, salesman, address, state;
	Button contact_broker, take_confirm;
	ListView operation_record;
	String stateText = "";
	OrderMan transaction;
	private String house;
	/**
	 * Reused by both dialogs in init; each dialog overwrites them before setting its own size.
	 */
	WindowManager.LayoutParams layoutParams;
	WindowManager windowManager;
	Button report_success, report_repeat;
	ImageView dd_return;
	ImageView copybtn;
	Display display;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_pending);

		Intent intent = getIntent();

		house = intent.getStringExtra("house");
		
		// The extra must be an OrderMan, or the cast throws. If it is missing, transaction is null
		// and init fails on its first field read.
		transaction = (OrderMan) intent.getSerializableExtra("transactions");
		// Must be set before init, which copies it into the state view.
		stateText = "待带看";
		init();

	}

	// 初始化待带看的ui
	private void init() {
		salesman = (TextView) findViewById(R.id.salesman);
		name_phone = (TextView) findViewById(R.id.name_phone);
		operation_record = (ListView) findViewById(R.id.operation_record);
		contact_broker = (Button) findViewById(R.id.pending_contact_broker);
		take_confirm = (Button) findViewById(R.id.take_confirm);
		address = (TextView) findViewById(R.id.address);
		state = (TextView) findViewById(R.id.state);

		// 填充UI到界面
		address.setText(transaction.store);
		salesman.setText(transaction.username);
		name_phone.setText(transaction.clientname + "/" + transaction.clientpho);
		state.setText(stateText);

		dd_return = (ImageView) findViewById(R.id.dd_return);
		dd_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 绑定数据
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item, R.id.item_tv);

		// record holds the order's history joined by commas, and each piece becomes one list row.
		// For example, "a,b" gives two rows. An empty record gives one empty row, and trailing
		// empty pieces such as in "a,," are dropped by split.
		String[] arr=transaction.record.split(",");
		for (int i = 0; i < arr.length; i++) {
			adapter.add(arr[i]);
		}
		operation_record.setAdapter(adapter);

		/*
		 * 拨号-业务员
		 */
		contact_broker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog3 = new Dialog(BusinessWaitlookActivity.this,
						R.style.MyDialog2);

				View view3 = View.inflate(BusinessWaitlookActivity.this,
						R.layout.my_dialog2, null);
				Button cancelbtn = (Button) view3
						.findViewById(R.id.cancal_dialog_btn);
				TextView username_dialogtv = (TextView) view3
						.findViewById(R.id.username_dialog);
				TextView phone_dialogtv = (TextView) view3
						.findViewById(R.id.phone_dialog);
				TextView company_dialogtv = (TextView) view3
						.findViewById(R.id.company_dialog);
				LinearLayout call_userlayout = (LinearLayout) view3
						.findViewById(R.id.call_user);
				dialog3.setContentView(view3);
				dialog3.show();
				// Read after show(), so the dialog's window already exists when its attributes are
				// changed.
				windowManager = dialog3.getWindow().getWindowManager();
				display = windowManager.getDefaultDisplay();
				layoutParams = dialog3.getWindow().getAttributes();
				// The dialog is made 80% of the display width, so a 1080 px wide screen gives 864
				// px.
				layoutParams.width = (int) (display.getWidth() * 0.8);

				dialog3.getWindow().setGravity(Gravity.BOTTOM);
				// With BOTTOM gravity, y lifts the dialog 40 px above the bottom edge.
				layoutParams.y = 40;
				dialog3.getWindow().setAttributes(layoutParams);

				username_dialogtv.setText(transaction.username);
				phone_dialogtv.setText(transaction.phone);
				company_dialogtv.setText(transaction.store);
				cancelbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog3.dismiss();
					}
				});
				call_userlayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent_call = new Intent();
						// 设置为打电话的动作
						intent_call.setAction(Intent.ACTION_DIAL);
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still has to place the call.
						Uri data = Uri.parse("tel:" + transaction.phone);
						intent_call.setData(data);

						startActivity(intent_call);
					}
				});
			}
		});

		take_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(BusinessWaitlookActivity.this,
						R.style.MyDialog2);
				dialog.setContentView(R.layout.my_dialog);
				dialog.show();
				windowManager = dialog.getWindow().getWindowManager();
				display = windowManager.getDefaultDisplay();
				layoutParams = dialog.getWindow().getAttributes();
				layoutParams.width = (int) (display.getWidth() * 0.8);
				dialog.getWindow().setAttributes(layoutParams);
				TextView text = (TextView) dialog.findViewById(R.id.message);
				text.setText("确认客户" + transaction.clientname
						+ "(" + transaction.clientpho + ")待带看"
						+ house + "吗?");
				dialog.findViewById(R.id.dialog_button_cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.findViewById(R.id.dialog_button_ok).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The update sends paystate "1", the current time and the order
								// id. It also sends the old record with a new entry appended, made
								// of a fixed label, the time and the username saved in PrefUtils
								// (or "" if none), plus protect turned into a string. getTime runs
								// twice, so the two stamps can differ if a second passes between
								// the calls.
								getDataFromServer("http://203.0.113.10:8080/Business/servlet/UpdateOrderById", 
										"1", getTime(), transaction.order_Id, transaction.record+",带看确认 "+getTime()+" "+
										PrefUtils.getString(BusinessWaitlookActivity.this, "username", ""),transaction.protect+"");
								
								// The toast and finish happen right after the request is queued,
								// without waiting for the reply. The new state only shows once the
								// list is refreshed.
								Toast.makeText(BusinessWaitlookActivity.this,
										"带看确认成功，请下拉刷新！！！", Toast.LENGTH_LONG).show();
								dialog.dismiss();
								finish();
							}
						});
			}
		});
	}
	/**
	 * Sends the five values as POST body fields to url. The callback ignores a successful
	 * response; a failure prints the stack trace and shows a network-error toast.
	 */
	protected void getDataFromServer(String url,String paystate, String ordertime, String order_id,String record,String protect) {
		HttpUtils utils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("paystate", paystate);
		params.addBodyParameter("ordertime", ordertime);
		params.addBodyParameter("record", record);
		params.addBodyParameter("id", order_id);
		params.addBodyParameter("protect", protect);

		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

			}

			@Override
			public void onFailure(HttpException e, String msg) {
				// 错误回调
				e.printStackTrace();
				Toast.makeText(BusinessWaitlookActivity.this, "网络异常！！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 获取本地时间
	public String getTime() {
		// Builds a zero-padded, 24-hour timestamp in the device's default time zone. The same
		// value goes into both ordertime and the new record entry.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

}
