/*
 * Shows either the user agreement or the privacy policy as a scrolling list, chosen by the
 * openType intent extra. initData picks an asset JSON file and title by type and reads the file
 * line by line into one string. It then parses that string with Gson into a DoucumentsBean and
 * feeds its body items to a ProtocolAdapter on a vertically laid-out RecyclerView.
 */
package com.qx1024.userofeasyhousing.activity.login;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.adapter.ProtocolAdapter;
import com.qx1024.userofeasyhousing.bean.DocumentItemBean;
import com.qx1024.userofeasyhousing.bean.DoucumentsBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class AgreemnetActivity extends BaseActivity {

    private RecyclerView use_protocol_rcl;
    private int openType;
    /**
     * Values for the openType extra; any other value keeps the agreement file name but sets no
     * title.
     */
    public static final int OPEN_USER_AGREEMENT=10;
    public static final int OPEN_USER_PLICY=20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_agreemnet);
        initView();
        initData();
    }

    private void initView()
    {
        use_protocol_rcl=(RecyclerView)findViewById(R.id.use_protocol_rcl);
    }

    private void initData()
    {
        // A missing extra falls back to the user agreement.
        openType=getIntent().getIntExtra("openType",OPEN_USER_AGREEMENT);
        StringBuilder newstringBuilder = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            String fileName="userprotocolv2.json";
            if(openType==OPEN_USER_AGREEMENT)
            {
                fileName="userprotocolv2.json";
                initTitleBar("易间房用户服务协议");
            }else if(openType==OPEN_USER_PLICY)
            {
                initTitleBar("易间房用户隐私政策");
                fileName="userprivacy.json";
            }

            inputStream = getResources().getAssets().open(fileName);
            isr = new InputStreamReader(inputStream);
            reader = new BufferedReader(isr);
            String jsonLine;
            // Lines are joined without separators, which JSON tolerates because line breaks
            // between tokens are only whitespace.
            while ((jsonLine = reader.readLine()) != null) {
                newstringBuilder.append(jsonLine);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped reader and stream, so the
                // stream is closed directly only when the reader was never created.
                if (reader != null) reader.close();
                else if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String result = newstringBuilder.toString();
        Gson gson = new Gson();
        DoucumentsBean documentBean = gson.fromJson(result, DoucumentsBean.class);
        List<DocumentItemBean> body = documentBean.getBody();
        // The layout manager is set before the adapter so the list can lay out its items as soon
        // as the adapter is attached.
        use_protocol_rcl.setLayoutManager(new LinearLayoutManager(this));
        ProtocolAdapter protocolAdapter=new ProtocolAdapter(body,this);
        use_protocol_rcl.setAdapter(protocolAdapter);
        protocolAdapter.notifyDataSetChanged();
    }
}
