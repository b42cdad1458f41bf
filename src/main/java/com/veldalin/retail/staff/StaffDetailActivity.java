/*
 * Screen for adding a new staff record or editing an existing one, chosen by whether the "yidno"
 * intent extra is empty. In edit mode, initData loads the record through Apis.getstaffDetailHttp
 * and fills the form. In add mode, each choice field starts at its first option and the entry date
 * starts at today. Choice and date fields open dialogs picked by the view's numeric tag, and each
 * pick updates both the visible label and a matching str_ field. Saving checks account and name,
 * asks for confirmation, posts a JSON object with the mode, then broadcasts the result and closes,
 * or clears stored login data when the server answers "-1".
 */
package com.veldalin.retail.staff;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.giusy.component.ConfirmDialog;
import com.giusy.component.ICallBack;
import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.giusy.component.TipDialog;
import com.veldalin.retail.MainActivity;
import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.bean.StaffInfo;
import com.veldalin.retail.impl.IArrayListCallBack;
import com.veldalin.retail.impl.IJsonObjectCallBack;
import com.veldalin.retail.utils.ActivityManager;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own tab bar to swap between the two form panels, and to clicks on the tagged
 * choice, date and save views.
 */
public class StaffDetailActivity extends BaseActivity implements TabLayout.BaseOnTabSelectedListener, View.OnClickListener {
    /**
     * Intent action of the broadcast sent after a successful save; it carries the mode, id, list
     * position and a subset of the saved fields.
     */
    public static final String action = "staff.activity.action";
    private TabLayout tabLayout;
    private LinearLayout linear1, linear2;
    private TextView lbl_yUser, lbl_yName, lbl_yStatus, lbl_yEntryDate, lbl_yDepartment, lbl_yPost,
            lbl_ySex, lbl_yBirthday;
    private EditText lbl_yCommission, lbl_yMonthlySalary, lbl_yHometown, lbl_yEducational, lbl_yEmial,
            lbl_yDocTypes, lbl_yDocNumber, lbl_yAddress, lbl_yTel, lbl_yQQ, lbl_yNote;

