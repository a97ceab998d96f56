/*
 * Renders a document as a list of sections, each with an optional title, a body and an optional
 * point, plus a header view above the first item. onBindViewHolder joins an item's section strings
 * with blank lines. getSpanBuilder then strips each *r ... r* marker pair from the text and
 * colours the enclosed part with the base_tered colour. createForeColorSpan does the stripping
 * recursively, one pair per call, and records offsets into the shortened text. getStringColor
 * decides whether another pair remains.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.DocumentItemBean;
import com.qx1024.userofeasyhousing.bean.ProtocolPlaceBean;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

public class ProtocolAdapter  extends RecyclerView.Adapter<ProtocolAdapter.ProtoViewHolder>{
    /**
     * Backing list; getItemCount treats null as an empty list.
     */
    List<DocumentItemBean>documentBeanList;
    private Context context;

    public ProtocolAdapter(List<DocumentItemBean> documentBeanList, Context context) {
        this.documentBeanList = documentBeanList;
        this.context = context;
    }

    @NonNull
    @Override
    public ProtoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_document_item, parent, false);
        return new ProtoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProtoViewHolder holder, int position) {
       DocumentItemBean bean= documentBeanList.get(position);

       String title=bean.getTitle();
       String point=bean.getPoint();
       List<String>beanSections=bean.getSections();

       //赋值
        if ( title!=null){
            holder.document_title_tv.setVisibility(View.VISIBLE);
            holder.document_title_tv.setText(title);
        }else {
            holder.document_title_tv.setVisibility(View.GONE);
        }

        // Sections are joined with two line breaks between them but not after the last, so "A" and
        // "B" become A, a blank line, then B.
        if (beanSections!= null && beanSections.size() > 0) {
            StringBuffer stringBuffer=new StringBuffer();
            for (int j = 0; j < beanSections.size(); j++) {   //遍历列表
                String s = beanSections.get(j);
                stringBuffer.append(s);
                if (j < beanSections.size() - 1) {      //最后一项不拼接
                    stringBuffer.append("\n\n");
                }
            }
            String result=stringBuffer.toString();
            holder.document_content_tv.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder = getSpanBuilder(result);
            holder.document_content_tv.setText(spannableStringBuilder);
        }else {
            holder.document_content_tv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(point)) {
            holder.document_point_tv.setVisibility(View.VISIBLE);
            holder.document_point_tv.setText(point);
        }else {
            holder.document_point_tv.setVisibility(View.GONE);

        }

        // The header shows only above position 0 and is reset to GONE elsewhere because holders
        // are recycled.
        if (position==0){
            holder.document_header.setVisibility(View.VISIBLE);
        }else {
            holder.document_header.setVisibility(View.GONE);
        }

    }

    //内部类
    public class ProtoViewHolder extends RecyclerView.ViewHolder{
        private final MyTextView document_title_tv;
        private final MyTextView document_content_tv;
        private final MyTextView document_point_tv;
        private final View document_header;

        public ProtoViewHolder(View itemView){
            super(itemView);
            document_title_tv = (MyTextView) itemView.findViewById(R.id.document_title_tv);
            document_content_tv = (MyTextView) itemView.findViewById(R.id.document_content_tv);
            document_point_tv = (MyTextView) itemView.findViewById(R.id.document_point_tv);
            document_header = itemView.findViewById(R.id.document_header);
        }
    }

    //设置颜色样式
    private SpannableStringBuilder getSpanBuilder(String content) {
        StringBuffer stringBuffer = new StringBuffer(content);
        List<ProtocolPlaceBean>placeBeans=new ArrayList<>();
        // placeBeans is filled as a side effect while the markers are removed, so every recorded
        // offset refers to the marker-free text that builder wraps.
        stringBuffer = createForeColorSpan(stringBuffer, placeBeans);
        SpannableStringBuilder builder = new SpannableStringBuilder(stringBuffer);
        for (ProtocolPlaceBean item : placeBeans) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(item.getColor());
            builder.setSpan(foregroundColorSpan, item.getStart(), item.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    private StringBuffer createForeColorSpan(StringBuffer stringBuffer, List<ProtocolPlaceBean> placeBeans) {
        String content = stringBuffer.toString();
        String color = getStringColor(content);
        if (!TextUtils.isEmpty(color)) {
            // The opening marker is deleted first, and the closing marker is then searched in the
            // shortened buffer, so end is already shifted left by two. Example: "a*rbcr*d" becomes
            // "abcr*d" after deleting at 1. The closing marker is found at 3, and deleting it
            // gives "abcd" with span [1,3) covering "bc".
            int start = stringBuffer.indexOf("*"+color);
            stringBuffer = stringBuffer.delete(start, start + 2);
            int end = stringBuffer.indexOf(color+"*");
            stringBuffer = stringBuffer.delete(end, end + 2);
            // Black is only the default; it is replaced whenever the marker colour is "r".
            int spanColor = Color.BLACK;
            if ("r".equals(color)) {
                spanColor = ContextCompat.getColor(context,R.color.base_tered);
            }

            placeBeans.add(new ProtocolPlaceBean(start, end, spanColor));
            String nextText = stringBuffer.toString();
            // Recurses while both marker strings still appear, so each call removes and records
            // one pair.
            if (!TextUtils.isEmpty(getStringColor(nextText))) {
                stringBuffer = createForeColorSpan(stringBuffer, placeBeans);
            }
        }
        return stringBuffer;
    }

    private String getStringColor(String content) {
        // Reports "r" when both the opening and the closing marker appear anywhere in the text.
        // Otherwise it returns an empty string, which ends the recursion.
        if (content.contains("*r") && content.contains("r*")) {
            return "r";
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return documentBeanList!=null? documentBeanList.size():0;
    }
}
