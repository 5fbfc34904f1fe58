/*
 * Builds and runs a screen that turns an order into a signed contract. The constructor inflates a
 * layout, seeds one client row from the OrderMan and routes every picker row and button to this
 * object's onClick. Pickers fill display TextViews through small dialogs, a date-picker utility or
 * a result activity, while ClientAdapter writes row edits straight back into the shared
 * ClientSubmit list. Submit checks clients and then fields, shows a preview that reuses the same
 * adapter read-only and turns the list into json; confirming posts json and fields through
 * getDataFromServer, and success finishes the host. The context must be a SubmitToDealActivity,
 * since several paths cast it.
 */
package com.selrovik.managerhome.contentview.business.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.selrovik.managerhome.contentview.business.SubmitToDealActivity;
import com.selrovik.managerhome.contentview.business.TranscationPersonActivity;
import com.selrovik.managerhome.domain.ClientSubmit;
import com.selrovik.managerhome.domain.InfoList;
import com.selrovik.managerhome.domain.OrderMan;
import com.selrovik.managerhome.utils.DateTimePickDialogUtil;
import com.selrovik.managerhome.utils.PrefUtils;
import com.selrovik.managerhome.view.UnMoveListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements OnClickListener itself so that one switch in onClick handles every row and button
 * that init wires up.
 */
public class BusinessTransactionView implements View.OnClickListener {
	private View businesstransaction;
	Context context;

	/**
	 * display, windowManager and layoutParams are scratch fields shared by every dialog: each
	 * sizing step reassigns them and reads them back at once, and no value survives between
	 * dialogs.
	 */
	Display display;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	
	private ImageButton btn_back;
	
	OrderMan orderMan;
	public TextView add_client;
	private UnMoveListView lv_client_detailt_submit;
	private ClientAdapter clientAdapter;
	/**
	 * The one store of client data: validation and the adapter read it, TextWatchers in getView
	 * write into it, and the preview serializes it. The delete button is hidden whenever it has
	 * fewer than two entries, so the seeded client cannot be removed.
	 */
	private ArrayList<ClientSubmit> list;
	
	EditText receipt_number;
	EditText transaction_money;
	EditText cash_prize1;
	EditText commission2;
	EditText cash_prize2;
	EditText group_money;
	EditText area;
	EditText commission;
	Button btn_submit;
	RelativeLayout source,transaction,room_number,house_type ,pay,subscripbe_time , sign_time;
	public TextView sourcetv,transactiontv , 
	room_numbertv ,
	house_typetv , 
	paytv, 
	subscripbe_timetv,
	sign_timetv,
	show_client;   
	// When true, the client rows are shown read-only (contract preview)
	private boolean islinearlayoushow; 
	
	/**
	 * Computed during field initialization, before the constructor body runs; both date pickers
	 * open on this same value rather than on the current text of their own TextView.
	 */
	private String initStartDateTime = getDate();
	private String initEndDateTime = null;
	private UnMoveListView add_customer_list;
	/**
	 * Set only when the preview is built and posted by getDataFromServer, so a post always sends
	 * the list as it stood when the preview opened.
	 */
	private String json;
	// The contract preview; its confirm button is off while the contract is being posted
	private Dialog dialog;
	
	
	/**
	 * orderMan supplies the first client's name and phone; null values leave that row blank, and
	 * submit validation then rejects it.
	 */
	public BusinessTransactionView(Context context , OrderMan orderMan) {
		this.context = context;
		this.orderMan = orderMan;
		businesstransaction = View.inflate(context, R.layout.businesstransaction_changetodeal, null);
		init();
	}
	
	/**
	 * Returns the inflated root so the host activity can place it on screen; every view this class
	 * touches hangs under it.
	 */
	public View getBusinessTransaction() {
		return businesstransaction;
	}
	
