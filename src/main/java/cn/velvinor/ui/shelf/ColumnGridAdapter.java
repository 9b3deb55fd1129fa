/*
 * Lays out a flat list of items as rows of equal cells, with each adapter row a horizontal
 * LinearLayout holding numColumns cells built by the subclass's getItemView. getView builds a new
 * row with createRow or refills a recycled one with bindRow, and gives every cell an equal share
 * of the width. Cells past the last item stay as invisible placeholders so the last row keeps its
 * alignment. Clicks and long presses on cells come back through the cell listeners to
 * dispatchItemClick and dispatchItemLongClick, which pass them to the registered callbacks.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.velvinor.pullview.ViewUtils;

public abstract class ColumnGridAdapter extends BaseAdapter {

    private Context mContext;
    private int numColumns;
    /**
     * -1 means no row background; only a positive resource id is applied.
     */
    private int cellBackgroundRes = -1;
    private ItemClickCallback itemClickCallback;
    private ItemLongClickCallback itemLongClickCallback;

    public ColumnGridAdapter(Context context) {
        this.mContext = context;
        // Starts at one column; setNumColumns changes this and refreshes the list.
        this.numColumns = 1;
    }

    public final void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    public final void setItemLongClickCallback(ItemLongClickCallback itemLongClickCallback) {
        this.itemLongClickCallback = itemLongClickCallback;
    }

    @Override
    public int getCount() {
        int count = getItemCount();
        float f = 1.0F * count / getNumColumns();
        return (int) Math.ceil(f);
    }

    /**
     * Called with a null cellView to create a view and with an existing view to bind it; also used
     * to build the invisible placeholder cells.
     */
    protected abstract View getItemView(int index, View cellView, ViewGroup parent);

    public abstract int getItemCount();

    public final int getNumColumns() {
        return this.numColumns;
    }

    @Override
    public View getView(int rowIndex, View rowView, ViewGroup parent) {
        int cellWidth = 0;
        if (parent != null) {
            int parentWidth = parent.getWidth();
            cellWidth = parentWidth / numColumns;
        } else if (rowView != null) {
            int rowWidth = rowView.getWidth();
            cellWidth = rowWidth / numColumns;
        }
        if (rowView == null) {
            return createRow(rowIndex, parent, cellWidth);
        } else {
            // Rows this adapter returns are LinearLayouts, so a recycled row can be cast back.
            LinearLayout rowLayout = (LinearLayout) rowView;
            bindRow(rowIndex, parent, rowLayout, cellWidth);
            return rowLayout;
        }
    }

    private LinearLayout createRow(int rowIndex, ViewGroup parent, int cellWidth) {
        LinearLayout rowLayout = new LinearLayout(mContext);
        if (cellBackgroundRes > 0) {
            rowLayout.setBackgroundResource(cellBackgroundRes);
        }
        // 10 dp of horizontal padding on each side of the row.
        rowLayout.setPadding(ViewUtils.dipToPx(mContext, 10.0F), 0, ViewUtils.dipToPx(mContext, 10.0F), 0);
        // The row's total horizontal padding is shared among the cells so they still fit. Example:
        // 30 px per side with 3 columns takes 60 / 3 = 20 px off each cell.
        int itemPaddingLeft = (rowLayout.getPaddingLeft() + rowLayout.getPaddingRight()) / numColumns;
        cellWidth -= itemPaddingLeft;
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int columnIndex = 0; columnIndex < numColumns; columnIndex++) {
            int index = columnIndex + (rowIndex * numColumns);
            View cellView;
            // A real item is created and then bound, and it gets listeners that carry its flat
            // index so a tap maps back to the item.
            if (index < getItemCount()) {
                cellView = getItemView(index, null, parent);
                cellView.setVisibility(View.VISIBLE);
                View boundView = getItemView(index, cellView, parent);
                boundView.setOnClickListener(new CellClickListener(this,index));
                boundView.setOnLongClickListener(new CellLongClickListener(this, index));
            } else {
                // Past the last item, an invisible copy of the last item's view fills the slot and
                // keeps the cell's width and position.
                cellView = getItemView(getItemCount() - 1, null, parent);
                cellView.setVisibility(View.INVISIBLE);
            }
            rowLayout.addView(cellView);
            // Layout params are read after addView, which gives the child default params if it had
            // none, so the width can then be set.
            ViewGroup.LayoutParams layoutParams = cellView.getLayoutParams();
            layoutParams.width = cellWidth;
            cellView.setLayoutParams(layoutParams);
        }
        return rowLayout;
    }

    private void bindRow(int rowIndex, ViewGroup parent, LinearLayout rowLayout, int cellWidth) {
        if (cellBackgroundRes > 0) {
            rowLayout.setBackgroundResource(cellBackgroundRes);
        }
        // The padding is read from the row itself, as createRow set it.
        int padding = (rowLayout.getPaddingLeft() + rowLayout.getPaddingRight()) / numColumns;
        cellWidth -= padding;
        // Each column reuses the child at the same position, so a row built for fewer columns gets
        // new children here.
        for (int columnIndex = 0; columnIndex < numColumns; columnIndex++) {
            int index = columnIndex + (rowIndex * numColumns);
            int childViewIndex = columnIndex;
            View childView = rowLayout.getChildAt(childViewIndex);
            // Creates a new cell when the row has fewer children than the current column count.
            if (childView == null) {
                childView = getItemView(index < getItemCount() ? index : getItemCount() - 1, null, parent);
                rowLayout.addView(childView);
            }
            ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
            layoutParams.width = cellWidth;
            childView.setLayoutParams(layoutParams);
            if (index < getItemCount()) {
                childView.setVisibility(View.VISIBLE);
                View cellView = getItemView(index, childView, parent);
                cellView.setOnClickListener(new CellClickListener(this,index));
                cellView.setOnLongClickListener(new CellLongClickListener(this,index));
                cellView.equals(childView);
            } else {
                // INVISIBLE rather than GONE, so the empty slot still takes up its width.
                childView.setVisibility(View.INVISIBLE);
            }
        }
        // Removes extra children left over from a row that was built when numColumns was larger.
        if (rowLayout.getChildCount() > numColumns) {
            rowLayout.removeViews(numColumns, rowLayout.getChildCount() - numColumns);
        }
    }

    final void dispatchItemClick(View cellView, int index) {
        if (itemClickCallback != null) {
            // The id passed on is getItemId of the flat item index, which the subclass defines.
            itemClickCallback.onItemClick(cellView, index, getItemId(index));
        }
    }

    final boolean dispatchItemLongClick(View cellView, int index) {
        if (itemLongClickCallback != null) {
            return itemLongClickCallback.onItemLongClick(cellView, index, getItemId(index));
        }
        // With no callback set, the long press is not consumed.
        return false;
    }

    public final void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        // The column count changes getCount and the contents of every row, so the list has to
        // rebuild.
        notifyDataSetChanged();
    }

}
