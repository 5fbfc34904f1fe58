/*
 * Shows an order that has already been shown to the client, read from the Serializable
 * transactions extra. It fills in the agent, the client's name and phone, the store, the days left
 * before expiry and the operation record as a list. The submit control passes the same order on to
 * SubmitToDealActivity under the OrderMan extra.
 */
package com.selrovik.managerhome.contentview.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.managerhome.R;
import com.selrovik.managerhome.domain.OrderMan;

/**
 * 已带看订单的详情，可以录入成交合同
 */
public class BusinessProcessedDetailActivity extends Activity {
	/**
	 * Set in onCreate and read again by the submit listener. The starting intent must carry this
	 * extra, since every line below dereferences it.
	 */
	OrderMan transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_processed);
		transaction = (OrderMan) getIntent().getSerializableExtra("transactions");

		((TextView) findViewById(R.id.salesman)).setText(transaction.username);
		((TextView) findViewById(R.id.name_phone)).setText(transaction.clientname + "/" + transaction.clientpho);
		((TextView) findViewById(R.id.address)).setText(transaction.store);
		((TextView) findViewById(R.id.state)).setText(transaction.residue + "天后过期");
		// One list row per comma-separated entry; for example "a,b" gives rows "a" and "b", and
		// split drops trailing empty entries.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item, R.id.item_tv,
				transaction.record.split(","));
		((ListView) findViewById(R.id.operation_record)).setAdapter(adapter);

		findViewById(R.id.dd_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.submit_deal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BusinessProcessedDetailActivity.this, SubmitToDealActivity.class);
				intent.putExtra("OrderMan", transaction);
				startActivity(intent);
			}
		});
	}
}
