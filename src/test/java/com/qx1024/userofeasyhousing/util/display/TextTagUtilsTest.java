/*
 * Covers TextTagUtils number formatting, name masking, and the watcher it attaches to a
 * MyEditText. The watcher test types in small pieces with append, so each change passes through
 * the watcher on its own, and it reads the text after each step to see what was kept.
 */
package com.qx1024.userofeasyhousing.util.display;

import android.widget.TextView;

import com.qx1024.userofeasyhousing.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import qx1024.customeview.MyEditText;

import static org.junit.Assert.assertEquals;

/**
 * The text rules the money screens rest on: amounts shown without empty decimals, grouped prices,
 * a masked name, and the amount box that keeps its input within a maximum and two decimals.
 */
public class TextTagUtilsTest extends AppTestBase {

    @Test
    public void amountsLoseEmptyDecimalsAndPricesAreGrouped() {
        assertEquals("100", TextTagUtils.clearDoubleDot("100.00"));
        assertEquals("5", TextTagUtils.clearDoubleDot(5.0 + ""));
        assertEquals("12.5", TextTagUtils.clearDoubleDot("12.50"));
        assertEquals("0.05", TextTagUtils.clearDoubleDot("0.05"));
        // Null gives "0" instead of an exception.
        assertEquals("0", TextTagUtils.clearDoubleDot(null));
        assertEquals("1,234,567.50", TextTagUtils.getFormatHusPrice(1234567.5));
        TextView name = new TextView(RuntimeEnvironment.getApplication());
        name.setText("13950001234");
        // Rewrites the view's own text; for an 11-character value it keeps the first three and
        // last four characters and masks the four in between.
        TextTagUtils.coverWord(name);
        assertEquals("139****1234", name.getText().toString());
    }

    @Test
    public void theAmountBoxKeepsToItsMaximumAndTwoDecimals() {
        MyEditText amount = new MyEditText(RuntimeEnvironment.getApplication());
        TextTagUtils.addTextDoubleWatcher(amount, 5000, 2);
        amount.append("3");
        amount.append("0");
        assertEquals("30", amount.getText().toString());
        // Five more zeros would make 3000000, over the 5000 maximum, so the whole append is
        // rejected and 30 stays.
        amount.append("00000");
        assertEquals("30", amount.getText().toString());
        // Only two decimals are kept, and .456 becomes .45: cut, not rounded.
        amount.append(".456");
        assertEquals("30.45", amount.getText().toString());
        // Emptying the box puts 0 back, and the next digit replaces that 0 instead of giving 07.
        amount.setText("");
        assertEquals("0", amount.getText().toString());
        amount.append("7");
        assertEquals("7", amount.getText().toString());
        // A second dot makes the text invalid, so the whole ".5." is dropped.
        amount.append(".5.");
        assertEquals("7", amount.getText().toString());
        amount.setText("5000");
        // 5000.5 exceeds the maximum, so even a decimal part is refused at 5000.
        amount.append(".5");
        assertEquals("5000", amount.getText().toString());
    }
}
