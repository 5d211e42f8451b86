/*
 * Drives the VIP plan list, the payment page and the USDT payment page in Robolectric against the
 * backend. It checks what each screen shows, which activity it starts next and how it reacts to
 * each answer the backend gives for an order. Activities are built from the intents the previous
 * screen actually started, so the chain from plan row to PayActivity to UPayActivity is followed
 * through real extras. The private helpers build the month-plan intent, place an order by
 * confirming and taking the newest backend order, and run the payment-status query dialog.
 */
package com.renlebex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.renlebex.network.activity.LoginActivity;
import com.renlebex.network.activity.MainActivity;
import com.renlebex.network.activity.OnlineActivity;
import com.renlebex.network.activity.PayActivity;
import com.renlebex.network.activity.UPayActivity;
import com.renlebex.network.activity.VipActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 15-17: VIP plans, pay, USDT pay; rules: order statuses 1 / 2 / 5 and the USDT timeout. */
public class PayTest extends AppTest {
    @Test
    public void plansShowTheEventPriceOverTheStruckOriginal() {
        MainActivity main = startMain();
        // The VIP screen is opened only after both MMKV keys exist; its banner and rows depend on
        // them, as turning is_new_event off further down changes what a fresh VipActivity shows.
        waitFor("plans and the new-user event", () -> mmkv.decodeString("vip_list") != null && mmkv.decodeString("is_new_event") != null);
        main.findViewById(R.id.user_vip).performClick();
        // Built from the intent MainActivity started, so the screen gets the same extras a real
        // tap would pass.
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, nextStarted(main, VipActivity.class)).setup().get();
        assertEquals(View.VISIBLE, vip.findViewById(R.id.purchase_top_event_layout).getVisibility());
        assertEquals("新用户限时折扣：全部套餐特惠价", text(vip, R.id.purchase_event_tv));
        RecyclerView list = vip.findViewById(R.id.recyclerview_vip);
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 2 is the last of the three rows, the year plan.
        View year = listRow(list, 2);
        assertEquals("年卡会员", rowText(year, R.id.vip_type));
        assertEquals("365天不限流量", rowText(year, R.id.vip_type_desc));
        assertEquals("¥168", rowText(year, R.id.vip_price));
        TextView original = year.findViewById(R.id.tv_service_original_price);
        assertEquals("¥238", original.getText().toString());
        assertEquals(View.VISIBLE, original.getVisibility());
        // The strike-through is checked through the paint flag bit, because the text alone cannot
        // show it.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        year.performClick();
        Intent pay = nextStarted(vip, PayActivity.class);
        // Row position 2 arrives as index 3, one higher than the position; the month plan at
        // position 0 matches the index 1 used in plan().
        assertEquals(3, pay.getIntExtra("index", 0));
        assertEquals("33", pay.getStringExtra("uPrice"));

