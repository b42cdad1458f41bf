/*
 * Robolectric tests of the product screens: the category grid and its tree popup, search and
 * barcode scan, the product analysis, the edit form, Italian number formats, per-store stock and
 * an expired session. The static helpers chain one screen to the next, from the menu to the grid
 * (productScreen), through an image tap to the analysis (analysisScreen), then through the
 * header's right button to the detail form (openForm). Each helper waits with waitFor on a visible
 * condition before it returns. Chart contents are read from the views' fields by reflection
 * through chart(). Expected sales sums are worked out from the server's seed tables by sold().
 */
package com.veldalin.retail.product;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.giusy.component.TipDialog;
import com.veldalin.retail.AppHarness;
import com.veldalin.retail.MainActivity;
import com.veldalin.retail.R;
import com.veldalin.retail.bean.Account;
import com.veldalin.retail.chart.PieData;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.server.Call;
import com.veldalin.retail.server.Data;
import com.veldalin.retail.utils.ScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the product grid, search and scan, the analysis and the edit. */
public class ProductTest extends AppHarness {

    /** Logs in, taps the menu's product cell and waits for the first category's grid. */
    static ProductActivity openProducts() {
        return openProducts(login());
    }

    static ProductActivity openProducts(MenuActivity menu) {
        return productScreen(menu).get();
    }

    /** Taps the menu's product cell and waits for the first category's grid; the screen's controller. */
    static ActivityController<ProductActivity> productScreen(MenuActivity menu) {
        GridView cells = menu.findViewById(R.id.gridview);
        // Position 2 of the menu grid is the product cell.
        cells.performItemClick(null, 2, 0);
        // setup() runs the activity from the intent the menu started up to resume; the grid fills
        // only once the server replies, hence the wait.
        ActivityController<ProductActivity> products = Robolectric.buildActivity(ProductActivity.class, nextActivity(menu)).setup();
        waitFor("the grid", () -> products.get().mGridView.getCount() > 0);
        return products;
    }

