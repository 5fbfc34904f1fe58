/*
 * Binds a list of AllHouse records to rows of the list_news_item layout for a ListView. Each row's
 * picture loads over HTTP through xUtils BitmapUtils, and its text fields are filled from the
 * record. Rows are recycled through a Holder kept in each view's tag. The isnull flag passed at
 * construction caps how many rows are shown.
 */
package com.selrovik.managerhome.contentview.addbusiness;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.selrovik.managerhome.R;
import com.selrovik.managerhome.domain.AllHouse;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * When true, getCount caps the row count at five. The two-argument constructor leaves it
	 * false, so every record is shown.
	 */
	boolean isnull;
	private List<AllHouse> blist;
	BitmapUtils utils;

	
	public ListViewAdapter(Context context,List<AllHouse> blist) {
		// Each adapter owns its own BitmapUtils, which shows the default list picture until a
		// row's image has loaded.
		utils=new BitmapUtils(context);
		utils.configDefaultLoadingImage(R.drawable.pic_item_list_default);
		this.context=context;
		this.blist = blist;
	}
	public ListViewAdapter(Context context,List<AllHouse> blist,boolean isnull) {
		utils=new BitmapUtils(context);
		utils.configDefaultLoadingImage(R.drawable.pic_item_list_default);
		this.context=context;
		this.blist = blist;
		this.isnull=isnull;
	}

	@Override
	public int getCount() {
		// With isnull set, at most five items are shown
		int count=0;
		if(isnull){
			// For example, eight records give a count of five and three records give three.
			if (blist.size() < 5) {
				count = blist.size();
			}else{
				count=5;
			}
		}else{
			count=blist.size();
		}
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		// A fresh row is inflated and its child views are looked up once. Recycled rows reuse the
		// Holder from their tag, so these lookups are skipped.
		if (convertView==null) {
			convertView= LayoutInflater.from(context).inflate(R.layout.list_news_item, null);
			holder=new Holder();
			holder.l_ivtv=(ImageView) convertView.findViewById(R.id.iv_pic);
			holder.l_mingchengtv=(TextView) convertView.findViewById(R.id.tv_name);
			holder.l_shoumaitv=(TextView) convertView.findViewById(R.id.tv_state);
			holder.l_junjiatv=(TextView) convertView.findViewById(R.id.tv_price);
			holder.l_fenyongtv=(TextView) convertView.findViewById(R.id.sub);
			holder.l_weizhitv=(TextView) convertView.findViewById(R.id.address);
			holder.l_yixiangkehutv=(TextView) convertView.findViewById(R.id.person);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		AllHouse ah=blist.get(position);
		// The picture URL is the server's base path followed by the record's imgurl exactly as
		// given.
		utils.display(holder.l_ivtv, "http://203.0.113.10:8080/Business"+ah.imgurl);
		holder.l_mingchengtv.setText(ah.name);
		holder.l_shoumaitv.setText(ah.state);
		holder.l_junjiatv.setText(ah.price+"/㎡");
		holder.l_weizhitv.setText(ah.city+" "+ah.area);
		// The commission line is only written when the value has non-blank text, and cleared
		// otherwise, so a recycled row keeps no other house's commission.
		if (ah.commision!=null&&!ah.commision.trim().equals("")) {
			holder.l_fenyongtv.setText("分佣\t"+ah.commision);
		}else{
			holder.l_fenyongtv.setText("");
		}
		// The customer count is wrapped in a red font tag and rendered through Html.fromHtml, so
		// only the number is coloured.
		String s="意向客户"+"<font color='red'>"+ah.customer+"</font>"+"人";
		holder.l_yixiangkehutv.setText(Html.fromHtml(s));
		return convertView;
	}

	class Holder{
		ImageView l_ivtv;
		TextView l_mingchengtv,l_shoumaitv,l_junjiatv,l_weizhitv,
		l_fenyongtv,l_yixiangkehutv;
	}
}
