/*
 * Loads a rule file and checks that it parses as JSON into a ReportRuleBean. Callers get the
 * lazily created singleton from getInstance, then call preferAssRulesAG, which opens the named
 * asset and hands the stream to checkRules. checkRules reads the whole stream and lets Gson build
 * the bean. It returns an empty string on success, and message text when the result is empty or
 * when reading or parsing fails. Both public load methods store the given Context on the instance.
 */
package com.qx1024.hackclient.hack.rule;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.qx1024.hackclient.hack.bean.ReportRuleBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResponseReportAG {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ResponseReportAG reportA;
    private Context mContext;
    private ResponseReportAG(){}

    public static ResponseReportAG getInstance() {
        if (reportA == null) {
            reportA = new ResponseReportAG();
        }
        return reportA;
    }

    /**
     * 使用assets的规则文件
     */
    public void preferAssRulesAG(Context context, String fileName) {
        this.mContext = context;
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = null;
        try {
            // If the asset can't be opened, the IOException is printed and checkRules is never
            // called.
            inputStream = context.getAssets().open(fileName);
            checkRules(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用外部加载的规则文件
     */
    public void preferFileRulesAG(Context context, String fileName) {
        this.mContext = context;

    }

    /**
     * The finally block closes the input stream on every path, including after the explicit closes
     * on success.
     */
    private String checkRules(InputStream inputStream) {
        try {
            StringBuilder newstringBuilder = new StringBuilder();
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(isr);
            String jsonLine = null;
            int lines = 0 ;
            // Lines are joined with no newline between them, which JSON parsing tolerates because
            // whitespace between tokens carries no meaning.
            while ((jsonLine = reader.readLine()) != null) {
                lines++;
                newstringBuilder.append(jsonLine);
            }
            String result = newstringBuilder.toString();
            ReportRuleBean documentBean = new Gson().fromJson( result, ReportRuleBean.class);
            // Gson returns null for empty input, so an empty file takes the else branch instead of
            // throwing.
            if (documentBean != null) {
               //解析文件配置成功
                reader.close();
                isr.close();
                inputStream.close();
                return "";
            } else {
                return "\u7531\u6587\u4ef6\u89e3\u6790\u51fa\u7684\u89c4\u5219\u4e3a\u7a7a";
            }
        } catch (IOException | JsonParseException e) {
            return "\u4e0d\u652f\u6301\u7684\u6587\u4ef6\u683c\u5f0f\u6216\u5185\u5bb9\uff0c\u65e0\u6cd5\u89e3\u6790\u89c4\u5219 Exception\uff1a" + e.getMessage();
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
