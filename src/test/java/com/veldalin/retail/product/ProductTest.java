package com.veldalin.retail.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldalin.retail.AppHarness;
import com.veldalin.retail.R;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.utils.ScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the product grid, search and scan, the analysis and the edit. */
public class ProductTest extends AppHarness {

    /** Logs in, taps the menu's product cell and waits for the first category's grid. */
    static ProductActivity openProducts() {
        MenuActivity menu = login();
        GridView cells = menu.findViewById(R.id.gridview);
        cells.performItemClick(null, 2, 0);
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class, nextActivity(menu)).setup().get();
        waitFor("the grid", () -> products.mGridView.getCount() > 0);
        return products;
    }

    /** The grid's cell at position, as the grid draws it. */
    static View cell(ProductActivity products, int position) {
        return products.mGridView.getAdapter().getView(position, null, products.mGridView);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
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
        assertEquals("-10.00 %", text(abito, R.id.lbl_discount));
        assertEquals(View.VISIBLE, abito.findViewById(R.id.lbl_discount).getVisibility());
        assertEquals(View.GONE, cell(products, 0).findViewById(R.id.lbl_discount).getVisibility());
        assertEquals(R.mipmap.noimage, shadowOf(((ImageView) abito.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

        products.title.performClick();
        PopupWindow popup = shadowOf(products.getApplication()).getLatestPopupWindow();
        ListView tree = popup.getContentView().findViewById(R.id.listView);
        assertEquals(17, tree.getCount());// every level open
        tapTreeRow(tree, "Cappelli");// a leaf
        waitFor("the hats", () -> products.mGridView.getCount() == 2);
        assertFalse(popup.isShowing());
        assertEquals("Cappelli", products.title.getText().toString());
        View straw = cell(products, 0), wool = cell(products, 1);
        assertEquals("Cappello di paglia(草帽)", text(straw, R.id.nameIt));
        assertEquals("Stock:0", text(straw, R.id.lbl_kc));// S01 bought 3 lines of it and sold them all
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
        ProductActivity products = openProducts();
        assertEquals(2, search(products, "camicia"));// by name: P004, P005 (not "Camicetta")
        assertEquals("Camicia di lino bianca(白色亚麻衬衫)", text(cell(products, 0), R.id.nameIt));
        assertEquals("Camicia a righe(条纹衬衫)", text(cell(products, 1), R.id.nameIt));
        assertEquals(1, search(products, "C030"));// by code
        assertEquals("Federa in cotone (2)(纯棉枕套)", text(cell(products, 0), R.id.nameIt));
        assertEquals(0, search(products, "nothing like this"));
        search(products, "");
        assertEquals(products.getString(R.string.noSearch), ShadowToast.getTextOfLatestToast());

        products.btn_scan.performClick();
        Intent started = nextActivity(products);
        assertEquals(ScanActivity.class.getName(), started.getComponent().getClassName());
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started).setup().get();
        Intent scanner = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8000527301613"));
        waitFor("the scanned product", () -> products.mGridView.getCount() == 1
                && text(cell(products, 0), R.id.nameIt).equals("Sciarpa in cashmere(羊绒围巾)"));
        assertEquals("8000527301613", products.et_search.getText().toString());
        assertTrue(scan.isFinishing());
    }

    /** Types word in the search box and presses Enter; unless word is empty, waits for the new list and returns the grid's count. */
    static int search(ProductActivity products, String word) {
        Object before = products.dataList;
        products.et_search.setText(word);
        products.et_search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        products.et_search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        if (!word.isEmpty()) {
            waitFor("the search", () -> products.dataList != before);
        }
        return products.mGridView.getCount();
    }

    private static void tapTreeRow(ListView tree, String name) {
        for (int i = 0; i < tree.getCount(); i++) {
            if (text(tree.getAdapter().getView(i, null, tree), R.id.tv_name).equals(name)) {
                tree.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
