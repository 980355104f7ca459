package com.sylavik.xinfuxinji.View.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that shows each header of a StickyGridHeadersBaseAdapter (or of each run of equal
 * header ids of a StickyGridHeadersSimpleAdapter) on a row of its own, followed by that header's
 * items. Item clicks report the item's position in the given adapter, headers not counted.
 * Headers scroll with the grid; numColumns must be a fixed number.
 */
public class StickyGridHeadersGridView extends GridView {
    /** Set by setNumColumns, which the GridView constructor calls, so it has no initializer. */
    private int mColumns;
    private HeadersAdapter mHeadersAdapter;

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        mColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    /**
     * Headers always scroll with the grid; sticky headers are not drawn.
     */
    public void setAreHeadersSticky(boolean areHeadersSticky) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyGridHeadersBaseAdapter || adapter instanceof StickyGridHeadersSimpleAdapter) {
            mHeadersAdapter = new HeadersAdapter(adapter);
            super.setAdapter(mHeadersAdapter);
        } else {
            mHeadersAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int itemPosition = mHeadersAdapter == null ? position : mHeadersAdapter.cells.get(position);
                // Header and empty cells are not items.
                if (itemPosition >= 0) {
                    listener.onItemClick(parent, view, itemPosition, id);
                }
            }
        });
    }

    /**
     * Lays the given adapter out in grid cells: a header cell followed by empty cells to the end
     * of its row, then the header's items, then empty cells to the end of the last row.
     */
    private class HeadersAdapter extends BaseAdapter {
        private static final int HEADER = -1;
        private static final int FILLER = -2;

        private final ListAdapter adapter;
        /** Per cell: the item position, HEADER or FILLER. */
        private final List<Integer> cells = new ArrayList<>();
        /** Per cell: the argument for getHeaderView of the header above it. */
        private final List<Integer> headerArgs = new ArrayList<>();
        private int columns;
        /** The view of the first cell of the row being laid out, which empty cells copy the height of. */
        private View rowFirstView;

        HeadersAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    buildCells();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    buildCells();
                    notifyDataSetInvalidated();
                }
            });
            buildCells();
        }

        private void buildCells() {
            cells.clear();
            headerArgs.clear();
            columns = Math.max(mColumns, 1);
            int position = 0;
            int header = 0;
            while (position < adapter.getCount()) {
                int count;
                int headerArg;
                if (adapter instanceof StickyGridHeadersBaseAdapter) {
                    if (header >= ((StickyGridHeadersBaseAdapter) adapter).getNumHeaders()) {
                        break;
                    }
                    count = ((StickyGridHeadersBaseAdapter) adapter).getCountForHeader(header);
                    headerArg = header;
                } else {
                    StickyGridHeadersSimpleAdapter simple = (StickyGridHeadersSimpleAdapter) adapter;
                    count = 1;
                    while (position + count < adapter.getCount()
                            && simple.getHeaderId(position + count) == simple.getHeaderId(position)) {
                        count++;
                    }
                    headerArg = position;
                }
                header++;
                cells.add(HEADER);
                headerArgs.add(headerArg);
                for (int i = 1; i < columns; i++) {
                    cells.add(FILLER);
                    headerArgs.add(headerArg);
                }
                for (int i = 0; i < count; i++) {
                    cells.add(position++);
                    headerArgs.add(headerArg);
                }
                while (cells.size() % columns != 0) {
                    cells.add(FILLER);
                    headerArgs.add(headerArg);
                }
            }
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int cell = cells.get(position);
            return cell >= 0 ? adapter.getItem(cell) : null;
        }

        @Override
        public long getItemId(int position) {
            int cell = cells.get(position);
            return cell >= 0 ? adapter.getItemId(cell) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int cell = cells.get(position);
            return cell >= 0 && adapter.isEnabled(cell);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = cells.get(position);
            if (cell == HEADER) {
                return adapter.getViewTypeCount();
            } else if (cell == FILLER) {
                return adapter.getViewTypeCount() + 1;
            }
            return adapter.getItemViewType(cell);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            int cell = cells.get(position);
            if (cell >= 0) {
                view = adapter.getView(cell, convertView, parent);
            } else if (cell == FILLER) {
                // GridView starts the next row below the last cell of a row, so empty cells take
                // the height of their row.
                FillerCell filler = convertView != null ? (FillerCell) convertView : new FillerCell(getContext());
                filler.reference = rowFirstView;
                // A recycled empty cell is measured again, for the height of its new row.
                filler.forceLayout();
                view = filler;
            } else {
                HeaderCell headerCell = convertView != null ? (HeaderCell) convertView : new HeaderCell(getContext());
                View cached = headerCell.getChildCount() > 0 ? headerCell.getChildAt(0) : null;
                View headerView = getHeaderView(headerArgs.get(position), cached, headerCell);
                if (headerView != cached) {
                    headerCell.removeAllViews();
                    headerCell.addView(headerView);
                }
                view = headerCell;
            }
            if (position % columns == 0) {
                rowFirstView = view;
            }
            return view;
        }

        private View getHeaderView(int headerArg, View convertView, ViewGroup parent) {
            if (adapter instanceof StickyGridHeadersBaseAdapter) {
                return ((StickyGridHeadersBaseAdapter) adapter).getHeaderView(headerArg, convertView, parent);
            }
            return ((StickyGridHeadersSimpleAdapter) adapter).getHeaderView(headerArg, convertView, parent);
        }
    }

    /**
     * An empty cell as tall as the first cell of its row.
     */
    private static class FillerCell extends View {
        private View reference;

        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    reference != null ? reference.getMeasuredHeight() : 0);
        }
    }

    /**
     * The header's cell in the first column, measured as wide as the grid so the header spans its
     * row over the empty cells beside it.
     */
    private class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = StickyGridHeadersGridView.this.getWidth() - StickyGridHeadersGridView.this.getPaddingLeft()
                    - StickyGridHeadersGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
