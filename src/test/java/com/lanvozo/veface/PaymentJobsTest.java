/*
 * Drives the package purchase path from the Me tab's deposit screen through PayActivity to both
 * payment items, and then the payment history list. The static paid flags on WXAPIFactory and
 * PayTask decide whether a payment answers as paid. The @After method sets them back to false so
 * that one test's setting cannot carry into the next. Orders and membership level are read back
 * from server to check what a purchase left behind.
 */
package com.lanvozo.veface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanvozo.veface.controller.MainActivity;
import com.lanvozo.veface.controller.deposit.DepositActivity;
import com.lanvozo.veface.controller.deposit.PayActivity;
import com.lanvozo.veface.controller.me.DepositHistoryActivity;
import com.lanvozo.veface.user.UserInfo;
import com.lanvozo.veface.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;


/** J29 (buy a membership package) and J30 (payment history). */
public class PaymentJobsTest extends AppHarness {

    @After
    public void resetStandIns() {
        WXAPIFactory.paid = false;
        PayTask.paid = false;
    }

    @Test
    public void buyPackageAnsweredUnpaidReturnsToThePayScreen() throws Exception {
        MainActivity main = newUserLoggedIn();
        String userId = UserInfo.getUserId();
        tab(main, R.id.tabMe);
        click(main, R.id.itemDeposit);
        DepositActivity deposit = next(main, DepositActivity.class);
        ListView packages = (ListView) deposit.findViewById(R.id.listPackage);
        waitFor("packages", () -> packages.getAdapter().getCount() == 2);
        View row = packages.getAdapter().getView(1, null, packages);
        assertEquals("年度会员", text(row, R.id.textName));
        assertEquals("298元", text(row, R.id.textPrice));
        // Pressing deposit before any package is picked shows a toast and starts nothing.
        click(deposit, R.id.btnDeposit);
        assertEquals("请选择要充值的套餐", toast());
        assertNull(shadowOf(deposit).getNextStartedActivity());

        // performItemClick with a null view selects package 1 the same way a tap would.
        packages.performItemClick(null, 1, 0);
        click(deposit, R.id.btnDeposit);
        PayActivity pay = next(deposit, PayActivity.class);
        click(pay, R.id.itemWXPay);
        // The WX result screen is started from the application context, not from pay, so both the
        // wait and nextFromApp look at the app's started activities.
        waitFor("WeChat Pay", () -> shadowOf(AppApplication.getApp()).peekNextStartedActivity() != null);
        WXPayEntryActivity result = nextFromApp(WXPayEntryActivity.class);
        // With the flag false, the unpaid answer closes the result screen quietly: no dialog, no
        // success toast, and pay stays open for another try.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(result.isFinishing());
        assertNotEquals("支付成功", toast());
        assertFalse(pay.isFinishing());

        click(pay, R.id.itemAliPay);
        waitForToast("支付失败");
        assertFalse(pay.isFinishing());
        // Each payment item made its own order, so two orders exist while the level stays 0.
        assertEquals(2, server.orderIds(userId).size());
        assertEquals(0, server.vipLevel(userId));
    }

    @Test
    public void paidAnswersAndRefusedOrders() throws Exception {
        MainActivity main = newUserLoggedIn();
        WXAPIFactory.paid = true;
        PayTask.paid = true;
        // Starting PayActivity directly with package id 2 skips the deposit screen.
        PayActivity.start(main, "2");
        PayActivity pay = next(main, PayActivity.class);
        click(pay, R.id.itemWXPay);
        waitFor("WeChat Pay", () -> shadowOf(AppApplication.getApp()).peekNextStartedActivity() != null);
        WXPayEntryActivity result = nextFromApp(WXPayEntryActivity.class);
        assertEquals("支付成功", toast());
        assertTrue(result.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        click(pay, R.id.itemAliPay);
        // On the itemAliPay path pay finishes itself once paid, so the test polls for that rather
        // than for a result screen.
        waitFor("Alipay paid", pay::isFinishing);
        assertEquals("支付成功", toast());

        // Package id 9 is refused: a toast shows and the screen stays open.
        PayActivity.start(main, "9");
        PayActivity refused = next(main, PayActivity.class);
        click(refused, R.id.itemAliPay);
        waitForToast("不允许购买该套餐");
        assertFalse(refused.isFinishing());
    }

    @Test
    public void paymentHistoryListsPaidOrders() throws Exception {
        MainActivity main = newUserLoggedIn();
        String userId = UserInfo.getUserId();
        backend("make_order", "packageId", "1", "type", "WxPay");
        backend("make_order", "packageId", "2", "type", "AliPay");
        // Only the first of the two orders is marked paid, so history shows one row: the WxPay
        // order for package 1 at 98元.
        server.markOrderPaid(server.orderIds(userId).get(0));
        tab(main, R.id.tabMe);
        click(main, R.id.itemDepositHistory);
        DepositHistoryActivity history = next(main, DepositHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.listHistory);
        // The adapter is checked for null first because the list may have none until the history
        // loads.
        waitFor("history", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("微信支付", text(row, R.id.textPayType));
        assertEquals("98元", text(row, R.id.textPrice));
        // The empty-list tip stays hidden once a row exists.
        assertEquals(View.GONE, history.findViewById(R.id.textNullTip).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}
