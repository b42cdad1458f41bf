/*
 * Renders the rows of a tree-shaped list on top of the generic TreeListViewAdapter base. The
 * constructor passes the list view, data and default expand depth to the superclass, and
 * getConvertView fills one row from a Node with an optional icon and its name. Rows are recycled
 * through a ViewHolder kept as the view's tag, so inflation and view lookup happen only when the
 * list supplies no reusable view.
 */
package com.veldalin.retail.product.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.tree.Node;
import com.veldalin.retail.tree.TreeListViewAdapter;

import java.util.List;

/**
 * 商品分类 树形列表适配器
 *
 */
public class CpflTreeAdapter<T> extends TreeListViewAdapter<T> {

	public CpflTreeAdapter(ListView mTree, Context context,
						   List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		
		// Exceptions declared on the constructor come from this superclass call and pass straight
		// to the caller.
		super(mTree, context, datas, defaultExpandLevel);
		
	}

	@Override
	public View getConvertView(Node node, int position, View convertView,
                               ViewGroup parent) {

		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.system_tree_list_item, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
			viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// An icon value of -1 means no icon; INVISIBLE hides the image but keeps its layout space.
		if(node.getIcon() == -1){
			viewHolder.imageView1.setVisibility(View.INVISIBLE);
		}
		else{
			// Visibility is set in both branches because a recycled row may have been hidden for
			// an earlier node.
			viewHolder.imageView1.setVisibility(View.VISIBLE);
			viewHolder.imageView1.setImageResource(node.getIcon());
		}
		System.out.println("node.getName():"+node.getName());
		viewHolder.tv_name.setText(node.getName());

		return convertView;
	}
	private final class ViewHolder{
		public ImageView imageView1;
		public TextView tv_name;
	}

}
