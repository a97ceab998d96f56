/*
 * Shows a map of open-house hours through OpenHouseHoursAdapter in a horizontal RecyclerView
 * inside a dialog. The map comes from the arguments or, on recreation, from saved state under the
 * same key, and onSaveInstanceState writes it back so the list survives recreation.
 */
package com.qx1024.userofeasyhousing.util.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.adapter.OpenHouseHoursAdapter;
import com.qx1024.userofeasyhousing.bean.OpenHouseHoursBean;

import java.util.HashMap;

@Deprecated
public class OpenHouseHoursDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    HashMap<String,OpenHouseHoursBean> hours = new HashMap<>();

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // This is an unchecked cast: whatever is stored under this key must be a HashMap with
        // OpenHouseHoursBean values.
        hours = (HashMap<String, OpenHouseHoursBean>) args.getSerializable("open_house_hours");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_open_house_hours,null);
        LinearLayout layout = view.findViewById(R.id.ll_content);

        // Saved state replaces the argument map before the adapter is built, so the recreated list
        // shows the saved hours.
        if (savedInstanceState!=null){
            hours = (HashMap<String, OpenHouseHoursBean>) savedInstanceState.getSerializable("open_house_hours");
        }

        OpenHouseHoursAdapter adapter = new OpenHouseHoursAdapter(hours);

        // The list layout is inflated on its own and then added to the ll_content container of the
        // dialog view.
        View hours_recycler_layout = inflater.inflate(R.layout.dialog_open_house_hours_list,null);
        RecyclerView hours_recycler = hours_recycler_layout.findViewById(R.id.open_house_hours_recycler_view);
        hours_recycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hours_recycler.setLayoutManager(layoutManager);
        OpenHouseHoursAdapter hours_adapter = new OpenHouseHoursAdapter(hours);
        hours_recycler.setAdapter(adapter);
        layout.addView(hours_recycler_layout);

        AppCompatDialog dialog = new AppCompatDialog(getContext());
        dialog.setContentView(view);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("open_house_hours", hours);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
