/*
 * Drives the currency calculator, reached from the translate tab, under Robolectric against the
 * backend that TestApp sets up once for the class. Each test opens the calculator from the main
 * screen and changes a side's currency through CurrencyListActivity, whose outcome
 * TestApp.handBack passes back to the calculator. It then types amounts and checks the other field
 * and the shared preferences that keep the chosen pair. openCalculator waits until the from label
 * holds a full name before anything is asserted.
 */
package com.soldevik.travel.activity;

import static com.soldevik.travel.TestApp.click;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;
import com.soldevik.travel.tools.SharePreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    /**
     * Runs once before any test, so both tests share the backend state it starts and anything
     * earlier tests left in it.
     */
    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    private static CalculatorActivity openCalculator(MainActivity main) {
        click(main.findViewById(R.id.tv_calculator));
        CalculatorActivity calc = TestApp.startNext(CalculatorActivity.class);
        TextView from = calc.findViewById(R.id.tv_from_name);
        // Full names such as "Chinese Yuan CNY" contain a space, so this condition holds only once
        // the label has been filled in.
        TestApp.waitFor(() -> from.getText().toString().contains(" "));
        return calc;
    }

    /** Taps a side's currency label, then the named currency in the list the app opens. */
    private static void choose(CalculatorActivity calc, int side, String row) {
        click(calc.findViewById(side));
        CurrencyListActivity list = TestApp.startNext(CurrencyListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // The picker must offer exactly six currencies; a change to that list fails here, before
        // the row is tapped.
        assertEquals(6, rows.getAdapter().getItemCount());
        click(TestApp.row(rows, row));
        // The chosen name reaches the calculator's label only after the list's result is handed
        // back here.
        TestApp.handBack(calc, list);
    }

    /** Types an amount on one side until the other shows the expected conversion (the rate arrives late). */
    private static void convert(EditText typed, String amount, EditText other, String expected) {
        typed.requestFocus();
        // The amount is set again on each check, so a rate that arrives after the first typing
        // still gets applied.
        TestApp.waitFor(() -> {
            typed.setText(amount);
            return other.getText().toString().equals(expected);
        });
    }

    @Test
    public void convertsBothWaysBetweenTheChosenCurrenciesAndKeepsThePair() {
        MainActivity main = TestApp.translateTab();
        CalculatorActivity calc = openCalculator(main);
        assertEquals("Chinese Yuan CNY", ((TextView) calc.findViewById(R.id.tv_from_name)).getText().toString());
        assertEquals("US Dollar USD", ((TextView) calc.findViewById(R.id.tv_to_name)).getText().toString());

        choose(calc, R.id.tv_from_name, "Euro EUR");
        choose(calc, R.id.tv_to_name, "Japanese Yen JPY");
        assertEquals("Euro EUR", ((TextView) calc.findViewById(R.id.tv_from_name)).getText().toString());
        assertEquals("Japanese Yen JPY", ((TextView) calc.findViewById(R.id.tv_to_name)).getText().toString());

        EditText from = calc.findViewById(R.id.edit_from);
        EditText to = calc.findViewById(R.id.edit_to);
        // stand-in rates: 0.92 EUR and 150 JPY to the dollar
        convert(from, "100", to, "16304.3478");
        convert(to, "5000", from, "30.6650");
        // The pair is stored as bare codes under these two keys, which lets a reopened calculator
        // start with it.
        assertEquals("EUR", SharePreferenceUtil.getPrefString("calculator_fromname", ""));
        assertEquals("JPY", SharePreferenceUtil.getPrefString("calculator_toname", ""));

        // Finishing and reopening shows that the stored pair is read back when the calculator
        // starts.
        calc.finish();
        CalculatorActivity again = openCalculator(main);
        assertEquals("Euro EUR", ((TextView) again.findViewById(R.id.tv_from_name)).getText().toString());
        assertEquals("Japanese Yen JPY", ((TextView) again.findViewById(R.id.tv_to_name)).getText().toString());
        // One euro: 150 / 0.92 = 163.04348, which the field rounds to 163.0435.
        convert(again.findViewById(R.id.edit_from), "1", again.findViewById(R.id.edit_to), "163.0435");
    }

    @Test
    public void aBackedOutPickChangesNothingAndAClearedOrLoneDotAmountClearsTheOther() throws Exception {
        MainActivity main = TestApp.translateTab();
        CalculatorActivity calc = openCalculator(main);
        TextView to = calc.findViewById(R.id.tv_to_name);
        click(to);
        CurrencyListActivity list = TestApp.startNext(CurrencyListActivity.class);
        // btn_back leaves the picker without choosing, so no currency comes back.
        click(list.findViewById(R.id.btn_back));
        TestApp.handBack(calc, list);
        assertEquals("US Dollar USD", to.getText().toString());
        // The empty default returned here means nothing was stored for the to side.
        assertEquals("", SharePreferenceUtil.getPrefString("calculator_toname", ""));

        // clearing an amount clears the other side
        EditText from = calc.findViewById(R.id.edit_from);
        // With the starting pair, Chinese Yuan to US Dollar, the expected 1.0000 means the to
        // field is filled before it is cleared.
        convert(from, "7.1", calc.findViewById(R.id.edit_to), "1.0000");
        from.setText("");
        assertEquals("", ((EditText) calc.findViewById(R.id.edit_to)).getText().toString());
        // a lone decimal point, the start of ".5", is no amount yet on either side
        from.setText(".");
        assertEquals("", ((EditText) calc.findViewById(R.id.edit_to)).getText().toString());
        EditText toAmount = calc.findViewById(R.id.edit_to);
        // The to side is focused first, so the typing counts as its input and the from field is
        // the one that must stay empty.
        toAmount.requestFocus();
        toAmount.setText(".");
        assertEquals("", from.getText().toString());

        // a calculator closed while its requests wait shows nothing when they fail
        int toasts = ShadowToast.shownToastCount();
        click(main.findViewById(R.id.tv_calculator));
        // The calculator opens while its requests are held, and the lambda runs it through pause,
        // stop and destroy; an unchanged count means the later failures showed no toast.
        TestApp.stalled(CalculatorActivity.class, screen -> screen.pause().stop().destroy());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
