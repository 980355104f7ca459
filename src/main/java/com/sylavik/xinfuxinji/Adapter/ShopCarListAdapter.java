/*
 * Backs a two-level shopping cart list where each group is a shop (ShopCarShopBean) and its
 * children are that shop's goods. Selection and edit state live as flags on the beans themselves,
 * in the same list object the constructor received. Each click handler flips a flag in that list,
 * sends the new selected total through callback.setPrice, and calls notifyDataSetChanged so that
 * getGroupView and getChildView redraw from the flags. The query methods read selection by walking
 * the same list. deleteSuccess and deleteList remove goods and then drop any shop left with no
 * goods.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.Bean.ShopCarCommodityBean;
import com.sylavik.xinfuxinji.Bean.ShopCarShopBean;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.DoubleUtil;
import com.sylavik.xinfuxinji.impl.ShopCarCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 购物车列表Adapter
 */
public class ShopCarListAdapter extends BaseExpandableListAdapter {

	/**
	 * Used as the Glide context when loading each good's image in getChildView.
	 */
	private Context context;
	//用于填充ListView
	private LayoutInflater inflater;
	//数据源
	private List<ShopCarShopBean> list = new ArrayList<ShopCarShopBean>();
	//编辑回调接口
	private ShopCarCallback callback;

