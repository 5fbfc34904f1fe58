/*
 * Lets the user pick one person and hands that choice back to the caller. On creation it posts the
 * current city from GlobalContants and a fixed role to a servlet. The JSON reply is parsed into
 * InfoList.userList, and each entry is listed as "name (phone)". Tapping a row returns RESULT_OK
 * with that row's phone under the "username" extra and finishes, which is the value
 * SubmitToDealActivity reads in onActivityResult. The back button finishes with no result set.
 */
package com.selrovik.managerhome.contentview.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrovik.managerhome.R;
import com.selrovik.managerhome.domain.InfoList;
import com.selrovik.managerhome.domain.Users;
import com.selrovik.managerhome.utils.GlobalContants;

import java.util.ArrayList;

public class TranscationPersonActivity extends Activity {
    ListView listView;
    ImageButton returnbtn;
    String url = "http://203.0.113.10:8080/Business/servlet/ByCityAndRoleServlet";
    /**
     * Filled only by parseData, so it stays null until a reply has been parsed; row positions
     * index straight into it because the adapter is built from it in the same order.
     */
    private ArrayList<Users> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transcation_person_changetodeal);
        returnbtn = (ImageButton) findViewById(R.id.btn_back);
        listView = (ListView) findViewById(R.id.lv);
        // The request is asynchronous, so the click listener below is attached before any rows
        // exist.
        getDataFromServer();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setResult sends this Intent back to whichever activity started this one for a
                // result; the class named here does not decide where it goes, only the extra is
                // used.
                Intent i = new Intent(TranscationPersonActivity.this, SubmitToDealActivity.class);
                // The extra is named "username" but carries the phone.
                i.putExtra("username", list.get(position).phone);
                setResult(RESULT_OK, i);
                finish();
            }
        });
        returnbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void getDataFromServer() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("city", GlobalContants.city);
        requestParams.addBodyParameter("role", "业务总经理");
        // xUtils delivers these callbacks; onFailure only shows a toast and leaves the list empty.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                Toast.makeText(TranscationPersonActivity.this, "网络异常！！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseData(responseInfo.result);
            }
        });

    }

    protected void parseData(String result) {
        Gson gson = new Gson();
        InfoList infoList = gson.fromJson(result, InfoList.class);
        list = infoList.userList;
        // Each row uses item2 and writes its text into item_tv2; a user named A with phone 123
        // shows as "A (123)".
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.item2, R.id.item_tv2);
        for (int i = 0; i < list.size(); i++) {
            arrayAdapter.add(list.get(i).username + " (" + list.get(i).phone + ")");
        }
        listView.setAdapter(arrayAdapter);
    }


}
