package com.veldalin.retail.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A ListView adapter showing a tree. The nodes are built from the fields of each bean marked
 * with TreeNodeId, TreeNodePid, TreeNodeLabel and TreeNodeCode (its class's and its superclasses'),
 * and a node's parent is the node whose code equals its pid. Rows are the visible nodes in
 * depth-first order, indented by level. A click on a branch expands or collapses it, refreshes the
 * rows, then tells the listener, which may read the new isExpand().
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	/**
	 * Every node, depth-first, roots first.
	 */
	private List<Node> mAllNodes = new ArrayList<Node>();
	/**
	 * The rows: the nodes whose ancestors are all expanded.
	 */
	private List<Node> mNodes;
	private int mIndent;
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	/**
	 * Nodes above defaultExpandLevel (roots are level 0) start expanded.
	 */
	protected TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		mInflater = LayoutInflater.from(context);
		mIndent = (int) (20 * context.getResources().getDisplayMetrics().density);
		for (Node root : buildNodes(datas)) {
			addDepthFirst(root, defaultExpandLevel);
		}
		mNodes = visibleNodes();
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Node node = mNodes.get(position);
				if (!node.isLeaf()) {
					node.setExpand(!node.isExpand());
					mNodes = visibleNodes();
					notifyDataSetChanged();
				}
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, position);
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	/**
	 * Makes one node per bean, links each to its parent and returns the roots, in the beans' order.
	 */
	private List<Node> buildNodes(List<T> datas) throws IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		Map<String, Node> byCode = new HashMap<String, Node>();
		for (T data : datas) {
			int id = 0;
			String pId = null, name = null, code = null;
			for (Class<?> c = data.getClass(); c != null; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (f.getAnnotations().length == 0) {
						continue;
					}
					f.setAccessible(true);
					if (f.isAnnotationPresent(TreeNodeId.class)) {
						id = f.getInt(data);
					} else if (f.isAnnotationPresent(TreeNodePid.class)) {
						pId = String.valueOf(f.get(data));
					} else if (f.isAnnotationPresent(TreeNodeLabel.class)) {
						name = String.valueOf(f.get(data));
					} else if (f.isAnnotationPresent(TreeNodeCode.class)) {
						code = String.valueOf(f.get(data));
					}
				}
			}
			Node node = new Node(id, pId, name, code);
			nodes.add(node);
			byCode.put(code, node);
		}
		List<Node> roots = new ArrayList<Node>();
		for (Node node : nodes) {
			Node parent = byCode.get(node.getpId());
			if (parent != null && parent != node) {
				node.setParent(parent);
			} else {
				roots.add(node);
			}
		}
		return roots;
	}

	private void addDepthFirst(Node node, int defaultExpandLevel) {
		node.setExpand(node.getLevel() < defaultExpandLevel);
		mAllNodes.add(node);
		for (Node child : node.getChildren()) {
			addDepthFirst(child, defaultExpandLevel);
		}
	}

	private List<Node> visibleNodes() {
		List<Node> nodes = new ArrayList<Node>();
		for (Node node : mAllNodes) {
			if (node.isVisible()) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Node getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mNodes.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		convertView.setPadding(node.getLevel() * mIndent, convertView.getPaddingTop(),
				convertView.getPaddingRight(), convertView.getPaddingBottom());
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
