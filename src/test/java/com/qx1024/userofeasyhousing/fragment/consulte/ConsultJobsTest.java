/*
 * Exercises the consult tab of the main screen (index 1) against the stub backend. It covers the
 * topic list opening a topic's rich text, and the three calculator entries loading their H5 routes
 * in the X5 web view. It also covers the common-question search, which narrows as the user types
 * and shows an empty view when nothing matches. Last is the smart Q&A, which suggests a topic,
 * answers in the chat list and links back to that topic. Each test signs in with its own mobile
 * number, so the server data of different tests stays apart.
 */
package com.qx1024.userofeasyhousing.fragment.consulte;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.consulte.AutoQAActivity;
import com.qx1024.userofeasyhousing.activity.consulte.CommonQuestionActivity;
import com.qx1024.userofeasyhousing.activity.consulte.ConsultRichDetailActivity;
import com.qx1024.userofeasyhousing.activity.tools.X5WebViewActivity;
import com.qx1024.userofeasyhousing.constant.Urls;
import com.qx1024.userofeasyhousing.fragment.home.MainTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsultJobsTest extends MainTestBase {

    /**
     * All visible text of the activity's window, joined with " | ". The title therefore comes
     * first, followed by that separator, as the startsWith check below relies on.
     */
    private static String page(android.app.Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void theConsultTabListsTheTopicsAndATopicOpensItsText() {
        signIn("13910000301", 10);
        MainActivity main = main(1);
        RecyclerView list = tab(main, 1).getView().findViewById(R.id.consulte_fra_recy);
        waitFor("the topics", () -> row(list, "买二手房需要缴纳哪些税费？") != null);
        row(list, "买二手房需要缴纳哪些税费？").performClick();
        ConsultRichDetailActivity detail = next(main, ConsultRichDetailActivity.class);
        waitFor("the text", () -> page(detail).contains("主要有契税、增值税及附加、个人所得税"));
        assertTrue(page(detail).startsWith("买二手房需要缴纳哪些税费？ | "));
    }

    @Test
    public void theCalculatorEntriesOpenTheirH5Pages() {
        signIn("13910000304", 10);
        MainActivity main = main(1);
        // entries and pages are parallel arrays. Entry k must load route pages[k][0] and show
        // heading pages[k][1].
        int[] entries = {R.id.tool_consu_loan, R.id.tool_consu_buycount, R.id.tool_consu_sellcount};
        String[][] pages = {{"calculator", "贷款计算器"}, {"buyhouse", "买房税费计算"}, {"sellhouse", "卖房税费计算"}};
        for (int k = 0; k < entries.length; k++) {
            tab(main, 1).getView().findViewById(entries[k]).performClick();
            X5WebViewActivity h5 = next(main, X5WebViewActivity.class);
            // The X5 view wraps a platform WebView. getView returns it, and its shadow records the
            // last URL loaded.
            WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) h5.findViewById(R.id.x5_web_view)).getView();
            assertEquals(Urls.BASE_H5URL + pages[k][0], shadowOf(web).getLastLoadedUrl());
            // one page answers for the three routes, each with its own part
            assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("<section id=\"" + pages[k][0] + "\">\n<h1>" + pages[k][1] + "</h1>"));
        }
    }

    @Test
    public void theCommonQuestionsNarrowAsTypedAndOpenTheirAnswer() {
        signIn("13910000302", 10);
        MainActivity main = main(1);
        tab(main, 1).getView().findViewById(R.id.tool_consu_ques).performClick();
        CommonQuestionActivity questions = next(main, CommonQuestionActivity.class);
        RecyclerView list = questions.findViewById(R.id.common_ques_recy);
        // Waits until at least three questions are listed, so the narrowing below starts from a
        // full list.
        waitFor("the questions", () -> list.getAdapter().getItemCount() >= 3);

        // The search bar is a compound view. Text must go into its inner input field to trigger
        // filtering.
        EditText input = questions.findViewById(R.id.ques_top_searchv).findViewById(R.id.search_view_input);
        input.setText("没有这个问题");
        View empty = questions.findViewById(R.id.common_ques_empty);
        // A query with no match shows the empty view and leaves zero items, rather than keeping
        // the old list.
        waitFor("no answer", () -> empty.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 0);
        input.setText("押金");
        waitFor("the one question", () -> list.getAdapter().getItemCount() == 1 && row(list, "如何缴纳看房押金？") != null);
        // After a matching query the empty view is hidden again (GONE).
        assertEquals(View.GONE, empty.getVisibility());

        row(list, "如何缴纳看房押金？").performClick();
        ConsultRichDetailActivity answer = next(questions, ConsultRichDetailActivity.class);
        waitFor("the answer", () -> page(answer).contains("选择看房押金，按提示支付即可"));
    }

    @Test
    public void theSmartQaSuggestsTopicsAndItsAnswerLinksToTheTopic() {
        signIn("13910000303", 10);
        MainActivity main = main(1);
        tab(main, 1).getView().findViewById(R.id.tool_consu_qa).performClick();
        AutoQAActivity qa = next(main, AutoQAActivity.class);
        EditText input = qa.findViewById(R.id.auto_bot_edit);
        RecyclerView suggestions = qa.findViewById(R.id.autoques_result_recy);
        input.setText("保证金");
        waitFor("the suggestion", () -> row(suggestions, "交易保证金有什么用？") != null);

        row(suggestions, "交易保证金有什么用？").performClick();
        // Choosing a suggestion clears the input field.
        assertEquals("", input.getText().toString());
        RecyclerView chat = qa.findViewById(R.id.autoques_chat_recy);
        // The answer arrives as a chat row. Tapping that row opens the topic's detail screen,
        // whose text is checked last.
        waitFor("the answer", () -> row(chat, "关于交易保证金有什么用？的相关咨询，请点击这里") != null);
        row(chat, "关于交易保证金有什么用？的相关咨询，请点击这里").performClick();
        ConsultRichDetailActivity detail = next(qa, ConsultRichDetailActivity.class);
        waitFor("the topic's text", () -> page(detail).contains("交易保证金在成交时冻结"));
    }
}