	/**
	 * The list must exist before setAdapter, because the adapter's getCount reads it as soon as
	 * the ListView lays out.
	 */
	private void init() {
		
        lv_client_detailt_submit = (UnMoveListView) businesstransaction.findViewById(R.id.lv_client_submit);
		
		list = new ArrayList<ClientSubmit>();
	
		// Seeds client 1 from the order so the user only adds certificate data for the existing
		// client.
		ClientSubmit clientSubmit = new ClientSubmit();
		clientSubmit.name = orderMan.clientname;
		clientSubmit.phone = orderMan.clientpho;
		
		list.add(clientSubmit);
		
		clientAdapter = new ClientAdapter();
		lv_client_detailt_submit.setAdapter(clientAdapter);
		
		add_client = (TextView) businesstransaction.findViewById(R.id.add_client);
		add_client.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// A new ClientSubmit starts with null fields, so submit rejects it until name,
				// phone, certificate type and number are filled in; the toast shows the new count.
				list.add(new ClientSubmit());
				Toast.makeText(context, list.size()+"", Toast.LENGTH_SHORT).show();
				clientAdapter.notifyDataSetChanged();
			}
		});
		
		btn_submit = (Button) businesstransaction.findViewById(R.id.btn_submit);
		
		btn_back = (ImageButton) businesstransaction.findViewById(R.id.transaction_btn_back);
		
		receipt_number = (EditText) businesstransaction.findViewById(R.id.receipt_number);
		transaction_money = (EditText) businesstransaction.findViewById(R.id.transaction_money);
		cash_prize1 = (EditText) businesstransaction.findViewById(R.id.cash_prize1);
		commission2 = (EditText) businesstransaction.findViewById(R.id.commission2);
		cash_prize2 = (EditText) businesstransaction.findViewById(R.id.cash_prize2);
		group_money = (EditText) businesstransaction.findViewById(R.id.group_money);
		area = (EditText) businesstransaction.findViewById(R.id.area);
		commission = (EditText) businesstransaction.findViewById(R.id.commission);
		
		
		
		source = (RelativeLayout) businesstransaction.findViewById(R.id.source);
		transaction = (RelativeLayout) businesstransaction.findViewById(R.id.transaction);
		room_number = (RelativeLayout) businesstransaction.findViewById(R.id.room_number);
		pay = (RelativeLayout) businesstransaction.findViewById(R.id.pay);
		house_type = (RelativeLayout) businesstransaction.findViewById(R.id.house_type);
		subscripbe_time = (RelativeLayout) businesstransaction.findViewById(R.id.subscripbe_time);
		sign_time = (RelativeLayout) businesstransaction.findViewById(R.id.sign_time);
		
		sourcetv = (TextView) businesstransaction.findViewById(R.id.tv_source);
		transactiontv = (TextView) businesstransaction.findViewById(R.id.tv_transaction);
		room_numbertv = (TextView) businesstransaction.findViewById(R.id.tv_room_number);
		house_typetv = (TextView) businesstransaction.findViewById(R.id.tv_house_type);
		paytv = (TextView) businesstransaction.findViewById(R.id.tv_pay);
		subscripbe_timetv = (TextView) businesstransaction.findViewById(R.id.tv_subscripbe_time);
		sign_timetv = (TextView) businesstransaction.findViewById(R.id.tv_sign_time);
		
		// Rows and buttons share this object as listener, and onClick tells them apart by view id.
		source.setOnClickListener(this);
		transaction.setOnClickListener(this);
		room_number.setOnClickListener(this);
		house_type.setOnClickListener(this);
		pay.setOnClickListener(this);
		subscripbe_time.setOnClickListener(this);
		sign_time.setOnClickListener(this);
		
		btn_submit.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		
	}
	
	
	/**
	 * Each case either opens a picker that writes into one display TextView or, for submit, runs
	 * the validation chain and builds the preview; break exits the switch after any failed check,
	 * so one tap reports at most one problem.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back button: confirm leaving the contract entry
		case R.id.transaction_btn_back:
			// The confirm-exit dialog is widened to 80% of the display width, e.g. 864 px on a
			// 1080 px wide display.
			final Dialog dialog2 = new Dialog(context , R.style.MyDialog2);
			dialog2.setContentView(R.layout.my_dialog);
			dialog2.show();
			windowManager = dialog2.getWindow().getWindowManager(); 
			display = windowManager.getDefaultDisplay();
			layoutParams = dialog2.getWindow().getAttributes(); 
			layoutParams.width = (int) (display.getWidth() * 0.8);
			dialog2.getWindow().setAttributes(layoutParams);
			TextView tv_msg = (TextView) dialog2.findViewById(R.id.message);
			tv_msg.setText("\u4f60\u786e\u5b9a\u8981\u9000\u51fa\u5f55\u5165\u5408\u540c\u5417\uff1f");
			dialog2.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog2.dismiss();
				}
			});
			dialog2.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Closing the dialog before finishing keeps it from outliving the activity
					// window; the cast needs the host to be a SubmitToDealActivity.
					dialog2.dismiss();
					((SubmitToDealActivity)context).finish();
				}
			});
			break;
					
		// Client source picker
		case R.id.source:
			// Options come from a string array resource, and the tapped position indexes the same
			// array, so the list and the written text always match.
			final String [] source = context.getResources().getStringArray(R.array.source);
			final Dialog s_dialog = new Dialog(context , R.style.MyDialog2);
			View s_view = View.inflate(context, R.layout.list_dialog_changetodeal, null);
			ListView s_dialogn_list = (ListView) s_view.findViewById(R.id.dialogn_list);
			final TextView s_cancelTV = (TextView) s_view.findViewById(R.id.cancel);
			TextView s_tv = (TextView) s_view.findViewById(R.id.tv1);
			s_dialog.setContentView(s_view);
			windowManager = s_dialog.getWindow().getWindowManager();
			display = windowManager.getDefaultDisplay();
			layoutParams = s_dialog.getWindow().getAttributes();
			// 80% height by 70% width, e.g. a 1920 by 1080 display gives a 1536 by 756 dialog.
			layoutParams.height = (int) (display.getHeight() * 0.8);
			layoutParams.width = (int) (display.getWidth() * 0.7);
			s_dialog.getWindow().setAttributes(layoutParams);
			s_tv.setText("\u5ba2\u6237\u6765\u6e90");
			ArrayAdapter<String> s_adapter = new ArrayAdapter<String>(context, R.layout.dialog_list_item_changetodeal, R.id.tv_list_item, source);
			s_dialogn_list.setAdapter(s_adapter);
			s_dialogn_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					sourcetv.setText(source[position]);
					s_dialog.dismiss();
				}
			});
			s_cancelTV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					s_dialog.dismiss();
				}
			});
			s_dialog.show();
			break;
					
		// Transaction confirmer
		case R.id.transaction:
			// Request code 0 returns its result to the host activity, not to this class; nothing
			// here writes transactiontv, which is public so the host can fill it.
			Intent intent = new Intent(context,TranscationPersonActivity.class);
			((SubmitToDealActivity)context).startActivityForResult(intent, 0);
			break;
					
		// Room number input
		case R.id.room_number:
			final Dialog rm_dialog = new Dialog(context , R.style.MyDialog2);
			View rm_view = View.inflate(context, R.layout.dialog_room_number_changetodeal, null);
			final EditText banet = (EditText) rm_view.findViewById(R.id.et1);
			final EditText unitet = (EditText) rm_view.findViewById(R.id.et2);
			final EditText flooret = (EditText) rm_view.findViewById(R.id.et3);
			final EditText roomet = (EditText) rm_view.findViewById(R.id.et4);
			Button escbtn = (Button) rm_view.findViewById(R.id.esc);
			Button surebtn = (Button) rm_view.findViewById(R.id.srue);
			rm_dialog.setContentView(rm_view);
			windowManager = rm_dialog.getWindow().getWindowManager();
			display = windowManager.getDefaultDisplay();
			layoutParams = rm_dialog.getWindow().getAttributes();
			layoutParams.width = (int) (display.getWidth() * 0.9);
			rm_dialog.getWindow().setAttributes(layoutParams);
			surebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Building, floor and room are required; unit is optional
					if (TextUtils.isEmpty(banet.getText().toString()) || TextUtils.isEmpty(flooret.getText().toString()) || TextUtils.isEmpty(roomet.getText().toString())) {
						Toast.makeText(context, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u623f\u53f7", Toast.LENGTH_SHORT).show();
					}else if(TextUtils.isEmpty(unitet.getText().toString())){
						// Without a unit the parts are joined as building, separator, floor,
						// separator, room; e.g. inputs 3, empty, 12, 5 give "3", a separator,
						// "12", a separator, "5" with no separator after the room.
						room_numbertv.setText(banet.getText().toString()+"\u680b"+flooret.getText().toString()+"\u5c42"+roomet.getText().toString());
						rm_dialog.dismiss();
					}else{
						// With a unit, e.g. 3, 2, 12, 5, the unit and its own separator are
						// inserted after the building part.
						room_numbertv.setText(banet.getText().toString()+"\u680b"+unitet.getText().toString()+"\u5355\u5143"+flooret.getText().toString()+"\u5c42"+roomet.getText().toString());
					rm_dialog.dismiss();
					}	
				}
			});
			
			escbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					rm_dialog.dismiss();
				}
			});
			rm_dialog.show();
			break;
					
		// House type input
		case R.id.house_type:
			final Dialog ht_dialog = new Dialog(context , R.style.MyDialog2);
			View ht_view = View.inflate(context, R.layout.dialog_house_type_changetodeal, null);
			final EditText shiet = (EditText) ht_view.findViewById(R.id.et1);
			final EditText tinget = (EditText) ht_view.findViewById(R.id.et2);
			final EditText weiet = (EditText) ht_view.findViewById(R.id.et3);
			Button ht_escbtn = (Button) ht_view.findViewById(R.id.esc);
			Button ht_surebtn = (Button) ht_view.findViewById(R.id.srue);
			ht_dialog.setContentView(ht_view);
			windowManager = ht_dialog.getWindow().getWindowManager();
			display = windowManager.getDefaultDisplay();
			layoutParams = ht_dialog.getWindow().getAttributes();
			layoutParams.width = (int) (display.getWidth() * 0.9);
			ht_dialog.getWindow().setAttributes(layoutParams);
			ht_surebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// All three counts are needed; the text becomes each count followed by its
					// fixed suffix, in the order of the three inputs.
					if(TextUtils.isEmpty(shiet.getText().toString()) || TextUtils.isEmpty(tinget.getText().toString()) || TextUtils.isEmpty(weiet.getText().toString())){
						Toast.makeText(context, "\u8bf7\u8f93\u5165\u5b8c\u6574\u7684\u6237\u578b", Toast.LENGTH_SHORT).show();
					}else {
						house_typetv.setText(shiet.getText().toString()+"\u5ba4"+tinget.getText().toString()+"\u5385"+weiet.getText().toString()+"\u536b");
						ht_dialog.dismiss();
					}
					
				}
			});
			
			ht_escbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ht_dialog.dismiss();
				}
			});
			ht_dialog.show();
			break;
		// Payment method picker
		case R.id.pay:
			// Two fixed options defined inline rather than in a resource; the tapped position
			// indexes this array.
			final String [] pay = new String[]{"\u4e00\u6b21\u6027\u4ed8\u6e05","\u6309\u63ed"};
			final Dialog p_dialog = new Dialog(context , R.style.MyDialog2);
			View p_view = View.inflate(context, R.layout.list_dialog_changetodeal, null);
			ListView p_dialogn_list = (ListView) p_view.findViewById(R.id.dialogn_list);
			final TextView p_cancelTV = (TextView) p_view.findViewById(R.id.cancel);
			TextView p_tv = (TextView) p_view.findViewById(R.id.tv1);
			p_dialog.setContentView(p_view);
			windowManager = p_dialog.getWindow().getWindowManager();
			display = windowManager.getDefaultDisplay();
			layoutParams = p_dialog.getWindow().getAttributes();
			layoutParams.width = (int) (display.getWidth() * 0.7);
			p_dialog.getWindow().setAttributes(layoutParams);
			p_tv.setText("\u8bc1\u4ef6\u7c7b\u578b");
			ArrayAdapter<String> p_adapter = new ArrayAdapter<String>(context, R.layout.dialog_list_item_changetodeal, R.id.tv_list_item, pay);
			p_dialogn_list.setAdapter(p_adapter);
			p_dialogn_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					paytv.setText(pay[position]);
					p_dialog.dismiss();
				}
			});
			p_cancelTV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					p_dialog.dismiss();
				}
			});
			p_dialog.show();
			break;
					
		// Subscription date
		case R.id.subscripbe_time:
			// The utility shows a date picker on the host activity and writes the chosen date into
			// subscripbe_timetv, which the submit check then requires.
			new DateTimePickDialogUtil((Activity)context, initStartDateTime).datePicKDialog(subscripbe_timetv);
			break;
					
		// Signing date
		case R.id.sign_time:
			// Same picker and start value as the subscription date, written into sign_timetv
			// instead.
			new DateTimePickDialogUtil((Activity)context, initStartDateTime).datePicKDialog(sign_timetv);
			break;
					
		// Validate all clients and fields, then show the contract preview
		case R.id.btn_submit:
			// i is declared outside the loop so it survives it: i equal to list.size() means every
			// client passed, and a break leaves i at the first failing client.
			int i;
			for (i = 0; i < list.size(); i++) {
				// Checks run per client in the order name, phone, certificate type, certificate
				// number; messages number clients from 1, so a failure at index 1 mentions client
				// 2.
				if (TextUtils.isEmpty(list.get(i).name)) {
					Toast.makeText(context, "\u8bf7\u586b\u5199\u5ba2\u6237"+(i+1)+"\u7684\u59d3\u540d", Toast.LENGTH_SHORT).show();
					break;
				}
				else if(list.get(i).phone == null || !checkString(list.get(i).phone)){
					Toast.makeText(context, "\u8bf7\u586b\u5199\u5ba2\u6237"+(i+1)+"\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
					break;
				}else if (list.get(i).certificate == null) {
					Toast.makeText(context, "\u8bf7\u9009\u62e9\u5ba2\u6237"+(i+1)+"\u7684\u8bc1\u4ef6\u7c7b\u578b", Toast.LENGTH_SHORT).show();
					break;
				}
				else if (TextUtils.isEmpty(list.get(i).certificate_number)) {
					Toast.makeText(context, "\u8bf7\u586b\u5199\u5ba2\u6237"+(i+1)+"\u7684\u8bc1\u4ef6\u53f7\u7801", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			// A client failed validation
			if (i < list.size()) {
				break;
			}
				
			// Fields are checked in fixed order, one toast per tap; commission2, cash_prize1 and
			// cash_prize2 are not checked and may be posted empty.
			if (TextUtils.isEmpty(sourcetv.getText().toString())){
			Toast.makeText(context, "\u8bf7\u9009\u62e9\u5ba2\u6237\u6765\u6e90", Toast.LENGTH_SHORT).show();
				break; 
			} else if (TextUtils.isEmpty(receipt_number.getText().toString())) {
				Toast.makeText(context, "\u8bf7\u586b\u5199\u6536\u636e\u7f16\u53f7", Toast.LENGTH_SHORT).show();
				
				break;
			} else if (TextUtils.isEmpty(transactiontv.getText().toString())) {
				Toast.makeText(context, "\u8bf7\u9009\u62e9\u6210\u4ea4\u786e\u8ba4\u4eba", Toast.LENGTH_SHORT).show();
				
				break;
			} else if (TextUtils.isEmpty(transaction_money.getText().toString())) {
				Toast.makeText(context, "\u8bf7\u586b\u5199\u6210\u4ea4\u603b\u4ef7", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(group_money.getText().toString())) {
				Toast.makeText(context, "\u8bf7\u586b\u5199\u56e2\u8d2d\u670d\u52a1\u8d39", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(area.getText().toString())) {
				Toast.makeText(context, "\u8bf7\u586b\u5199\u697c\u623f\u9762\u79ef", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(room_numbertv.getText().toString())) {
				Toast.makeText(context, "\u8bf7\u586b\u5199\u623f\u53f7", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(house_typetv.getText().toString())) {
				Toast.makeText(context, "\u8bf7\u586b\u5199\u6237\u578b", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(paytv.getText().toString())) {
				Toast.makeText(context, "\u8bf7\u9009\u62e9\u4ed8\u6b3e\u65b9\u5f0f", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(subscripbe_timetv.getText().toString())) {
				Toast.makeText(context, "\u8bf7\u586b\u5199\u8ba4\u8d2d\u65e5\u671f", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(sign_timetv.getText().toString())) {
				Toast.makeText(context, "\u8bf7\u586b\u5199\u7b7e\u7ea6\u65e5\u671f", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(commission.getText().toString())) {
				Toast.makeText(context, "\u8bf7\u586b\u5199\u4f63\u91d1\u91d1\u989d", Toast.LENGTH_SHORT).show();
				break;
				
			} else {
				// Kept in a field because getDataFromServer's callbacks re-enable its confirm
				// button and dismiss it after a successful post.
				dialog = new Dialog(context, R.style.MyDialog2);
				dialog.setContentView(R.layout.deal_contract_dialog);
				dialog.show();
				windowManager = dialog.getWindow().getWindowManager();
				display = windowManager.getDefaultDisplay();
				layoutParams = dialog.getWindow().getAttributes();
				layoutParams.width = (int) (display.getWidth() * 0.8);
				layoutParams.height = (int) (display.getHeight() * 0.8);
				dialog.getWindow().setAttributes(layoutParams);
				
				// Each form value is copied into the preview's matching TextView as text at this
				// moment; later edits on the form do not reach an open preview.
				TextView tv_source = (TextView) dialog.findViewById(R.id.tv_source1);
				tv_source.setText(sourcetv.getText().toString());
				
				TextView tv_receipt_number = (TextView) dialog.findViewById(R.id.receipt_number1);
				tv_receipt_number.setText(receipt_number.getText().toString());
				
				
				TextView tv_transaction = (TextView) dialog.findViewById(R.id.tv_transaction1);
				tv_transaction.setText(transactiontv.getText().toString());
				
				TextView tv_transaction_money = (TextView) dialog.findViewById(R.id.transaction_money1);
				tv_transaction_money.setText(transaction_money.getText().toString());
				
				TextView tv_group_money = (TextView) dialog.findViewById(R.id.group_money1);
				tv_group_money.setText(group_money.getText().toString());
				
				TextView tv_area = (TextView) dialog.findViewById(R.id.area1);
				tv_area.setText(area.getText().toString());
				
				TextView tv_room_number = (TextView) dialog.findViewById(R.id.tv_room_number1);
				tv_room_number.setText(room_numbertv.getText().toString());
				
				TextView tv_house_type = (TextView) dialog.findViewById(R.id.tv_house_type1);
				tv_house_type.setText(house_typetv.getText().toString());
				
				TextView tv_pay = (TextView) dialog.findViewById(R.id.tv_pay1);
				tv_pay.setText(paytv.getText().toString());
				
				TextView tv_subscripbe_time = (TextView) dialog.findViewById(R.id.tv_subscripbe_time1);
				tv_subscripbe_time.setText(subscripbe_timetv.getText().toString());
				
				TextView tv_sign_time = (TextView) dialog.findViewById(R.id.tv_sign_time1);
				tv_sign_time.setText(sign_timetv.getText().toString());
				
				
				TextView tv_commission = (TextView) dialog.findViewById(R.id.commission1);
				tv_commission.setText(commission.getText().toString());
				
				TextView tv_commission2 = (TextView) dialog.findViewById(R.id.commission12);
				tv_commission2.setText(commission2.getText().toString());
				
				TextView tv_cash_prize1 = (TextView) dialog.findViewById(R.id.cash_prize11);
				tv_cash_prize1.setText(cash_prize1.getText().toString());
				
				TextView tv_cash_prize2 = (TextView) dialog.findViewById(R.id.cash_prize12);
				tv_cash_prize2.setText(cash_prize2.getText().toString());
				
				// The preview list shares clientAdapter with the form list, so one
				// notifyDataSetChanged refreshes both.
				add_customer_list = (UnMoveListView) dialog.findViewById(R.id.add_customer_list);
				// Set before setAdapter because attaching the adapter renders the rows, and
				// getView reads this flag to pick the text-only layout.
				islinearlayoushow = true;
				add_customer_list.setAdapter(clientAdapter);
				
				// The list is wrapped in InfoList and turned into JSON by Gson; this snapshot is
				// what the confirm button posts.
				InfoList infoList  = new InfoList();
				infoList.csList = list;
				Gson gson = new Gson();
				json = gson.toJson(infoList);
				
				// Closed by any means, the preview gives the client rows back for editing
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						islinearlayoushow = false;
					}
				});
				
				dialog.findViewById(R.id.cancel_deal_contract_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						islinearlayoushow = false;
					}
				});
				
				dialog.findViewById(R.id.confirm_deal_contract_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Disabling the button blocks a second post while this one is in flight;
						// both callbacks in getDataFromServer enable it again.
						view.setEnabled(false);
						getDataFromServer("http://203.0.113.10:8080/Business/servlet/AddContract2Servlet");
					}
				});
			}
			break;
			default :
				break;
		}
	}
	
	/**
	 * Builds a form body from the json snapshot, every field's trimmed text, order data from the
	 * host and stored login data, then posts it asynchronously. It relies on dialog being set, so
	 * it is only reached from the preview's confirm button.
	 */
	protected void getDataFromServer(final String url) {
		HttpUtils utils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("json", json);
		// The order id is taken from the host activity's orderMan, not this class's field, and is
		// sent twice, as order_id and as id.
		params.addBodyParameter("order_id", ((SubmitToDealActivity)context).orderMan.order_Id);
		params.addBodyParameter("clientfrom", sourcetv.getText().toString().trim());
		
		params.addBodyParameter("receipt", receipt_number.getText().toString().trim());
		params.addBodyParameter("manager", transactiontv.getText().toString().trim());
		params.addBodyParameter("totalprice", transaction_money.getText().toString().trim());
		
		params.addBodyParameter("serverprice", group_money.getText().toString().trim());
		params.addBodyParameter("AREA", area.getText().toString().trim());
		params.addBodyParameter("address", room_numbertv.getText().toString().trim());
		params.addBodyParameter("TYPE", house_typetv.getText().toString().trim());
		params.addBodyParameter("paytype", paytv.getText().toString().trim());
		params.addBodyParameter("suretime", subscripbe_timetv.getText().toString().trim());
		params.addBodyParameter("paytime", sign_timetv.getText().toString().trim());
		// The commission text is sent twice, as moneytomanager and as commission.
		params.addBodyParameter("moneytomanager", commission.getText().toString().trim());
		params.addBodyParameter("cash_prize1", cash_prize1.getText().toString().trim());
		params.addBodyParameter("commission2", commission2.getText().toString().trim());
		params.addBodyParameter("cash_prize2", cash_prize2.getText().toString().trim());
		// Name and phone of the logged-in user come from preferences under "username" and "phone",
		// with an empty string when missing.
		params.addBodyParameter("zhuchangname", PrefUtils.getString(context, "username", ""));
		params.addBodyParameter("zhuchangnumber", PrefUtils.getString(context, "phone", ""));
		
		params.addBodyParameter("yewuyuannumber", orderMan.phone);
		params.addBodyParameter("paystate", "22");
	    // Extends the host order's existing record with a comma, a fixed marker text, the current
	    // getTime value and the user name, so the log grows by one entry per successful entry.
	    params.addBodyParameter("record", ((SubmitToDealActivity)context).orderMan.record+",\u5f55\u5165\u6210\u529f "+getTime()+" "+PrefUtils.getString(context, "username", ""));
		params.addBodyParameter("commission", commission.getText().toString().trim());
		params.addBodyParameter("id", ((SubmitToDealActivity)context).orderMan.order_Id);
		
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				// Enabling the button again lets the user retry after a network failure without
				// reopening the preview.
				dialog.findViewById(R.id.confirm_deal_contract_btn).setEnabled(true);
				Toast.makeText(context, "\u7f51\u7edc\u5f02\u5e38\uff01\uff01", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The server's reply is shown as-is; success is decided by exact equality with one
				// fixed text, and any other reply leaves the preview open with confirm enabled.
				Toast.makeText(context, responseInfo.result, Toast.LENGTH_SHORT).show();
				dialog.findViewById(R.id.confirm_deal_contract_btn).setEnabled(true);
				if (responseInfo.result.equals("\u5f55\u5165\u6210\u529f")) {
					// Notify the transaction confirmer by SMS
					SmsManager.getDefault().sendTextMessage(transactiontv.getText().toString(), null, "\u6709\u65b0\u7684\u697c\u76d8\u5408\u540c\u7533\u8bf7\u5ba1\u6838\uff0c\u8bf7\u5728\u5fae\u5730\u4ea7\u7ba1\u7406\u4e2d\u67e5\u770b", null, null);
					
					// Dismissing fires the preview's dismiss listener, which clears the read-only
					// flag, before the host activity finishes.
					dialog.dismiss();
					((SubmitToDealActivity)context).finish();
				}
			}
		});
	}

	/**
	 * Reads the outer list and islinearlayoushow on every render and writes user edits back into
	 * the list, so it serves the form list and the preview list at once.
	 */
	private class ClientAdapter extends BaseAdapter {


		@Override
		public int getCount() {
			System.out.println(list.size());
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are the plain positions, so they shift when a client above is deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {

			// A fresh view is inflated on each call and convertView is ignored, so each row gets
			// its listeners exactly once instead of stacking watchers on a recycled view.
			View view = View.inflate(context, R.layout.client_detailt_submit, null);
			
			System.out.println(".....................................................");


			
				
			// Each row holds an editable layout and a text-only layout; the code only switches
			// them when the flag is set, so the layout file's default visibility sets the editing
			// case.
			LinearLayout et_customer_massage = (LinearLayout) view.findViewById(R.id.et_customer_massage);
			LinearLayout tv_customer_massage = (LinearLayout) view.findViewById(R.id.tv_customer_massage);
			
			EditText customer_name = (EditText) view.findViewById(R.id.customer_name);
			EditText customer_phone = (EditText) view.findViewById(R.id.customer_phone);
			EditText number = (EditText) view.findViewById(R.id.number);
			final TextView tv_certificates = (TextView) view.findViewById(R.id.tv_certificates);
			TextView client = (TextView) view.findViewById(R.id.client);
			client.setText("\u5ba2\u6237" + (position+1));
			// Fields are filled before any TextWatcher is attached, so populating a row never
			// writes back into the list.
			customer_name.setText(list.get(position).name);
			customer_phone.setText(list.get(position).phone);
			number.setText(list.get(position).certificate_number);
			tv_certificates.setText(list.get(position).certificate);
			
			
			
			final TextView deletebtn = (TextView) view.findViewById(R.id.tv_delete);
			
			// The text-only twins get the same values so the preview shows exactly what the
			// editable fields hold.
			TextView customer_nametv = (TextView) view.findViewById(R.id.customer_name1);
			TextView customer_phonetv = (TextView) view.findViewById(R.id.customer_phone1);
			TextView numbertv = (TextView) view.findViewById(R.id.number1);
			TextView certificatestv = (TextView) view.findViewById(R.id.tv_certificates1);
			TextView clienttv = (TextView) view.findViewById(R.id.client1);
			clienttv.setText("\u5ba2\u6237" + (position+1));
			customer_nametv.setText(list.get(position).name);
			customer_phonetv.setText(list.get(position).phone);
			numbertv.setText(list.get(position).certificate_number);
			certificatestv.setText(list.get(position).certificate);
			
			
			
			
			if (islinearlayoushow) {
				et_customer_massage.setVisibility(View.GONE);
				tv_customer_massage.setVisibility(View.VISIBLE);
			}
			
			
			// With a single client the delete button stays hidden, so the list never drops below
			// one entry.
			if (list.size() < 2) {
			deletebtn.setVisibility(View.GONE);}
			deletebtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes by the position captured when this row was built;
					// notifyDataSetChanged then rebuilds every row with fresh positions and
					// renumbered titles.
					list.remove(position);
					
					
					// Cleared so the rebuild shows editable rows.
					islinearlayoushow = false;
					if (list.size() < 2) {
					deletebtn.setVisibility(View.GONE);}
					clientAdapter.notifyDataSetChanged();
				}
			});
			
			customer_name.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void afterTextChanged(Editable ed) {
					// Each keystroke is stored at the row's captured position, which keeps list
					// and screen in step without reading fields at submit time.
					list.get(position).name = ed.toString();

				}
			});
			
			customer_phone.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void afterTextChanged(Editable ed) {
					list.get(position).phone = ed.toString();
				}
			});
			
			// Watching the TextView rather than the dialog lets a pick from the certificate
			// dialog, written at the setText below, flow into the list through this one path.
			tv_certificates.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void afterTextChanged(Editable ed) {
					list.get(position).certificate = ed.toString();
				}
			});
			
			
			View certificates = view.findViewById(R.id.certificates);
			certificates.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Dialog c_dialog = new Dialog(context , R.style.MyDialog2);
					View c_view = View.inflate(context, R.layout.list_dialog_changetodeal, null);
					ListView c_dialogn_list = (ListView) c_view.findViewById(R.id.dialogn_list);
					final TextView c_cancelTV = (TextView) c_view.findViewById(R.id.cancel);
					TextView c_tv = (TextView) c_view.findViewById(R.id.tv1);
					// Options come from a string array resource, and the tapped position indexes
					// the same array.
					final String [] certificates = context.getResources().getStringArray(R.array.certificates);
					c_dialog.setContentView(c_view);
					windowManager = c_dialog.getWindow().getWindowManager();
					display = windowManager.getDefaultDisplay();
					layoutParams = c_dialog.getWindow().getAttributes();
					// Half the display height by 70% of its width, e.g. 960 by 756 on a 1920 by
					// 1080 display.
					layoutParams.height = (int) (display.getHeight() * 0.5);
					layoutParams.width = (int) (display.getWidth() * 0.7);
					c_dialog.getWindow().setAttributes(layoutParams);
					c_tv.setText("\u8bc1\u4ef6\u7c7b\u578b");
					ArrayAdapter<String> c_adapter = new ArrayAdapter<String>(context, R.layout.dialog_list_item_changetodeal, R.id.tv_list_item, certificates);
					c_dialogn_list.setAdapter(c_adapter);
					c_dialogn_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							tv_certificates.setText(certificates[position]);
							c_dialog.dismiss();
						}
					});
					c_cancelTV.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							c_dialog.dismiss();
						}
					});
					c_dialog.show();
				}
			});
			
			number.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void afterTextChanged(Editable ed) {
					// Same write-back as the name and phone watchers, into certificate_number at
					// the captured position.
					list.get(position).certificate_number = ed.toString();
				}
			});
			
			return view;
		}
		
	}

	// Mobile number: 11 digits starting with 1
	private boolean checkString(String s) {
		// matches tests the whole string, so exactly 11 digits with a leading 1 pass:
		// "12345678901" passes, while "1234" or a 12-digit string fails.
		String regex = "^(1[0-9])\\d{9}$";
		return s.matches(regex);
	}
	
	/**
	 * Supplies the timestamp appended to the order record; a new formatter per call uses the
	 * device's default time zone.
	 */
	public String getTime(){  
	    SimpleDateFormat bjSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    return bjSdf.format(new Date());
	}
	
	/**
	 * Supplies initStartDateTime; the pattern mixes date fields with literal characters, and a new
	 * formatter per call uses the device's default time zone.
	 */
	public String getDate(){  
	    SimpleDateFormat bjSdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
	    return bjSdf.format(new Date());
	}
}
