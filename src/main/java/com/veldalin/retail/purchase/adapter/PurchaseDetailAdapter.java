/*
 * Feeds a ListView with one row per ProductInfo of a document, showing an image loaded through
 * Glide, the name, barcode, unit price, quantity, an optional discount and the line total. Callers
 * pass a list to setDatas and then call notifyDataSetChanged. getView reuses rows through a
 * ViewHolder kept in each row's tag.
 */
package com.veldalin.retail.purchase.adapter;

import android.content.Context;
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

public class PurchaseDetailAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Starts empty, so getCount returns 0 before setDatas. setDatas stores the caller's own list
	 * reference, so later changes to that list appear after the next notifyDataSetChanged.
	 */
	private ArrayList<ProductInfo> list=new ArrayList<ProductInfo>();
	public void setDatas(ArrayList<ProductInfo> list) {
		this.list =list;
	}
	public PurchaseDetailAdapter(Context mContext) {
		super();
		this.mContext = mContext;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null; 
		 // A null convertView means no recycled row is available, so a row is inflated, its views
		 // are looked up once and the holder is stored in its tag. A recycled row reuses the
		 // holder from its tag, so every field below must be set again or it keeps the previous
		 // product's values.
		 if (convertView == null) { 
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_purchase_detail_item, null); 
			mViewHolder = new ViewHolder(); 
			mViewHolder.imageView=(ImageView) convertView.findViewById(R.id.imageView);
			mViewHolder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name); 
			mViewHolder.lbl_barcode = (TextView) convertView.findViewById(R.id.lbl_barcode); 
			mViewHolder.lbl_price = (TextView) convertView.findViewById(R.id.lbl_price); 
			mViewHolder.lbl_quantity = (TextView) convertView.findViewById(R.id.lbl_quantity); 
			mViewHolder.lbl_sc = (TextView) convertView.findViewById(R.id.lbl_sc); 
			
			mViewHolder.lbl_total = (TextView) convertView.findViewById(R.id.lbl_total); 
			convertView.setTag(mViewHolder); 
		 } else { 
			 mViewHolder = (ViewHolder) convertView.getTag(); 
		} 
		ProductInfo product = getItem(position);  
		// The noimage resource shows while loading and when loading fails. dontAnimate skips the
		// fade, so a recycled row switches to its new image directly.
		RequestOptions options = new RequestOptions()
				.placeholder(R.mipmap.noimage)
					.error(R.mipmap.noimage)
						.fitCenter()
							.dontAnimate();
		 Glide.with(mContext)
		 	.load(product.getImgPath())
		  	.apply(options)
		    .into(mViewHolder.imageView);
		 // The second name is appended in parentheses only when it is not empty. For example,
		 // nameIt "Pasta" with a non-empty nameCn "X" gives "Pasta(X)".
		 String name = product.getNameIt();
	        if(product.getNameCn().equals("") == false){
	            name+="("+product.getNameCn()+")";
	        }
	        mViewHolder.lbl_name.setText(name);
	        mViewHolder.lbl_barcode.setText(product.getBarcode());
	        mViewHolder.lbl_price.setText(Utils.stringToDealMoneyString(product.getsPrice()));
	        mViewHolder.lbl_quantity.setText("X "+ product.getQuantity());
	        // sc is reset for each row, so a recycled row without a discount clears the old text.
	        // A discount printed as 10 shows as " -10%".
	        String sc = "";
	        if (product.getsDiscount() > 0) {
	            sc = " -" + product.getsDiscount() + "%";
	        }
	        mViewHolder.lbl_sc.setText(sc);
	        mViewHolder.lbl_total.setText(Utils.stringToDealMoneyString(product.getTotal()));
		return convertView;
	}
	
	private class ViewHolder { 
		ImageView imageView;
		TextView lbl_name;
		TextView lbl_barcode;
		TextView lbl_price;
		TextView lbl_quantity;
		TextView lbl_sc;
		TextView lbl_total;
	}

}
