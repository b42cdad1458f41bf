/*
 * Shows a search form with a text filter and start and end date fields. It passes the result to
 * the same IAdvancedCallBack as the advanced search, with empty strings for document type and
 * status. present builds and shows the dialog, and onCreate wires the views, tags them 0, 1 and 2,
 * and seeds the range from the first day of the month to today. Clicks come back to onClick, which
 * either opens a date picker that rewrites one end of the range or, for search, dismisses the
 * dialog and reports the fields.
 */
package com.veldalin.retail.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.impl.IAdvancedCallBack;
import com.veldalin.retail.utils.Utils;

import java.util.Calendar;

public class DateSearchDialog extends Dialog implements View.OnClickListener {

    private TextView btn_startDate,btn_endDate;
    private Button btn_search;
    private EditText et_filter;
    private Context mContext;
    private IAdvancedCallBack callBack;

    /**
     * str_docType and str_status are only ever set to empty strings, which fill the document-type
     * and status slots of the shared callback.
     */
    private String str_docType,str_status,str_start,str_end;

    public DateSearchDialog(Context context,IAdvancedCallBack callBack) {
        super(context, R.style.mydialog);
        mContext = context;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must precede setContentView for the no-title request to take
        // effect.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_search);

        Drawable calendar =mContext.getResources()
                .getDrawable(R.mipmap.calendar);
        // The bounds have to be set because setCompoundDrawables uses them as they are when
        // drawing the calendar icon.
        calendar.setBounds(0, 0, 50, 50);

        Drawable down_arrow =mContext.getResources()
                .getDrawable(R.mipmap.down_arrow);
        down_arrow.setBounds(0, 0, 50, 50);

        et_filter = (EditText)findViewById(R.id.filter);

        btn_startDate = (TextView)findViewById(R.id.startDate);
        btn_startDate.setCompoundDrawables(null, null, calendar, null);
        btn_startDate.setOnClickListener(this);
        // Tags 0, 1 and 2 on the start date, end date and search views pick the branch in onClick.
        btn_startDate.setTag(0);

        btn_endDate = (TextView)findViewById(R.id.endDate);
        btn_endDate.setCompoundDrawables(null, null, calendar, null);
        btn_endDate.setTag(1);
        btn_endDate.setOnClickListener(this);

        btn_search = (Button)findViewById(R.id.search);
        btn_search.setOnClickListener(this);
        btn_search.setTag(2);

        // The callback receives these raw strings, while the fields display the
        // Utils.dateToFormatter version.
        str_start = Utils.getFirstDayOfMonth();
        str_end = Utils.getToday();

        btn_startDate.setText(Utils.dateToFormatter(str_start));
        btn_endDate.setText(Utils.dateToFormatter(str_end));

        str_docType = "";
        str_status = "";
    }

    public static void present(Context context,IAdvancedCallBack callBack) {
        DateSearchDialog dialog = new DateSearchDialog(context, callBack);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The tag of the clicked view selects the start date picker, the end date picker or the
        // search.
        int index =Integer.parseInt(v.getTag().toString());
        switch (index){
            case 0:
                // The picker opens on today regardless of the current choice. The zero-based
                // monthOfYear is shifted by one, so 11 becomes 12 before formatting.
                final Calendar ca1 = Calendar.getInstance();
                DatePickerDialog datePickerDialog1 = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                System.out.println("年-->"+ year+ "月-->"+monthOfYear+ "日-->"+ dayOfMonth);
                                btn_startDate.setText(year + "-"+Utils.getTodayFormat(monthOfYear+1) +"-"+Utils.getTodayFormat(dayOfMonth));
                                // The displayed text is hyphenated, but str_start joins year,
                                // month and day with no separator.
                                str_start = year + ""+Utils.getTodayFormat(monthOfYear+1) +""+Utils.getTodayFormat(dayOfMonth);
                                System.out.println("str_yEntryDate:"+str_start);
                            }
                        },
                        ca1.get(Calendar.YEAR),     //将日历转换为指定年
                        ca1.get(Calendar.MONTH),    //将日历转换为指定月
                        ca1.get(Calendar.DAY_OF_MONTH)); //将日历转换为指定日
                datePickerDialog1.show();
                break;
            case 1:
                // This mirrors the start-date branch for btn_endDate and str_end.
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

                // The dialog closes before the callback. A blank filter is sent as an empty
                // string, followed by the two empty codes and the range.
                dismiss();
                callBack.onSuccess(filter,str_docType,str_status,str_start,str_end);
                break;
            default:
                break;
        }
    }
}
