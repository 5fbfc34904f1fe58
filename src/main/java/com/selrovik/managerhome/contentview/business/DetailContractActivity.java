/*
 * Displays a closed deal contract passed as the Serializable doc extra. Each field is copied into
 * its own text view through setText, then the contract's clients are joined into one multi-line
 * block. Back only finishes the screen.
 */
package com.selrovik.managerhome.contentview.business;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selrovik.managerhome.R;
import com.selrovik.managerhome.domain.ClientSubmit;
import com.selrovik.managerhome.domain.DetailsOfContract;

/**
 * 成交合同详情
 */
public class DetailContractActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_contract);
		DetailsOfContract doc = (DetailsOfContract) getIntent().getSerializableExtra("doc");

		setText(R.id.tv_source, doc.clientfrom);
		setText(R.id.receipt_number, doc.receipt);
		setText(R.id.tv_transaction, doc.manager);
		setText(R.id.transaction_money, doc.totalprice);
		setText(R.id.group_money, doc.serverprice);
		setText(R.id.area, doc.AREA);
		setText(R.id.tv_room_number, doc.address);
		setText(R.id.tv_house_type, doc.TYPE);
		setText(R.id.tv_pay, doc.paytype);
		setText(R.id.tv_subscripbe_time, doc.suretime);
		setText(R.id.tv_sign_time, doc.paytime);
		setText(R.id.commission, doc.moneytomanager);
		setText(R.id.commission2, doc.commission2);
		setText(R.id.cash_prize1, doc.cash_prize1);
		setText(R.id.cash_prize2, doc.cash_prize2);
		// Each client becomes one line numbered from 1, so two clients give a 客户1 line and a 客户2
		// line. The final trim removes the last newline. csList must not be null, because size()
		// is called on it.
		StringBuilder clients = new StringBuilder();
		for (int i = 0; i < doc.csList.size(); i++) {
			ClientSubmit c = doc.csList.get(i);
			clients.append("客户").append(i + 1).append("：").append(c.name).append(" ").append(c.phone)
					.append(" ").append(c.certificate).append(" ").append(c.certificate_number).append("\n");
		}
		setText(R.id.clients, clients.toString().trim());

		findViewById(R.id.dd_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Looks the view up by id on every call, so each id passed in must name a TextView in
	 * detail_contract.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
