/*
 * Wraps each server call the app makes as a static method that builds a form of string parameters,
 * posts it to one endpoint through OkHttpEngine, and turns the JSON reply into bean lists, a
 * JSONObject or a JSONArray for a caller-supplied callback. Every request carries a fresh seconds
 * timestamp, a Key digest of it and a Token from Utils.makeToken. Every call except loginHttp also
 * sends the session user and PassToken from Account's static fields and picks its base URL with
 * Account.version, so those must be set before the other calls run. Most read methods branch on
 * the reply's status field: "1" parses and delivers data, "-1" reports failure and shows a dialog
 * whose confirmation clears stored credentials and restarts MainActivity, and any other value
 * reports failure with a toast of msg. Transport errors, non-200 codes and JSONException all end
 * in the callback's onFail.
 */
package com.veldalin.retail.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.giusy.component.ICallBack;
import com.giusy.component.MToast;
import com.giusy.component.Md5;
import com.giusy.component.TipDialog;
import com.veldalin.retail.MainActivity;
import com.veldalin.retail.bean.Account;
import com.veldalin.retail.bean.CardInfo;
import com.veldalin.retail.bean.ClientInfo;
import com.veldalin.retail.bean.CompareInfo;
import com.veldalin.retail.bean.CostInfo;
import com.veldalin.retail.bean.CpflBean;
import com.veldalin.retail.bean.HistoryInfo;
import com.veldalin.retail.bean.IntegralInfo;
import com.veldalin.retail.bean.OrderInfo;
import com.veldalin.retail.bean.PayInfo;
import com.veldalin.retail.bean.ProductInfo;
import com.veldalin.retail.bean.RatioInfo;
import com.veldalin.retail.bean.StaffInfo;
import com.veldalin.retail.bean.StoreInfo;
import com.veldalin.retail.http.OkHttpEngine;
import com.veldalin.retail.http.ResultCallBack;
import com.veldalin.retail.impl.IArrayListCallBack;
import com.veldalin.retail.impl.ICashListCallBack;
import com.veldalin.retail.impl.ICostListCallBack;
import com.veldalin.retail.impl.IDocumentListCallBack;
import com.veldalin.retail.impl.IJsonArrayCallBack;
import com.veldalin.retail.impl.IJsonObjectCallBack;
import com.veldalin.retail.impl.IRatioListCallBack;
import com.veldalin.retail.impl.ISalesListCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装http请求的类
 */
public class Apis {
    /**
     * Base addresses chosen by index. loginHttp indexes with its version argument and every other
     * method with Account.version, so that value must be 0 or 1; any other index throws
     * ArrayIndexOutOfBoundsException before a request is built. Suffixes are concatenated
     * directly, so each base keeps its trailing slash.
     */
    public static String[] API_PATH = {
            "http://r1.api.example/apis/LaoBanTong/",//正式地址
            "http://r5.api.example/apis/LaoBanTong/"//测试地址
    };

