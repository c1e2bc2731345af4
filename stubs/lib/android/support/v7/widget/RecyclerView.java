/*
 * Unlike the support library's RecyclerView, which lays out no children until a LayoutManager is
 * attached and applies adapter changes on a later layout pass, this stub measures and places every
 * child itself in onMeasure and onLayout, and rebuilds all children at once from the adapter in
 * setAdapter and notifyDataSetChanged.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's RecyclerView (no registry here serves it): a small working
 * list that makes one ViewHolder per adapter item, binds it, keeps all items as children and lays
 * them out one after another (in a row when horizontal, else in a column). No recycling, no
 * layout managers, no animations.
 */
public class RecyclerView extends ViewGroup {
    public static final long NO_ID = -1;
    public static final int NO_POSITION = -1;

    /** One item's view. */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** Makes and binds the item views. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> mObservers = new ArrayList<RecyclerView>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        /**
         * Rebuilds each attached view synchronously through fill, whereas the library's adapter
         * only marks the data as changed and requests a layout.
         */
        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<RecyclerView>(mObservers)) {
                view.fill();
            }
        }
    }

    private Adapter mAdapter;
    private boolean mHorizontal;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Items in a row (true) or a column (false). */
    protected void setHorizontal(boolean horizontal) {
        mHorizontal = horizontal;
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mObservers.remove(this);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.mObservers.add(this);
        }
        fill();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    @SuppressWarnings("unchecked")
    private void fill() {
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ViewHolder holder = mAdapter.onCreateViewHolder(this, mAdapter.getItemViewType(i));
            mAdapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
        onItemsChanged();
    }

    /** Called after the children were made again from the adapter. */
    protected void onItemsChanged() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int along = 0;
        int across = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, mHorizontal ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : widthMeasureSpec,
                    mHorizontal ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            along += mHorizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();
            across = Math.max(across, mHorizontal ? child.getMeasuredHeight() : child.getMeasuredWidth());
        }
        int w = (mHorizontal ? along : across) + getPaddingLeft() + getPaddingRight();
        int h = (mHorizontal ? across : along) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            if (mHorizontal) {
                x += child.getMeasuredWidth();
            } else {
                y += child.getMeasuredHeight();
            }
        }
    }
}
