/*
 * Binds a list of ProductInfo records to grid cells showing image, name, barcode, price, discount
 * and a colour-coded value from getKc. setDatas swaps in the caller's list, getCount and getItem
 * read from it, and getView fills a recycled cell through a ViewHolder stored as the view's tag.
 * Images load through Glide with one fallback picture for both loading and failure. An optional
 * OnImageClickListener is told the position of a tapped image. Because the list is replaced by
 * reference, the grid shows new data only after notifyDataSetChanged.
 */
package com.veldalin.retail.product.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldalin.retail.R;
import com.veldalin.retail.bean.ProductInfo;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ProductInfo> list = new ArrayList<ProductInfo>();
    /**
     * Callback for taps on a cell's image; it receives the adapter position, which the receiver
     * can pass to getItem.
     */
    public interface OnImageClickListener {
        void imageClick(int position);

    }
    public void setDatas(ArrayList<ProductInfo> mDatas) {
        System.out.println("list.count:"+mDatas.size());
        // Keeps the caller's list by reference; a null argument already fails at the size call in
        // the print above.
        this.list = mDatas;

    }

    /**
     * Null until setOnImageClickListener is called; the click handler checks for null, so image
     * taps do nothing without a listener.
     */
    OnImageClickListener onImageItemClick;
    public ProductAdapter(Context mContext) {
        this.mContext=mContext;

    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProductInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    class ViewHolder {
        public TextView barcode,lbl_discount;
        public ImageView image;
        public TextView kc;
        public TextView nameIt;
        public TextView sPrice;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        View view = convertView;
        // Only a new cell is inflated and searched for its child views; a recycled cell gets them
        // back from its tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_product_gridview_item, null);
            mHolder.image = (ImageView) view.findViewById(R.id.image);
            mHolder.barcode = (TextView)view.findViewById(R.id.barcode);
            mHolder.kc = (TextView)view.findViewById(R.id.lbl_kc);
            mHolder.nameIt = (TextView)view.findViewById(R.id.nameIt);
            mHolder.sPrice = (TextView)view.findViewById(R.id.sPrice);
            mHolder.lbl_discount= (TextView)view.findViewById(R.id.lbl_discount);
            view.setTag(mHolder);
        }
        else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final ProductInfo productInfo = list.get(position);
        // Placeholder and error image are the same noimage drawable, so a loading, empty or
        // failing path shows the same picture; noAnimation turns off Glide's transition.
        Glide.with(mContext).load(productInfo.getImgPath()).apply(RequestOptions.placeholderOf(R.mipmap.noimage))
                .apply(RequestOptions.errorOf(R.mipmap.noimage))
                .apply(RequestOptions.fitCenterTransform())
                .apply(RequestOptions.noAnimation())
                .into(mHolder.image);
        // The second name is appended in parentheses only when non-empty, e.g. "Caffe" and
        // "Coffee" give "Caffe(Coffee)"; getNameCn must not return null since equals is called on
        // it.
        String nameTxt=productInfo.getNameIt();
        if(! productInfo.getNameCn().equals(""))
            nameTxt =nameTxt+"(" + productInfo.getNameCn()+")";
        mHolder.nameIt.setText(nameTxt);
        mHolder.barcode.setText(productInfo.getBarcode()  );
        mHolder.sPrice.setText(Utils.stringToDealMoneyString(productInfo.getsPrice()) );
        // The text is built even when the label is hidden; "%%" yields a literal percent sign, so
        // a discount of 12.5 reads "-12.50 %".
        mHolder.lbl_discount.setText( "-" + String.format("%.2f %%", productInfo.getsDiscount()));
        // Visibility is set both ways because a recycled cell may still carry the previous
        // product's state.
        if(productInfo.getsDiscount()>0)
            mHolder.lbl_discount.setVisibility(View.VISIBLE);
        else mHolder.lbl_discount.setVisibility(View.GONE);
        mHolder.kc.setText(mContext.getResources().getString(R.string.kc) + ":" + productInfo.getKc() );
        // Green when the value is above zero, red for zero or below.
        if (productInfo.getKc()>0)
            mHolder.kc.setTextColor(Color.parseColor("#0f8217"));
        else
            mHolder.kc.setTextColor(Color.parseColor("#e51818"));
        // A new listener is attached on every bind so the captured position is the row now shown,
        // not the one the recycled view first held.
        mHolder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onImageItemClick!=null)
                    onImageItemClick.imageClick(position);
            }
        });
        return view;
    }
    public void setOnImageClickListener(OnImageClickListener onImageItemClick) {
        this.onImageItemClick=onImageItemClick;

    }

}
