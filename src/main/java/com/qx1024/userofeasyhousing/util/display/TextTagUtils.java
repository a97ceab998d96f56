/*
 * Static helpers for Android text views and edit fields: masking, padding and price formatting of
 * shown text, TextWatchers that hold numeric values or line counts within limits, click
 * debouncing, and lookups from task codes or ids to Chinese labels. addTextDoubleWatcher uses
 * isDoubleOnly and clearDoubleDot to check and normalise what the user types, and keeps its
 * watcher in the field's tag so that a later call replaces it instead of stacking a second one.
 * The shared static state is lastClickTime, read and written by isDoubleClick, and the
 * processDescribe map, which get100TaskName fills on its first call.
 */
package com.qx1024.userofeasyhousing.util.display;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

import qx1024.customeview.MyEditText;

public class TextTagUtils {
    /**
     * Time of the previous isDoubleClick call in epoch milliseconds; it starts at 0, so the first
     * call returns false.
     */
    private static long lastClickTime;
    private static final int SPACE_TIME = 500;

    /**
     * Any two calls at most SPACE_TIME ms apart count as a double click, e.g. calls at 1000 and
     * 1400 give 400 <= 500, so true. The timestamp is updated on every call, including those that
     * return true, so a steady run of fast taps keeps returning true. The method is synchronized
     * so that the read and the write of lastClickTime happen as one step.
     */
    public static synchronized boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        boolean isDouble = timeD <= SPACE_TIME;
        lastClickTime = currentTime;
        return isDouble;
    }


    /**
     * 用空格和末尾占位字符补齐文本，使其达到固定的长度
     *
     * @param text
     * @param name
     * @param noEmpty true,使用较短的补齐长度
     */
    private static void handleTheTextHeight(TextView text, String name, boolean noEmpty) {
        // name is only used for its length; the view's own text is what gets padded.
        String leave = text.getText().toString();
        int size = 45;
        int size2 = 15;
        int blockSize = 57;
        // With noEmpty the thresholds shrink from 45/15/57 to 30/9/36.
        if (noEmpty) {
            size = 30;
            size2 = 9;
            blockSize = 36;
        }
        // Example with noEmpty false: text of 10 chars plus name of 20 is 30 < 45, so 15 spaces
        // are appended; if the sum were under 15, a fixed 57 spaces would be used instead. Sums of
        // 45 or more leave the view untouched.
        if ((leave.length() + name.length()) < size) {
            int blockNum = size - leave.length() - name.length();
            if ((leave.length() + name.length()) < size2) {
                blockNum = blockSize;
            }
            for (int i = 0; i < blockNum; i++) {
                leave = leave + " ";
            }
            leave = leave + "\u5626";
            text.setText(leave);
        }

    }

    /**
     * 规定行数，超过行数，即不能输入
     *
     * @param editText
     */
    public static TextWatcher addLinesWatcher(final MyEditText editText) {
        // Remembers the last text that fit within the line limit, so an edit that adds one line
        // too many can be undone.
        class LineWatcher implements TextWatcher {
            String currentText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // getLineCount reports the view's current layout, so the check runs after the new
                // text is already in the view.
                int nowLines = editText.getLineCount();
                if (nowLines > editText.getMaxLines()) {
                    // Puts back the last accepted text and moves the cursor to its end. Before any
                    // text has been accepted, currentText is empty, so the field is cleared.
                    editText.setText(currentText);
                    editText.setSelection(currentText.length());
                    return;
                }
                if (nowLines <= editText.getMaxLines()) {
                    currentText = s != null ? s.toString() : "";
                }
            }
        }
        return new LineWatcher();
    }


    /**
     * Double.parseDouble also accepts surrounding whitespace, exponents, "NaN" and "Infinity". A
     * null argument throws NullPointerException, which the catch turns into false.
     */
    public static boolean isDoubleOnly(String tran) {
        try {
            Double.parseDouble(tran);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Disables the view at once and posts a task on the view's queue to enable it again after
     * millise ms. Each call posts its own task, so overlapping calls re-enable the view at the
     * earliest pending time.
     */
    public static void lockViewEnable(final View view, long millise) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millise);
    }

    /**
     * Same as the overload above with a fixed delay of 500 ms.
     */
    public static void lockViewEnable(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 500);
    }

    public static boolean isEmptyContain(@Nullable CharSequence str) {
        // Returns true for null, for an empty sequence, and for the literal "不限". The last check
        // uses equals, so it only matches a CharSequence whose equals accepts a String, such as a
        // String.
        return str == null || str.length() == 0 || str.equals("不限");
    }

    /**
     * 从assets中获取字符串文本内容
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String getFromAssets(Context context, String fileName) {
        String result = "";
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(fileName);
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "encoding");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * EditText限制数字
     *
     * @param editText
     * @param value    编辑框内最大值
     * @param length   小数点后位数
     */
    public static void addTextDoubleWatcher(final MyEditText editText, final double value, final int length) {
        // The tag holds the watcher added by an earlier call, so calling this again swaps in the
        // new limits and does not run two watchers at once.
        if (editText.getTag() != null && editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
            editText.setTag(null);
        }
        TextWatcher textWatcher = new TextWatcher() {
            // Value of the text just before the edit, or 0 if it was empty or not numeric. It is
            // what the field reverts to when an input exceeds value.
            private double beforePrice;
            // Set before each programmatic setText. That setText fires this watcher again, and the
            // flag makes that nested call do nothing except reset skip to false.
            private boolean skip = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String price = s.toString();
                if (TextUtils.isEmpty(price)) {
                    beforePrice = 0;
                    return;
                } else {
                    if (isDoubleOnly(price) || TextUtils.isDigitsOnly(price))
                        beforePrice = Double.valueOf(price);
                    else
                        beforePrice = 0;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!skip) {
                    String ss = s.toString();
                    if (!TextUtils.isEmpty(ss)) {
                        if (ss.contains(".")) {
                            // Example with value 100: typing "150.5" reverts to beforePrice, say
                            // 15.0, which clearDoubleDot shows as "15".
                            if (!isDoubleOnly(ss) || Double.valueOf(ss) > value) {
                                skip = true;
                                editText.setText(clearDoubleDot(beforePrice + ""));
                                editText.setSelection(editText.getText().length());
                                return;
                            }
                            double dd = Double.valueOf(ss);
                            int index = ss.indexOf(".");
                            int length2 = ss.length();
                            // Leading zeros before an integer part are dropped by parsing and
                            // re-printing, e.g. "007.5" becomes "7.5". "0.x" is left alone.
                            if (ss.startsWith("0") && !ss.startsWith("0.")) {
                                skip = true;
                                editText.setText(clearDoubleDot(dd + ""));
                                editText.setSelection(editText.getText().length());
                            }
                            // Limits decimals to length digits, e.g. length 2 and "12.345": index
                            // 2, and 6 > 2+1+2, so the text is cut to "12.34".
                            if (length2 > (index + 1 + length)) {
                                skip = true;
                                editText.setText(clearDoubleDot("" + ss.substring(0, index + 1 + length)));
                                editText.setSelection(editText.getText().length());
                            }
                        } else {
                            // Text with no dot that still fails both checks, such as a lone "-",
                            // is replaced by "0".
                            if (!isDoubleOnly(ss) && !TextUtils.isDigitsOnly(ss)) {
                                skip = true;
                                editText.setText("0");
                                editText.setSelection(editText.getText().length());
                            } else {
                                double dd = Double.valueOf(ss);
                                if (dd > value) {
                                    skip = true;
                                    editText.setText(clearDoubleDot(beforePrice + ""));
                                    editText.setSelection(editText.getText().length());
                                } else if (ss.startsWith("0")) {
                                    skip = true;
                                    editText.setText(clearDoubleDot(dd + ""));
                                    editText.setSelection(editText.getText().length());
                                }
                            }
                        }
                    } else {
                        // An emptied field is set to "0" rather than left blank.
                        skip = true;
                        editText.setText("0");
                        editText.setSelection(editText.getText().length());
                    }
                } else
                    skip = false;
            }
        };
        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);
    }

    /**
     * 遮盖文字中间部分
     *
     * @param textView
     */
    public static void coverWord(TextView textView) {

        // Texts longer than 12 chars keep 2 chars at each end; texts of 7 to 12 chars have their
        // middle 4 hidden, e.g. 11 chars gives start 3 and end 7, so "abc****hijk". Texts of 6
        // chars or fewer stay as they are.
        String word = textView.getText().toString();
        if (!TextUtils.isEmpty(word)) {
            int length = word.length();
            int start, end;
            if (length > 12) {
                start = 2;
                end = length - 2;
            } else if (length > 6) {
                start = (length - 4) / 2;
                end = start + 4;
            } else return;
            String con = "";
            int elseTe = end - start;
            for (int i = 0; i < elseTe; i++) {
                con += "*";
            }
            con = word.substring(0, start) + con + word.substring(end, length);
            textView.setText(con);
        }
    }

    /**
     * 隐藏电话号码中间四位
     *
     * @param mobile
     * @return
     */
    private static String coverMobile(String mobile) {
        // Hides 4 chars in the middle, e.g. an 11-digit number keeps its first 3 and last 4
        // digits. Null, empty or inputs of 6 chars or fewer are returned unchanged.
        if (!TextUtils.isEmpty(mobile)) {
            int length = mobile.length();
            if (length > 6) {
                int start = (length - 4) / 2;
                int end = start + 4;
                return mobile.substring(0, start) + "****" + mobile.substring(end, length);
            }
            return mobile;
        }
        return mobile;

    }

    /**
     * 隐藏证件号中间
     *
     * @param myeditidcard
     * @return
     */
    private String coverIdCard(String myeditidcard) {
        // Keeps 2 chars at each end and always puts exactly four asterisks between them, so an
        // 18-char number comes out as 8 chars.
        if (!TextUtils.isEmpty(myeditidcard)) {

            int length = myeditidcard.length();
            if (length > 6) {
                int start = 2;
                int end = length - 2;
                return myeditidcard.substring(0, start) + "****" + myeditidcard.substring(end, length);
            }
            return myeditidcard;
        }
        return myeditidcard;
    }

    public static double getDoubleEditNum(MyEditText editText) {
        // Blank or whitespace-only input gives 0. Any other non-numeric text makes Double.valueOf
        // throw NumberFormatException.
        if (TextUtils.isEmpty(editText.getText().toString().trim()))
            return 0;
        else
            return Double.valueOf(editText.getText().toString().trim());
    }

    /**
     * 去掉string类型中double类型的小数点
     *
     * @param value
     * @return
     */
    public static String clearDoubleDot(String value) {
        try {
            // String.replace removes every ".00" or ".0" in the string, not only the one at the
            // end.
            if (value.endsWith(".00"))
                value = value.replace(".00", "");
            if (value.endsWith(".0"))
                value = value.replace(".0", "");
            if (value.endsWith(".")) {
                value = value.replace(".", "");
            }
            // Strips trailing zeros after a decimal point, e.g. "2.500" becomes "2.5", then drops
            // a dot left at the end. A string without a dot keeps its zeros, so "100" stays "100".
            if (value.contains(".")) {
                int count = 0;
                while (count < value.length() && value.endsWith("0")) {
                    value = value.substring(0, value.length() - 1);
                    count++;
                }
                if (value.endsWith("."))
                    value = value.substring(0, value.length() - 1);
            }
            // An input that ends up empty, such as ".", gives "0". A null input throws inside the
            // try and also gives "0".
            if (!TextUtils.isEmpty(value))
                return value;
            else return "0";
        } catch (Exception e) {
            return "0";
        }
    }

    public static String transStrArrToStr(String[] strings) {
        // An empty array produces an empty string with no bracket. Otherwise each element is
        // wrapped in double quotes without escaping and joined by commas.
        StringBuffer strBuffer = new StringBuffer("");
        int length = strings.length;
        if (length > 0) {
            strBuffer.append("[");
            for (int i = 0; i < length; i++) {
                strBuffer.append("\"" + strings[i] + "\"");
                if (i < length - 1)
                    strBuffer.append(",");
            }
        }
        return strBuffer.toString();
    }

    public static String getDriverMsg(ContentResolver resolver) {
        try {
            // Joins the device model and the Settings.Secure ANDROID_ID with "|". Any exception
            // from the lookup gives an empty string.
            return Build.MODEL + "|" + Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTaskTitle(String number) {
        // A null number throws NullPointerException from the string switch, and unknown codes are
        // returned unchanged.
        switch (number) {
            case "FYTJ":
                return "房源推介";
            case "KYTJ":
                return "客源推介";
            case "JYLCPX":
                return "交易流程培训";
            case "FYSH":
                return "房源审核";
            case "FWSHDZ":
                return "房屋损毁定责";
            case "CS":
                return "拆锁";
            case "ZS":
                return "装锁";
            case "HS":
                return "换锁";
            case "QYXD":
                return "签约协调";
            case "SFQY":
                return "卖方签约";
            case "BFQY":
                return "买方签约";
            case "XCYJ":
                return "现场应急";
            case "TSCL":
                return "投诉处理";
            case "HTBZJ":
                return "核退保证金";
            case "HTZHYY":
                return "核退账户盈余";
            case "SHTX":
                return "审核提现";
            case "SSFZL":
                return "收卖房资料";
            case "SSFZJF":
                return "收卖方中介费";
            case "QSFWTS":
                return "签卖房委托书";
            case "BLSFWTGZ":
                return "办理卖房委托公证";
            case "SQHK":
                return "申请还款";
            case "SFHK":
                return "卖方还款";
            case "ZXDY":
                return "注销抵押";
            case "JQWYSD":
                return "结清物业水电";
            case "HDSFZLQD":
                return "核对卖房资料清单";
            case "GH":
                return "过户";
            case "TXSQCS":
                return "提醒申请拆锁";
            case "SFJS":
                return "卖方结算";
            case "SFSK":
                return "卖方收款";
            case "SFJF":
                return "卖方交房";
            case "SFJJ":
                return "卖房具结";
            case "SBFZL":
                return "收买房资料";
            case "SBFZJF":
                return "收买方中介费";
            case "QBFWTS":
                return "签买房委托书";
            case "BLBFWTGZ":
                return "办理买房委托公证";
            case "SQFD":
                return "申请房贷";
            case "HDBFZLQD":
                return "核对买房资料清单";
            case "TZBFFDHZ":
                return "通知买房房贷获准";
            case "HCGFZG":
                return "核查购房资格";
            case "BFDY":
                return "买方抵押";
            case "BFJS":
                return "买方结算";
            case "BFHK":
                return "买方划款";
            case "BFSF":
                return "买方收房";
            case "BFJJ":
                return "买房具结";
            default:
                return number;
        }
    }

    /**
     * 后期状态
     *
     * @param id
     * @param taskState 10为买方，20为卖方
     * @return
     */
    public static String get100TaskName(int id, int taskState) {
        // Ids above 100 are reduced modulo 100, e.g. 130 becomes 30, while 100 itself stays 100
        // and falls to the default label.
        if (id > 100)
            id %= 100;
        // Maps 10 (buyer) to column 0 and 20 (seller) to column 1. Any other value is used as the
        // array index as it is.
        if (taskState == 10)
            taskState = 0;
        else if (taskState == 20)
            taskState = 1;
        // Fills the table once, on the first call, keyed by step ids 10 to 80 in steps of 5.
        // Example: id 130 with taskState 20 looks up key 30, column 1, "申请还款".
        if (processDescribe == null || processDescribe.size() == 0) {
            processDescribe.put(10, new String[]{"收买房资料", "收卖方资料"});
            processDescribe.put(15, new String[]{"收买方中介费", "收卖方中介费"});
            processDescribe.put(20, new String[]{"签买房委托书", "签卖房委托书"});
            processDescribe.put(25, new String[]{"办理买房委托公证", "办理卖房委托公证"});
            processDescribe.put(30, new String[]{"申请房贷", "申请还款"});
            processDescribe.put(35, new String[]{"卖方还款", "卖方还款"});
            processDescribe.put(40, new String[]{"购房资格核查", "注销抵押"});
            processDescribe.put(45, new String[]{"结清物业水电", "结清物业水电"});
            processDescribe.put(50, new String[]{"核对买房资料清单", "核对卖房资料清单"});
            processDescribe.put(55, new String[]{"过户", "过户"});
            processDescribe.put(60, new String[]{"买方抵押", "提醒申请拆锁"});
            processDescribe.put(65, new String[]{"买方结算", "卖方结算"});
            processDescribe.put(70, new String[]{"买方划款", "卖方收款"});
            processDescribe.put(75, new String[]{"买方收房", "卖方交房"});
            processDescribe.put(80, new String[]{"买房具结", "卖房具结"});
        }

        return processDescribe.containsKey(id) ? processDescribe.get(id)[taskState] : "后期任务";
    }

    /**
     * Declared after the method that uses it, but static initialisers run in textual order when
     * the class loads, so the map already exists before any call.
     */
    private static Map<Integer, String[]> processDescribe = new HashMap<>();


    /**
     * 格式化数值为价格
     *
     * @param db
     * @return
     */
    public static String getFormatHusPrice(double db) {
        DecimalFormat myformat = new DecimalFormat();
        // Groups thousands with commas and always shows two decimals using the default locale's
        // symbols, e.g. 1234567.891 gives "1,234,567.89".
        myformat.applyPattern(",##0.00");
        return myformat.format(db);
    }

    public static String getFormatHusPrice(String db) {
        DecimalFormat myformat = new DecimalFormat();
        myformat.applyPattern(",##0.00");
        // Double.valueOf throws on null or non-numeric text before any formatting takes place.
        return myformat.format(Double.valueOf(db));
    }


    public static double getPayMoney(double givePace) {
        // Returns the input unchanged, except that -0.0 also equals 0 and so comes back as
        // positive 0.
        if (givePace == 0) {
            return 0;
        }
        return givePace;
    }
}