    /**
     * Endpoint suffixes are plain file names joined to a base with no separator, so base index 1
     * plus this suffix gives that base followed by Login.php. Some suffixes are shared by several
     * methods, so renaming one changes every method that reads it.
     */
    public static String URL_LOGIN = "Login.php";//登陆网址后缀
    //客户饼图
    public static String URL_CLIENTLIST = "HyglGetList.php";//客户列表网址后缀
    /**
     * Read by getClientMapHttp, whose rows carry coordinates and address parts.
     */
    public static String URL_CLIENTMAP = "HyglGetMapMark.php";//客户地图网址后缀
    /**
     * Read by getClientChartHttp, whose reply shape depends on the Type value sent.
     */
    public static String URL_GETCLIENTCHART = "HyglGetChart.php";//会员中心图表类
    /**
     * Read by getClientDetailHttp, which parses the reply's data array into a list even though the
     * request names one client.
     */
    public static String URL_CLIENTDETAIL = "HyglGetInfo.php";//客户基本信息
    public static String URL_CLIENTPAYLIST = "HyglGetPayList.php";//信息流水类别列表
    public static String URL_CLIENTCARDLIST = "HyglGetCards.php";//客户会员卡列表
    /**
     * Read by getClientCardIntegralListHttp, whose row format is shared with the card money
     * endpoint below.
     */
    public static String URL_CLIENTCARDINTEGRALLIST = "HyglGetCardInt.php";//客户积分类列表
    /**
     * getClientCardMoneyListHttp posts here but reads the rows with the same keys and bean as the
     * integral list above.
     */
    public static String URL_CLIENTCARDMONEY = "HyglGetCardMoney.php";//客户余额例表
    //员工管理类
    public static String URL_STAFFLIST = "YgglGetList.php";//员工列表
    public static String URL_STAFFDETAIL = "YgglGetInfo.php";//员工资料
    public static String URL_SAVESTAFF = "YgglSave.php";//保存员工
    public static String URL_UPDATESTAFFPASSWORD = "YgglEditPass.php";//修改密码
    /**
     * Read by getStaffPermissonHttp, which delivers the first element of data rather than a list.
     */
    public static String URL_GETPERMISSION = "YgglGetEditUserLeve.php";//员工权限
    //产品管理类
    public static String URL_CATEGORIE = "CpdaGetFLList.php";//产品分类
    public static String URL_GETPRODUCTLIST = "CpdaGetList.php";//产品列表
    public static String URL_GETPRODUCTDATA = "CpdaGetInfo.php";//产品基本信息
    /**
     * Read by getProductClientSalesHttp, which builds client rows from a product id.
     */
    public static String URL_GETPRODUCTHISTORYCLIENT = "CpdaGetMapMark.php";//历史信息客户信息
    /**
     * Shared by getProductHistoryHttp, getProductHistoryChartHttp and getProductCompareHttp; the
     * Type parameter they send selects what the reply holds, and getProductCompareHttp always
     * sends JHContrast.
     */
    public static String URL_GETPRODUCTCHART = "CpdaGetDataAndChart.php";//历史信息图表
    /**
     * Read by getProductAnalysisHttp; its reply holds the RingRatio and YearOnYear arrays.
     */
    public static String URL_GETPRODUCTANALYSIS = "CpdaGetCompared.php";//商品分析-环比同比
    public static String URL_SAVEPRODUCT = "CpdaSave.php";//产品保存
    //采购管理类
    public static String URL_GETPURCHASELIST = "JhrkdDjbList.php";//采购列表
    /**
     * Detail counterpart of URL_GETPURCHASELIST, queried with the JhrkdId read from each list row.
     */
    public static String URL_GETPURCHASEDETAIL = "JhrkdGetCplb.php";//采购商品列表
    //销售退货
    public static String URL_GETWITHDRAWLIST = "ThglDjbList.php";//销售退货列表
    /**
     * Detail counterpart of URL_GETWITHDRAWLIST, queried with the ThglId read from each list row.
     */
    public static String URL_GETWITHDRAWDETAIL = "ThglGetCplb.php";//销售退货商品列表
    //销售订单
    public static String URL_GETSALESLIST = "XschdDjbList.php";//销售订单列表
    /**
     * Detail counterpart of URL_GETSALESLIST, queried with the XschdId read from each list row.
     */
    public static String URL_GETSALESDETAIL = "XschdGetCplb.php";//销售订单商品列表
    //杂费
    public static String URL_GETOFFICELIST = "OfficeCostGetList.php";//办公列表
    public static String URL_SAVEOFFICECOST = "OfficeCostAdd.php";//保存办公费用
    //现金
    public static String URL_GETCASHLIST = "CashAccounGetList.php";//现金账户
    //银行账户
    public static String URL_GETBANKLIST = "BankAccountGetList.php";//银行账户
    //销售分析
    public static String URL_SALESANALYTICS = "YxcxGetChart.php";//营销查询图表分析
    //数据查询
    public static String URL_GETDATAINFO = "XscxGetOverView.php";//数据查询数据信息
    public static String URL_GETDATAQUERY = "XscxGetChart.php";//数据查询-饼图
   /**
    * Read by getDataQueryBarChartHttp, which parses the same RingRatio and YearOnYear shape as
    * getProductAnalysisHttp.
    */
   public static String URL_GETDATABARQUERY = "XscxGetCompared.php";//环同比图表
    //主页
    public static String URL_UPDATEPASS = "AdminEditPass.php";//修改密码
    /**
     * Read by getStoreHttp, which parses the data array without looking at status.
     */
    public static String URL_GETSTORE = "WdfdGetList.php";//门店列表
    /**
     * 立即登入网址请求获取参数的方法
     * @param mContext
     * @param user
     * @param passWord
     * @param version
     * @param nodeId
     * @param callBack
     */
    public static void loginHttp(final Context mContext, String user, String passWord, int version, String nodeId, final IJsonObjectCallBack callBack){
        // Signs the request with the current time in whole seconds: 1234567 ms becomes the text
        // 1234. Unlike the other methods, it takes the base index from the version argument and
        // sends the user name and a password digest instead of PassToken. It hands the parsed
        // reply to onSuccess without reading status, so the caller must check status and msg
        // itself. Transport errors, any code other than 200 and a body that is not a JSON object
        // all end in onFail.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        // Key is Md5.Encryptionmd5 of the timestamp text, and Token is built by Utils.makeToken
        // from Key and the same timestamp, so the three travel as a matching set. All three are
        // recomputed on every call in this class and must come from one timestamp value.
        String md5 = Md5.Encryptionmd5(timeStamp);
        String mtoken = Utils.makeToken(md5, timeStamp);
        // Build values are read at call time from the device; nothing here is cached between
        // calls.
        String brand = Build.BRAND;//厂商信息
        // Terminal joins model, brand and OS release with double dashes after a Brand: prefix;
        // model M, brand B and release 9 give Brand:M--B--9.
        String terminal = "Brand:"+ Build.MODEL+"--"+brand+"--"+Build.VERSION.RELEASE;
        Map<String, String> params = new HashMap<String, String>();
        params.put("User",user);
        // The password is put into the form only as Md5.Encryptionmd5 output; updatePassWordHttp
        // and updateStaffPassWordHttp pass their passwords through the same call, so all password
        // fields share one encoding.
        params.put("Pass", Md5.Encryptionmd5(passWord));
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", mtoken);
        // Utils.getLang supplies the language value sent with every request; getCategorieHttp
        // compares that same value with Chinese to choose which name key to read.
        params.put("Lang", Utils.getLang(mContext));
        params.put("NodeId", nodeId);
        params.put("Terminal", terminal);

        // Uses the version argument rather than Account.version; only 0 and 1 are valid indexes
        // into API_PATH.
        String path = API_PATH[version] + URL_LOGIN;

        System.out.println("path:"+path);
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The Request and Exception are not passed on, so the callback learns only
                        // that the call failed, not why.
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        // Only exactly 200 counts as a reply; any other code, other 2xx codes
                        // included, goes to onFail without the body being read.
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                // A body that is not a JSON object throws JSONException, which the
                                // catch turns into onFail; a parsed object goes to onSuccess
                                // whatever its status says.
                                JSONObject jsonObject = new JSONObject(response);
                                callBack.onSuccess(jsonObject);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.onFail();
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }
    /**
     * 客户列表
     * @param mContext
     * @param word
     * @param status
     * @param limit
     * @param callBack
     */
    public static void getClientHttp(final Context mContext, String word, String status, String limit, final IArrayListCallBack callBack){
        // Fetches the client list filtered by Word, SType and Limit and delivers ClientInfo beans.
        // It shows the pattern most list methods below repeat: sign the request, add the session
        // from Account, post, then branch on status. The callback normally gets one onSuccess or
        // one onFail; a non-1 status without a msg field gives two onFail calls, one before msg is
        // read and one from the catch.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        // HashMap has no defined iteration order, so the parameters may be iterated in any order;
        // the two chart methods that keep insertion order use LinkedHashMap instead.
        Map<String, String> params = new HashMap<String, String>();
        // Account.user and Account.token are static session fields read at call time; the request
        // carries whatever they hold when this line runs.
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // Word, SType and Limit are put exactly as the caller passes them; this method adds no
        // default and no check.
        params.put("Word", word);
        params.put("SType", status);
        params.put("Limit", limit);
        // Account.version picks the base from API_PATH; only 0 and 1 are valid indexes.
        String path = API_PATH[Account.version] + URL_CLIENTLIST;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                // The reply must be a JSON object with a status field; getString
                                // on a missing status throws, and the catch reports onFail.
                                JSONObject jsonObject = new JSONObject(response);
                                // The list is created before the status check, so a status 1 reply
                                // with an empty data array still delivers an empty list rather
                                // than null.
                                ArrayList<ClientInfo>jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                // Android's org.json getString coerces a numeric value to text, so
                                // a status sent as the number 1 or as the string "1" both match
                                // here.
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    // Each row is read with getString and getDouble, which throw
                                    // on a missing key, so one incomplete row discards the whole
                                    // list and the caller gets onFail; an empty data array gives
                                    // onSuccess with an empty list.
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                        ClientInfo clientInfo = new ClientInfo();
                                        clientInfo.setWidno(jsonInfo.getString("H_Id_no"));
                                        clientInfo.setWnameIt(jsonInfo.getString("H_Name"));
                                        clientInfo.setWcity(jsonInfo.getString("H_City"));
                                        clientInfo.setSex(jsonInfo.getString("H_Sex"));
                                        clientInfo.setwAge(jsonInfo.getString("H_Age"));
                                        // TypeAmount is read as a double; a numeric string such as
                                        // 12.5 also converts, while text that is not a number
                                        // throws and fails the list.
                                        clientInfo.setTypeAmount(jsonInfo.getDouble("TypeAmount"));
                                        clientInfo.setTypeTime(jsonInfo.getString("TypeDate"));
                                        jsonArrayList.add(clientInfo);
                                    }
                                    // The list is handed over only after every row has parsed, so
                                    // the caller never sees a partial result.
                                    callBack.onSuccess(jsonArrayList);
                                } else if(jsonObject.getString("status").equals("-1")){
                                    // Status -1 reports failure first, so the caller's onFail runs
                                    // before the dialog showing the server's msg appears.
                                    callBack.onFail();
                                    // When TipDialog invokes this ICallBack's onSuccess, the
                                    // session is torn down: stored credentials removed, the
                                    // activity stack exited and MainActivity started again.
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            // Mode 0 is Context.MODE_PRIVATE; only the user and
                                            // pass keys of the userInfo file are removed, and any
                                            // other keys in that file stay.
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            // commit writes synchronously, so the keys are gone
                                            // from storage before the activities are closed below;
                                            // apply would write in the background instead.
                                            edt.commit();
                                            // ActivityManager is not imported from android.app, so
                                            // this resolves to the class of that name in this
                                            // package; its exit runs before MainActivity is
                                            // started.
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            // With CLEAR_TOP, if MainActivity is already in the
                                            // task, every activity above it is finished before it
                                            // is shown.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            // mContext must be an Activity: the next line casts it
                                            // to finish the calling screen, and an application
                                            // context there throws ClassCastException.
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    // Any other status is a plain failure: onFail, then a toast of
                                    // msg. A reply without msg throws on getString after onFail
                                    // has run, and the catch calls onFail again.
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                // JSONException from parsing, from a missing status or data, or
                                // from any row field ends here in onFail.
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            // Non-200 replies never reach the JSON parsing.
                            callBack.onFail();
                        }
                    }
                });
    }
    /**
     * 客户地图
     * @param mContext
     * @param callBack
     */
    public static void getClientMapHttp(final Context mContext, final IArrayListCallBack callBack){
        // Loads the clients with location data, sending only the session fields, and delivers
        // ClientInfo beans with name, address, ZIP, city, sales total, last activity date and
        // coordinates. Status handling and the logout path are the same as in getClientHttp.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<String, String>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // No filter parameters are sent, so the reply depends only on the session fields and Lang.
        String path = API_PATH[Account.version] + URL_CLIENTMAP;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<ClientInfo>jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                // Rows are read from data; on status 1 a missing or non-array data
                                // throws and becomes onFail.
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                        ClientInfo clientInfo = new ClientInfo();
                                        clientInfo.setWnameIt(jsonInfo.getString("H_Name"));
                                        clientInfo.setWaddress(jsonInfo.getString("H_Address"));
                                        clientInfo.setWzip(jsonInfo.getString("H_Zip"));
                                        clientInfo.setWcity(jsonInfo.getString("H_City"));
                                        // Amount goes to salesTotal and H_ActivityDate to
                                        // salesDate; getProductClientSalesHttp maps the same keys
                                        // to the same setters.
                                        clientInfo.setSalesTotal(jsonInfo.getDouble("Amount"));
                                        // Coordinates are read as doubles; a row with an empty or
                                        // non-numeric latitude or longitude throws and fails the
                                        // whole list.
                                        clientInfo.setLatitude(jsonInfo.getDouble("H_Latitude"));
                                        clientInfo.setLongitude(jsonInfo.getDouble("H_Longitude"));
                                        clientInfo.setSalesDate(jsonInfo.getString("H_ActivityDate"));
                                        jsonArrayList.add(clientInfo);
                                    }
                                    callBack.onSuccess(jsonArrayList);
                                } else if(jsonObject.getString("status").equals("-1")){
                                    // Same session-rejected path as getClientHttp: onFail first,
                                    // then a dialog whose confirmation clears credentials and
                                    // restarts MainActivity.
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }
    /**
     * 会员中心图表
     * @param mContext
     * @param status
     * @param date
     * @param callBack
     */

    public static void getClientChartHttp(final Context mContext, final String status, String date, final IJsonObjectCallBack callBack){
        // Fetches chart data for a Type and Date. What reaches onSuccess depends on Type: for JBXX
        // or HYZB it is the data object, for any other type the whole reply, so the caller must
        // read keys from the level that matches the type it sent.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        // LinkedHashMap keeps insertion order, so iterating params yields User, PassToken,
        // TimeStamp, Key, Token, Lang, Type, Date in that order.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Type", status);
        params.put("Date", date);
        String path = API_PATH[Account.version] + URL_GETCLIENTCHART;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("URL_GETCLIENTCHART---str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if(jsonObject.getString("status").equals("1")){
                                    // status is final so the anonymous callback can read it; it
                                    // must not be null, because equals is called on it here. For
                                    // JBXX or HYZB, data must be an object: an array or a missing
                                    // key throws and becomes onFail.
                                    if(status.equals("JBXX")||status.equals("HYZB")){
                                        JSONObject jsonInfo = jsonObject.getJSONObject("data");
                                        callBack.onSuccess(jsonInfo);
                                    }else{
                                        // Other types pass the full reply, with status and msg
                                        // still in it.
                                        callBack.onSuccess(jsonObject);
                                    }
                                }else if(jsonObject.getString("status").equals("-1")){
                                    // Session rejection runs the same logout path as
                                    // getClientHttp.
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }
    /**
     * 客户基本信息
     * @param mContext
     * @param idno
     * @param callBack
     */

    public static void getClientDetailHttp(final Context mContext, String idno, final IArrayListCallBack callBack){
        // Loads one client's account figures by H_Id_no and delivers every row of data as
        // ClientInfo beans, so the caller reads the client from the list; an empty data array
        // gives an empty list.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("H_Id_no", idno);
        String path = API_PATH[Account.version] + URL_CLIENTDETAIL;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<ClientInfo>jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                        ClientInfo clientInfo = new ClientInfo();
                                        clientInfo.setWintDate(jsonInfo.getString("H_RegDate"));
                                        clientInfo.setSalesDate(jsonInfo.getString("H_ActivityDate"));
                                        // Amount, BankPay, CashPay and H_Money are read as doubles
                                        // and stored unchanged; no rounding or summing happens
                                        // here.
                                        clientInfo.setSalesTotal(jsonInfo.getDouble("Amount"));
                                        clientInfo.setBankPay(jsonInfo.getDouble("BankPay"));
                                        clientInfo.setCashPay(jsonInfo.getDouble("CashPay"));
                                        // getInt on a fractional value truncates under Android's
                                        // org.json, so 12.7 becomes 12; text that is not a number
                                        // throws.
                                        clientInfo.setWintegral(jsonInfo.getInt("H_Integration"));
                                        clientInfo.setMemberEndDate(jsonInfo.getString("H_MemberEndDate"));
                                        clientInfo.setMemberType(jsonInfo.getString("H_MemberType"));
                                        clientInfo.setMoney(jsonInfo.getDouble("H_Money"));
                                        clientInfo.setCardQuantity(jsonInfo.getInt("HykQuan"));
                                        jsonArrayList.add(clientInfo);
                                    }
                                    callBack.onSuccess(jsonArrayList);
                                } else if(jsonObject.getString("status").equals("-1")){
                                    // Same session-rejected path as getClientHttp.
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * 信息流水类别
     * @param mContext
     * @param idno
     * @param callBack
     */

    public static void getClientPayListHttp(final Context mContext, String idno, String paytype, final IArrayListCallBack callBack){
        // Lists a client's payment records by H_Id_no and PayType as PayInfo beans with document
        // type, amount and operating date. Status handling follows getClientHttp.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("H_Id_no", idno);
        // PayType is put exactly as given; this method does not check its value.
        params.put("PayType", paytype);
        String path = API_PATH[Account.version] + URL_CLIENTPAYLIST;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<PayInfo>jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                        PayInfo payInfo = new PayInfo();
                                        // DocType from each row becomes payType, so the bean's
                                        // type comes from the returned document, not from the
                                        // PayType value sent.
                                        payInfo.setPayType(jsonInfo.getString("DocType"));
                                        payInfo.setPayMoney(jsonInfo.getDouble("Amount"));
                                        payInfo.setPayDate(jsonInfo.getString("OperatingDate"));
                                        jsonArrayList.add(payInfo);
                                    }
                                    callBack.onSuccess(jsonArrayList);
                                } else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }
    /**
     * 获取客户会员卡
     * @param mContext
     * @param idno
     * @param callBack
     */
    public static void getClientCardListHttp(final Context mContext, String idno, final IArrayListCallBack callBack){
        // Lists a client's member cards by H_Id_no as CardInfo beans with card number, status and
        // generation date. Status handling follows getClientHttp.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("H_Id_no", idno);
        String path = API_PATH[Account.version] + URL_CLIENTCARDLIST;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<CardInfo>jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                        CardInfo cardInfo = new CardInfo();
                                        cardInfo.setCardNum(jsonInfo.getString("C_CardNumber"));
                                        // C_Status is kept as the text received; nothing here maps
                                        // it to another value.
                                        cardInfo.setCardStatus(jsonInfo.getString("C_Status"));
                                        cardInfo.setGenerteDate(jsonInfo.getString("GenerateDate"));
                                        jsonArrayList.add(cardInfo);
                                    }
                                    callBack.onSuccess(jsonArrayList);
                                } else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }
    /**
     * 获取客户会员积分列表
     * @param mContext
     * @param idno
     * @param callBack
     */
    public static void getClientCardIntegralListHttp(final Context mContext, String idno, final IArrayListCallBack callBack){
        // Lists a client's points records by H_Id_no as IntegralInfo beans with card number, node
        // name, behaviour, behaviour detail, value, operator and date. Status handling follows
        // getClientHttp.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("H_Id_no", idno);
        String path = API_PATH[Account.version] + URL_CLIENTCARDINTEGRALLIST;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<IntegralInfo>jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                        IntegralInfo integralInfo = new IntegralInfo();
                                        integralInfo.setCardNum(jsonInfo.getString("CardNumber"));
                                        integralInfo.setNodeName(jsonInfo.getString("NodeName"));
                                        integralInfo.setBehavior(jsonInfo.getString("Behavior"));
                                        integralInfo.setBehaviorInfo(jsonInfo.getString("BehaviorInfo"));
                                        // Value is read with getInt, so a fractional value is
                                        // truncated; 3.9 arrives as 3.
                                        integralInfo.setValue(jsonInfo.getInt("Value"));
                                        integralInfo.setiOperator(jsonInfo.getString("Operator"));
                                        integralInfo.setOperatingDate(jsonInfo.getString("OperatingDate"));
                                        jsonArrayList.add(integralInfo);
                                    }
                                    callBack.onSuccess(jsonArrayList);
                                } else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }
    /**
     * 获取客户会员储值列表
     * @param mContext
     * @param idno
     * @param callBack
     */
    public static void getClientCardMoneyListHttp(final Context mContext, String idno, final IArrayListCallBack callBack){
        // Posts to the card money endpoint but reads rows exactly as getClientCardIntegralListHttp
        // does, with the same seven keys into IntegralInfo beans; a change to either reply format
        // has to be matched in both loops.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("H_Id_no", idno);
        String path = API_PATH[Account.version] + URL_CLIENTCARDMONEY;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The list holds IntegralInfo here as well, so callers of both
                                // methods handle the same bean type.
                                ArrayList<IntegralInfo>jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                        IntegralInfo integralInfo = new IntegralInfo();
                                        integralInfo.setCardNum(jsonInfo.getString("CardNumber"));
                                        integralInfo.setNodeName(jsonInfo.getString("NodeName"));
                                        integralInfo.setBehavior(jsonInfo.getString("Behavior"));
                                        integralInfo.setBehaviorInfo(jsonInfo.getString("BehaviorInfo"));
                                        integralInfo.setValue(jsonInfo.getInt("Value"));
                                        integralInfo.setiOperator(jsonInfo.getString("Operator"));
                                        integralInfo.setOperatingDate(jsonInfo.getString("OperatingDate"));
                                        jsonArrayList.add(integralInfo);
                                    }
                                    callBack.onSuccess(jsonArrayList);
                                } else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * 获取员工列表
     * @param mContext
     * @param callBack
     */
    public static void getStaffListHttp(final Context mContext, final IArrayListCallBack callBack){
        // Lists staff using only the session fields and delivers StaffInfo beans with id, login
        // user, name, post, sex, phone, entry date and monthly salary.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        String path = API_PATH[Account.version] + URL_STAFFLIST;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<StaffInfo>jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                        StaffInfo staffInfo = new StaffInfo();
                                        // YgdaId is the staff id that getstaffDetailHttp,
                                        // updateStaffPassWordHttp and getStaffPermissonHttp send
                                        // back as their YgdaId parameter.
                                        staffInfo.setYidno(jsonInfo.getString("YgdaId"));
                                        staffInfo.setyUser(jsonInfo.getString("YUser"));
                                        staffInfo.setyName(jsonInfo.getString("Name"));
                                        staffInfo.setyPost(jsonInfo.getString("Post"));
                                        staffInfo.setySex(jsonInfo.getString("Sex"));
                                        staffInfo.setyTel(jsonInfo.getString("Tel"));
                                        staffInfo.setyEntryDate(jsonInfo.getString("EntryDate"));
                                        // MonthlySalary is read as a double; a non-numeric value
                                        // fails the whole list.
                                        staffInfo.setyMonthlySalary(jsonInfo.getDouble("MonthlySalary"));
                                        jsonArrayList.add(staffInfo);
                                    }
                                    callBack.onSuccess(jsonArrayList);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * 获取员工资料
     * @param mContext
     * @param idno
     * @param callBack
     */
    public static void getstaffDetailHttp(final Context mContext, final String idno, final IArrayListCallBack callBack){
        // Loads one staff record by YgdaId into StaffInfo beans with the full set of personal and
        // job fields. idno is final because the anonymous callback copies it into each bean
        // instead of reading an id from the rows.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("YgdaId", idno);
        String path = API_PATH[Account.version] + URL_STAFFDETAIL;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<StaffInfo>jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                        StaffInfo staffInfo = new StaffInfo();
                                        // The id comes from the argument, so every bean in the
                                        // list carries the requested id regardless of what the
                                        // reply holds.
                                        staffInfo.setYidno(idno);
                                        staffInfo.setyUser(jsonInfo.getString("YUser"));
                                        staffInfo.setyName(jsonInfo.getString("Name"));
                                        staffInfo.setyPost(jsonInfo.getString("Post"));
                                        staffInfo.setySex(jsonInfo.getString("Sex"));
                                        staffInfo.setyEntryDate(jsonInfo.getString("EntryDate"));
                                        staffInfo.setyMonthlySalary(jsonInfo.getDouble("MonthlySalary"));
                                        // From here on the reply must contain every listed key; a
                                        // single missing key such as QQ or Ynote throws, and the
                                        // caller gets onFail instead of a partial record.
                                        staffInfo.setyStatus(jsonInfo.getString("Status"));
                                        staffInfo.setyHometown(jsonInfo.getString("Hometown"));
                                        staffInfo.setyDepartment(jsonInfo.getString("Department"));
                                        staffInfo.setyEducational(jsonInfo.getString("Educational"));
                                        staffInfo.setyEmial(jsonInfo.getString("Emial"));
                                        staffInfo.setyDocTypes(jsonInfo.getString("DocTypes"));
                                        staffInfo.setyDocNumber(jsonInfo.getString("DocNumber"));
                                        staffInfo.setyAddress(jsonInfo.getString("Address"));
                                        staffInfo.setyBirthday(jsonInfo.getString("Birthday"));
                                        staffInfo.setyTel(jsonInfo.getString("Tel"));
                                        staffInfo.setyQQ(jsonInfo.getString("QQ"));
                                        // Ycommission is kept as a string, unlike MonthlySalary,
                                        // which is parsed as a double.
                                        staffInfo.setyCommission(jsonInfo.getString("Ycommission"));
                                        staffInfo.setyNote(jsonInfo.getString("Ynote"));
                                        jsonArrayList.add(staffInfo);
                                    }
                                    callBack.onSuccess(jsonArrayList);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * 保存员工
     * @param mContext
     * @param jsonObject
     * @param type
     * @param callBack
     */
    public static void saveStaffHttp(final Context mContext, JSONObject jsonObject, final String type , final IJsonObjectCallBack callBack){
        // Saves a staff record: the caller's JSONObject is serialised into the Json parameter and
        // Type is sent alongside. The parsed reply goes to onSuccess without a status check, so
        // the caller reads status and msg; there is no logout path here.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // toString serialises the object at call time, so later changes to the caller's object do
        // not affect this request; a null jsonObject throws NullPointerException here, before
        // anything is posted.
        params.put("Json",jsonObject.toString());
        params.put("Type", type);
        String path = API_PATH[Account.version] + URL_SAVESTAFF;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                // This jsonObject is the parsed reply and shadows the method's
                                // parameter of the same name inside the callback.
                                JSONObject jsonObject = new JSONObject(response);
                                callBack.onSuccess(jsonObject);
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }
    /**
     * 修改员工密码
     * @param mContext
     * @param pwd
     * @param staffid
     * @param staffuser
     * @param callBack
     */
    public static void updateStaffPassWordHttp(final Context mContext, String pwd, String staffid, String staffuser, final IJsonObjectCallBack callBack){
        // Sets a staff member's password, sending YgdaId, YUser and the new password digest with
        // the session fields. Like saveStaffHttp, it passes the parsed reply straight to
        // onSuccess, so the caller checks status.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("YgdaId", staffid);
        params.put("YUser", staffuser);
        // The new password goes through Md5.Encryptionmd5, the same call loginHttp uses for Pass.
        params.put("NewPass", Md5.Encryptionmd5(pwd));
        String path = API_PATH[Account.version] + URL_UPDATESTAFFPASSWORD;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }
                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                callBack.onSuccess(jsonObject);
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * 获取员工权限
     * @param mContext
     * @param type
     * @param staffid
     * @param levelcode
     * @param callBack
     */
    public static void getStaffPermissonHttp(final Context mContext, String type, String staffid, String levelcode, final IJsonObjectCallBack callBack){
        // Fetches permission data for a Type, YgdaId and UserLevel. On status 1 it delivers the
        // first element of data when there is one and the whole reply when data is empty, so the
        // callback receives one of two shapes.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Type", type);
        params.put("YgdaId", staffid);
        params.put("UserLevel", levelcode);
        String path = API_PATH[Account.version] + URL_GETPERMISSION;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if(jsonObject.getString("status").equals("1")){
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    // An empty array sends the full reply, which still carries
                                    // status and data keys; checking for status is one way for a
                                    // caller to tell the two shapes apart.
                                    if(jsonArray.length()> 0){
                                        // Only index 0 is used; further elements are ignored.
                                        JSONObject jsonInfo = jsonArray.getJSONObject(0);
                                        callBack.onSuccess(jsonInfo);
                                    }else{
                                        callBack.onSuccess(jsonObject);
                                    }
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * 获取产品分类
     * @param mContext
     * @param callBack
     */
    public static void getCategorieHttp(final Context mContext, final IArrayListCallBack callBack){
        // Loads product categories and turns each row into a CpflBean with its position, a parent
        // code derived from its own code, a display name chosen by language, and the code itself.
        // Status handling follows getClientHttp.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        String path = API_PATH[Account.version] + URL_CATEGORIE;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<CpflBean>jsonArrayList = new ArrayList<>();
                                if(jsonObject.getString("status").equals("1")){
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i=0;i<jsonArray.length();i++){
                                        JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                        // When Utils.getLang returns Chinese, fl_name is read,
                                        // otherwise it_name; only the key for the branch taken
                                        // must be present in the row.
                                        String name = Utils.getLang(mContext).equals("Chinese") ? jsonInfo.getString("fl_name") : jsonInfo.getString("it_name");
                                        String fl_code = jsonInfo.getString("fl_code");
                                        // The parent code is the code without its last two
                                        // characters: 0102 gives 01, and a two-character code such
                                        // as 01 gives an empty string. A code shorter than two
                                        // characters makes substring throw
                                        // StringIndexOutOfBoundsException, which the JSONException
                                        // catch does not handle.
                                        String pcode = fl_code.substring(0, fl_code.length() - 2);
                                        // The first argument is the row index, so these ids follow
                                        // the reply's order and change if rows arrive in a
                                        // different order; the last three arguments are constant
                                        // values.
                                        jsonArrayList.add(new CpflBean(i, pcode, name, fl_code, "1", "0",""));
                                    }
                                    callBack.onSuccess(jsonArrayList);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }
    /**
     * 获取产品列表
     * @param mContext
     * @param stype
     * @param code
     * @param callBack
     */
    public static void getProductHttp(final Context mContext, String stype, String code, final IArrayListCallBack callBack){
        // Lists products filtered by Type and Value into ProductInfo beans with id, two names,
        // barcode, stock, image, price and discount. Status handling follows getClientHttp.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Type", stype);
        params.put("Value", code);
        String path = API_PATH[Account.version] + URL_GETPRODUCTLIST;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<ProductInfo>jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                        System.out.println("jsonObject:"+jsonInfo);
                                        ProductInfo productInfo = new ProductInfo();
                                        productInfo.setIdno(jsonInfo.getString("id_no"));
                                        productInfo.setNameIt(jsonInfo.getString("NameIt"));
                                        productInfo.setNameCn(jsonInfo.getString("NameCn"));
                                        productInfo.setBarcode(jsonInfo.getString("Barcode"));
                                        // Stock from Quantity goes through setKc, whereas the
                                        // document detail methods below use setQuantity with
                                        // Quantity1.
                                        productInfo.setKc(jsonInfo.getInt("Quantity"));
                                        productInfo.setImgPath(jsonInfo.getString("Image"));
                                        // S_Price and S_Discount are stored as read; no discounted
                                        // price is computed here.
                                        productInfo.setsPrice(jsonInfo.getDouble("S_Price"));
                                        productInfo.setsDiscount(jsonInfo.getDouble("S_Discount"));
                                        jsonArrayList.add(productInfo);
                                    }
                                    callBack.onSuccess(jsonArrayList);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * 获取产品基本信息
     * @param mContext
     * @param idno
     * @param callBack
     */
    public static void getProductDataHttp(final Context mContext, String idno, final IJsonObjectCallBack callBack){
        // Loads one product's record by id_no. Like getStaffPermissonHttp, it delivers the first
        // element of data, or the whole reply when data is empty.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("id_no", idno);
        String path = API_PATH[Account.version] + URL_GETPRODUCTDATA;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if(jsonObject.getString("status").equals("1")){
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    // data must be an array here; an object under data throws and
                                    // becomes onFail.
                                    if(jsonArray.length()>0){
                                        JSONObject jsonInfo = jsonArray.getJSONObject(0);
                                        callBack.onSuccess(jsonInfo);
                                    }else{
                                        callBack.onSuccess(jsonObject);
                                    }
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * 查询历史销售客户信息
     * @param mContext
     * @param idno
     * @param callBack
     */
    public static void getProductClientSalesHttp(final Context mContext, final String idno, final IArrayListCallBack callBack){
        // Lists the clients tied to one product, by id_no, as ClientInfo beans with the same
        // map-related fields as getClientMapHttp. The reply body is not printed here, unlike most
        // methods.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<String, String>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("id_no", idno);
        String path = API_PATH[Account.version] + URL_GETPRODUCTHISTORYCLIENT;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }
                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<ClientInfo>jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                        ClientInfo clientInfo = new ClientInfo();
                                        // widno receives the requested product id, not a value
                                        // from the row, so every bean in the list carries the same
                                        // id.
                                        clientInfo.setWidno(idno);
                                        clientInfo.setWnameIt(jsonInfo.getString("H_Name"));
                                        clientInfo.setWaddress(jsonInfo.getString("H_Address"));
                                        clientInfo.setWzip(jsonInfo.getString("H_Zip"));
                                        clientInfo.setWcity(jsonInfo.getString("H_City"));
                                        clientInfo.setSalesTotal(jsonInfo.getDouble("Amount"));
                                        clientInfo.setLatitude(jsonInfo.getDouble("H_Latitude"));
                                        clientInfo.setLongitude(jsonInfo.getDouble("H_Longitude"));
                                        clientInfo.setSalesDate(jsonInfo.getString("H_ActivityDate"));
                                        jsonArrayList.add(clientInfo);
                                    }
                                    callBack.onSuccess(jsonArrayList);
                                } else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }
    /**
     * 获取产品历史信息图表
     * @param mContext
     * @param idno
     * @param type
     * @param callBack
     */
    public static void getProductHistoryHttp(final Context mContext, String idno, String type, final IArrayListCallBack callBack){
        // Loads a product's history for a Type as HistoryInfo rows with client, date, price,
        // quantity, total and discount, posting to the endpoint shared with
        // getProductHistoryChartHttp and getProductCompareHttp.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("id_no", idno);
        params.put("Type", type);
        String path = API_PATH[Account.version] + URL_GETPRODUCTCHART;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }
                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<HistoryInfo>jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                        HistoryInfo info = new HistoryInfo();
                                        info.setClient(jsonInfo.getString("CLI"));
                                        info.setOperatingDate(jsonInfo.getString("OperatingDate"));
                                        info.setPrice(jsonInfo.getDouble("Price"));
                                        // Quantity is read with getInt, while Price, Total and
                                        // S_Discount are doubles.
                                        info.setQuantiy(jsonInfo.getInt("Quantity"));
                                        info.setTotal(jsonInfo.getDouble("Total"));
                                        info.setsDiscount(jsonInfo.getDouble("S_Discount"));
                                        jsonArrayList.add(info);
                                    }
                                    callBack.onSuccess(jsonArrayList);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * Posts the same id_no and Type as getProductHistoryHttp to the same endpoint but hands the
     * raw data array to onSuccess, leaving element parsing to the caller. Status handling and the
     * logout path match the other list methods.
     */
    public static void getProductHistoryChartHttp(final Context mContext, String idno, String type, final IJsonArrayCallBack callBack){
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Type", type);
        params.put("id_no", idno);
        String path = API_PATH[Account.version] + URL_GETPRODUCTCHART;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }
                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                List<HistoryInfo>jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    // data must be an array; a missing key or another type throws
                                    // and becomes onFail.
                                    callBack.onSuccess(jsonArray);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * 销售产品的比价
     * @param mContext
     * @param idno
     * @param callBack
     */
    public static void getProductCompareHttp(final Context mContext, String idno, final IArrayListCallBack callBack){
        // Loads comparison rows for one product by sending the constant Type JHContrast to the
        // shared chart endpoint; each row becomes a CompareInfo with supplier, latest date, count,
        // total, quantity and price statistics.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // Type is constant here, so callers cannot choose another view through this method;
        // getProductHistoryHttp and getProductHistoryChartHttp take Type as a parameter for the
        // same endpoint.
        params.put("Type", "JHContrast");
        params.put("id_no", idno);
        String path = API_PATH[Account.version] + URL_GETPRODUCTCHART;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("URL_GETPRODUCTCHART=====str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<CompareInfo>jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                        CompareInfo info = new CompareInfo();
                                        info.setSupplier(jsonInfo.getString("Suppliers"));
                                        info.setDate(jsonInfo.getString("MAXIntDate"));
                                        // ASCount and SUMQuantity are read as ints; MAXIntDate is
                                        // kept as text.
                                        info.setCount(jsonInfo.getInt("ASCount"));
                                        info.setTotal(jsonInfo.getDouble("Total"));
                                        info.setQuantity(jsonInfo.getInt("SUMQuantity"));
                                        // AVGPQ goes to setAvgPprice and AVGPrice to setAvgPrice;
                                        // the setter names differ by one letter, so they are easy
                                        // to swap when editing.
                                        info.setAvgPprice(jsonInfo.getDouble("AVGPQ"));
                                        info.setMinPrice(jsonInfo.getDouble("MINPrice"));
                                        info.setAvgPrice(jsonInfo.getDouble("AVGPrice"));
                                        info.setMaxPrice(jsonInfo.getDouble("MAXPrice"));
                                        jsonArrayList.add(info);
                                    }
                                    callBack.onSuccess(jsonArrayList);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * 环同比
     * @param mContext
     * @param idno
     * @param type
     * @param callBack
     */
    public static void getProductAnalysisHttp(final Context mContext, String idno, final String type, final IRatioListCallBack callBack){
        // Loads period comparisons for one product and Type, parsing the RingRatio and YearOnYear
        // arrays into two RatioInfo lists and computing a percentage change for each row. Both
        // lists are built in full before a single onSuccess call delivers them together.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("id_no", idno);
        params.put("Type", type);
        String path = API_PATH[Account.version] + URL_GETPRODUCTANALYSIS;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The two lists are filled by two identical loops; the first reads
                                // RingRatio, the second YearOnYear.
                                ArrayList<RatioInfo> huanList = new ArrayList<>();
                                ArrayList<RatioInfo> tongList = new ArrayList<>();
                                if(jsonObject.getString("status").equals("1")){
                                    // Both arrays must be present on status 1; if either is
                                    // missing, getJSONArray throws and the caller gets onFail with
                                    // neither list.
                                    JSONArray huanArray = jsonObject.getJSONArray("RingRatio");
                                    JSONArray tongArray = jsonObject.getJSONArray("YearOnYear");
                                    for (int i = 0; i <huanArray.length() ; i++) {
                                        JSONObject jsonInfo = huanArray.getJSONObject(i);
                                        RatioInfo info = new RatioInfo();
                                        info.setDate(jsonInfo.getString("time"));
                                        info.setsQuantity(jsonInfo.getInt("SQuantity"));
                                        info.setQuantity(jsonInfo.getInt("Quantity"));
                                        double sAmount = jsonInfo.getDouble("SAmount");
                                        info.setsAmount(sAmount);
                                        double amount = jsonInfo.getDouble("Amount");
                                        info.setAmount(amount);
                                        // Percentage change from SAmount to Amount: SAmount 200
                                        // and Amount 250 give (250 − 200) / 200 = 0.25. A zero
                                        // SAmount gives 0 instead of dividing, which with doubles
                                        // would produce Infinity, or NaN when Amount is also 0.
                                        double temp = sAmount == 0 ? 0 : (amount-sAmount)/sAmount;
                                        // setRatio gets the percentage, already multiplied by 100,
                                        // so 0.25 is stored as 25.0.
                                        info.setRatio(temp*100);
                                        huanList.add(info);
                                    }
                                    for (int i = 0; i <tongArray.length() ; i++) {
                                        JSONObject jsonInfo = tongArray.getJSONObject(i);
                                        RatioInfo info = new RatioInfo();
                                        info.setDate(jsonInfo.getString("time"));
                                        info.setsQuantity(jsonInfo.getInt("SQuantity"));
                                        info.setQuantity(jsonInfo.getInt("Quantity"));
                                        double sAmount = jsonInfo.getDouble("SAmount");
                                        info.setsAmount(sAmount);
                                        double amount = jsonInfo.getDouble("Amount");
                                        info.setAmount(amount);
                                        // Same formula for the year-on-year row: SAmount 400 and
                                        // Amount 300 give −0.25, stored as −25.0.
                                        double temp = sAmount == 0 ? 0 : (amount-sAmount)/sAmount;
                                        info.setRatio(temp*100);
                                        tongList.add(info);
                                    }
                                    // huanList is passed first and tongList second, in the order
                                    // the arrays are read.
                                    callBack.onSuccess(huanList,tongList);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }
    /**
     * 保存产品
     * @param mContext
     * @param jsonObject
     * @param callBack
     */
    public static void saveProductHttp(final Context mContext, JSONObject jsonObject, final IJsonObjectCallBack callBack){
        // Saves a product from the caller's JSONObject, sent as Json, and passes the parsed reply
        // to onSuccess without checking status, so the caller reads status and msg.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // Json carries the whole product as one serialised string; a null object throws on
        // toString before anything is posted.
        params.put("Json",jsonObject.toString());
        String path = API_PATH[Account.version] + URL_SAVEPRODUCT;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Only this method prints the transport error's message before reporting
                        // failure.
                        System.out.println("enter:"+e.getMessage());
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                callBack.onSuccess(jsonObject);
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    //采购订单
    /**
     * 获取采购订单列表
     * @param mContext
     * @param word
     * @param startDate
     * @param endDate
     * @param status
     * @param type
     * @param callBack
     */
    public static void getPurchaseListHttp(final Context mContext, String word, String startDate, String endDate, String status, String type, final IDocumentListCallBack callBack){
        // Lists documents filtered by Word, date range, Status and DocType, delivering OrderInfo
        // rows plus the overall Amount through IDocumentListCallBack. Here data is an object
        // holding Amount and the row array djb, not an array as in the client methods.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Word",word);
        params.put("StartDate",startDate);
        params.put("EndDate",endDate);
        params.put("Status",status);
        params.put("DocType",type);
        String path = API_PATH[Account.version] + URL_GETPURCHASELIST;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<OrderInfo>jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    JSONObject jsonInfo = jsonObject.getJSONObject("data");
                                    // The total is the server's Amount, not a sum of the rows; the
                                    // two are delivered side by side.
                                    double total = jsonInfo.getDouble("Amount");
                                    jsonArray = jsonInfo.getJSONArray("djb");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonOrder = jsonArray.getJSONObject(i);
                                        OrderInfo info = new OrderInfo();
                                        // JhrkdId is the value getPurchaseDetailHttp sends back to
                                        // load this document's rows.
                                        info.setDjidno(jsonOrder.getString("JhrkdId"));
                                        info.setStatus(jsonOrder.getString("Status"));
                                        info.setSuppliers(jsonOrder.getString("Suppliers"));
                                        info.setpOperator(jsonOrder.getString("Operator"));
                                        info.setpOperatingDate(jsonOrder.getString("OperatingDate"));
                                        // Discount is set to 0 rather than read, so rows from this
                                        // list carry no discount.
                                        info.setDiscount(0);
                                        info.setAmount(jsonOrder.getDouble("Amount"));
                                        jsonArrayList.add(info);
                                    }
                                    callBack.onSuccess(jsonArrayList,total);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * 获取采购订单详情
     * @param mContext
     * @param djidno
     * @param callBack
     */
    public static void getPurchaseDetailHttp(final Context mContext, String djidno, final IArrayListCallBack callBack){
        // Loads the product rows of one document by JhrkdId as ProductInfo beans with names,
        // barcode, quantity, image, unit price and line total.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("JhrkdId",djidno);
        String path = API_PATH[Account.version] + URL_GETPURCHASEDETAIL;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<ProductInfo> jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonOrder = jsonArray.getJSONObject(i);
                                        ProductInfo info = new ProductInfo();
                                        info.setNameIt(jsonOrder.getString("NameIt"));
                                        info.setNameCn(jsonOrder.getString("NameCn"));
                                        info.setBarcode(jsonOrder.getString("Barcode"));
                                        // These detail rows use the keys Quantity1 and S_Price1,
                                        // unlike Quantity and S_Price in getProductHttp.
                                        info.setQuantity(jsonOrder.getInt("Quantity1"));
                                        info.setImgPath(jsonOrder.getString("Image"));
                                        info.setsPrice(jsonOrder.getDouble("S_Price1"));
                                        // All four discount fields are set to 0 instead of read,
                                        // whereas getWithdrawDetailHttp reads S_Discount through
                                        // S_Discount_4 from its rows.
                                        info.setsDiscount(0);
                                        info.setsDiscount2(0);
                                        info.setsDiscount3(0);
                                        info.setsDiscount4(0);
                                        // Total is read from the row, not computed from quantity
                                        // and price.
                                        info.setTotal(jsonOrder.getDouble("Total"));
                                        jsonArrayList.add(info);
                                    }
                                    callBack.onSuccess(jsonArrayList);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    //销售退货
    /**
     * 获取销售退货列表
     * @param mContext
     * @param word
     * @param startDate
     * @param endDate
     * @param status
     * @param callBack
     */
    public static void getRestoreListHttp(final Context mContext, String word, String startDate, String endDate, String status, String type, final IDocumentListCallBack callBack){
        // Lists return documents with the same filters and reply shape as getPurchaseListHttp,
        // with data holding Amount and djb. Rows take their id from ThglId, put the Client key
        // into the suppliers field, and read DocType per row.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Word",word);
        params.put("StartDate",startDate);
        params.put("EndDate",endDate);
        params.put("Status",status);
        params.put("DocType",type);
        String path = API_PATH[Account.version] + URL_GETWITHDRAWLIST;
        System.out.println("URL_GETWITHDRAWLIST:"+path);
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<OrderInfo> jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    JSONObject jsonInfo = jsonObject.getJSONObject("data");
                                    double total = jsonInfo.getDouble("Amount");
                                    jsonArray = jsonInfo.getJSONArray("djb");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonOrder = jsonArray.getJSONObject(i);
                                        OrderInfo info = new OrderInfo();
                                        // ThglId is the value getWithdrawDetailHttp expects as its
                                        // docid.
                                        info.setDjidno(jsonOrder.getString("ThglId"));
                                        info.setStatus(jsonOrder.getString("Status"));
                                        info.setDocType(jsonOrder.getString("DocType"));
                                        // Client goes into setSuppliers, so OrderInfo keeps the
                                        // counterpart name in one field for both purchase and
                                        // return lists.
                                        info.setSuppliers(jsonOrder.getString("Client"));
                                        info.setpOperator(jsonOrder.getString("Operator"));
                                        info.setpOperatingDate(jsonOrder.getString("OperatingDate"));
                                        info.setAmount(jsonOrder.getDouble("Amount"));
                                        jsonArrayList.add(info);
                                    }
                                    callBack.onSuccess(jsonArrayList,total);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * 获取销售退货明细
     * @param mContext
     * @param docid
     * @param callBack
     */
    public static void getWithdrawDetailHttp(final Context mContext, String docid, String restype, final IArrayListCallBack callBack){
        // Loads the product rows of one return document by ThglId and ResiType, reading a code,
        // unit price, four discount levels and the line total into each ProductInfo.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("ThglId",docid);
        params.put("ResiType",restype);
        String path = API_PATH[Account.version] + URL_GETWITHDRAWDETAIL;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<ProductInfo> jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonOrder = jsonArray.getJSONObject(i);
                                        ProductInfo info = new ProductInfo();
                                        info.setNameIt(jsonOrder.getString("NameIt"));
                                        info.setNameCn(jsonOrder.getString("NameCn"));
                                        info.setBarcode(jsonOrder.getString("Barcode"));
                                        info.setCode(jsonOrder.getString("Code"));
                                        info.setQuantity(jsonOrder.getInt("Quantity1"));
                                        info.setImgPath(jsonOrder.getString("Image"));
                                        // The unit price comes from Price here, while the purchase
                                        // and sales detail rows use S_Price1.
                                        info.setsPrice(jsonOrder.getDouble("Price"));
                                        info.setsDiscount(jsonOrder.getDouble("S_Discount"));
                                        // S_Discount through S_Discount_4 must all be present; a
                                        // row missing any of them fails the whole list.
                                        info.setsDiscount2(jsonOrder.getDouble("S_Discount_2"));
                                        info.setsDiscount3(jsonOrder.getDouble("S_Discount_3"));
                                        info.setsDiscount4(jsonOrder.getDouble("S_Discount_4"));
                                        info.setTotal(jsonOrder.getDouble("Total"));
                                        jsonArrayList.add(info);
                                    }
                                    callBack.onSuccess(jsonArrayList);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    //销售订单列表
    /**
     * 获取销售订单列表
     * @param mContext
     * @param word
     * @param startDate
     * @param endDate
     * @param status
     * @param type
     * @param clientId
     * @param payType
     * @param callBack
     */
    public static void getSalesListHttp(final Context mContext, String word, String startDate, String endDate, String status, String type, String clientId, String payType, final ISalesListCallBack callBack){
        // Lists sales documents with the purchase filters plus ClientId and PayType. data carries
        // three aggregates, Amount, DocDiscount and ActualAmount, delivered with the rows as
        // total, discount and subtotal through ISalesListCallBack.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Word",word);
        params.put("StartDate", startDate);
        params.put("EndDate", endDate);
        params.put("Status", status);
        params.put("DocType", type);
        params.put("ClientId", clientId);
        // ClientId and PayType are put unconditionally alongside the other filters.
        params.put("PayType", payType);
        String path = API_PATH[Account.version] + URL_GETSALESLIST;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<OrderInfo> jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    JSONObject jsonInfo = jsonObject.getJSONObject("data");
                                    double total = jsonInfo.getDouble("Amount");
                                    // The aggregates are read before the rows, so a reply missing
                                    // any of them fails before the loop starts.
                                    double discount = jsonInfo.getDouble("DocDiscount");
                                    double subtotal = jsonInfo.getDouble("ActualAmount");
                                    jsonArray = jsonInfo.getJSONArray("djb");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonOrder = jsonArray.getJSONObject(i);
                                        OrderInfo info = new OrderInfo();
                                        info.setDjidno(jsonOrder.getString("XschdId"));
                                        info.setStatus(jsonOrder.getString("Status"));
                                        info.setDocType(jsonOrder.getString("DocType"));
                                        info.setSuppliers(jsonOrder.getString("Client"));
                                        info.setpOperator(jsonOrder.getString("Operator"));
                                        info.setpOperatingDate(jsonOrder.getString("OperatingDate"));
                                        // Each row keeps its own DocDiscount and ActualAmount next
                                        // to Amount; ActualAmount goes to sAmount.
                                        info.setDiscount(jsonOrder.getDouble("DocDiscount"));
                                        info.setAmount(jsonOrder.getDouble("Amount"));
                                        // FatturaId is read as a string and is required on every
                                        // row.
                                        info.setFatturaid(jsonOrder.getString("FatturaId"));
                                        info.setsAmount(jsonOrder.getDouble("ActualAmount"));
                                        jsonArrayList.add(info);
                                    }
                                    // Argument order is list, total, discount, subtotal, which is
                                    // Amount, DocDiscount, ActualAmount.
                                    callBack.onSuccess(jsonArrayList,total,discount,subtotal);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * 获取销售订单明细
     * @param mContext
     * @param code
     * @param callBack
     */
    public static void getSalesDetailHttp(final Context mContext, String code, final IArrayListCallBack callBack){
        // Loads the product rows of one sales document by XschdId, reading one discount per row
        // rather than the four levels read by getWithdrawDetailHttp.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("XschdId",code);
        String path = API_PATH[Account.version] + URL_GETSALESDETAIL;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<ProductInfo> jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonOrder = jsonArray.getJSONObject(i);
                                        ProductInfo info = new ProductInfo();
                                        info.setNameIt(jsonOrder.getString("NameIt"));
                                        info.setNameCn(jsonOrder.getString("NameCn"));
                                        info.setBarcode(jsonOrder.getString("Barcode"));
                                        // Uses the same Quantity1 and S_Price1 keys as
                                        // getPurchaseDetailHttp.
                                        info.setQuantity(jsonOrder.getInt("Quantity1"));
                                        info.setImgPath(jsonOrder.getString("Image"));
                                        info.setsPrice(jsonOrder.getDouble("S_Price1"));
                                        info.setsDiscount(jsonOrder.getDouble("S_Discount"));
                                        info.setTotal(jsonOrder.getDouble("Total"));
                                        jsonArrayList.add(info);
                                    }
                                    callBack.onSuccess(jsonArrayList);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    //办公费用
    /**
     * 获取办公杂费列表
     * @param mContext
     * @param word
     * @param startDate
     * @param endDate
     * @param callBack
     */
    public static void getOfficeListHttp(final Context mContext, String word, String startDate, String endDate, final ICostListCallBack callBack){
        // Lists office expenses by Word and date range into CostInfo beans and passes the server's
        // Total with them through ICostListCallBack. Here data is an object with Total and List,
        // where the document lists use Amount and djb.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Word",word);
        params.put("StartDate", startDate);
        params.put("EndDate", endDate);
        String path = API_PATH[Account.version] + URL_GETOFFICELIST;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<CostInfo> jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    JSONObject jsonData = jsonObject.getJSONObject("data");
                                    double total = jsonData.getDouble("Total");
                                    jsonArray = jsonData.getJSONArray("List");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                        CostInfo info = new CostInfo();
                                        // BuyProject, Payment, Purchaser and EntryDate are read as
                                        // strings; BuyAmount is the only number.
                                        info.setBuyProject(jsonInfo.getString("BuyProject"));
                                        info.setPayment(jsonInfo.getString("Payment"));
                                        info.setPurchaser(jsonInfo.getString("Purchaser"));
                                        info.setEntryDate(jsonInfo.getString("EntryDate"));
                                        info.setBuyAmount(jsonInfo.getDouble("BuyAmount"));
                                        jsonArrayList.add(info);
                                    }
                                    // total is data's Total, not a sum of the BuyAmount values.
                                    callBack.onSuccess(jsonArrayList,total);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * 新增办公杂费列表
     * @param mContext
     * @param jsonObject
     * @param callBack
     */
    public static void saveOfficeHttp(final Context mContext, JSONObject jsonObject, final IJsonObjectCallBack callBack){
        // Adds an office expense from the caller's JSONObject, sent as Json; the parsed reply goes
        // to onSuccess whatever its status, so the caller checks status and msg.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // The object is serialised once here; a null object throws before the request is posted.
        params.put("Json",jsonObject.toString());
        String path = API_PATH[Account.version] + URL_SAVEOFFICECOST;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                callBack.onSuccess(jsonObject);
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    //现金账户
    /**
     *查询现金账户列表
     * @param mContext
     * @param word
     * @param startDate
     * @param endDate
     * @param callBack
     */
    public static void getCashListHttp(final Context mContext, String word, String startDate, String endDate, final ICashListCallBack callBack){
        // Lists cash account movements by Word and date range, reusing the expense bean: Objects
        // goes to buyProject, BType to type, OperatingDate to entryDate and Amount to buyAmount.
        // data also carries six totals, plain and S-prefixed groups of in, out and balance.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Word",word);
        params.put("StartDate", startDate);
        params.put("EndDate", endDate);
        String path = API_PATH[Account.version] + URL_GETCASHLIST;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<CostInfo> jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    JSONObject jsonData = jsonObject.getJSONObject("data");
                                    // All six totals are required; any missing one throws before
                                    // the rows are read.
                                    double totalIn = jsonData.getDouble("TotalIn");
                                    double totalOut = jsonData.getDouble("TotalOut");
                                    double totalBalance = jsonData.getDouble("TotalBalance");
                                    double sTotalIn = jsonData.getDouble("STotalIn");
                                    double sTotalOut = jsonData.getDouble("STotalOut");
                                    double sTotalBalance = jsonData.getDouble("STotalBalance");
                                    jsonArray = jsonData.getJSONArray("List");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                        CostInfo info = new CostInfo();
                                        info.setBuyProject(jsonInfo.getString("Objects"));
                                        info.setType(jsonInfo.getString("BType"));
                                        info.setEntryDate(jsonInfo.getString("OperatingDate"));
                                        info.setBuyAmount(jsonInfo.getDouble("Amount"));
                                        jsonArrayList.add(info);
                                    }
                                    // The S-prefixed totals are passed first and the plain ones
                                    // after, the reverse of the order read above, so
                                    // ICashListCallBack's parameters arrive as STotalIn,
                                    // STotalOut, STotalBalance, TotalIn, TotalOut, TotalBalance.
                                    callBack.onSuccess(jsonArrayList,sTotalIn,sTotalOut,sTotalBalance,totalIn,totalOut,totalBalance);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    //银行账户
    /**
     * 查询银行账户列表
     * @param mContext
     * @param word
     * @param startDate
     * @param endDate
     * @param callBack
     */
    public static void getBankListHttp(final Context mContext, String word, String startDate, String endDate, final ICashListCallBack callBack){
        // Same request, reply shape and parsing as getCashListHttp, posted to the bank account
        // endpoint; the two loops must change together if the shared format changes.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Word",word);
        params.put("StartDate", startDate);
        params.put("EndDate", endDate);
        String path = API_PATH[Account.version] + URL_GETBANKLIST;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<CostInfo> jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    JSONObject jsonData = jsonObject.getJSONObject("data");
                                    double totalIn = jsonData.getDouble("TotalIn");
                                    double totalOut = jsonData.getDouble("TotalOut");
                                    double totalBalance = jsonData.getDouble("TotalBalance");
                                    double sTotalIn = jsonData.getDouble("STotalIn");
                                    double sTotalOut = jsonData.getDouble("STotalOut");
                                    double sTotalBalance = jsonData.getDouble("STotalBalance");
                                    jsonArray = jsonData.getJSONArray("List");
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                        CostInfo info = new CostInfo();
                                        info.setBuyProject(jsonInfo.getString("Objects"));
                                        info.setType(jsonInfo.getString("BType"));
                                        info.setEntryDate(jsonInfo.getString("OperatingDate"));
                                        info.setBuyAmount(jsonInfo.getDouble("Amount"));
                                        jsonArrayList.add(info);
                                    }
                                    // Same argument order as getCashListHttp: S-prefixed totals
                                    // first, then the plain ones.
                                    callBack.onSuccess(jsonArrayList,sTotalIn,sTotalOut,sTotalBalance,totalIn,totalOut,totalBalance);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }
    /**
     * 销售分析
     * @param mContext
     * @param status
     * @param date
     * @param callBack
     */

    public static void getSalesAnalyticsHttp(final Context mContext, final String status, String date, final IJsonObjectCallBack callBack){
        // Fetches sales analysis chart data for a Type and Date and, on status 1, hands over the
        // whole reply; unlike getClientChartHttp, it does not branch on the type sent. It uses the
        // same LinkedHashMap ordering and the same logout path for status -1.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Type", status);
        params.put("Date", date);
        String path = API_PATH[Account.version] + URL_SALESANALYTICS;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("URL_GETCLIENTCHART---str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if(jsonObject.getString("status").equals("1")){
                                    callBack.onSuccess(jsonObject);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * 数据查询
     * @param mContext
     * @param startDate
     * @param endDate
     * @param callBack
     */

    public static void getDataInfoHttp(final Context mContext, String startDate, String endDate, final IJsonObjectCallBack callBack){
        // Loads overview figures for a date range. On status 1 it delivers data's first element,
        // or a new empty JSONObject when data is empty, so onSuccess receives an object without
        // status or msg, and callers must allow for it having no keys.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("StartDate",startDate);
        params.put("EndDate",endDate);
        String path = API_PATH[Account.version] + URL_GETDATAINFO;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                List<HistoryInfo>jsonArrayList = new ArrayList<>();
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    // When data is empty this new object is delivered as it is;
                                    // getString or getDouble on it throws, while optString and
                                    // optDouble return their defaults.
                                    JSONObject jsonInfo = new JSONObject();
                                    if(jsonArray.length()>0){
                                        jsonInfo= jsonArray.getJSONObject(0);
                                    }
                                    callBack.onSuccess(jsonInfo);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * 数据查询-饼图
     * @param mContext
     * @param type
     * @param startDate
     * @param endDate
     * @param code
     * @param callBack
     */
    public static void getDataQueryChartHttp(final Context mContext, String type, String startDate, String endDate, String code, final IJsonArrayCallBack callBack){
        // Fetches pie chart data for a Type, date range and CpflCode and delivers the raw data
        // array; CpflCode is put as given.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Type",type);
        params.put("StartDate",startDate);
        params.put("EndDate",endDate);
        params.put("CpflCode",code);
        String path = API_PATH[Account.version] + URL_GETDATAQUERY;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = null;
                                if(jsonObject.getString("status").equals("1")){
                                    jsonArray = jsonObject.getJSONArray("data");
                                    // No row parsing: the caller receives data as sent, and a data
                                    // value that is not an array throws and becomes onFail.
                                    callBack.onSuccess(jsonArray);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

    /**
     * Fetches period comparison bars for a Type alone, with no product id, and parses the reply
     * exactly as getProductAnalysisHttp does into two RatioInfo lists with computed percentages;
     * the two parsers must be kept alike.
     */
    public static void getDataQueryBarChartHttp(final Context mContext, String type, final IRatioListCallBack callBack){
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Type",type);
        String path = API_PATH[Account.version] + URL_GETDATABARQUERY;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<RatioInfo> huanList = new ArrayList<>();
                                ArrayList<RatioInfo> tongList = new ArrayList<>();
                                if(jsonObject.getString("status").equals("1")){
                                    JSONArray huanArray = jsonObject.getJSONArray("RingRatio");
                                    JSONArray tongArray = jsonObject.getJSONArray("YearOnYear");
                                    for (int i = 0; i <huanArray.length() ; i++) {
                                        JSONObject jsonInfo = huanArray.getJSONObject(i);
                                        RatioInfo info = new RatioInfo();
                                        info.setDate(jsonInfo.getString("time"));
                                        info.setsQuantity(jsonInfo.getInt("SQuantity"));
                                        info.setQuantity(jsonInfo.getInt("Quantity"));
                                        double sAmount = jsonInfo.getDouble("SAmount");
                                        info.setsAmount(sAmount);
                                        double amount = jsonInfo.getDouble("Amount");
                                        info.setAmount(amount);
                                        // A zero SAmount gives 0; otherwise SAmount 80 and Amount
                                        // 100 give (100 − 80) / 80 = 0.25, stored as 25.0.
                                        double temp = sAmount == 0 ? 0 : (amount-sAmount)/sAmount;
                                        info.setRatio(temp*100);
                                        huanList.add(info);
                                    }
                                    for (int i = 0; i <tongArray.length() ; i++) {
                                        JSONObject jsonInfo = tongArray.getJSONObject(i);
                                        RatioInfo info = new RatioInfo();
                                        info.setDate(jsonInfo.getString("time"));
                                        info.setsQuantity(jsonInfo.getInt("SQuantity"));
                                        info.setQuantity(jsonInfo.getInt("Quantity"));
                                        double sAmount = jsonInfo.getDouble("SAmount");
                                        info.setsAmount(sAmount);
                                        double amount = jsonInfo.getDouble("Amount");
                                        info.setAmount(amount);
                                        // SAmount 50 and Amount 50 give 0.0, the same value a zero
                                        // SAmount produces, so a stored 0 alone does not tell the
                                        // two cases apart.
                                        double temp = sAmount == 0 ? 0 : (amount-sAmount)/sAmount;
                                        info.setRatio(temp*100);
                                        tongList.add(info);
                                    }
                                    // Delivered with the ring-ratio list first and the
                                    // year-on-year list second.
                                    callBack.onSuccess(huanList,tongList);
                                }else if(jsonObject.getString("status").equals("-1")){
                                    callBack.onFail();
                                    TipDialog.present(mContext,jsonObject.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                                            SharedPreferences.Editor edt=sharedPreferences.edit();
                                            edt.remove("user");
                                            edt.remove("pass");
                                            edt.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                }else{
                                    callBack.onFail();
                                    MToast.makeText(mContext,jsonObject.getString("msg"));
                                }
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }


    /**
     * 修改密码
     * @param mContext
     * @param oldPass
     * @param newPass
     * @param callBack
     */
    public static void updatePassWordHttp(final Context mContext, final String oldPass, final String newPass, final IJsonObjectCallBack callBack){
        // Changes the logged-in user's own password, sending digests of the old and new passwords
        // with the session fields; the parsed reply goes to onSuccess unchecked, so the caller
        // reads status.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // Both passwords go through Md5.Encryptionmd5, matching how loginHttp encodes Pass; old
        // and new are not compared with each other here.
        params.put("OldPass",Md5.Encryptionmd5(oldPass));
        params.put("NewPass",Md5.Encryptionmd5(newPass));
        String path = API_PATH[Account.version] + URL_UPDATEPASS;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                callBack.onSuccess(jsonObject);
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }
    /**
     * 获取门店列表
     * @param mContext
     * @param callBack
     */
    public static void getStoreHttp(final Context mContext, final IArrayListCallBack callBack){
        // Lists stores into StoreInfo beans with ids, name, address, ZIP, region, contact and
        // phone. It reads data without checking status, so a reply lacking a data array becomes
        // onFail, and a status -1 reply gets no logout dialog or toast.
        String timeStamp = String.valueOf((System.currentTimeMillis()/1000));//验证
        String md5 = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(md5, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User",Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", md5);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        String path = API_PATH[Account.version] + URL_GETSTORE;
        OkHttpEngine.getInstance(mContext)
                .post(path, params, new ResultCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) throws IOException {
                        if (statusCode == 200) {
                            System.out.println("str:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // data must be an array of store objects; the status field is not
                                // read.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                ArrayList<StoreInfo> jsonArrayList = new ArrayList<>();
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                    StoreInfo info = new StoreInfo();
                                    info.setRegID(jsonInfo.getString("RegId"));
                                    info.setNodeID(jsonInfo.getString("NodeId"));
                                    info.setName(jsonInfo.getString("Name"));
                                    info.setItAdd(jsonInfo.getString("ItAdd"));
                                    info.setZip(jsonInfo.getString("Zip"));
                                    info.setRegion(jsonInfo.getString("Region"));
                                    info.setContact(jsonInfo.getString("Contact"));
                                    info.setTel(jsonInfo.getString("Tel"));
                                    // type is set to the constant string 0 on every store.
                                    info.setType("0");
                                    jsonArrayList.add(info);
                                }
                                // An empty data array delivers an empty list.
                                callBack.onSuccess(jsonArrayList);
                            }catch (JSONException e){
                                callBack.onFail();
                                e.printStackTrace();;
                            }
                        }else{
                            callBack.onFail();
                        }
                    }
                });
    }

}
