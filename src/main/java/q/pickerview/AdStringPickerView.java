/*
 * Shows a picker with three linked scroll wheels for province, city and area, filled from a JSON
 * asset, and reports the chosen area to a listener. The constructor inflates the layout, finds the
 * buttons and wheels, and reads the asset. It then posts the parsing and the first fill to a
 * Handler and attaches listeners that refill the lower wheels whenever an upper one changes. On
 * submit the listener gets both a joined name string and the area's id, and then the picker
 * closes.
 */
package q.pickerview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import q.pickerview.bean.AdAreaBean;
import q.pickerview.bean.AdBaseBean;
import q.pickerview.bean.CityBean;
import q.pickerview.bean.ProvinceBean;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import q.pickerview.view.BasePickerView;
import q.pickerview.view.ScrollPickerView;
import q.qxpickerview.R;

import qx1024.customeview.MyTextView;

public class AdStringPickerView extends BasePickerView implements View.OnClickListener {
    // 滚轮
    private ScrollPickerView mPicker01, mPicker02, mPicker03;
    private MyTextView btnSubmit, btnCancel;
    private TextView tvTitle;
    private OnAdSelectListener adSelectListener;

    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    /**
     * Replaced by the parsed asset list; the wheel listeners and submit index into it by the
     * wheels' selected positions.
     */
    private List<ProvinceBean> provinceBeans = new ArrayList<>();

    public enum Type {
        RECEIVE_ADD_SIMPLE
    }

    public AdStringPickerView(Context context, Type type) {
        super(context);

        // With Type's single value this inflates the city layout, which the findViewById calls
        // below depend on.
        if (type.equals(Type.RECEIVE_ADD_SIMPLE)) {
            LayoutInflater.from(context).inflate(R.layout.pickerview_cityad, contentContainer);
        }

        // -----确定和取消按钮
        btnSubmit = (MyTextView) findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = (MyTextView) findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // ----标题和地区转轮
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        mPicker01 = (ScrollPickerView) findViewById(R.id.picker_01);
        mPicker02 = (ScrollPickerView) findViewById(R.id.picker_02);
        mPicker03 = (ScrollPickerView) findViewById(R.id.picker_03);

        //加载json数据

        if (type.equals(Type.RECEIVE_ADD_SIMPLE)) {

            String urlName = "cityes.json";
            // The asset is read on the calling thread; only the parsing and first fill are
            // deferred, through a Handler tied to the constructing thread's Looper.
            final String jsonString = DisplayUtil.getFromAssets(context, urlName);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    provinceBeans = gson.fromJson(jsonString, new TypeToken<List<ProvinceBean>>() {
                    }.getType());
                    mPicker01.setData(provinceBeans);
                    // Requires the first province to have at least one city with an area list; the
                    // first fill shows that province's cities and its first city's areas.
                    mPicker02.setData(provinceBeans.get(0).getCity_list());
                    mPicker03.setData(provinceBeans.get(0).getCity_list().get(0).getArea_list());
                    mPicker01.setSelectedPosition(0);
                    mPicker02.setSelectedPosition(0);
                    mPicker03.setSelectedPosition(0);
                }
            });

            // A new province refills the city wheel and then the area wheel, choosing the areas by
            // whatever position the city wheel reports after its refill.
            mPicker01.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {

                @Override
                public void onSelected(ScrollPickerView scrollPickerView, int position) {
                    mPicker02.setData(provinceBeans.get(mPicker01.getSelectedPosition()).getCity_list());
                    mPicker03.setData(provinceBeans.get(mPicker01.getSelectedPosition()).getCity_list().get(mPicker02.getSelectedPosition()).getArea_list());
                }
            });

            mPicker02.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {

                @Override
                public void onSelected(ScrollPickerView scrollPickerView, int position) {
                    mPicker03.setData(provinceBeans.get(mPicker01.getSelectedPosition()).getCity_list().get(mPicker02.getSelectedPosition()).getArea_list());
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // The two buttons are told apart by the tags set in the constructor; cancel closes the
        // picker without notifying the listener.
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
            return;
        } else {
            if (adSelectListener != null) {
                // Sends the three selected names joined with no separator, with spaces removed
                // from the area name only. It then separately sends the id of the selected area,
                // looked up through the same three positions.
                adSelectListener.onAdSelect(((AdBaseBean) mPicker01.getSelectedItem()).getName()+((AdBaseBean) mPicker02.getSelectedItem()).getName()+
                        ((AdBaseBean) mPicker03.getSelectedItem()).getName().replaceAll(" ",""));
                  adSelectListener.onAdSelect(provinceBeans.get(mPicker01.getSelectedPosition()).getCity_list().get(mPicker02.getSelectedPosition()).getArea_list().get(mPicker03.getSelectedPosition()).getId());


            }
        }
        dismiss();
    }

    public void setOnAdSelectListener(OnAdSelectListener adSelectListener) {
        this.adSelectListener = adSelectListener;
    }

    public interface OnAdSelectListener {



        void onAdSelect(String area);
        void onAdSelect(int id);

    }


    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.tvTitle.setText(title);
    }


}
