/*
 * Shows one order that is waiting to be reported and lets the user mark the report as a success or
 * a repeat. onCreate reads the same Intent extras as the viewing screen ("transactions" as an
 * OrderMan, "house" as a string), then init fills the views and wires the buttons. A success posts
 * an order update with a new record entry. A repeat posts a delete with only the order id, and
 * getDataFromServer checks the URL suffix so that a successful delete texts the salesman. The
 * copyBus view builds a summary of the order in an editable dialog and copies the edited text to
 * the clipboard. The contact dialog passes the salesman's phone number to the dialer.
 */
package com.selrovik.managerhome.contentview.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class BusinessWaitreportActivity extends Activity {

	TextView name_phone, salesman, address, state, copyBus;
	Button contact_broker, report_success, report_repeat;
	Button take_confirm;
	/**
	 * Scratch fields overwritten each time one of the dialogs below is sized.
	 */
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	ListView operation_record;
	String stateText = "";
	OrderMan transaction;
	private String house;
	ImageView dd_return;
	Display display;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		house = intent.getStringExtra("house");
		// The extra must be an OrderMan. If it is missing, init fails on its first read of
		// transaction.
		transaction=(OrderMan) intent.getSerializableExtra("transactions");
		

		// Must run before init, because init looks up views in this layout.
		setContentView(R.layout.detail_report);
		stateText = "待报备";
		init();
	}

	private void init() {
		salesman = (TextView) findViewById(R.id.salesman);
		name_phone = (TextView) findViewById(R.id.name_phone);
		operation_record = (ListView) findViewById(R.id.operation_record);
		contact_broker = (Button) findViewById(R.id.report_contact_broker);
		report_success = (Button) findViewById(R.id.report_success);
		report_repeat = (Button) findViewById(R.id.report_repeat);
		address = (TextView) findViewById(R.id.address);
		state = (TextView) findViewById(R.id.state);
		copyBus = (TextView) findViewById(R.id.copyBus);

		name_phone.setText(transaction.clientname + "/"+transaction.clientpho);
		address.setText(transaction.store);
		salesman.setText(transaction.username);
		state.setText(stateText);

		dd_return = (ImageView) findViewById(R.id.dd_return);
		
		copyBus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The summary uses a fixed prefix, the company saved in PrefUtils ("" if none),
				// and the salesman's name, phone and usernumber, followed by the client's name and
				// phone. Each item is on its own line.
				final String s="示例房产"+PrefUtils.getString(BusinessWaitreportActivity.this, "company", "")+"\n业务员："+
						transaction.username+"\n电话："+transaction.phone+"\n工号："+transaction.usernumber
						+"\n客户："+transaction.clientname+"\n电话： "+transaction.clientpho;
				final Dialog dialog = new Dialog(BusinessWaitreportActivity.this,
						R.style.MyDialog2);
				View view = View.inflate(BusinessWaitreportActivity.this,
						R.layout.dialog_details, null);
				// The summary goes into an editable field, so the user can change it before
				// copying; the copy takes whatever the field holds then.
				final EditText suggestet = (EditText) view
						.findViewById(R.id.casue);
				Button send_massegebtn = (Button) view
						.findViewById(R.id.send_massege);
				Button escbtn = (Button) view.findViewById(R.id.esc);
				suggestet.setText(s);
				dialog.setContentView(view);
				windowManager = dialog.getWindow().getWindowManager();
				display = windowManager.getDefaultDisplay();
				layoutParams = dialog.getWindow().getAttributes();
				// 80% of the display width, so a 720 px screen gives a 576 px dialog.
				layoutParams.width = (int) (display.getWidth() * 0.8);
				dialog.getWindow().setAttributes(layoutParams);

				escbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				send_massegebtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ClipboardManager cmb = (ClipboardManager) 
								BusinessWaitreportActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
						// Puts the field's current text on the system clipboard as plain text,
						// replacing whatever was there.
						cmb.setText(suggestet.getText().toString());
								Toast.makeText(BusinessWaitreportActivity.this, "已复制到粘贴板", 
								Toast.LENGTH_SHORT).show();
								dialog.dismiss();
					}
				});
				// This dialog is shown only after its size is set, unlike the others, which are
				// shown first and resized afterwards.
				dialog.show();	
			}
		});
		dd_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 绑定数据
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item, R.id.item_tv);
		
		// Each comma-separated history entry becomes one row. An empty record gives a single empty
		// row, and trailing empty entries are dropped.
		String[] arr = transaction.record.split(",");
		for (int i = 0; i < arr.length; i++) {
			adapter.add(arr[i]);
		}

		operation_record.setAdapter(adapter);

		// 点击报备成功
		report_success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(BusinessWaitreportActivity.this,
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
						+ "(" + transaction.clientpho + ")"
						+ house + "报备成功吗？");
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
								// Uses paystate "0" with the update endpoint and appends a new
								// entry to the existing record. The entry holds a fixed label, the
								// time from getTime and the saved username. getTime is called
								// twice, so ordertime and the entry's stamp can differ by a
								// second.
								getDataFromServer("http://203.0.113.10:8080/Business/servlet/UpdateOrderById", 
										"0", getTime(), transaction.order_Id, 
										transaction.record+","+"报备成功 "+getTime()+" "+
											PrefUtils.getString(BusinessWaitreportActivity.this, "username", "")
											, transaction.protect+"");
								
								// Shown and followed by finish as soon as the request is queued,
								// so it appears even if the request later fails.
								Toast.makeText(BusinessWaitreportActivity.this,
										"报备成功，请下拉刷新！！！", Toast.LENGTH_LONG).show();
								dialog.dismiss();
								finish();
							}
						});
			}
		});

		// 点击报备重复
		report_repeat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(BusinessWaitreportActivity.this,
						R.style.MyDialog2);
				dialog.setContentView(R.layout.my_dialog);
				dialog.show();
				windowManager = dialog.getWindow().getWindowManager();// 获得dialog的窗口管理器
				display = windowManager.getDefaultDisplay();
				layoutParams = dialog.getWindow().getAttributes();
				layoutParams.width = (int) (display.getWidth() * 0.8);
				dialog.getWindow().setAttributes(layoutParams);// 设置窗口属性
				TextView text = (TextView) dialog.findViewById(R.id.message);
				text.setText("确认客户" + transaction.clientname
						+ "(" + transaction.clientpho + ")"
						+ house + "报备重复吗？");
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
								// 报备重复则删除订单，删除成功后短信通知业务员
								getDataFromServer("http://203.0.113.10:8080/Business/servlet/DeleteOrderServlet", 
										"", "", transaction.order_Id, 
										"", "");
								// The screen closes before the server replies. The SMS in
								// onSuccess still runs afterwards, because the callback keeps its
								// reference to this activity's transaction.
								Toast.makeText(BusinessWaitreportActivity.this,
										"报备重复，请下拉刷新！！！", Toast.LENGTH_LONG).show();
								dialog.dismiss();
								finish();
							}
						});
			}
		});

		contact_broker.setOnClickListener(new View.OnClickListener() {// 点击联系经纪人

			@Override
			public void onClick(View v) {
				final Dialog dialog3 = new Dialog(BusinessWaitreportActivity.this,
						R.style.MyDialog2);

				View view3 = View.inflate(BusinessWaitreportActivity.this,
						R.layout.my_dialog2, null);// 填充对话框
				Button cancelbtn = (Button) view3//获得按钮变量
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
				windowManager = dialog3.getWindow().getWindowManager();// 获得dialog的窗口管理器
				display = windowManager.getDefaultDisplay();
				layoutParams = dialog3.getWindow().getAttributes();
				layoutParams.width = (int) (display.getWidth() * 0.8);
				// Pins the dialog to the bottom of the screen; y = 40 then lifts it 40 px off that
				// edge.
				dialog3.getWindow().setGravity(Gravity.BOTTOM);
				layoutParams.y = 40;
				dialog3.getWindow().setAttributes(layoutParams);// 设置窗口属性

				username_dialogtv.setText(transaction.username);
				phone_dialogtv.setText(transaction.phone);
				company_dialogtv.setText(transaction.store);
				cancelbtn.setOnClickListener(new View.OnClickListener() {
					// 点击取消按钮
					@Override
					public void onClick(View v) {
						dialog3.dismiss();
					}
				});
				call_userlayout.setOnClickListener(new View.OnClickListener() {// 点击布局

					@Override
					public void onClick(View v) {

						Intent intent_call = new Intent();
						// 设置为打电话的动作
						intent_call.setAction(Intent.ACTION_DIAL);
						// Dials the salesman's phone, the same number the dialog shows and the one
						// the repeat SMS goes to.
						Uri data = Uri.parse("tel:" + transaction.phone);
						intent_call.setData(data);

						startActivity(intent_call);
					}
				});
			}
		});

	}

	/**
	 * Posts the five values as body fields. A successful call to the update endpoint does nothing
	 * further; a failure on either endpoint prints the stack trace and shows a network-error
	 * toast.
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
				// Only a successful delete sends a text to the salesman's phone, containing the
				// client's name and phone. No sent or delivery intents are passed, so the result
				// of sending is never reported.
				if (url.endsWith("DeleteOrderServlet")) {
					SmsManager.getDefault().sendTextMessage(transaction.phone, null,
							"申请未成功，报备重复，名字："+transaction.clientname+"电话："+
									transaction.clientpho,null,null);
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				// 错误回调
				e.printStackTrace();
				Toast.makeText(BusinessWaitreportActivity.this, "网络异常！！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 获取本地时间
	public String getTime() {
		// Zero-padded, 24-hour timestamp in the device's default time zone, shared by ordertime
		// and the new record entry.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

}
