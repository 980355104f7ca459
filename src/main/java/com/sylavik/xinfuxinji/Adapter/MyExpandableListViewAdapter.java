/*
 * Feeds a two-level expandable list from a list of SpCategory groups, where each group's
 * subclassify list supplies that group's children. Counts and items read straight from that list
 * by position, and ids are the positions themselves. Group rows and child rows each inflate their
 * own layout once and keep the found TextView in a holder stored as the view's tag, so a recycled
 * row only has its name text rebound.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Bean.SpCategory;
import com.sylavik.xinfuxinji.R;

import java.util.List;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Kept by reference, not copied, so every count and lookup reads the caller's current list
     * contents.
     */
    private List<SpCategory> list;
    private LayoutInflater inflater;
    private Context mContext;

    public MyExpandableListViewAdapter(Context context, List<SpCategory> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    // 根据组元素的位置和子元素的位置得到某个子元素
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Goes through the group's subclassify list, the same path getChildrenCount and
        // getChildView use, so the three stay in step.
        return list.get(groupPosition).subclassify.get(childPosition);
    }

    // 返回组元素的个数
    @Override
    public int getGroupCount() {
        return list.size();
    }

    // 返回某组元素下子元素的个数
    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).subclassify.size();
    }

    // 返回组元素
    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    // 返回组元素的ID
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so they change whenever items move. Child ids also repeat across
        // groups: child 0 of every group has id 0. This fits hasStableIds returning false.
        return groupPosition;
    }

    // 返回子元素的ID
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    // 设置子元素是稳定的ID变化（true），还是会变化（false）
    @Override
    public boolean hasStableIds() {
        return false;
    }

    // 设置组元素的显示样式
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ParentViewHolder holder = null;
        // A null convertView means a fresh row: inflate it, find the TextView once and attach the
        // holder as the tag. Otherwise the tag set here on an earlier call is read back.
        if (convertView == null) {
            holder = new ParentViewHolder();
            convertView = inflater.inflate(R.layout.item_classify_parent, null);
            holder.tv_parent = (TextView) convertView.findViewById(R.id.tv_parent);
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }
        SpCategory item = list.get(groupPosition);
        holder.tv_parent.setText(item.getName());
        return convertView;
    }

    // 设置子元素的显示样式
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_classify_child, null);
            holder.tv_child = (TextView) convertView.findViewById(R.id.tv_child);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Same group-then-subclassify lookup as getChild, so a child row shows the name of the
        // SpCategory getChild returns for that position.
        SpCategory item = list.get(groupPosition).subclassify.get(childPosition);
        holder.tv_child.setText(item.getName());

        return convertView;
    }

    // 子元素是否可选
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holder caches the child row's TextView so rebinding skips findViewById.
     */
    class ChildViewHolder {
        private TextView tv_child;
    }

    /**
     * Holder caches the group row's TextView, stored as the group view's tag.
     */
    class ParentViewHolder {
        private TextView tv_parent;
    }

}
