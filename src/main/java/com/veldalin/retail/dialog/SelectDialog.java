/*
 * Shows a titled list of strings and returns the tapped one through an IStringCallBack, or nothing
 * if Cancel is pressed. onCreate sizes the window from the screen width and the list length before
 * filling the ListView. onItemClick reads the clicked row back from the same list given to the
 * adapter.
 */
package com.veldalin.retail.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.impl.IStringCallBack;

import java.util.ArrayList;

public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * This list backs both the adapter and onItemClick, so positions reported by the ListView
     * index straight into it.
     */
    private ArrayList<String> list;
    private String title;
    private Context mContext;
    private ListView listView;
    private IStringCallBack callBack;

    public SelectDialog(Context context,String title, ArrayList<String> list, IStringCallBack callBack) {
        super(context, R.style.mydialog);
        mContext = context;
        this.list = list;
        this.title = title;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);

        WindowManager windowManager = (WindowManager)mContext
                .getSystemService(mContext.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The screen width comes from the default display, in pixels.
        int width = dm.widthPixels;

        // Size the dialog to the screen width and the number of items
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        // Width is the screen width less 100 px. Height is 120 px per item plus 150, so three
        // items give 510 px and an empty list gives 150.
        lay.width = width-100;
        lay.height = 120*list.size()+150;
        getWindow().setAttributes(lay);
        // Removes the window's default background so only the layout draws.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView btn_cancel =(TextView) findViewById(R.id.cancel);
        btn_cancel.setText(mContext.getResources().getString(R.string.noButton));

        TextView tv_title =(TextView) findViewById(R.id.title);
        tv_title.setText(title);

        listView = (ListView)findViewById(R.id.listView);
        ArrayAdapter arr_adapter = new ArrayAdapter<String>(
                mContext, android.R.layout.simple_list_item_1, list);
        listView.setAdapter(arr_adapter);
        listView.setOnItemClickListener(this);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static void present(Context context, String title,ArrayList<String> list, IStringCallBack callBack) {
        SelectDialog dialog = new SelectDialog(context, title,list,callBack);
        dialog.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The callback gets the item text before the dialog closes.
        callBack.onSuccess(list.get(position));
        dismiss();
    }
}
