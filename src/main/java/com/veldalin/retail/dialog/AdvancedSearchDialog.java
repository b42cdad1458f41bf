/*
 * Shows a search form with a text filter, an optional document-type spinner, a status spinner and
 * start and end date fields, then hands the chosen values to an IAdvancedCallBack. present builds
 * and shows the dialog, and onCreate wires the views and seeds the defaults: the range runs from
 * the first day of the month to today, and both codes start as a fixed literal. Clicks on the date
 * fields and the search button, and selections on both spinners, all come back to this class. They
 * are routed by the integer tag each view carries. Each pick updates a str_ field, and search
 * reads those fields, closes the dialog and passes them on.
 */
package com.veldalin.retail.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.impl.IAdvancedCallBack;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdvancedSearchDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemSelectedListener {

    private TextView btn_startDate,btn_endDate;
    private Button btn_search;
    private EditText et_filter;
    private Context mContext;
    private IAdvancedCallBack callBack;

    private Spinner spinner1,spinner2;
    /**
     * Both maps link spinner labels (the keys) to the codes passed to the callback. map_docType
     * comes from the caller and may be null, while map_status is built in onCreate.
     */
    private Map<String,String> map_docType,map_status;
    /**
     * These are the current selections read by the search click. The dates hold year, month and
     * day run together without separators, unlike the hyphenated text shown in the date fields.
     */
    private String str_docType,str_status,str_start,str_end;

    public AdvancedSearchDialog(Context context, Map<String,String> docType,IAdvancedCallBack callBack) {
        super(context, R.style.mydialog);
        mContext = context;
        this.callBack = callBack;
        map_docType = docType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android rejects the feature
        // request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_advanced_search);

        Drawable calendar =mContext.getResources()
                .getDrawable(R.mipmap.calendar);
        // setCompoundDrawables draws with the drawable's current bounds, so the 50x50 box must be
        // set before the icon is attached to the date fields.
        calendar.setBounds(0, 0, 50, 50);

        Drawable down_arrow =mContext.getResources()
                .getDrawable(R.mipmap.down_arrow);
        down_arrow.setBounds(0, 0, 50, 50);

        et_filter = (EditText)findViewById(R.id.filter);
        spinner1 = (Spinner) findViewById(R.id.spinner1);

        TextView lbl_type = (TextView) findViewById(R.id.lbl_type);
        // With no document-type map, the spinner and its label are hidden and no listener is
        // attached. str_docType then keeps the literal set at the end of onCreate.
        if(map_docType == null){
            spinner1.setVisibility(View.GONE);
            lbl_type.setVisibility(View.GONE);
        }else{
            spinner1.setVisibility(View.VISIBLE);
            lbl_type.setVisibility(View.VISIBLE);

            // Spinner rows are the map's keys in the map's own iteration order. onItemSelected
            // looks up the code for a row again by its label.
            ArrayList<String> list = new ArrayList<String>(map_docType.keySet());
            ArrayAdapter arr_adapter = new ArrayAdapter<String>(
                    mContext, R.layout.system_spinner_item, list);
            arr_adapter.setDropDownViewResource(R.layout.system_spinner_dropdown_style);
            spinner1.setAdapter(arr_adapter);
            spinner1.setSelection(0, true);
            spinner1.setOnItemSelectedListener(this);
            // Tag 0 tells onItemSelected that this spinner sets str_docType.
            spinner1.setTag(0);
        }

        spinner2 = (Spinner) findViewById(R.id.spinner2);
        // LinkedHashMap keeps insertion order, so the three status rows appear in the order they
        // are put below. Each label is a resource string, while the stored code is the fixed
        // literal beside it.
        map_status = new LinkedHashMap<String, String>();
        map_status.put(mContext.getResources().getString(R.string.notDefined), "不定义");
        map_status.put(mContext.getResources().getString(R.string.unreviewed), "未审核");
        map_status.put(mContext.getResources().getString(R.string.reviewed), "已审核");

        ArrayList<String> list = new ArrayList<String>(map_status.keySet());
        ArrayAdapter arr_adapter = new ArrayAdapter<String>(
                mContext, R.layout.system_spinner_item, list);
        arr_adapter.setDropDownViewResource(R.layout.system_spinner_dropdown_style);
        spinner2.setAdapter(arr_adapter);
        spinner2.setSelection(0, true);
        // Tag 1 routes selections on this spinner to str_status.
        spinner2.setTag(1);
        spinner2.setOnItemSelectedListener(this);

        btn_startDate = (TextView)findViewById(R.id.startDate);
        btn_startDate.setCompoundDrawables(null, null, calendar, null);
        btn_startDate.setOnClickListener(this);
        // Tags 0, 1 and 2 on the start date, end date and search views select the branch taken in
        // onClick.
        btn_startDate.setTag(0);

        btn_endDate = (TextView)findViewById(R.id.endDate);
        btn_endDate.setCompoundDrawables(null, null, calendar, null);
        btn_endDate.setTag(1);
        btn_endDate.setOnClickListener(this);

        btn_search = (Button)findViewById(R.id.search);
        btn_search.setOnClickListener(this);
        btn_search.setTag(2);

        // The raw values are what the callback receives, while the fields show them reformatted by
        // Utils.dateToFormatter.
        str_start = Utils.getFirstDayOfMonth();
        str_end = Utils.getToday();

        btn_startDate.setText(Utils.dateToFormatter(str_start));
        btn_endDate.setText(Utils.dateToFormatter(str_end));

        // Both codes start as the same literal used for the first status row, so a search without
        // touching the spinners still sends that code.
        str_docType = "不定义";
        str_status = "不定义";

    }

    /**
     * Builds a dialog and shows it; onCreate runs on the first show, so the caller needs no
     * reference to the dialog.
     */
    public static void present(Context context, Map<String,String> docType,IAdvancedCallBack callBack) {
        AdvancedSearchDialog dialog = new AdvancedSearchDialog(context, docType,callBack);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The tag set in onCreate picks the action: 0 for the start date, 1 for the end date, 2
        // for search.
        int index =Integer.parseInt(v.getTag().toString());
        switch (index){
            case 0:
                // The picker opens on the current date, not on the date already chosen.
                // monthOfYear arrives zero-based and is incremented before formatting, so
                // monthOfYear 0 is passed to Utils.getTodayFormat as 1.
                final Calendar ca1 = Calendar.getInstance();
                DatePickerDialog datePickerDialog1 = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                System.out.println("年-->"+ year+ "月-->"+monthOfYear+ "日-->"+ dayOfMonth);
                                // The field shows year-month-day joined by hyphens. str_start gets
                                // the same three parts concatenated with no separator.
                                btn_startDate.setText(year + "-"+Utils.getTodayFormat(monthOfYear+1) +"-"+Utils.getTodayFormat(dayOfMonth));
                                str_start = year + ""+Utils.getTodayFormat(monthOfYear+1) +""+Utils.getTodayFormat(dayOfMonth);
                                System.out.println("str_yEntryDate:"+str_start);
                            }
                        },
                        ca1.get(Calendar.YEAR),     //将日历转换为指定年
                        ca1.get(Calendar.MONTH),    //将日历转换为指定月
                        ca1.get(Calendar.DAY_OF_MONTH)); //将日历转换为指定日
                datePickerDialog1.show();
                break;
            // This works like the start-date branch but writes btn_endDate and str_end.
            case 1:
                final Calendar ca2 = Calendar.getInstance();
                DatePickerDialog datePickerDialog2 = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                System.out.println("年-->"+ year+ "月-->"+ monthOfYear+ "日-->"+ dayOfMonth);
                                btn_endDate.setText(year + "-"+Utils.getTodayFormat(monthOfYear+1) +"-"+Utils.getTodayFormat(dayOfMonth));
                                str_end = year + ""+Utils.getTodayFormat(monthOfYear+1) +""+Utils.getTodayFormat(dayOfMonth);
                                System.out.println("str_yEntryDate:"+str_end);
                            }
                        },
                        ca2.get(Calendar.YEAR),     //将日历转换为指定年
                        ca2.get(Calendar.MONTH),    //将日历转换为指定月
                        ca2.get(Calendar.DAY_OF_MONTH)); //将日历转换为指定日
                datePickerDialog2.show();
                break;
            case 2:
                String filter;

                if(!et_filter.getText().toString().isEmpty()){
                    filter = et_filter.getText().toString();
                } else {
                    filter = "";
                }

                // The dialog is dismissed before the callback runs. Arguments go in the order
                // filter, document type, status, start, end, and an empty filter field is sent as
                // an empty string.
                dismiss();
                callBack.onSuccess(filter,str_docType,str_status,str_start,str_end);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinners are told apart by the tag set in onCreate, and the selected label is mapped
        // back to its code.
        int tag = Integer.parseInt(parent.getTag().toString());
        switch (tag){
            case 0:
                System.out.println("parent.getItemAtPosition(position):"+ parent.getItemAtPosition(position));
                // This spinner gets the listener only when map_docType is non-null, so the map
                // exists here. A label missing from the map would set str_docType to null.
                str_docType = map_docType.get(parent.getItemAtPosition(position));
                break;
            case 1:
                str_status = map_status.get(parent.getItemAtPosition(position));
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