    private TextView btn_save;//保存按钮
    private IndicatorView indicatorView;//加载进度条
    /**
     * yidno is empty for a new staff member and is replaced by the id the server returns on save;
     * type is "Add" or "Edit", set in setCustomActionBar, passed to saveStaffHttp and echoed in
     * the broadcast.
     */
    private String yidno, type;//员工编号
    /**
     * Taken from the intent with default 0 and only sent back in the success broadcast, so the
     * receiver can tell which entry was edited.
     */
    private int position;//点击的位置
    /**
     * Holds the loaded record in edit mode; in add mode it stays a fresh empty instance.
     */
    private StaffInfo staff;//员工实体
    /**
     * Each *_items array holds the localized labels shown in a dialog, and the *_itemID array
     * holds, at the same index, the value stored in the record and sent on save, so each pair must
     * keep the same length and order; for example, choosing index 1 in the status dialog shows
     * status_items[1] and stores status_itemID[1].
     */
    private String[] status_items, status_itemID//员工状态
            , department_items, department_itemID//所在部门
            , post_items, post_itemID//任职位置
            , sex_items, sex_itemID;//性别
    /**
     * The values actually written into the save JSON: the chosen ID values, plus dates as compact
     * strings with no separators; the TextViews only display.
     */
    private String str_yStatus, str_yEntryDate, str_yDepartment, str_yPost, str_ySex, str_yBirthday;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_detail);
        // An empty id here switches the screen to add mode in both setCustomActionBar and
        // initData.
        yidno = getIntent().getStringExtra("yidno");//员工编号
        position = getIntent().getIntExtra("position", 0);//点击的位置
        indicatorView = new IndicatorView(this);
        staff = new StaffInfo();
        status_items = new String[]{getResources().getString(R.string.working),
                getResources().getString(R.string.leave), getResources().getString(R.string.askForLeave),
                getResources().getString(R.string.suspended)};//员工状态
        status_itemID = new String[]{"在职", "离职", "请假回国", "停薪留职"};
        department_items = new String[]{getResources().getString(R.string.manageGroup),
                getResources().getString(R.string.salesDepartment)};//所在部门
        department_itemID = new String[]{"管理组", "销售部"};
        post_items = new String[]{getResources().getString(R.string.managment),
                getResources().getString(R.string.storeManager),
                getResources().getString(R.string.cashier)};//任职位置
        post_itemID = new String[]{"系统管理员", "店管理员", "收银员"};
        sex_items = new String[]{getResources().getString(R.string.M),
                getResources().getString(R.string.F)};//性别
        sex_itemID = new String[]{"男", "女"};
        // Dates start empty so a date that is never set is sent as "" rather than null; edit mode
        // overwrites both from the record, and add mode overwrites the entry date with today.
        str_yEntryDate = "";
        str_yBirthday = "";
        // The mode must be set and the views bound before initData runs, because initData writes
        // into these views and the save later depends on type.
        setCustomActionBar();
        initView();
        initData();
    }

    /**
     * 设置自定义的actionbar
     */
    private void setCustomActionBar() {
        // An empty id means the record does not exist yet, so the title and the mode sent to the
        // save request both switch to adding.
        if (yidno.equals("")) {
            title.setText(getResources().getString(R.string.addStaff));
            type = "Add";//添加员工
        } else {
            type = "Edit";
            title.setText(getResources().getString(R.string.editStaff));
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Tab 0 is the basic panel (linear1) and tab 1 the detail panel (linear2); onTabSelected
        // shows one and hides the other by index.
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.baseInfo)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.detailInfo)));
        tabLayout.addOnTabSelectedListener(this);
        linear1 = findViewById(R.id.linear1);
        linear2 = findViewById(R.id.linear2);
        lbl_yUser = findViewById(R.id.yUser);
        lbl_yName = findViewById(R.id.yName);
        lbl_yStatus = findViewById(R.id.yStatus);
        // These tags are parsed back to ints in onClick to decide which dialog opens: 0 status, 1
        // entry date, 2 department, 3 post, 5 sex, 6 birthday, 7 save.
        lbl_yStatus.setTag(0);
        lbl_yStatus.setOnClickListener(this);
        lbl_yEntryDate = findViewById(R.id.yEntryDate);
        lbl_yEntryDate.setTag(1);
        lbl_yEntryDate.setOnClickListener(this);
        lbl_yDepartment = findViewById(R.id.yDepartment);
        lbl_yDepartment.setTag(2);
        lbl_yDepartment.setOnClickListener(this);
        lbl_yPost = findViewById(R.id.yPost);
        lbl_yPost.setTag(3);
        lbl_yPost.setOnClickListener(this);
        lbl_yCommission = findViewById(R.id.yCommission);
        lbl_yMonthlySalary = findViewById(R.id.yMonthlySalary);
        lbl_yHometown = findViewById(R.id.yHometown);
        lbl_yEducational = findViewById(R.id.yEducational);
        lbl_yEmial = findViewById(R.id.yEmial);
        lbl_yDocTypes = findViewById(R.id.yDocTypes);
        lbl_yDocNumber = findViewById(R.id.yDocNumber);
        lbl_yAddress = findViewById(R.id.yAddress);
        lbl_ySex = findViewById(R.id.ySex);
        lbl_ySex.setTag(5);
        lbl_ySex.setOnClickListener(this);
        lbl_yBirthday = findViewById(R.id.yBirthday);
        lbl_yBirthday.setTag(6);
        lbl_yBirthday.setOnClickListener(this);
        lbl_yTel = findViewById(R.id.yTel);
        lbl_yQQ = findViewById(R.id.yQQ);
        lbl_yNote = findViewById(R.id.yNote);
        btn_save = findViewById(R.id.sumbit);
        btn_save.setTag(7);
        btn_save.setOnClickListener(this);
    }

    /***
     * 初始化页面数据
     */
    private void initData() {
        // Edit mode fetches the record; the indicator started here is stopped in both the success
        // and failure callbacks.
        if (!yidno.isEmpty()) {
            indicatorView.start();
            Apis.getstaffDetailHttp(this, yidno, new IArrayListCallBack() {
                @Override
                public void onSuccess(ArrayList arrayList) {
                    indicatorView.stop();
                    // An empty result leaves every field blank and staff unchanged.
                    if (arrayList.size() > 0) {
                        staff = (StaffInfo) arrayList.get(0);
                        lbl_yUser.setText(staff.getyUser());
                        // Account and name are locked in edit mode, yet both are still sent on
                        // save and must be non-empty to pass validation.
                        lbl_yUser.setEnabled(false);
                        lbl_yName.setText(staff.getyName());
                        lbl_yName.setEnabled(false);
                        // The raw value is kept before the label lookup, so a status that matches
                        // no entry in status_itemID is still saved unchanged while its label stays
                        // blank.
                        str_yStatus = staff.getyStatus();
                        for (int i = 0; i < status_itemID.length; i++) {
                            if (status_itemID[i].equals(staff.getyStatus())) {
                                lbl_yStatus.setText(status_items[i]);
                                break;
                            }
                        }
                        // The stored date string is kept as-is for saving, and only the label is
                        // converted with the yyyyMMdd pattern; an empty date leaves the label
                        // blank and is sent as "".
                        str_yEntryDate = staff.getyEntryDate();
                        if (!staff.getyEntryDate().isEmpty())
                            lbl_yEntryDate.setText(Utils.stringToDate(staff.getyEntryDate(), "yyyyMMdd"));
                        str_yDepartment = staff.getyDepartment();
                        for (int i = 0; i < department_itemID.length; i++) {
                            if (department_itemID[i].equals(staff.getyDepartment())) {
                                lbl_yDepartment.setText(department_items[i]);
                                break;
                            }
                        }
                        str_yPost = staff.getyPost();
                        for (int i = 0; i < post_itemID.length; i++) {
                            if (post_itemID[i].equals(staff.getyPost())) {
                                lbl_yPost.setText(post_items[i]);
                                break;
                            }
                        }
                        // Appending an empty string turns the numeric values into text for the
                        // EditTexts.
                        lbl_yMonthlySalary.setText(staff.getyMonthlySalary() + "");
                        lbl_yCommission.setText(staff.getyCommission() + "");
                        lbl_yHometown.setText(staff.getyHometown());
                        lbl_yEducational.setText(staff.getyEducational());
                        lbl_yEmial.setText(staff.getyEmial());
                        lbl_yDocTypes.setText(staff.getyDocTypes());
                        lbl_yDocNumber.setText(staff.getyDocNumber());
                        lbl_yAddress.setText(staff.getyAddress());
                        // Same lookup as status: the raw value is kept even when no label matches.
                        str_ySex = staff.getySex();
                        for (int i = 0; i < sex_itemID.length; i++) {
                            if (sex_itemID[i].equals(staff.getySex())) {
                                lbl_ySex.setText(sex_items[i]);
                                break;
                            }
                        }
                        str_yBirthday = staff.getyBirthday();
                        if (!staff.getyBirthday().isEmpty())
                            lbl_yBirthday.setText(Utils.stringToDate(staff.getyBirthday(), "yyyyMMdd"));
                        lbl_yTel.setText(staff.getyTel());
                        lbl_yQQ.setText(staff.getyQQ());
                        lbl_yNote.setText(staff.getyNote());
                    }
                }

                @Override
                public void onFail() {
                    indicatorView.stop();
                }
            });
        } else {
            // Add mode defaults every choice to index 0 of its list, so none of the str_ choice
            // fields is null when saving a new record.
            str_yStatus = status_itemID[0];
            lbl_yStatus.setText(status_items[0]);
            // The label uses Utils.dateToFormatter for display, while the saved value is the raw
            // Utils.getToday() string.
            lbl_yEntryDate.setText(Utils.dateToFormatter(Utils.getToday()));
            str_yEntryDate = Utils.getToday();
            str_yDepartment = department_itemID[0];
            lbl_yDepartment.setText(department_items[0]);
            str_yPost = post_itemID[0];
            lbl_yPost.setText(post_items[0]);
            str_ySex = sex_itemID[0];
            lbl_ySex.setText(sex_items[0]);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only two tabs exist, so any index other than 0 means the detail panel.
        if (tab.getPosition() == 0) {
            linear1.setVisibility(View.VISIBLE);
            linear2.setVisibility(View.GONE);
        } else {
            linear1.setVisibility(View.GONE);
            linear2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        // Every view registered in initView carries an Integer tag, so toString and parseInt
        // recover the number set there.
        switch (Integer.parseInt(v.getTag().toString())) {
            case 0://员工状态
                new AlertDialog.Builder(this).setItems(status_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lbl_yStatus.setText(status_items[which]);
                        str_yStatus = status_itemID[which];
                    }
                }).create().show();
                break;
            case 1://入司日期
                // The picker always opens at the current date, not at the date already shown in
                // the field.
                Calendar calendar_YEntryDate = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        System.out.println("年-->" + year + "月-->" + monthOfYear + "日-->" + dayOfMonth);
                        // monthOfYear from DatePickerDialog is zero-based, so it is incremented:
                        // January arrives as 0 and is written as 1; the label joins the parts with
                        // dashes and the saved value joins them with nothing.
                        lbl_yEntryDate.setText(year + "-" + Utils.getTodayFormat((monthOfYear + 1)) + "-" + Utils.getTodayFormat(dayOfMonth));
                        str_yEntryDate = year + Utils.getTodayFormat((monthOfYear + 1)) + Utils.getTodayFormat(dayOfMonth);
                        System.out.println("str_yEntryDate:" + str_yEntryDate);
                    }
                }, calendar_YEntryDate.get(Calendar.YEAR), calendar_YEntryDate.get(Calendar.MONTH), calendar_YEntryDate.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case 2://所在部门
                new AlertDialog.Builder(this).setItems(department_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lbl_yDepartment.setText(department_items[which]);
                        str_yDepartment = department_itemID[which];
                    }
                }).create().show();
                break;
            case 3://任职位置
                new AlertDialog.Builder(this).setItems(post_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lbl_yPost.setText(post_items[which]);
                        str_yPost = post_itemID[which];
                    }
                }).create().show();
                break;
            case 5://性别
                new AlertDialog.Builder(this).setItems(sex_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lbl_ySex.setText(sex_items[which]);
                        str_ySex = sex_itemID[which];
                    }
                }).create().show();
                break;
            case 6://出生日期
                // Like the entry date, the birthday picker starts at today rather than the stored
                // birthday.
                Calendar calendar_yBirthday = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        System.out.println("年-->" + year + "月-->" + monthOfYear + "日-->" + dayOfMonth);
                        // Same conversion as the entry date: the month gets one added, and the
                        // label is dashed while the stored value is compact.
                        lbl_yBirthday.setText(year + "-" + Utils.getTodayFormat((monthOfYear + 1)) + "-" + Utils.getTodayFormat(dayOfMonth));
                        str_yBirthday = year + Utils.getTodayFormat((monthOfYear + 1)) + Utils.getTodayFormat(dayOfMonth);
                        System.out.println("str_yEntryDate:" + str_yBirthday);
                    }
                }, calendar_yBirthday.get(Calendar.YEAR), calendar_yBirthday.get(Calendar.MONTH), calendar_yBirthday.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case 7://保存员工信息
                System.out.println("lbl_yUser.getText().toString().isEmpty():" + lbl_yUser.getText().toString().isEmpty());
                // Account and name are the only required fields; every other field may stay empty.
                if (lbl_yUser.getText().toString().isEmpty()) {
                    MToast.makeText(this, getResources().getString(R.string.noyUser));
                    return;
                }
                if (lbl_yName.getText().toString().isEmpty()) {
                    MToast.makeText(this, getResources().getString(R.string.noyName));
                    return;
                }
                // Nothing is sent until the user accepts the confirmation dialog, which then calls
                // saveStaff.
                ConfirmDialog.present(this, getResources().getString(R.string.isSave), new ICallBack() {
                    @Override
                    public void onSuccess() {
                        saveStaff();
                    }
                });
                break;
        }
    }

    /**
     * 保存员工信息
     */
    private void saveStaff() {
        // Reads every EditText into locals, builds the request JSON from them and the str_ fields,
        // sends it with the current mode, then handles the reply status.
        String yTel, yHometown, yEducational, yemail, yDocTypes, yDocNumber, yAddress;
        String yQQ, ynote;
        double yCommission, yMonthlySalary;

        yTel = lbl_yTel.getText().toString().isEmpty() ? "" : lbl_yTel.getText().toString();
        // An empty commission or salary is sent as 0; one that is no number (a lone point) stops
        // the save.
        try {
            yCommission = lbl_yCommission.getText().toString().isEmpty() ? 0 : Double.parseDouble(lbl_yCommission.getText().toString());
            yMonthlySalary = lbl_yMonthlySalary.getText().toString().isEmpty() ? 0 : Double.parseDouble(lbl_yMonthlySalary.getText().toString());
        } catch (NumberFormatException e) {
            MToast.makeText(this, getResources().getString(R.string.noSaveUser));
            return;
        }
        yHometown = lbl_yHometown.getText().toString().isEmpty() ? "" : lbl_yHometown.getText().toString();
        yEducational = lbl_yEducational.getText().toString().isEmpty() ? "" : lbl_yEducational.getText().toString();
        yemail = lbl_yEmial.getText().toString().isEmpty() ? "" : lbl_yEmial.getText().toString();
        yDocTypes = lbl_yDocTypes.getText().toString().isEmpty() ? "" : lbl_yDocTypes.getText().toString();
        yDocNumber = lbl_yDocNumber.getText().toString().isEmpty() ? "" : lbl_yDocNumber.getText().toString();
        yAddress = lbl_yAddress.getText().toString().isEmpty() ? "" : lbl_yAddress.getText().toString();
        yQQ = lbl_yQQ.getText().toString().isEmpty() ? "" : lbl_yQQ.getText().toString();
        ynote = lbl_yNote.getText().toString().isEmpty() ? "" : lbl_yNote.getText().toString();
        // Keys are the names sent to the server; in add mode YgdaId is the empty id.
        JSONObject object = new JSONObject();
        try {
            object.put("YgdaId", yidno);//员工编号
            object.put("YUser", lbl_yUser.getText().toString());//员工账号
            object.put("Name", lbl_yName.getText().toString());//姓名
            object.put("Status", str_yStatus);//员工状态
            object.put("EntryDate", str_yEntryDate);//入司日期
            object.put("Department", str_yDepartment);//所在部门
            object.put("Ycommission", yCommission);//佣金比例
            object.put("Post", str_yPost);//任职岗位
            object.put("Hometown", yHometown);//籍贯
            object.put("Educational", yEducational);//学历
            object.put("Emial", yemail);//Email
            object.put("DocTypes", yDocTypes);//证件类型
            object.put("DocNumber", yDocNumber);//证件号码
            object.put("Address", yAddress);//地址
            object.put("Sex", str_ySex);//性别
            object.put("Birthday", str_yBirthday);//生日
            object.put("Tel", yTel);//手机号
            object.put("QQ", yQQ);//QQ
            object.put("MonthlySalary", yMonthlySalary);//基本工资
            object.put("Ynote", ynote);//备注
            System.out.println("object:" + object);
            // The indicator is started only after the JSON is built, and it is stopped in both
            // callbacks below.
            indicatorView.start();
            // type tells saveStaffHttp whether this is an add or an edit.
            Apis.saveStaffHttp(this, object, type, new IJsonObjectCallBack() {
                @Override
                public void onSuccess(JSONObject object) {
                    indicatorView.stop();
                    try {
                        // "1" means saved, "-1" means the login is no longer accepted, and any
                        // other status only shows the server's msg; a missing key throws a
                        // JSONException, which is printed with no message to the user.
                        if (object.getString("status").equals("1")) {//成功
                            JSONArray array = object.getJSONArray("data");
                            // The id from data[0] replaces yidno, so after an add the broadcast
                            // carries the id the server assigned; with an empty array yidno keeps
                            // its previous value.
                            if (array.length() > 0) {
                                JSONObject object1 = array.getJSONObject(0);
                                yidno = object1.getString("YgdaId");
                            }
                            // The broadcast and finish happen only after the user dismisses the
                            // success tip.
                            TipDialog.present(StaffDetailActivity.this, getResources().getString(R.string.saveSuccess), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    Intent intent = new Intent(action);
                                    intent.putExtra("type", type);
                                    intent.putExtra("yidno", yidno);
                                    intent.putExtra("yUser", lbl_yUser.getText().toString());//员工账号
                                    intent.putExtra("yName", lbl_yName.getText().toString());//姓名
                                    intent.putExtra("yPost", str_yPost);//任职岗位
                                    intent.putExtra("ySex", str_ySex);//性别
                                    // The salary goes into the intent as a double extra, using the
                                    // parsed value rather than the text.
                                    intent.putExtra("yMonthlySalary", yMonthlySalary);//基本工资
                                    intent.putExtra("position", position);
                                    intent.putExtra("yTel", yTel);
                                    sendBroadcast(intent);
                                    finish();
                                }
                            });
                        } else if (object.getString("status").equals("-1")) {//用户过期或其他
                            TipDialog.present(StaffDetailActivity.this, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    // Removes the stored user and pass from the "userInfo"
                                    // preferences and commits synchronously before closing every
                                    // activity, so MainActivity, started with CLEAR_TOP, no longer
                                    // finds them.
                                    SharedPreferences.Editor editor = getSharedPreferences("userInfo", 0).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(StaffDetailActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } else//失败
                            MToast.makeText(StaffDetailActivity.this, object.getString("msg"));
                    } catch (JSONException e) {
                        // At this point the indicator is already stopped, so a malformed reply
                        // just leaves the form open with no message.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    // A failed request only hides the indicator; the form keeps its contents so
                    // the save can be retried.
                    indicatorView.stop();
                }
            });
        } catch (JSONException e) {
            // JSONObject.put throws only for a non-finite double such as NaN or Infinity, which
            // Double.parseDouble accepts; in that case nothing is sent and no message is shown.
            e.printStackTrace();
        }
    }
}
