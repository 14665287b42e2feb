/*
 * Tests withdrawing from the wallet. A guide with funds must fill every field and is refused
 * amounts under 100 or above the balance. After withdrawing 100 she sees the balance fall by
 * exactly 100 and the newest flow row show it. An account whose balance is under 100 is stopped
 * with a toast before the form opens.
 */
package com.soldevik.travel.activity;

import static com.soldevik.travel.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    @Test
    public void guideWithdrawsFromTheWallet() {
        TestApp.login("13800000001");
        View mine = TestApp.mine(TestApp.startMain());
        WalletActivity wallet = openWallet(mine);
        TextView balance = wallet.findViewById(R.id.tv_balance);
        RecyclerView flows = wallet.findViewById(R.id.recyclerview);
        // Both the balance and more than one flow row must have loaded before the balance is
        // parsed.
        TestApp.waitFor(() -> balance.length() > 0 && flows.getAdapter().getItemCount() > 1);
        BigDecimal before = new BigDecimal(balance.getText().toString());

        click(wallet.findViewById(R.id.tv_quxian));
        WalletBalanceActivity form = TestApp.startNext(WalletBalanceActivity.class);
        click(form.findViewById(R.id.tv_subimt));
        assertEquals(form.getString(R.string.service_hint_isnull), ShadowToast.getTextOfLatestToast());
        TestApp.edit(form, R.id.tv_readname, "Aiko Tanaka");
        TestApp.edit(form, R.id.tv_phone, "13800000001");
        TestApp.edit(form, R.id.tv_account, "aiko@example.com");
        click(form.findViewById(R.id.tv_accounttype));
        TestApp.pickInDialog(1);
        // Each refused amount hits the same toast: 99.99 is below 100, and the balance plus one
        // exceeds the funds, so a balance of 500.00 gives 501.00.
        for (String refused : new String[]{"99.99", before.add(BigDecimal.ONE).toPlainString()}) {
            TestApp.edit(form, R.id.tv_money, refused);
            click(form.findViewById(R.id.tv_subimt));
            assertEquals(form.getString(R.string.wallet_toast_tips), ShadowToast.getTextOfLatestToast());
        }
        TestApp.edit(form, R.id.tv_money, "100");
        click(form.findViewById(R.id.tv_subimt));
        TestApp.waitFor(form::isFinishing);
        assertEquals("Your withdrawal request has been submitted", ShadowToast.getTextOfLatestToast());
        TestApp.handBack(wallet, form);
        // compareTo ignores scale: a shown 400 matches 500.00 minus 100, which equals would reject
        // as 400.00.
        TestApp.waitFor(() -> new BigDecimal(balance.getText().toString()).compareTo(before.subtract(new BigDecimal("100"))) == 0);

        click(wallet.findViewById(R.id.btn_back));
        WalletActivity again = openWallet(mine);
        RecyclerView newest = again.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> newest.getChildCount() > 1);
        // The newest flow sits first, so the first row should be the withdrawal of $100.00.
        List<String> row = TestApp.texts(newest.getChildAt(0));
        assertTrue(row.toString(), row.contains(again.getString(R.string.balance_type_tixian)) && row.contains("- $100.00"));
    }

    @Test
    public void aBalanceUnder100CannotBeWithdrawn() {
        // An unused phone built from the clock: a nanoTime ending in 4567890 gives 13914567890, a
        // new account whose balance is under 100.
        TestApp.login(String.format("1391%07d", System.nanoTime() % 10000000));
        WalletActivity wallet = openWallet(TestApp.mine(TestApp.startMain()));
        TextView balance = wallet.findViewById(R.id.tv_balance);
        TestApp.waitFor(() -> balance.length() > 0);
        click(wallet.findViewById(R.id.tv_quxian));
        assertEquals(wallet.getString(R.string.toast_dayu_100_cash_withdrawal), ShadowToast.getTextOfLatestToast());
        // No activity was started, so the withdrawal form never opened.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static WalletActivity openWallet(View mine) {
        click(mine.findViewById(R.id.tv_wallet));
        return TestApp.startNext(WalletActivity.class);
    }
}