	/**
	 * The list is stored as given, so the caller and this adapter share one object and its flags.
	 * getGroupCount treats a null list as zero groups.
	 */
	public ShopCarListAdapter(Context context,
							  List<ShopCarShopBean> list,
							  ShopCarCallback callback){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.callback = callback;
	}
	/**
	 * 返回分组个数
	 * */
	@Override
	public int getGroupCount() {
		return list != null ? list.size() : 0;
	}
	/**
	 * 指定组中包含的子项数
	 * param groupPosition 组在整个列表中的位置
	 * */
	@Override
	public int getChildrenCount(int groupPosition) {
		// A shop whose goods field is null shows zero children instead of failing.
		return list.get(groupPosition).goods != null
				 ? list.get(groupPosition).goods.size() : 0;
	}
	/**
	 * 返回指定组
	 * param groupPosition 组在整个列表中的位置
	 * */
	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}
	/**
	 * 返回指定组中的指定子项
	 * param groupPosition 组的位置
	 * param childPosition 组中子项的位置
	 * */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).goods.get(childPosition);
	}
	/**
	 * 返回指定组的ID
	 * param groupPosition 组在整个列表中的位置
	 * */
	@Override
	public long getGroupId(int groupPosition) {
		// IDs are plain positions and hasStableIds returns false, so the list view does not keep
		// rows tied to beans across data changes.
		return groupPosition;
	}
	/**
	 * 返回指定组中指定子项的ID
	 * param groupPosition 组的位置
	 * param childPosition 子项的位置
	 * */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	/**
	 * Adapter是否具有稳定的ID
	 * */
	@Override
	public boolean hasStableIds() {
		return false;
	}
	/**
	 * 对一级标签进行赋值
	 * param groupPosition 组在整个列表中的位置
	 * param convertView layout对象
	 * */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final ParentViewHolder vh;
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in the tag is reused, and every field below must be reset for the new position.
		if(convertView == null){
			vh = new ParentViewHolder();
			convertView = inflater.inflate(R.layout.item_shopcar_parent, null);
			vh.btn_box = (ImageView)convertView.findViewById(R.id.btn_box);
			vh.btn_edit = (TextView)convertView.findViewById(R.id.btn_edit);
			vh.tv_cname = (TextView)convertView.findViewById(R.id.tv_cname);
			vh.img_divider = (ImageView)convertView.findViewById(R.id.img_divider);
			convertView.setTag(vh);
		} else{
			vh = (ParentViewHolder) convertView.getTag();
		}
		// The divider is hidden above the first shop and shown above every later shop, so only
		// gaps between shops get a line.
		if(groupPosition == 0){
			vh.img_divider.setVisibility(View.GONE);
		} else{
			vh.img_divider.setVisibility(View.VISIBLE);
		}
		final ShopCarShopBean entity = list.get(groupPosition);
		//按钮的状态
		if(entity.isChoose){
			vh.btn_box.setImageResource(R.drawable.change_2);
		} else{
			vh.btn_box.setImageResource(R.drawable.change_4);
		}
		//状态显示编辑或完成
		if(entity.isEdit){
			vh.btn_edit.setText("完成");
		} else{
			vh.btn_edit.setText("编辑");
		}
		//公司名称
		vh.tv_cname.setText(entity.companyName);
		//选中按钮点击事件
		vh.btn_box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling a shop copies its new flag onto every good in it. For example, an
				// unchecked shop with goods [checked, unchecked] becomes checked with both goods
				// checked, and a second tap clears all three.
				list.get(groupPosition).isChoose = !list.get(groupPosition).isChoose;
				for (ShopCarCommodityBean sccb : list.get(groupPosition).goods) {
					sccb.isChoose = list.get(groupPosition).isChoose;
				}
				if(callback != null){
					callback.setPrice(getSelectPrice());
				}
				notifyDataSetChanged();
			}
		});
		//编辑按钮点击事件
		vh.btn_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit mode is kept per shop; getChildView reads the parent's isEdit to choose
				// between the normal row and the edit row for every good in that shop.
				list.get(groupPosition).isEdit = !list.get(groupPosition).isEdit;
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
	/**
	 * 对二级选项赋值
	 * param groupPosition 组在整个列表中的位置
	 * param childPosition 子项的位置
	 * param convertView layout对象
	 * */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder vh;
		if(convertView == null){
			vh = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.item_shopcar_child, null);
			vh.btn_box = (ImageView)convertView.findViewById(R.id.btn_box);
			vh.img_head = (ImageView)convertView.findViewById(R.id.img_head);
			vh.rel_nomal = (RelativeLayout)convertView.findViewById(R.id.rel_nomal);
			vh.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			vh.tv_subname = (TextView)convertView.findViewById(R.id.tv_subname);
			vh.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			vh.tv_count = (TextView)convertView.findViewById(R.id.tv_count);
			vh.rel_edit = (RelativeLayout)convertView.findViewById(R.id.rel_edit);
			vh.btn_dec_in = (ImageView)convertView.findViewById(R.id.btn_dec_in);
			vh.btn_add_in = (ImageView)convertView.findViewById(R.id.btn_add_in);
			vh.et_count_in = (EditText)convertView.findViewById(R.id.et_count_in);
			vh.tv_subname_in = (TextView)convertView.findViewById(R.id.tv_subname_in);
			vh.btn_delete = (TextView)convertView.findViewById(R.id.btn_delete);
			convertView.setTag(vh);
		} else{
			vh = (ChildViewHolder)convertView.getTag();
		}
		// The parent bean is needed because edit mode is decided by the shop, not by the good.
		final ShopCarShopBean entityP = list.get(groupPosition);
		final ShopCarCommodityBean entity = list.get(groupPosition).goods.get(childPosition);
		//判断是否选中
		if(entity.isChoose){
			vh.btn_box.setImageResource(R.drawable.change_2);
		} else{
			vh.btn_box.setImageResource(R.drawable.change_4);
		}
		//显示商品的头像
		Glide.with(context)
				.load(entity.img)
				.centerCrop()
				.placeholder(R.drawable.icon_loading)
				.error(R.drawable.icon_loading)
				.into(vh.img_head);
		//判断是否编辑
		if(entityP.isEdit){
			// Exactly one of the two layouts is visible at a time. Both get their text set below
			// either way, so switching modes needs only a redraw.
			vh.rel_edit.setVisibility(View.VISIBLE);
			vh.rel_nomal.setVisibility(View.GONE);
		} else{
			vh.rel_edit.setVisibility(View.GONE);
			vh.rel_nomal.setVisibility(View.VISIBLE);
		}
		//名称
		vh.tv_name.setText(entity.goodsName);
		//副名称
		vh.tv_subname.setText(entity.attrName + "：" + entity.gstandard);
		//价格
		vh.tv_price.setText("￥" + DoubleUtil.formatPrice(entity.goodsprice));
		//数量
		vh.tv_count.setText("×" + entity.quantity);
		//选中按钮点击事件
		vh.btn_box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this good's flag changes; the shop's isChoose is left as it was, so a shop
				// can show unchecked while some of its goods are checked.
				list.get(groupPosition).goods.get(childPosition).isChoose
					= !list.get(groupPosition).goods.get(childPosition).isChoose;
				notifyDataSetChanged();
				if(callback != null){
					callback.setPrice(getSelectPrice());
				}
			}
		});

		//编辑中的children交互
		vh.et_count_in.setText(entity.quantity + "");
		// The edit row shows only the spec value, without the attribute name that the normal
		// subtitle puts before it.
		vh.tv_subname_in.setText(entity.gstandard);
		vh.btn_add_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quantity has no upper limit here. The total passed to setPrice changes only when
				// this good is selected, because getSelectPrice skips unselected goods.
				list.get(groupPosition).goods.get(childPosition).quantity ++;
				if(callback != null){
					callback.setPrice(getSelectPrice());
				}
				notifyDataSetChanged();
			}
		});
		vh.btn_dec_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The minus button stops at 1: a quantity of 1 is left as is, with no callback and
				// no redraw.
				if(list.get(groupPosition).goods.get(childPosition).quantity > 1){
					list.get(groupPosition).goods.get(childPosition).quantity --;
					if(callback != null){
						callback.setPrice(getSelectPrice());
					}
					notifyDataSetChanged();
				}
			}
		});
		vh.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting does not touch the list here; only the cartId goes to the callback, and
				// the rows are removed later through deleteSuccess.
				if(callback != null){
					callback.onDelete(entity.cartId);
				}
			}
		});

		return convertView;
	}

	/**
	 * 表示子项是否能够被选中
	 * */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable as list items; all interaction goes through the buttons wired in
		// getChildView.
		return false;
	}

	/** 全选或取消全选 */
	public void selectAll(boolean flag){
		// Sets the same flag on every shop and every good, so a later shop toggle starts from a
		// consistent state.
		for (ShopCarShopBean scsb : list) {
			scsb.isChoose = flag;
			for (ShopCarCommodityBean sccb : scsb.goods) {
				sccb.isChoose = flag;
			}
		}
		if(callback != null){
			callback.setPrice(getSelectPrice());
		}
		notifyDataSetChanged();
	}

	/** 获取所有被选中的id */
	public String getSelectIds(){
		// Builds a comma-joined list of chosen cartIds. For chosen ids "7" and "9", the loop
		// yields "7,9," and the trim below gives "7,9". With nothing chosen, the result is the
		// empty string.
		String ids = "";
		for (ShopCarShopBean scsb : list) {
			for (ShopCarCommodityBean sccb : scsb.goods) {
				if(sccb.isChoose){
					//拼逗号
					ids += sccb.cartId + ",";
				}
			}
		}
		if(!TextUtils.isEmpty(ids)){
			//去处最后一个逗号
			ids = ids.substring(0, ids.length() - 1);
		}
		return ids;
	}

	/** 获取所有被选中的总价格 */
	public double getSelectPrice(){
		// Starts at 0 and, for each chosen good, multiplies price by quantity with DoubleUtil.mul
		// on their string forms, then adds the product with DoubleUtil.add. With nothing chosen,
		// it returns 0.
		double price = 0;
		for (ShopCarShopBean scsb : list) {
			for (ShopCarCommodityBean sccb : scsb.goods) {
				if(sccb.isChoose){
					price =	DoubleUtil.add(price,
							DoubleUtil.mul(sccb.goodsprice + "", sccb.quantity + ""));
				}
			}
		}
		return price;
	}

	/** 获取被选中的集合 */
	public List<ShopCarCommodityBean> getSelectList(){
		List<ShopCarCommodityBean> sccblist = new ArrayList<ShopCarCommodityBean>();
		for (ShopCarShopBean scsb : list) {
			for (ShopCarCommodityBean sccb : scsb.goods) {
				if(sccb.isChoose){
					// Writes the spec value into attrValue on each chosen bean, so the returned
					// goods are the live list entries with that field changed.
					sccb.attrValue = sccb.gstandard;
					sccblist.add(sccb);
				}
			}
		}
		return sccblist;
	}

	/**根据company_id获取被选中的集合 */
	public List<ShopCarCommodityBean> getSelectList(String companyId){
		List<ShopCarCommodityBean> sccblist = new ArrayList<ShopCarCommodityBean>();
		for (ShopCarShopBean scsb : list) {
			// Only the shop whose companyId equals the argument is scanned; chosen goods in other
			// shops are skipped.
			if(scsb.companyId.equals(companyId)){
				for (ShopCarCommodityBean sccb : scsb.goods) {
					if(sccb.isChoose){
						sccb.attrValue = sccb.gstandard;
						sccblist.add(sccb);
					}
				}
			}
		}
		return sccblist;
	}

	/** 获取含有选中商品的商家列表 */
	public List<ShopCarShopBean> getShopList(){
		List<ShopCarShopBean> scsblist = new ArrayList<ShopCarShopBean>();
		for (ShopCarShopBean scsb : list) {
			// count counts chosen goods, not units: two chosen goods with quantities 3 and 1 give
			// count 2, while price sums quantity times price for both.
			int count = 0;
			double price = 0;
			ShopCarShopBean addScsb = new ShopCarShopBean();
			for (ShopCarCommodityBean sccb : scsb.goods) {
				if(sccb.isChoose){
					count ++;
					price = DoubleUtil.add(price,
							DoubleUtil.mul(sccb.quantity + "", sccb.goodsprice + ""));
				}
			}
			// Shops with no chosen goods are left out of the result entirely.
			if(count > 0){
				//每个商家使用新的对象，避免集合中都是同一个对象
				addScsb.companyId = scsb.companyId;
				addScsb.companyName = scsb.companyName;
				addScsb.count = count;
				addScsb.price = price;
				scsblist.add(addScsb);
			}
		}
		return scsblist;
	}

	/** 删除成功 */
	public void deleteSuccess(String ids){
		// Splits on commas, which matches the format built by getSelectIds.
		String[] idArray = ids.split(",");
		for (final String id : idArray) {
			delete(id);
		}
		if(callback != null){
			callback.setPrice(getSelectPrice());
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes every good whose cartId equals id, in any shop, then removes shops left empty.
	 * Iterator.remove is used so that removing inside the loop does not throw
	 * ConcurrentModificationException.
	 */
	private void delete(String id){
		for (ShopCarShopBean scsb : list) {
			for (Iterator<ShopCarCommodityBean> iterator = scsb.goods.iterator(); iterator.hasNext();) {
				ShopCarCommodityBean sccb = iterator.next();
				if(sccb.cartId.equals(id)){
					iterator.remove();
				}
			}
		}
		for(Iterator<ShopCarShopBean> iterator = list.iterator(); iterator.hasNext();){
			ShopCarShopBean scsb = iterator.next();
			if(scsb.goods.size() == 0){
				iterator.remove();
			}
		}
	}

	/** 添加数据 */
	public void addList(List<ShopCarShopBean> list2){
		// Appends without calling notifyDataSetChanged, so the new shops show only after the
		// caller or a later action triggers a redraw.
		list.addAll(list2);
	}

	/** 清空数据 */
	public void clearList(){
		list.clear();
		notifyDataSetChanged();
	}

	/**
	 * 从列表中删除指定的商品
	 * @param sccblist 要删除的商品
	 */
	public void deleteList(List<ShopCarCommodityBean> sccblist){
		for (ShopCarShopBean scsb : list) {
			for (ShopCarCommodityBean sccb : sccblist) {
				// contains and remove match goods by equals on the bean. Removal happens from each
				// shop's goods while the loop walks sccblist, not the goods list.
				if(scsb.goods.contains(sccb)){
					scsb.goods.remove(sccb);
				}
			}
		}
		// As in delete, shops whose goods are now empty are dropped so that no empty group header
		// remains.
		for(Iterator<ShopCarShopBean> iterator = list.iterator(); iterator.hasNext();){
			ShopCarShopBean scsb = iterator.next();
			if(scsb.goods.size() == 0){
				iterator.remove();
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Holds the group row's views so that recycled rows skip findViewById.
	 */
	class ParentViewHolder{
		private ImageView btn_box;
		private TextView btn_edit;
		private TextView tv_cname;
		private ImageView img_divider;
	}

	/**
	 * Holds both the normal and the edit-mode views of a child row; getChildView toggles which
	 * layout is visible.
	 */
	class ChildViewHolder{
		private ImageView btn_box;
		private ImageView img_head;
		private RelativeLayout rel_nomal;
		private TextView tv_name;
		private TextView tv_subname;
		private TextView tv_price;
		private TextView tv_count;

		//编辑状态
		private RelativeLayout rel_edit;
		private ImageView btn_dec_in;
		private ImageView btn_add_in;
		private EditText et_count_in;
		private TextView tv_subname_in;
		private TextView btn_delete;
	}
}
