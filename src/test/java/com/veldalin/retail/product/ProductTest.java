package com.veldalin.retail.product;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldalin.retail.AppHarness;
import com.veldalin.retail.R;
import com.veldalin.retail.menu.MenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
