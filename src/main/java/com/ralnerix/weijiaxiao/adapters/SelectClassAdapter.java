/*
 * Shows school grades as expandable groups whose single child is a three-column grid of that
 * grade's classes, and reports the tapped class through SelectClassListener. Each group row has a
 * checkbox that mirrors the group's expanded state; toggling it expands or collapses the group
 * through the ExpandableListView given to setmExpandableListView. Tapping the group row flips the
 * checkbox, so row taps and checkbox taps follow the same path. Each child row binds a fresh
 * ChildAdapter over the grade's class list, and its item clicks pass the class, grade name and
 * index within the grade to the listener.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.databean.GroupClass;
import com.ralnerix.weijiaxiao.widgets.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class SelectClassAdapter extends BaseExpandableListAdapter {

    /**
     * Each entry is one grade with its classes. A null list gives zero groups, but the getters and
     * view builders index it directly.
     */
    private List<GroupClass> groupClassList;
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Stays null until setmExpandableListView is called, and until then checkbox changes do not
     * expand or collapse anything.
     */
    private ExpandableListView mExpandableListView;

    public SelectClassAdapter(List<GroupClass> groupClassList, Context context) {
        this.groupClassList = groupClassList;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return groupClassList != null ? groupClassList.size() : 0;
    }

    @Override
    public int getChildrenCount(int i) {

        // Every grade has exactly one child row, the grid of all its classes, so the child index
        // passed to the other methods is always 0.
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return groupClassList.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // Returns the grade's whole class list rather than one class, because that one child row
        // shows every class.
        return groupClassList.get(i).getClassDatas();
    }

    @Override
    public long getGroupId(int i) {
        // Ids equal positions, so they stay stable only while the order of groupClassList does not
        // change.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder holder = null;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.selectclass_grade, viewGroup,false);
            holder = new GroupHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }

        GroupClass gc = groupClassList.get(i);
        if (gc != null) {
            // b is the group's expanded flag from the list view; passing it lets the checkbox show
            // the current state on each bind, including for recycled rows.
            holder.bindData2View(b, gc, i);
        }
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ChildHolder holder = null;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.expand_child_list_item, viewGroup,false);
            holder = new ChildHolder(view);
            view.setTag(holder);
        } else {
            holder = (ChildHolder) view.getTag();
        }
        GroupClass gc = groupClassList.get(i);
        if (gc != null) {
            // The grade name goes with the class list so a grid click can report which grade the
            // class belongs to.
            holder.bindData2View(gc.getClassDatas(),gc.getGrade());
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }


    /**
     * Holds one group row. The checkbox drives expansion through onCheckedChanged, and a tap
     * anywhere on the row flips the checkbox.
     */
    class GroupHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        private CheckBox mCheckBox;
        private TextView gradeName;

        private int position;
        private View groupLayout;

        public GroupHolder(View view) {
            gradeName = (TextView) view.findViewById(R.id.text);
            mCheckBox = (CheckBox) view.findViewById(R.id.img);
            groupLayout = view.findViewById(R.id.groupLayout);
        }

        public void bindData2View(boolean isExpand, GroupClass gc, int position) {
            try {
                // position is set before setChecked because a recycled holder already has this
                // listener attached. setChecked may then call onCheckedChanged, which must act on
                // the new group; since isExpand is that group's current state, the call asks for
                // the state it already has.
                this.position = position;
                gradeName.setText(gc.getGrade());
                mCheckBox.setChecked(isExpand);
                // The holder is its own listener, so re-registering on each bind replaces the
                // listener with the same object.
                mCheckBox.setOnCheckedChangeListener(this);
                groupLayout.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // b true expands the group at the stored position and false collapses it. Nothing
            // happens while no list view has been set.
            if (mExpandableListView != null) {
                if (b) {
                    mExpandableListView.expandGroup(position);
                } else {
                    mExpandableListView.collapseGroup(position);
                }
            }
        }

        @Override
        public void onClick(View view) {
            boolean isExpand = mCheckBox.isChecked();
            // Flipping the checkbox triggers onCheckedChanged, which does the actual expand or
            // collapse.
            mCheckBox.setChecked(!isExpand);
        }
    }

    /**
     * Holds the single child row of a grade: a grid of class names whose item clicks go to
     * mSelectClassListener.
     */
    class ChildHolder implements AdapterView.OnItemClickListener {
        private MyGridView myGridView;
        private String gradeName;

        ChildHolder(View view) {
            myGridView = (MyGridView) view.findViewById(R.id.my_gridview);
            // Grid layout is fixed here once per inflated view: three columns, centred, with 10
            // pixels between columns.
            myGridView.setNumColumns(3);
            myGridView.setGravity(Gravity.CENTER);
            myGridView.setHorizontalSpacing(10);
        }

        public void bindData2View(ArrayList<GroupClass.ClassData> classDatas,String gradeName) {
            this.gradeName = gradeName;
            // A new adapter is made on every bind because a recycled child view may now show a
            // different grade's classes.
            ChildAdapter mAdapter = new ChildAdapter(classDatas, context);
            myGridView.setAdapter(mAdapter);
            myGridView.setOnItemClickListener(this);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if(mSelectClassListener!=null){
                // getItemAtPosition returns ChildAdapter.getItem(i), the ClassData at i. i counts
                // from 0 within this grade, not across all grades.
                GroupClass.ClassData clazzData = (GroupClass.ClassData) adapterView.getItemAtPosition(i);
                mSelectClassListener.onSelectClassListener(clazzData,gradeName,i);
            }
        }
    }


    /**
     * Supplies one text cell per class in a grade; a null list shows no cells.
     */
    class ChildAdapter extends BaseAdapter {
        private List<GroupClass.ClassData> list;
        private Context context;
        private LayoutInflater mLayoutInflater;

        public ChildAdapter(List<GroupClass.ClassData> list, Context context) {
            this.list = list;
            this.context = context;
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.expand_list_item_clazz, viewGroup, false);
                holder = new Holder(view);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.bindDate2View(list.get(i));
            return view;
        }

        class Holder {
            private TextView clazz;

            public Holder(View view) {
                clazz = (TextView) view.findViewById(R.id.text);
            }

            public void bindDate2View(GroupClass.ClassData clazzData) {
                // Shows only the class name; the ClassData object itself is returned by getItem
                // for the click handler.
                clazz.setText(clazzData.getClassName());
            }
        }
    }

    /**
     * Must be called with the list view that uses this adapter for the group checkboxes to expand
     * and collapse groups.
     */
    public void setmExpandableListView(ExpandableListView mExpandableListView) {
        this.mExpandableListView = mExpandableListView;
    }


    /**
     * Receives the chosen class, its grade name and its index within that grade's grid.
     */
    public interface SelectClassListener {
        void onSelectClassListener(GroupClass.ClassData mCurrentClass, String gradeName, int position);
    }

    private SelectClassListener mSelectClassListener;

    public void setmSelectClassListener(SelectClassListener mSelectClassListener) {
        this.mSelectClassListener = mSelectClassListener;
    }
}
