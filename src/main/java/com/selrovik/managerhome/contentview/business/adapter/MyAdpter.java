/*
 * Binds OrderMan records into list rows through CommonAdapter. convert fills in the name, the
 * client name and phone, the store and the order time, and turns paystate into a status label.
 */
package com.selrovik.managerhome.contentview.business.adapter;

import android.content.Context;

import com.selrovik.managerhome.R;
import com.selrovik.managerhome.domain.OrderMan;
import com.selrovik.managerhome.utils.CommonAdapter;
import com.selrovik.managerhome.utils.ViewHolder;

import java.util.List;

public class MyAdpter extends CommonAdapter<OrderMan> {


    public MyAdpter(Context context, List<OrderMan> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, OrderMan item) {
        helper.setText(R.id.name, item.username).
                setText(R.id.nameAndPho, item.clientname + "/" + item.clientpho).
                setText(R.id.store, item.store).
                setText(R.id.time, item.ordertime);
        // Codes are matched as strings, so "0", "00" and "22" are distinct codes. A code outside
        // this chain leaves the label empty. paystate must not be null, since equals is called on
        // it.
        String str = "";
        if (item.paystate.equals("00")) {
            str = "待报备";
        } else if (item.paystate.equals("0")) {
            str = "待带看";
        } else if (item.paystate.equals("1")) {
            // Only this state uses residue: with residue 3 the label reads "3天后过期".
            str = item.residue+"天后过期";
        } else if (item.paystate.equals("2")) {
            str = "已成交";
        } else if (item.paystate.equals("3")) {
            str = "已过期";
        } else if (item.paystate.equals("22")) {
            str = "上数待审核";
        }else if (item.paystate.equals("222")){
            str="合同修改待审核";
        }
        helper.setText(R.id.inf, str);
    }
}
