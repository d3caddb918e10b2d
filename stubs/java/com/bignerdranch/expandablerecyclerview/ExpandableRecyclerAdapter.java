// Replacement for bignerdranch expandablerecyclerview 3.0's ExpandableRecyclerAdapter (the served
// 3.0.0-RC1 is built on the old support library, not AndroidX): shows a list of parents, each of
// which expands into rows of its children, on an AndroidX RecyclerView.Adapter.
package com.bignerdranch.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.ExpandableWrapper;
import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub supports only the two fixed view types and has no expand/collapse listener and no
 * saved-state handling. The library's ExpandableRecyclerAdapter lets a subclass choose view types
 * per parent and per child by overriding getParentViewType and getChildViewType, reports
 * expansions to an ExpandCollapseListener, and can save and restore which parents are expanded.
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_PARENT = 0;
    public static final int TYPE_CHILD = 1;

    /** The rows as shown: each parent, followed by its children while it is expanded. */
    protected List<ExpandableWrapper<P, C>> mFlatItemList = new ArrayList<>();
    private final List<P> mParentList;

    public ExpandableRecyclerAdapter(List<P> parentList) {
        mParentList = parentList;
        for (P parent : parentList) {
            addParentRows(mFlatItemList.size(), parent);
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, P parent);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, int childPosition, C child);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (isParentViewType(viewType)) {
            PVH holder = onCreateParentViewHolder(viewGroup, viewType);
            holder.mExpandableAdapter = this;
            return holder;
        }
        return onCreateChildViewHolder(viewGroup, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int flatPosition) {
        ExpandableWrapper<P, C> row = mFlatItemList.get(flatPosition);
        if (row.isParent()) {
            PVH parentHolder = (PVH) holder;
            if (parentHolder.shouldItemViewClickToggleExpansion()) {
                parentHolder.setMainItemClickToExpand();
            }
            parentHolder.setExpanded(row.isExpanded());
            parentHolder.mParent = row.getParent();
            onBindParentViewHolder(parentHolder, getNearestParentPosition(flatPosition), row.getParent());
        } else {
            // The library first stores the child on the ChildViewHolder and then binds it; this
            // stub binds it without setting anything on the holder.
            onBindChildViewHolder((CVH) holder, getNearestParentPosition(flatPosition), getChildPosition(flatPosition),
                    row.getChild());
        }
    }

    @Override
    public int getItemCount() {
        return mFlatItemList.size();
    }

    @Override
    public int getItemViewType(int flatPosition) {
        return mFlatItemList.get(flatPosition).isParent() ? TYPE_PARENT : TYPE_CHILD;
    }

    public boolean isParentViewType(int viewType) {
        return viewType == TYPE_PARENT;
    }

    public void expandParent(int parentPosition) {
        int flatPosition = getFlatParentPosition(parentPosition);
        ExpandableWrapper<P, C> row = mFlatItemList.get(flatPosition);
        if (!row.isExpanded()) {
            row.setExpanded(true);
            int count = addChildRows(flatPosition, row.getParent());
            notifyItemChanged(flatPosition);
            notifyItemRangeInserted(flatPosition + 1, count);
        }
    }

    public void collapseParent(int parentPosition) {
        int flatPosition = getFlatParentPosition(parentPosition);
        ExpandableWrapper<P, C> row = mFlatItemList.get(flatPosition);
        if (row.isExpanded()) {
            row.setExpanded(false);
            int count = removeChildRows(flatPosition);
            notifyItemChanged(flatPosition);
            notifyItemRangeRemoved(flatPosition + 1, count);
        }
    }

    /** The parent at parentPosition has been added to the parent list. */
    public void notifyParentInserted(int parentPosition) {
        int flatPosition = getFlatParentPosition(parentPosition);
        int count = addParentRows(flatPosition, mParentList.get(parentPosition));
        notifyItemRangeInserted(flatPosition, count);
    }

    /** The parent at parentPosition (and maybe its children) changed: its rows are bound again. */
    public void notifyParentChanged(int parentPosition) {
        int flatPosition = getFlatParentPosition(parentPosition);
        ExpandableWrapper<P, C> row = mFlatItemList.get(flatPosition);
        row.setParent(mParentList.get(parentPosition));
        notifyItemChanged(flatPosition);
        if (row.isExpanded()) {
            int removed = removeChildRows(flatPosition);
            notifyItemRangeRemoved(flatPosition + 1, removed);
            notifyItemRangeInserted(flatPosition + 1, addChildRows(flatPosition, row.getParent()));
        }
    }

    /** A child has been added to the child list of the parent at parentPosition. */
    public void notifyChildInserted(int parentPosition, int childPosition) {
        int flatPosition = getFlatParentPosition(parentPosition);
        ExpandableWrapper<P, C> row = mFlatItemList.get(flatPosition);
        if (row.isExpanded()) {
            C child = row.getParent().getChildList().get(childPosition);
            mFlatItemList.add(flatPosition + childPosition + 1, new ExpandableWrapper<P, C>(child));
            notifyItemInserted(flatPosition + childPosition + 1);
        }
    }

    int getNearestParentPosition(int flatPosition) {
        int parentPosition = -1;
        for (int i = 0; i <= flatPosition; i++) {
            if (mFlatItemList.get(i).isParent()) {
                parentPosition++;
            }
        }
        return parentPosition;
    }

    int getChildPosition(int flatPosition) {
        int childPosition = -1;
        for (int i = flatPosition; !mFlatItemList.get(i).isParent(); i--) {
            childPosition++;
        }
        return childPosition;
    }

    /** The flat position of the parentPosition-th parent, or the end of the list past the last one. */
    private int getFlatParentPosition(int parentPosition) {
        int parents = -1;
        for (int i = 0; i < mFlatItemList.size(); i++) {
            if (mFlatItemList.get(i).isParent() && ++parents == parentPosition) {
                return i;
            }
        }
        return mFlatItemList.size();
    }

    private int addParentRows(int flatPosition, P parent) {
        ExpandableWrapper<P, C> row = new ExpandableWrapper<>(parent);
        mFlatItemList.add(flatPosition, row);
        if (parent.isInitiallyExpanded()) {
            row.setExpanded(true);
            return 1 + addChildRows(flatPosition, parent);
        }
        return 1;
    }

    private int addChildRows(int flatParentPosition, P parent) {
        List<C> children = parent.getChildList();
        for (int i = 0; i < children.size(); i++) {
            mFlatItemList.add(flatParentPosition + 1 + i, new ExpandableWrapper<P, C>(children.get(i)));
        }
        return children.size();
    }

    private int removeChildRows(int flatParentPosition) {
        int count = 0;
        while (flatParentPosition + 1 < mFlatItemList.size() && !mFlatItemList.get(flatParentPosition + 1).isParent()) {
            mFlatItemList.remove(flatParentPosition + 1);
            count++;
        }
        return count;
    }
}
