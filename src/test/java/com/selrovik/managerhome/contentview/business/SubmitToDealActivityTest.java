/*
 * Drives the contract-entry screen for order 1004 and the confirmer picker it opens. Each test
 * gets a fresh screen from @Before, with the order passed as the OrderMan extra. The helpers click
 * a view and take the newest dialog, type into text views, pick rows from list dialogs, fill the
 * room-number and house-type dialogs and set dates. The main test presses submit before each field
 * is filled, so the fields must be supplied in the order the screen checks them; it then confirms
 * the preview and checks the text message, the order's new paystate and record, and the contract
 * the backend stored. Client rows live in a ListView, so the main looper is idled before a row is
 * read.
 */
package com.selrovik.managerhome.contentview.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrovik.managerhome.R;
import com.selrovik.managerhome.WithBackend;
import com.selrovik.managerhome.domain.DetailsOfContract;
import com.selrovik.managerhome.utils.GlobalContants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SubmitToDealActivityTest extends WithBackend {
    private SubmitToDealActivity screen;

    @Before
    public void openContractEntry() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitToDealActivity.class)
                .putExtra("OrderMan", order("1004"));
        screen = Robolectric.buildActivity(SubmitToDealActivity.class, intent).setup().get();
    }

    /**
     * Returns whatever dialog was shown last. When the click opens none, that is an older dialog
     * or null, so callers use the result only after clicks that open one.
     */
    private Dialog click(int id) {
        screen.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Passes a null view, so it works only while the dialog's item listener uses the position and
     * not the clicked view.
     */
    private static void choose(Dialog listDialog, int item) {
        ((ListView) listDialog.findViewById(R.id.dialogn_list)).performItemClick(null, item, item);
    }

    /**
     * Idling first lets an add or delete rebuild the list's children. getChildAt counts laid-out
     * children, so a position matches the adapter index only while the list is not scrolled.
     */
    private View client(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) screen.findViewById(R.id.lv_client_submit)).getChildAt(position);
    }

    /**
     * Fills et1 to et4 in order and presses the dialog's OK. More than four values throw
     * ArrayIndexOutOfBoundsException, and fewer leave the rest as they were. The dialog is
     * returned so a caller can check that a refused entry kept it open.
     */
    private Dialog fillDialog(int row, String... fields) {
        Dialog dialog = click(row);
        int[] ids = {R.id.et1, R.id.et2, R.id.et3, R.id.et4};
        for (int i = 0; i < fields.length; i++) {
            type(dialog.getWindow().getDecorView(), ids[i], fields[i]);
        }
        dialog.findViewById(R.id.srue).performClick();
        return dialog;
    }

    /**
     * DatePicker months run from 0 to 11, so month 11 appears as 12 and month 0 as 01 in the
     * preview. Idling afterwards runs whatever the button click posted before the next step.
     */
    private void pickDate(int row, int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) click(row);
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Before each field is filled, submit stops with the toast that names it. */
    private void submitNamesThenFill(String toast, Runnable fill) {
        // A toast that does not match the next check fails here, so the calls below must keep the
        // screen's order of checks; swapping two of them breaks the test.
        click(R.id.btn_submit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        fill.run();
    }

    @Test
    public void entersTheContractThroughEveryCheckAndTextsTheConfirmer() {
        View view = screen.getWindow().getDecorView();
        // Client rows are counted from 1 in the messages, so row 0 is named as client 1.
        submitNamesThenFill("\u8bf7\u9009\u62e9\u5ba2\u6237" + 1 + "\u7684\u8bc1\u4ef6\u7c7b\u578b", () -> {
            client(0).findViewById(R.id.certificates).performClick();
            choose(ShadowDialog.getLatestDialog(), 0);
        });
        submitNamesThenFill("\u8bf7\u586b\u5199\u5ba2\u6237" + 1 + "\u7684\u8bc1\u4ef6\u53f7\u7801",
                () -> type(client(0), R.id.number, "340104199201020000"));
        // Item 1 of the source list is what the stored contract later carries as its client
        // source.
        submitNamesThenFill("\u8bf7\u9009\u62e9\u5ba2\u6237\u6765\u6e90", () -> choose(click(R.id.source), 1));
        submitNamesThenFill("\u8bf7\u586b\u5199\u6536\u636e\u7f16\u53f7",
                () -> type(view, R.id.receipt_number, "SJ2026002"));
        submitNamesThenFill("\u8bf7\u9009\u62e9\u6210\u4ea4\u786e\u8ba4\u4eba", () -> {
            click(R.id.transaction);
            // The confirmer is picked on another screen started for result. Feeding its result
            // back by hand does what picking a row there would, and the returned phone becomes the
            // confirmer shown in the preview and the number texted at the end.
            ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(TranscationPersonActivity.class.getName(), picker.intent.getComponent().getClassName());
            shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                    new Intent().putExtra("username", "13700000002"));
        });
        submitNamesThenFill("\u8bf7\u586b\u5199\u6210\u4ea4\u603b\u4ef7",
                () -> type(view, R.id.transaction_money, "1500000"));
        submitNamesThenFill("\u8bf7\u586b\u5199\u56e2\u8d2d\u670d\u52a1\u8d39",
                () -> type(view, R.id.group_money, "30000"));
        submitNamesThenFill("\u8bf7\u586b\u5199\u697c\u623f\u9762\u79ef", () -> type(view, R.id.area, "120"));
        submitNamesThenFill("\u8bf7\u586b\u5199\u623f\u53f7", () -> fillDialog(R.id.room_number, "5", "1", "8", "801"));
        submitNamesThenFill("\u8bf7\u586b\u5199\u6237\u578b", () -> fillDialog(R.id.house_type, "4", "2", "2"));
        submitNamesThenFill("\u8bf7\u9009\u62e9\u4ed8\u6b3e\u65b9\u5f0f", () -> choose(click(R.id.pay), 1));
        submitNamesThenFill("\u8bf7\u586b\u5199\u8ba4\u8d2d\u65e5\u671f",
                () -> pickDate(R.id.subscripbe_time, 2026, 11, 16));
        submitNamesThenFill("\u8bf7\u586b\u5199\u7b7e\u7ea6\u65e5\u671f", () -> pickDate(R.id.sign_time, 2027, 0, 5));
        submitNamesThenFill("\u8bf7\u586b\u5199\u4f63\u91d1\u91d1\u989d", () -> type(view, R.id.commission, "15000"));

        // With every field set, submit opens the preview dialog instead of toasting.
        Dialog preview = click(R.id.btn_submit);
        View shown = preview.getWindow().getDecorView();
        assertEquals("13700000002", text(shown, R.id.tv_transaction1));
        assertEquals("5\u680b1\u5355\u51438\u5c42801", text(shown, R.id.tv_room_number1));
        assertEquals("4\u5ba42\u53852\u536b", text(shown, R.id.tv_house_type1));
        assertEquals("\u6309\u63ed", text(shown, R.id.tv_pay1));
        assertEquals("2026年12月16日", text(shown, R.id.tv_subscripbe_time1));
        assertEquals("2027年01月05日", text(shown, R.id.tv_sign_time1));
        ListView clients = preview.findViewById(R.id.add_customer_list);
        // The row is built straight from the adapter with no convertView, so the check does not
        // depend on the dialog's list having been laid out; the preview rows use the read-only
        // client views.
        View readOnly = clients.getAdapter().getView(0, null, clients);
        assertEquals(View.VISIBLE, readOnly.findViewById(R.id.tv_customer_massage).getVisibility());
        assertEquals("340104199201020000", text(readOnly, R.id.number1));
        // Back closes the preview without submitting. The client row added next is editable, and
        // it is then deleted so that only the filled client is sent.
        preview.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.add_client);
        assertEquals(View.VISIBLE, client(0).findViewById(R.id.et_customer_massage).getVisibility());
        client(1).findViewById(R.id.tv_delete).performClick();

        View confirm = click(R.id.btn_submit).findViewById(R.id.confirm_deal_contract_btn);
        confirm.performClick();
        // The confirm button is disabled as soon as it is clicked, before the backend answers, so
        // a second tap cannot send the contract twice. The screen finishes only after the answer
        // arrives.
        assertFalse(confirm.isEnabled());
        idleUntil(() -> screen.isFinishing());
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13700000002", sms.getDestinationAddress());
        assertEquals("22", order("1004").paystate);
        assertTrue(order("1004").record.matches(".*,\u5f55\u5165\u6210\u529f .* 赵敏"));
        // ask() queries the backend directly. BackendServer stores the posted form fields as the
        // contract and takes its csList from the posted json, so receipt, source and client can be
        // read back. The client name was never typed, so it came from order 1004.
        DetailsOfContract stored = new Gson().fromJson(ask("FindContractByOrderId", "order_id", "1004"),
                DetailsOfContract.class);
        assertEquals("SJ2026002", stored.receipt);
        assertEquals("自然来访", stored.clientfrom);
        assertEquals("杨静", stored.csList.get(0).name);
        assertEquals("身份证", stored.csList.get(0).certificate);
    }

    @Test
    public void clientRowsAddDeleteAndNeedANameAMobileNumberAndAnIdNumber() {
        assertEquals(View.GONE, client(0).findViewById(R.id.tv_delete).getVisibility());
        type(client(0), R.id.customer_name, "");
        click(R.id.btn_submit);
        assertEquals("\u8bf7\u586b\u5199\u5ba2\u6237" + 1 + "\u7684\u59d3\u540d", ShadowToast.getTextOfLatestToast());
        type(client(0), R.id.customer_name, "杨静");
        // A seven-digit phone is refused with a toast, while the eleven-digit one set next lets
        // submit go on to the certificate checks.
        type(client(0), R.id.customer_phone, "1380000");
        click(R.id.btn_submit);
        assertEquals("\u8bf7\u586b\u5199\u5ba2\u6237" + 1 + "\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801",
                ShadowToast.getTextOfLatestToast());
        type(client(0), R.id.customer_phone, "13800000004");
        client(0).findViewById(R.id.certificates).performClick();
        choose(ShadowDialog.getLatestDialog(), 0);
        // The certificate type is chosen first because an unset type is checked before the number.
        // Only then does the empty number give its own toast.
        type(client(0), R.id.number, "");
        click(R.id.btn_submit);
        assertEquals("\u8bf7\u586b\u5199\u5ba2\u6237" + 1 + "\u7684\u8bc1\u4ef6\u53f7\u7801",
                ShadowToast.getTextOfLatestToast());

        click(R.id.add_client);
        ListView clients = screen.findViewById(R.id.lv_client_submit);
        assertEquals(2, clients.getAdapter().getCount());
        assertEquals(View.VISIBLE, client(1).findViewById(R.id.tv_delete).getVisibility());
        // Deleting row 0 removes the filled client and leaves the new empty row at position 0.
        // With a single row the delete link is hidden, so the last client cannot be removed.
        client(0).findViewById(R.id.tv_delete).performClick();
        assertEquals(1, clients.getAdapter().getCount());
        assertEquals("", text(client(0), R.id.customer_name));
    }

    @Test
    public void roomNumberAndHouseTypeDialogsNeedTheirFields() {
        // The room dialog is refused while the fourth field is unset, yet the second field may
        // stay empty. Once 801 is typed the entry is accepted, and the room text holds only the 5,
        // 8 and 801 parts with their labels.
        Dialog room = fillDialog(R.id.room_number, "5", "", "8");
        assertEquals("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u623f\u53f7", ShadowToast.getTextOfLatestToast());
        assertTrue(room.isShowing());
        type(room.getWindow().getDecorView(), R.id.et4, "801");
        room.findViewById(R.id.srue).performClick();
        assertFalse(room.isShowing());
        assertEquals("5\u680b8\u5c42801", text(screen.getWindow().getDecorView(), R.id.tv_room_number));

        // The house-type dialog needs all three fields, so an empty second field keeps it open and
        // nothing is written to the screen.
        Dialog houseType = fillDialog(R.id.house_type, "3", "", "1");
        assertEquals("\u8bf7\u8f93\u5165\u5b8c\u6574\u7684\u6237\u578b", ShadowToast.getTextOfLatestToast());
        assertTrue(houseType.isShowing());
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.tv_house_type));
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Activity acts on the back key at key up, after tracking the key down, so both events are
        // sent. The screen then asks instead of finishing.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_button_cancel).performClick();
        assertFalse(screen.isFinishing());

        // The on-screen back button opens the same question, and OK finishes the screen.
        click(R.id.transaction_btn_back).findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void confirmerPickerListsTheCitysManagersAndReturnsThePhone() {
        // GlobalContants.city is static, so it stays set for later tests in the same JVM. It must
        // be set before the picker is built because the picker lists managers by city.
        GlobalContants.city = "合肥";
        TranscationPersonActivity picker = Robolectric.buildActivity(TranscationPersonActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.lv);
        // The adapter is set only once the backend answers, so it is polled for.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("赵敏 (13700000001)", "钱进 (13700000002)"), rows(list, R.id.item_tv2));
        // Picking position 1 returns that row's phone under username with RESULT_OK and closes the
        // picker, the same result the main test feeds back by hand.
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("13700000002", shadowOf(picker).getResultIntent().getStringExtra("username"));
        assertTrue(picker.isFinishing());
    }
}