        mmkv.encode("is_new_event", false);
        // Built with no intent, so the view depends only on MMKV; without the event the month row
        // shows its plain price and hides the original price.
        VipActivity plain = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.purchase_top_event_layout).getVisibility());
        View month = listRow(plain.findViewById(R.id.recyclerview_vip), 0);
        assertEquals("¥30", rowText(month, R.id.vip_price));
        assertEquals(View.GONE, month.findViewById(R.id.tv_service_original_price).getVisibility());
    }

    @Test
    public void payingOpensThePayPageAndReportsTheOrder() {
        MainActivity main = startMainAs("amy", "pw1");
        // amy starts with 29 days; after the paid order it reads 59, so the month plan adds 30
        // days (29 + 30 = 59).
        assertEquals("29 天", text(main, R.id.frag_user_time));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, plan()).setup().get();
        assertEquals("RMB 30", text(pay, R.id.text_pay_price));
        assertEquals("月卡会员", text(pay, R.id.text_pay_type));
        RecyclerView channels = pay.findViewById(R.id.recycler_pay_channel_list);
        // Channel row 2 switches the price to USDT 4.5 (the uPrice extra), row 1 back to RMB 30,
        // and only the last clicked radio button stays checked.
        listRow(channels, 2).performClick();
        assertEquals("USDT 4.5", text(pay, R.id.text_pay_price));
        listRow(channels, 1).performClick();
        assertEquals("RMB 30", text(pay, R.id.text_pay_price));
        assertTrue(((RadioButton) listRow(channels, 1).findViewById(R.id.cb_channel_option)).isChecked());
        assertFalse(((RadioButton) listRow(channels, 2).findViewById(R.id.cb_channel_option)).isChecked());

        // The first order opens the backend's pay/<order> page as a VIEW intent; querying it
        // unpaid gives the 正在查询 answer, and that dialog is then closed.
        String first = order(pay, 1);
        Intent page = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(backend.baseUrl() + "pay/" + first, page.getDataString());
        clickDialog(R.id.btn_right);
        waitFor("the unpaid answer", () -> dialogText().contains("正在查询"));
        clickDialog(R.id.btn_right);

        listRow(channels, 0).performClick();
        String second = order(pay, 2);
        assertEquals(backend.baseUrl() + "pay/" + second, shadowOf(pay).getNextStartedActivity().getDataString());
        // The order is marked paid before the query is sent, so the answer is 购买成功, the main
        // screen refreshes its time, and closing the dialog returns to MainActivity.
        backend.markPaid(second);
        clickDialog(R.id.btn_right);
        waitFor("the paid answer", () -> dialogText().contains("购买成功"));
        waitFor("the main screen refreshed", () -> text(main, R.id.frag_user_time).equals("59 天"));
        clickDialog(R.id.btn_right);
        nextStarted(pay, MainActivity.class);
    }

    @Test
    public void payingLoggedOutAsksToLogInAndComesBack() {
        // The account exists only on the backend and nothing is signed in on the device, so
        // confirming asks for a login and places no order.
        backend.addAccount("amy", "pw1", System.currentTimeMillis() + 30 * standin.backend.StandInBackend.DAY);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, plan()).setup().get();
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        assertTrue(dialogText().contains("请先登录账号后再购买"));
        clickDialog(R.id.btn_right);
        Intent loginIntent = nextStarted(pay, LoginActivity.class);
        // The login screen learns through action=pay that it came from payment; it finishes
        // without starting MainActivity, leaving the still-open PayActivity, where confirming now
        // creates the first order.
        assertEquals("pay", loginIntent.getStringExtra("action"));
        assertTrue(backend.getOrders().isEmpty());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        type(login, R.id.tie_login_username, "amy");
        type(login, R.id.tie_login_password, "pw1");
        login.findViewById(R.id.user_lg_layout_login_button).performClick();
        waitFor("the login", login::isFinishing);
        assertNull("no return to the main screen", shadowOf(login).getNextStartedActivity());
        order(pay, 1);
    }

    @Test
    public void usdtPayShowsAmountAddressQrAndCopies() {
        UPayActivity upay = Robolectric.buildActivity(UPayActivity.class, usdtOrder()).setup().get();
        assertEquals("4.5", text(upay, R.id.u_price));
        // The address comes from the uAddress extra PayActivity passed; the page must show it
        // unchanged and render a non-empty QR bitmap for it.
        String address = upay.getIntent().getStringExtra("uAddress");
        assertTrue(address.startsWith("T"));
        assertEquals(address, text(upay, R.id.tv_address));
        assertTrue(qr(upay).getWidth() > 0);
        // A long click copies the address to the clipboard and confirms with a toast.
        upay.findViewById(R.id.tv_address).performLongClick();
        ClipboardManager clipboard = upay.getSystemService(ClipboardManager.class);
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("地址已复制到剪贴板", lastToast());

        View check = upay.findViewById(R.id.btn_check_payment);
        assertEquals(View.GONE, check.getVisibility());
        // The check button appears only after 3 seconds of main-looper time; by then a 15-minute
        // countdown reads 14:57, which the 14:5 prefix matches.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, check.getVisibility());
        assertTrue(text(upay, R.id.tv_countdown).startsWith("剩余时间: 14:5"));
        // Nothing is paid yet, so the query answers 正在查询.
        query(upay, "正在查询");
    }

    @Test
    public void usdtStatusQueryAnswersPaidAndMismatch() {
        UPayActivity upay = Robolectric.buildActivity(UPayActivity.class, usdtOrder()).setup().get();
        String order = upay.getIntent().getStringExtra("orderNumber");
        // Marked paid before the first query, the order answers 购买成功 and closing the dialog goes
        // to MainActivity.
        backend.markPaid(order);
        query(upay, "购买成功");
        clickDialog(R.id.btn_right);
        nextStarted(upay, MainActivity.class);

        // A closed order answers 金额不符; both text fields then show the mismatch text and the QR
        // view holds no bitmap.
        backend.closeOrder(order);
        query(upay, "金额不符");
        assertEquals("付款与订单金额不符", text(upay, R.id.tv_countdown));
        assertEquals("付款与订单金额不符", text(upay, R.id.tv_address));
        assertNull(qr(upay));
        // Running the looper past the whole 15 minutes leaves the mismatch dialog showing instead
        // of a timeout one.
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        assertTrue("the countdown was stopped", dialogText().contains("金额不符"));
        clickDialog(R.id.btn_right);
        // Closing the mismatch dialog opens OnlineActivity and finishes the payment page.
        nextStarted(upay, OnlineActivity.class);
        assertTrue(upay.isFinishing());
    }

    @Test
    public void usdtCountdownTimesOut() {
        // The intent is made by hand, with no sign-in and no order placed, so only the countdown
        // runs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UPayActivity.class)
                .putExtra("uPrice", "4.5").putExtra("uAddress", "TStandInAddress").putExtra("orderNumber", "none");
        UPayActivity upay = Robolectric.buildActivity(UPayActivity.class, intent).setup().get();
        // Advancing the full 15 minutes lets the countdown expire, which shows the timeout dialog,
        // replaces both texts and clears the QR bitmap.
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        assertTrue(dialogText().contains("支付超时"));
        assertEquals("支付超时，请重新下单", text(upay, R.id.tv_countdown));
        assertEquals("支付超时，请重新下单", text(upay, R.id.tv_address));
        assertNull(qr(upay));
        clickDialog(R.id.btn_right);
        assertTrue(upay.isFinishing());
    }

    /** The intent VipAdapter gives for the month plan. */
    private static Intent plan() {
        // Price 30 and uPrice 4.5 are the values the pay page is expected to show as RMB 30 and
        // USDT 4.5.
        return new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("index", 1)
                .putExtra("price", "30").putExtra("uPrice", "4.5").putExtra("type", "月卡会员");
    }

    /** Confirms the payment and waits for the backend's order number count; returns the newest order. */
    private String order(PayActivity pay, int count) {
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        // Waiting also for the progress bar to hide means the page has finished handling the reply
        // before the caller inspects the intent it started.
        waitFor("order " + count, () -> backend.getOrders().size() == count
                && pay.findViewById(R.id.pay_progressBar).getVisibility() == View.GONE);
        List<String> numbers = new ArrayList<>(backend.getOrders().keySet());
        // The newest order is the key at position count − 1 (count 2 gives the second key), which
        // assumes the orders map iterates in creation order.
        return numbers.get(count - 1);
    }

    /** A logged-in USDT order placed through PayActivity: the intent it opens UPayActivity with. */
    private Intent usdtOrder() {
        startMainAs("amy", "pw1");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, plan()).setup().get();
        // Channel row 2 is the USDT channel, so confirming makes PayActivity start UPayActivity.
        listRow(pay.findViewById(R.id.recycler_pay_channel_list), 2).performClick();
        String number = order(pay, 1);
        Intent intent = nextStarted(pay, UPayActivity.class);
        // The order number passed to UPayActivity must be the one the backend stored.
        assertEquals(number, intent.getStringExtra("orderNumber"));
        return intent;
    }

    private static void query(UPayActivity upay, String answer) {
        upay.findViewById(R.id.btn_check_payment).performClick();
        // Every check first asks the 是否完成支付? confirmation; its right button sends the query, and
        // the wait ends once the dialog holds the expected answer.
        assertTrue(dialogText().contains("是否完成支付?"));
        clickDialog(R.id.btn_right);
        waitFor(answer, () -> dialogText().contains(answer));
    }

    private static Bitmap qr(UPayActivity upay) {
        // Assumes the QR view holds a BitmapDrawable; null means that drawable has no bitmap.
        return ((BitmapDrawable) ((ImageView) upay.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
