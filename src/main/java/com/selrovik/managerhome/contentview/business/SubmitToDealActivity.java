/*
 * Hosts the contract-entry screen for one order. onCreate takes the OrderMan passed under the
 * "OrderMan" extra, builds a BusinessTransactionView around it and shows that view full screen
 * with no title bar. A result that comes back with request code 0 and RESULT_OK has its "username"
 * extra written into the view's transactiontv. TranscationPersonActivity returns its chosen phone
 * in that same extra. The back key is intercepted, so leaving the screen needs confirmation in a
 * dialog.
 */
package com.selrovik.managerhome.contentview.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selrovik.managerhome.R;
import com.selrovik.managerhome.contentview.business.view.BusinessTransactionView;
import com.selrovik.managerhome.domain.OrderMan;

public class SubmitToDealActivity extends Activity {
    /**
     * 录入合同界面
     */
    private BusinessTransactionView businessTransactionView;
    /**
     * Null when the launching Intent carries no "OrderMan" extra; BusinessTransactionView receives
     * it unchanged.
     */
    public OrderMan orderMan;
    public String extra;
    WindowManager windowManager;
    Display display;
    WindowManager.LayoutParams layoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderMan = (OrderMan) getIntent().getSerializableExtra("OrderMan");
        businessTransactionView = new BusinessTransactionView(this, orderMan);
        // Window features must be requested before any content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(businessTransactionView.getBusinessTransaction());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 0 are read, and a pick that ends without RESULT_OK leaves
        // the shown text unchanged.
        if (resultCode == RESULT_OK && requestCode == 0) {
            extra = data.getStringExtra("username");
            businessTransactionView.transactiontv.setText(extra);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final Dialog dialog = new Dialog(this, R.style.MyDialog2);
            dialog.setContentView(R.layout.my_dialog);
            dialog.show();
            windowManager = dialog.getWindow().getWindowManager();
            display = windowManager.getDefaultDisplay();
            // The width is changed after show() through the dialog window's attributes; a display
            // 1080 pixels wide gives a dialog 864 pixels wide.
            layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = (int) (display.getWidth() * 0.8);
            dialog.getWindow().setAttributes(layoutParams);
            TextView tv_msg = (TextView) dialog.findViewById(R.id.message);
            tv_msg.setText("你确定要退出录入合同吗？");

            dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Only the OK button ends the activity; cancel just closes the dialog and keeps the
            // entry screen.
            dialog.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            // Returning true consumes the back key, so the activity stays open until OK is
            // pressed; every other key gets the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
