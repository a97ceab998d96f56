/*
 * Lets the user build a list of custom equipment tag names for a house, shown in a grid with an
 * empty-state view. Names are added from the text field and removed through the adapter's delete
 * callback. datas is the same list the adapter displays, so each change mutates it in place and
 * then calls checkEmpty and notifyDataSetChanged. checkValueValid turns the names into a JSON
 * array stored in postParm under "equipAll", and getPostParm returns it.
 */
package com.qx1024.userofeasyhousing.fragment.addhus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.adapter.HouseEquipTagGridAdapter;
import com.qx1024.userofeasyhousing.bean.HouseEquipTagBean;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class AddHusEquipFragment extends BaseFragment {

    /**
     * The adapter holds this same instance, so it is updated with clear and addAll rather than
     * replaced, keeping the grid in sync.
     */
    private List<HouseEquipTagBean> datas = new ArrayList<>();
    /**
     * Cleared and refilled by checkValueValid; empty until that runs.
     */
    private Map<String, String> postParm = new HashMap<>();

    private HouseEquipTagGridAdapter pubGridAdapter;
    private MineListEmptyView equip_fra_empty;
    private GridView add_hus_equip_grid;
    private MyEditText add_hus_equip_name;
    private MyTextView add_hus_equip_add;

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initAdapter, which needs the grid and the empty view.
        view = inflater.inflate(R.layout.fragment_add_hus_equip, container, false);
        initView();
        initData();
        initAdapter();
        return view;
    }

    private void initView() {
        add_hus_equip_grid = (GridView) view.findViewById(R.id.add_hus_equip_grid);
        add_hus_equip_name = (MyEditText) view.findViewById(R.id.add_hus_equip_name);
        add_hus_equip_add = (MyTextView) view.findViewById(R.id.add_hus_equip_add);
        equip_fra_empty = (MineListEmptyView) view.findViewById(R.id.equip_fra_empty);

        add_hus_equip_add.setOnClickListener(this);
    }

    private void initData() {

    }

    /**
     * Does nothing if called before onCreateView has created the adapter, or with a null list.
     * Otherwise it copies the entries into datas, replacing the current tags.
     */
    public void setEquipMentList(List<HouseEquipTagBean> list) {
        if (pubGridAdapter != null && list != null) {
            datas.clear();
            datas.addAll(list);
            checkEmpty();
            pubGridAdapter.notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        pubGridAdapter = new HouseEquipTagGridAdapter(getActivity(), new OnGridFunctionListener(), datas);
        checkEmpty();
        add_hus_equip_grid.setAdapter(pubGridAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_hus_equip_add: {
                String equipName = add_hus_equip_name.getText().toString().trim();
                // Trimmed names longer than 8 characters are cut to their first 9 characters, and
                // the field is rewritten with the cursor at the end. For example, a 12-character
                // name keeps 9 characters, and a 9-character name is unchanged.
                if (equipName.length() > 8) {
                    equipName = equipName.substring(0, 9);
                    add_hus_equip_name.setText(equipName);
                    add_hus_equip_name.setSelection(add_hus_equip_name.getText().toString().length());
                }
                // A blank entry adds nothing. Names are not checked for duplicates, so the same
                // name can be added twice.
                if (!TextUtils.isEmpty(equipName)) {
                    datas.add(new HouseEquipTagBean(equipName));
                    checkEmpty();
                    pubGridAdapter.notifyDataSetChanged();
                    add_hus_equip_name.setText("");
                }
                break;
            }
        }
    }

    private class OnGridFunctionListener implements HouseEquipTagGridAdapter.OnItemFaClickListener {

        @Override
        public void onItemDelete(int position) {
            // Removes by the index the adapter reports, then refreshes the empty view and the
            // grid.
            datas.remove(position);
            checkEmpty();
            pubGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast works because datas is an ArrayList.
        outState.putSerializable("equipList", (Serializable) datas);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs after onCreateView, so pubGridAdapter already exists when notified below.
            List<HouseEquipTagBean> temp = (List<HouseEquipTagBean>) savedInstanceState.getSerializable("equipList");
            if (temp != null) {
                if (datas == null) {
                    datas = new ArrayList<>();
                }
                datas.clear();
                datas.addAll(temp);
                checkEmpty();
                pubGridAdapter.notifyDataSetChanged();
            }
        }
    }

    private void checkEmpty() {
        // The empty view is shown exactly when the list has no entries.
        equip_fra_empty.setVisibility(datas != null && datas.size() > 0 ? View.GONE : View.VISIBLE);
    }

    public Map<String, String> getPostParm() {
        return this.postParm;
    }

    /**
     * Always returns true after rebuilding postParm. For example, tags "WiFi" and "Sofa" give
     * equipAll = ["WiFi","Sofa"], and an empty list gives "[]".
     */
    public boolean checkValueValid() {
        boolean able = true;

        postParm.clear();

        int size = datas.size();
        List<String> temp = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            temp.add(datas.get(i).getName());
        }
        postParm.put("equipAll", new Gson().toJson(temp));

        return able;
    }

}