    /** The grid's cell at position, as the grid draws it. */
    static View cell(ProductActivity products, int position) {
        // A null convertView makes the adapter build a fresh view from its current data on every
        // call.
        return products.mGridView.getAdapter().getView(position, null, products.mGridView);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Looking up from the decor view searches the whole window.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    @Test
    public void categoryGridAndTree() {
        ProductActivity products = openProducts();
        assertEquals("Abbigliamento", products.title.getText().toString());
        assertEquals(12, products.mGridView.getCount());// P001..P012: 01 and the categories below it
        View abito = cell(products, 1);
        assertEquals("Abito da sera nero(黑色晚礼服)", text(abito, R.id.nameIt));
        assertEquals("8000527300142", text(abito, R.id.barcode));
        assertEquals("79.00", text(abito, R.id.sPrice));
        // The discount shows as a negative percent with two decimals.
        assertEquals("-10.00 %", text(abito, R.id.lbl_discount));
        assertEquals(View.VISIBLE, abito.findViewById(R.id.lbl_discount).getVisibility());
        // A cell with no discount hides the label entirely (GONE).
        assertEquals(View.GONE, cell(products, 0).findViewById(R.id.lbl_discount).getVisibility());
        // A product without an image shows the noimage placeholder.
        assertEquals(R.mipmap.noimage, shadowOf(((ImageView) abito.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

        // Tapping the title opens the category tree in a popup.
        products.title.performClick();
        PopupWindow popup = shadowOf(products.getApplication()).getLatestPopupWindow();
        ListView tree = popup.getContentView().findViewById(R.id.listView);
        assertEquals(17, tree.getCount());// every level open
        tapTreeRow(tree, "Cappelli");// a leaf
        // Choosing a leaf closes the popup, sets the title and loads that category's grid.
        waitFor("the hats", () -> products.mGridView.getCount() == 2);
        assertFalse(popup.isShowing());
        assertEquals("Cappelli", products.title.getText().toString());
        View straw = cell(products, 0), wool = cell(products, 1);
        assertEquals("Cappello di paglia(草帽)", text(straw, R.id.nameIt));
        assertEquals("Stock:0", text(straw, R.id.lbl_kc));// S01 bought 3 lines of it and sold them all
        // Zero stock is drawn in red and positive stock in green.
        assertEquals(Color.parseColor("#e51818"), ((TextView) straw.findViewById(R.id.lbl_kc)).getCurrentTextColor());
        assertEquals("Stock:20", text(wool, R.id.lbl_kc));
        assertEquals(Color.parseColor("#0f8217"), ((TextView) wool.findViewById(R.id.lbl_kc)).getCurrentTextColor());

        products.title.performClick();
        PopupWindow popup2 = shadowOf(products.getApplication()).getLatestPopupWindow();
        tapTreeRow(popup2.getContentView().findViewById(R.id.listView), "Uomo");// an open branch: it closes and loads
        waitFor("the men's clothes", () -> products.mGridView.getCount() == 6);// P007..P012
        assertEquals("Uomo", products.title.getText().toString());
        assertEquals("T-shirt cotone bianca(白色纯棉T恤)", text(cell(products, 0), R.id.nameIt));
        assertFalse(popup2.isShowing());
    }

    @Test
    public void searchAndScan() {
        ActivityController<ProductActivity> screen = productScreen(login());
        ProductActivity products = screen.get();
        assertEquals(2, search(products, "camicia"));// by name: P004, P005 (not "Camicetta")
        assertEquals("Camicia di lino bianca(白色亚麻衬衫)", text(cell(products, 0), R.id.nameIt));
        assertEquals("Camicia a righe(条纹衬衫)", text(cell(products, 1), R.id.nameIt));
        assertEquals(1, search(products, "C030"));// by code
        assertEquals("Federa in cotone (2)(纯棉枕套)", text(cell(products, 0), R.id.nameIt));
        assertEquals(0, search(products, "nothing like this"));
        assertEquals("No data", text(products, R.id.empty_view));
        // An empty word starts no search, so search returns at once and a toast explains why.
        search(products, "");
        assertEquals(products.getString(R.string.noSearch), ShadowToast.getTextOfLatestToast());

        // The scan puts the code in the search box and the grid narrows to that one product; the
        // scan screen closes.
        ScanActivity scan = scan(screen, products.btn_scan, "8000527301613");
        waitFor("the scanned product", () -> products.mGridView.getCount() == 1
                && text(cell(products, 0), R.id.nameIt).equals("Sciarpa in cashmere(羊绒围巾)"));
        assertEquals("8000527301613", products.et_search.getText().toString());
        assertTrue(scan.isFinishing());
        // a second scan in the same visit
        scan(screen, products.btn_scan, "8000527300142");
        waitFor("the second scanned product", () -> products.mGridView.getCount() == 1
                && text(cell(products, 0), R.id.nameIt).equals("Abito da sera nero(黑色晚礼服)"));
    }

    @Test
    public void productAnalysis() {
        ProductAnalysisActivity analysis = openAnalysis(openProducts(), 1);// P002 Abito da sera nero, in S01:
        // bought 101 for 2507.79; sold 24 for 1777.50 and 6 returned for 427.39; stock 83, bought at 25.00
        assertEquals("8000527300142 Analysis", text(analysis, R.id.title));
        assertEquals("Abito da sera nero(黑色晚礼服)", text(analysis, R.id.lbl_name));
        assertEquals("8000527300142(C002)", text(analysis, R.id.lbl_barcode));
        // Sold 18 is 24 sold less 6 returned; the sales amount 1350.11 is 1777.50 less 427.39.
        assertEquals("Quantity purchased : 101", text(analysis, R.id.lbl_jQuantity));
        assertEquals("Purchase amount : 2507.79", text(analysis, R.id.lbl_jTotal));
        assertEquals("Quantity sold : 18", text(analysis, R.id.lbl_cQuantity));
        assertEquals("Sales amount : 1350.11", text(analysis, R.id.lbl_cTotal));
        assertEquals("Stock : 83", text(analysis, R.id.lbl_quantity));
        // Stock value is 83 × 25.00 = 2075.00.
        assertEquals("Stock value : 2075.00", text(analysis, R.id.lbl_totalPrice));
        // Sell-through is 18 / 101 = 17.82%, and the unsold rate is the rest, 82.18%.
        assertEquals("Sell-through rate : 17.82%", text(analysis, R.id.lbl_shippingRate));
        assertEquals("Unsold rate : 82.18%", text(analysis, R.id.lbl_lagRate));
        List<PieData> pie = ReflectionHelpers.getField(analysis.findViewById(R.id.pie_chart), "mData");
        // The pie's first slice holds the quantity sold and the second the stock.
        assertEquals(18f, pie.get(0).getValue(), 0);
        assertEquals(83f, pie.get(1).getValue(), 0);
        int[] panels = {R.id.v1, R.id.v2, R.id.v3, R.id.v4, R.id.v5};
        // Selecting a tab shows only its own panel and hides the other four.
        for (int tab = 0; tab < panels.length; tab++) {
            ((TabLayout) analysis.findViewById(R.id.tab_layout)).getTabAt(tab).select();
            for (int i = 0; i < panels.length; i++) {
                assertEquals(i == tab ? View.VISIBLE : View.GONE, analysis.findViewById(panels[i]).getVisibility());
            }
        }

        // the buyers' map: the six members who bought it in S01 but 陈刚, who has no place; Anna Colombo spent 79 + 142.20 + 237 + 142.20
        ViewGroup marks = (ViewGroup) ((ViewGroup) analysis.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
        // Five marks: six buyers, less the one without a place.
        assertEquals(5, marks.getChildCount());
        Data.Row anna = server.data().find("clients", "H_Id_no", "HY0001");
        assertEquals(anna.s("H_Address"), text(tapAnna(analysis), R.id.address));// before the location is allowed (issue 24.22)
        ShadowDialog.getLatestDialog().cancel();
        // Once the location is allowed, the sheet's address gains a distance from the known
        // location.
        grant(analysis);
        Dialog sheet = tapAnna(analysis);
        assertTrue(text(sheet, R.id.address).startsWith(anna.s("H_Address") + " ( Distance:"));
        assertEquals(anna.s("H_City"), text(sheet, R.id.city));
        assertEquals(Data.show(server.data().date(-1)), text(sheet, R.id.salesTime));
        // 79 + 142.20 + 237 + 142.20 = 600.40.
        assertEquals("€ 600.40", text(sheet, R.id.sendTotal));

        // purchases: 6 lines from 2 suppliers, the newest 16 at 26.12 from Tessile Wenzhou 46 days ago
        assertEquals(6, ((ListView) analysis.findViewById(R.id.pListView)).getCount());
        assertEquals("Documents:6", text(analysis, R.id.v3_lbl_count));
        View newest = row(analysis, R.id.pListView, 0);
        assertEquals("Tessile Wenzhou S.r.l.", text(newest, R.id.lbl_name));
        assertEquals(Data.show(server.data().date(-46)), text(newest, R.id.lbl_date));
        assertEquals("X 16", text(newest, R.id.lbl_quantity));
        // 16 × 26.12 = 417.92.
        assertEquals("417.92", text(newest, R.id.lbl_total));
        // The chart button swaps the purchase list for its chart.
        analysis.findViewById(R.id.v3_btn_chart).performClick();
        assertEquals(View.VISIBLE, analysis.findViewById(R.id.v3_chart).getVisibility());
        List<?> points = ReflectionHelpers.getField(analysis.findViewById(R.id.pChartView), "mData");
        Object last = points.get(points.size() - 1);
        // The last point is the month of the newest purchase: the first seven characters of the
        // shown date.
        assertEquals(Data.show(server.data().date(-46)).substring(0, 7), ReflectionHelpers.getField(last, "xValue"));
        // The point's value is an int, so 417.92 appears as 417.
        assertEquals(417, (int) ReflectionHelpers.getField(last, "yValue"));
        // Compare hides the chart and lists suppliers side by side.
        analysis.findViewById(R.id.v3_btn_compare).performClick();
        assertEquals(View.GONE, analysis.findViewById(R.id.v3_chart).getVisibility());
        assertEquals(View.VISIBLE, analysis.findViewById(R.id.cListView).getVisibility());
        View moda = row(analysis, R.id.cListView, 0);// 24 at 24.61 and 16 at 24.47
        assertEquals("Moda Pronta Prato S.r.l.", text(moda, R.id.lbl_name));
        assertEquals("Count:2", text(moda, R.id.lbl_count));
        // 24 × 24.61 + 16 × 24.47 = 590.64 + 391.52 = 982.16 over 40 pieces.
        assertEquals("Total:982.16", text(moda, R.id.lbl_total));
        assertEquals("Quantity:40", text(moda, R.id.lbl_quantity));
        // The average price is 982.16 / 40 = 24.554, shown as 24.55.
        assertTrue(text(moda, R.id.lbl_avgPprice).endsWith("24.55"));
        assertTrue(text(moda, R.id.lbl_maxPrice).endsWith("24.61"));

        // sales: 11 lines
        assertEquals("Documents:11", text(analysis, R.id.v4_lbl_count));
        // The sales chart button hides the list and shows the chart.
        analysis.findViewById(R.id.v4_btn_chart).performClick();
        assertEquals(View.GONE, analysis.findViewById(R.id.v4_list).getVisibility());
        assertEquals(View.VISIBLE, analysis.findViewById(R.id.v4_chart).getVisibility());

        // month on month (first chart) and year on year (second), the last 12 months, then by quarter
        String[] months = chart(analysis, R.id.line_chat_one, "x");
        // Twelve months, ending with the current one.
        assertEquals(12, months.length);
        assertEquals(server.data().today.format(DateTimeFormatter.ofPattern("yyyy-MM")), months[11]);
        for (int i = 0; i < 12; i++) {
            YearMonth m = YearMonth.parse(months[i]);
            // Series b holds each month's sales, a the month before, and the caption the change as
            // a percent; mChart's a holds the same month a year earlier. For example, 150 after
            // 100 gives "50.00%".
            assertEquals(sold(m, 1), this.<double[]>chart(analysis, R.id.line_chat_one, "b")[i], 0.001);
            assertEquals(sold(m.minusMonths(1), 1), this.<double[]>chart(analysis, R.id.line_chat_one, "a")[i], 0.001);
            double before = sold(m.minusMonths(1), 1);// a month after one without sales shows no change
            assertEquals(String.format("%.2f%%", before == 0 ? 0 : (sold(m, 1) - before) / before * 100), this.<String[]>chart(analysis, R.id.line_chat_one, "caption")[i]);
            assertEquals(sold(m.minusYears(1), 1), this.<double[]>chart(analysis, R.id.mChart, "a")[i], 0.001);
        }
        // The quarter button switches the x axis to four quarter labels.
        analysis.findViewById(R.id.btn_sQuarter).performClick();
        waitFor("the quarters", () -> this.<String[]>chart(analysis, R.id.mChart, "x").length == 4);
        assertEquals("Last quarter", text(analysis, R.id.lbl_mtitle1));
        // This finds the first month of the current quarter: in month 8, (8 - 1) % 3 = 1 steps
        // back to month 7, and (7 + 2) / 3 labels it Q3.
        YearMonth quarter = YearMonth.from(server.data().today).minusMonths((server.data().today.getMonthValue() - 1) % 3);
        assertEquals(quarter.getYear() + "-Q" + (quarter.getMonthValue() + 2) / 3, this.<String[]>chart(analysis, R.id.mChart, "x")[3]);
        // The last quarter's sales sum its three months through sold(quarter, 3).
        assertEquals(sold(quarter, 3), this.<double[]>chart(analysis, R.id.line_chat_one, "b")[3], 0.001);
        assertEquals(sold(quarter.minusYears(1), 3), this.<double[]>chart(analysis, R.id.mChart, "a")[3], 0.001);
    }

    /** Issue 24.23: the location client connects before the map is handed over; the map is set up all the same. */
    @Test
    public void connectedBeforeTheMap() {
        ProductActivity products = openProducts();
        // Permission is granted before the activity is built, so the analysis can use the location
        // at once.
        shadowOf(products.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only create and start run here, so connectNow can act before resume hands over the map.
        ActivityController<ProductAnalysisActivity> screen = Robolectric.buildActivity(ProductAnalysisActivity.class, tapAnalysis(products, 1)).create().start();
        connectNow(screen.get());
        screen.resume().visible();
        waitFor("the analysis", () -> ProductTest.<String[]>chart(screen.get(), R.id.mChart, "x").length > 0);
        assertTrue(text(tapAnna(screen.get()), R.id.address).startsWith(server.data().find("clients", "H_Id_no", "HY0001").s("H_Address") + " ( Distance:"));
    }

    /** Taps Anna Colombo's marker on the analysis' map; the sheet it opens. */
    static Dialog tapAnna(ProductAnalysisActivity analysis) {
        // Marks are TextViews inside the first child of the map fragment's view, one per buyer.
        ViewGroup marks = (ViewGroup) ((ViewGroup) analysis.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
        for (int i = 0; i < marks.getChildCount(); i++) {
            if (((TextView) marks.getChildAt(i)).getText().toString().equals("Anna Colombo")) {
                marks.getChildAt(i).performClick();
            }
        }
        // The latest dialog is returned whether or not a mark was clicked.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void editProduct() {
        ActivityController<ProductActivity> grid = productScreen(login());
        ProductActivity products = grid.get();
        // Pausing the screens underneath mimics a device, where each paused screen resumes when
        // the one above closes.
        grid.pause();// under the analysis and the form
        ActivityController<ProductAnalysisActivity> screen = analysisScreen(products, 1);// P002
        ProductAnalysisActivity analysis = screen.get();
        screen.pause();// under the form
        ProductDetailActivity form = openForm(analysis);
        // The form opens with the stored values, prices and rates shown with two decimals.
        String[] was = {"Abito da sera nero", "黑色晚礼服", "8000527300142", "C002", "79.00", "10.00", "25.00", "22.00"};
        for (int i = 0; i < FORM.length; i++) {
            assertEquals(was[i], text(form, FORM[i]));
        }
        save(form, "Abito da sera blu", "黑色晚礼服", "8000527399999", "C002B", "89.9", "15", "27.5", "10");
        assertEquals("Saved successfully", text(ShadowDialog.getLatestDialog(), R.id.title));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
        // Once resumed, the analysis shows the edited name, codes, prices and rates.
        screen.resume();
        assertEquals("8000527399999 Analysis", text(analysis, R.id.title));
        assertEquals("Abito da sera blu(黑色晚礼服)", text(analysis, R.id.lbl_name));
        assertEquals("8000527399999(C002B)", text(analysis, R.id.lbl_barcode));
        assertEquals("Sale price : 89.90", text(analysis, R.id.lbl_sp));
        assertEquals("Sale discount : 15.00 %", text(analysis, R.id.lbl_sc));
        assertEquals("Purchase price : 27.50", text(analysis, R.id.lbl_pPrice));
        assertEquals("VAT : 10.00 %", text(analysis, R.id.lbl_iva));
        // The grid's cell already carries the edit while the grid is still paused.
        View edited = cell(products, 1);
        assertEquals("Abito da sera blu(黑色晚礼服)", text(edited, R.id.nameIt));
        assertEquals("8000527399999", text(edited, R.id.barcode));
        assertEquals("89.90", text(edited, R.id.sPrice));
        assertEquals("-15.00 %", text(edited, R.id.lbl_discount));

        // a second edit in the same visit of the analysis
        screen.pause();
        // The same analysis opens a second form, and its new price reaches both screens.
        save(openForm(analysis), "Abito da sera blu", "黑色晚礼服", "8000527399999", "C002B", "44.5", "15", "27.5", "10");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.resume();
        assertEquals("Sale price : 44.50", text(analysis, R.id.lbl_sp));
        assertEquals("44.50", text(cell(products, 1), R.id.sPrice));

        // back on the grid: a new query shows the stored values; an edit from the next visit of the analysis
        screen.pause().stop().destroy();
        // Once the analysis is destroyed the grid resumes, and a search by the new barcode reads
        // the stored values.
        grid.resume();
        assertEquals(1, search(products, "8000527399999"));
        assertEquals("Abito da sera blu(黑色晚礼服)", text(cell(products, 0), R.id.nameIt));
        assertEquals("44.50", text(cell(products, 0), R.id.sPrice));
        assertEquals("-15.00 %", text(cell(products, 0), R.id.lbl_discount));
        grid.pause();
        // Position 0 is the search's only result.
        ProductDetailActivity again = openForm(openAnalysis(products, 0));
        // The new form holds the second edit's 44.50 and the other edited values.
        String[] now = {"Abito da sera blu", "黑色晚礼服", "8000527399999", "C002B", "44.50", "15.00", "27.50", "10.00"};
        for (int i = 0; i < FORM.length; i++) {
            assertEquals(now[i], text(again, FORM[i]));
        }
        save(again, "Abito da sera blu", "黑色晚礼服", "8000527399999", "C002B", "46.9", "15", "27.5", "10");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("46.90", text(cell(products, 0), R.id.sPrice));
    }

    @Test
    @Config(qualifiers = "it-rIT")// the app in Italian (resources and default locale); login sets Account.language "it"
    public void inItalian() {
        ProductActivity products = openProducts();
        assertEquals("it", Account.language);
        ProductAnalysisActivity analysis = openAnalysis(products, 1);// P002
        // Under it-rIT, numbers use a decimal comma.
        assertEquals(analysis.getString(R.string.iva) + " : 22,00 %", text(analysis, R.id.lbl_iva));
        assertEquals(analysis.getString(R.string.sp) + " : 79,00", text(analysis, R.id.lbl_sp));
        ProductDetailActivity form = openForm(analysis);
        assertEquals("79,00", text(form, R.id.et_sp));
        // The form accepts both commas ("69,5") and points ("25.5"), and both are stored as the
        // same numbers.
        save(form, "Abito da sera nero", "黑色晚礼服", "8000527300142", "C002", "69,5", "10,00", "25.5", "22,00");
        assertEquals(form.getString(R.string.saveSuccess), text(ShadowDialog.getLatestDialog(), R.id.title));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(analysis.getString(R.string.sp) + " : 69,50", text(analysis, R.id.lbl_sp));
        assertEquals(analysis.getString(R.string.pPrice) + " : 25,50", text(analysis, R.id.lbl_pPrice));
        assertEquals("69,50", text(cell(products, 1), R.id.sPrice));
        Data.Row stored = server.data().find("products", "id_no", "P002");
        // The server stores plain doubles, whatever separator was typed.
        assertEquals(69.5, stored.d("S_Price"), 0);
        assertEquals(25.5, stored.d("P_Price"), 0);
    }

    @Test
    public void eachStoreItsOwnStock() {
        ProductActivity products = openProducts(login("mario", "mario123", 0));// S02
        assertEquals(1, search(products, "C021"));
        assertEquals("Stock:2", text(cell(products, 0), R.id.lbl_kc));// S01 has none left
    }

    @Test
    public void expiredSessionLogsOut() {
        ProductActivity products = openProducts();
        ProductDetailActivity form = openForm(openAnalysis(products, 0));
        server.expireSessions();
        // With the session expired, the submit's reply is a tip dialog carrying the session
        // message.
        form.findViewById(R.id.sumbit).performClick();
        waitFor("the answer", () -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals(Call.msg("session", "English"), text(ShadowDialog.getLatestDialog(), R.id.title));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity(form).getComponent().getClassName());
        // Confirming goes back to the login screen and clears the stored user.
        assertNull(form.getSharedPreferences("userInfo", 0).getString("user", null));

        // The grid's search also meets the expired session; its dialog differs from the form's,
        // hence the reference check.
        Dialog before = ShadowDialog.getLatestDialog();
        products.et_search.setText("camicia");
        products.et_search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor("the answer", () -> ShadowDialog.getLatestDialog() != before);
        assertEquals(Call.msg("session", "English"), text(ShadowDialog.getLatestDialog(), R.id.title));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity(products).getComponent().getClassName());
        // The grid keeps its 12 cells after the failed search.
        assertEquals(12, products.mGridView.getCount());// the grid kept
    }

    /**
     * The field order fixes the order of values in save and of the expected arrays in editProduct.
     */
    static final int[] FORM = {R.id.et_nameIt, R.id.et_nameCn, R.id.et_barcode, R.id.et_code, R.id.et_sp, R.id.et_sc, R.id.et_jp, R.id.et_iva};

    /** Taps the analysis header's right (edit) and opens the form it starts. */
    static ProductDetailActivity openForm(ProductAnalysisActivity analysis) {
        // The analysis header's right button starts the form, which is built from that intent.
        analysis.findViewById(R.id.right).performClick();
        return Robolectric.buildActivity(ProductDetailActivity.class, nextActivity(analysis)).setup().get();
    }

    /** Fills the form with values (in FORM's order), taps submit and waits for the answer's dialog. */
    static void save(ProductDetailActivity form, String... values) {
        for (int i = 0; i < FORM.length; i++) {
            ((TextView) form.findViewById(FORM[i])).setText(values[i]);
        }
        form.findViewById(R.id.sumbit).performClick();
        // The wait ends on any tip dialog, the reply to the save.
        waitFor("the save", () -> ShadowDialog.getLatestDialog() instanceof TipDialog);
    }

    static ProductAnalysisActivity openAnalysis(ProductActivity products, int position) {
        return analysisScreen(products, position).get();
    }

    /** Taps the image of grid cell position, with a location; the analysis' intent. */
    static Intent tapAnalysis(ProductActivity products, int position) {
        // The image tap starts the analysis; setting the last known location before the caller
        // builds the activity makes it available when the analysis is created.
        cell(products, position).findViewById(R.id.image).performClick();
        Intent intent = nextActivity(products);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.4781);
        here.setLongitude(9.1745);
        shadowOf((LocationManager) products.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return intent;
    }

    /** Taps the image of grid cell position (with a location) and waits for the whole analysis; the screen's controller. */
    static ActivityController<ProductAnalysisActivity> analysisScreen(ProductActivity products, int position) {
        ActivityController<ProductAnalysisActivity> analysis = Robolectric.buildActivity(ProductAnalysisActivity.class, tapAnalysis(products, position)).setup();
        // The analysis counts as loaded once mChart has x labels.
        waitFor("the analysis", () -> ProductTest.<String[]>chart(analysis.get(), R.id.mChart, "x").length > 0);
        return analysis;
    }

    static <T> T chart(Activity activity, int id, String field) {
        // Reads a field of the view by name; T is unchecked, so the caller states the type.
        return ReflectionHelpers.getField(activity.findViewById(id), field);
    }

    static View row(Activity activity, int list, int position) {
        ListView v = activity.findViewById(list);
        // Like cell, this builds a fresh row view from the adapter's current data.
        return v.getAdapter().getView(position, null, v);
    }

    /** Sales of P002 in S01 over the months from first on, as the seed holds them. */
    static double sold(YearMonth first, int months) {
        double sum = 0;
        for (Data.Row line : server.data().table("salesLines")) {
            // Each sales line is joined to its sale document for the store and the operating date.
            Data.Row sale = server.data().find("sales", "XschdId", line.s("XschdId"));
            // The month comes from the first six characters of OperatingDate, read as yyyyMM.
            YearMonth m = YearMonth.parse(sale.s("OperatingDate").substring(0, 6), DateTimeFormatter.ofPattern("yyyyMM"));
            // Counts only P002 in S01, with months from first inclusive to first plus months
            // exclusive: first July with 3 months covers July to September.
            if (line.s("id_no").equals("P002") && sale.s("NodeId").equals("S01") && !m.isBefore(first) && m.isBefore(first.plusMonths(months))) {
                sum += line.d("Total");
            }
        }
        return sum;
    }

    /** Types word in the search box and presses Enter; unless word is empty, waits for the new list and returns the grid's count. */
    static int search(ProductActivity products, String word) {
        // The list reference is kept so a finished search can be seen once the screen replaces it.
        Object before = products.dataList;
        products.et_search.setText(word);
        products.et_search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Both Enter down and up are sent, as a key press makes them.
        products.et_search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        if (!word.isEmpty()) {
            // An empty word loads nothing, so waiting would never end.
            waitFor("the search", () -> products.dataList != before);
        }
        return products.mGridView.getCount();
    }

    private static void tapTreeRow(ListView tree, String name) {
        for (int i = 0; i < tree.getCount(); i++) {
            if (text(tree.getAdapter().getView(i, null, tree), R.id.tv_name).equals(name)) {
                // Only the first row with that name is tapped.
                tree.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
