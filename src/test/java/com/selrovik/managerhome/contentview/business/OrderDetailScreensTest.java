/*
 * Exercises the order-detail screens under Robolectric against the backend that WithBackend
 * provides. Each test opens a screen with an Intent that carries a house name and an order looked
 * up by id, clicks its buttons and dialogs, and then checks several results: the shown text, the
 * started intents, the SMS and toast shadows, and the order as read back afterwards. setup()
 * brings each screen to resumed, so views filled from the extras can be asserted at once, while
 * anything loaded over the network is waited for with idleUntil. The dialog lookups rely on
 * ShadowDialog.getLatestDialog, so a button must be clicked before its dialog is fetched.
 */
package com.selrovik.managerhome.contentview.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.managerhome.R;
import com.selrovik.managerhome.WithBackend;
import com.selrovik.managerhome.domain.OrderMan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class OrderDetailScreensTest extends WithBackend {

    /**
     * The screens get the order only through the transactions extra and the house through house.
     * setup() runs create, start and resume, so on return the views already show the order.
     */
    private static <T extends Activity> T open(Class<T> screen, String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("house", "滨湖花园").putExtra("transactions", order(orderId));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the confirm dialog with the button and answers it. */
    private static Dialog confirm(Activity screen, int button, int answer) {
        screen.findViewById(button).performClick();
        // The newest dialog is the one the click just opened. It is returned even after the answer
        // dismisses it, so callers can still read its message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(answer).performClick();
        return dialog;
    }

    @Test
    public void waitlookShowsTheOrderAndDialsTheBroker() {
        BusinessWaitlookActivity screen = open(BusinessWaitlookActivity.class, "1003");
        assertEquals("刘洋/13800000003", text(screen, R.id.name_phone));
        assertEquals("陈杰", text(screen, R.id.salesman));
        assertEquals("城东店", text(screen, R.id.address));
        assertEquals("待带看", text(screen, R.id.state));
        // The operation list holds one row per comma-separated entry of the order's record, in
        // stored order, which is the same format the record regexes below match.
        assertEquals(Arrays.asList("报备 2026-12-05 15:00:00 陈杰", "报备成功 2026-12-05 15:30:00 赵敏"),
                rows((ListView) screen.findViewById(R.id.operation_record), R.id.item_tv));

        screen.findViewById(R.id.pending_contact_broker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("13900000002", ((TextView) dialog.findViewById(R.id.phone_dialog)).getText().toString());
        // Answering the dialog starts ACTION_DIAL with a tel: URI, which only opens the dialler
        // and needs no call permission; the shadow records the intent instead of launching it.
        dialog.findViewById(R.id.call_user).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
    }

    @Test
    public void takeConfirmAsksFirstThenSetsPaystateOneWithARecord() {
        BusinessWaitlookActivity screen = open(BusinessWaitlookActivity.class, "1003");
        Dialog dialog = confirm(screen, R.id.take_confirm, R.id.dialog_button_cancel);
        assertEquals("确认客户刘洋(13800000003)待带看滨湖花园吗?",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());

        // Clicking the button again opens a fresh dialog, and OK both writes the order and
        // finishes the screen.
        confirm(screen, R.id.take_confirm, R.id.dialog_button_ok);
        assertTrue(screen.isFinishing());
        OrderMan stored = order("1003");
        assertEquals("1", stored.paystate);
        // The confirmation is appended as a third comma-separated entry: a label, a yyyy-MM-dd
        // HH:mm:ss time stamp and a name. Passing the record as the assertion message prints it
        // when the match fails.
        assertTrue(stored.record, stored.record.matches(
                "报备 .*,报备成功 .*,带看确认 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d 赵敏"));
    }

    @Test
    public void waitreportCopiesTheEditedReportText() {
        BusinessWaitreportActivity screen = open(BusinessWaitreportActivity.class, "1001");
        assertEquals("待报备", text(screen, R.id.state));
        screen.findViewById(R.id.copyBus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText report = dialog.findViewById(R.id.casue);
        assertTrue(report.getText().toString().endsWith(
                "\n业务员：李娜\n电话：13900000001\n工号：A001\n客户：张伟\n电话： 13800000001"));
        // The copy takes the EditText's text at the moment send is clicked, so an edit replaces
        // the generated report on the clipboard before the dialog closes.
        report.setText("张伟 13800000001 滨湖花园");
        dialog.findViewById(R.id.send_massege).performClick();
        assertEquals("张伟 13800000001 滨湖花园",
                screen.getSystemService(ClipboardManager.class).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reportSuccessSetsPaystateZero() {
        BusinessWaitreportActivity screen = open(BusinessWaitreportActivity.class, "1001");
        confirm(screen, R.id.report_success, R.id.dialog_button_ok);
        assertTrue(screen.isFinishing());
        OrderMan stored = order("1001");
        // Across these tests paystate moves from 0 after reporting, to 1 after the viewing
        // confirm, to 22 once a contract is entered in SubmitToDealActivityTest.
        assertEquals("0", stored.paystate);
        assertTrue(stored.record, stored.record.matches("报备 .*,报备成功 .* 赵敏"));
    }

    @Test
    public void reportRepeatDeletesTheOrderAndTextsTheBroker() {
        BusinessWaitreportActivity screen = open(BusinessWaitreportActivity.class, "1001");
        // A repeat report removes the order and texts the salesman phone that the copied report
        // showed in the test above, naming the client and the client's phone.
        confirm(screen, R.id.report_repeat, R.id.dialog_button_ok);
        assertTrue(screen.isFinishing());
        assertNull(order("1001"));
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13900000001", sms.getDestinationAddress());
        assertEquals("申请未成功，报备重复，名字：张伟电话：13800000001", sms.getText());
    }

    @Test
    public void reportRepeatTextsNobodyWhenTheDeleteFails() {
        BusinessWaitreportActivity screen = open(BusinessWaitreportActivity.class, "1001");
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // With the backend stopped the delete request fails. The toast is polled for because the
        // request ends off the main thread, and no text may follow a delete that did not succeed.
        backend.stop();
        confirm(screen, R.id.report_repeat, R.id.dialog_button_ok);
        idleUntil(() -> "网络异常！！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void dealShowsTheContractLinkOnceItCameAndOpensTheContract() {
        BusinessDealDetilActivity screen = open(BusinessDealDetilActivity.class, "1006");
        assertEquals("上数待审核", text(screen, R.id.tv));
        View link = screen.findViewById(R.id.deal_contract);
        // The contract link starts hidden and is shown only once the contract lookup for the order
        // answers, so it is polled for.
        idleUntil(() -> link.getVisibility() == View.VISIBLE);
        link.performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        // The link passes state 22, the paystate that contract entry sets in
        // SubmitToDealActivityTest.
        assertEquals("22", next.getStringExtra("state"));
        // Building the next screen from the captured intent runs it with exactly the extras the
        // link put in, and its fields come from the stored contract.
        DetailContractActivity contract = Robolectric.buildActivity(DetailContractActivity.class, next).setup().get();
        assertEquals("SJ2026001", text(contract, R.id.receipt_number));
        assertEquals("13700000001", text(contract, R.id.tv_transaction));
        assertEquals("3栋2单元5层502", text(contract, R.id.tv_room_number));
        assertEquals("2026年12月10日", text(contract, R.id.tv_sign_time));
        assertEquals("客户1：周婷 13800000006 身份证 340104199001011234", text(contract, R.id.clients));
    }

    @Test
    public void dealWithNoContractToastsItIsVoidAndKeepsTheLinkHidden() {
        BusinessDealDetilActivity screen = open(BusinessDealDetilActivity.class, "1005");
        // For an order with no contract the screen toasts instead of showing the link. The state
        // text still comes from the order.
        idleUntil(() -> "此合同已作废".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.deal_contract).getVisibility());
        assertEquals("已成交", text(screen, R.id.tv));
    }

    @Test
    public void processedShowsTheOrderAndOpensContractEntryWithIt() {
        BusinessProcessedDetailActivity screen = open(BusinessProcessedDetailActivity.class, "1004");
        assertEquals("杨静/13800000004", text(screen, R.id.name_phone));
        assertEquals("12天后过期", text(screen, R.id.state));
        assertEquals(3, rows((ListView) screen.findViewById(R.id.operation_record), R.id.item_tv).size());

        screen.findViewById(R.id.submit_deal).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubmitToDealActivity.class.getName(), next.getComponent().getClassName());
        // The whole order travels as a serializable extra under OrderMan, the same key
        // SubmitToDealActivityTest uses to open that screen directly.
        assertEquals("1004", ((OrderMan) next.getSerializableExtra("OrderMan")).order_Id);
    }
}
