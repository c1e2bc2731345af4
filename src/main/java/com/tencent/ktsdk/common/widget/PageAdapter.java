/*
 * Pages an adapter over a larger item list: the total count and page size are set by the caller,
 * and a current page index picks which slice the adapter reports. getCount returns only the items
 * on the current page, so list positions run from 0 to the page length and are relative to that
 * page. Each page change calls notifyDataSetChanged so an attached list rebuilds its rows for the
 * new slice. Subclasses supply getView and map a page-relative position to an absolute item.
 */
package com.tencent.ktsdk.common.widget;

import android.widget.BaseAdapter;

public abstract class PageAdapter extends BaseAdapter
{
    private int m_totalCount;
    private int m_pageSize;
    private int m_pageIndex = 0;

    /**
     * A full page gives pageSize, and the last partial page gives what remains: total 25, size 10,
     * index 2 gives 25 < 30, so 25 - 20 = 5.
     */
    @Override
    public int getCount() {
        if (m_totalCount < m_pageSize) {
            return m_totalCount;
        } else {
            return (m_totalCount < (m_pageIndex + 1) * m_pageSize ? m_totalCount - m_pageIndex * m_pageSize : m_pageSize);
        }
    }

    /**
     * The item and its id are both the page-relative position, not an absolute index.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setTotalCount(int totalCount) {
        m_totalCount = totalCount;
    }

    public int getTotalCount() {
        return m_totalCount;
    }

    public int getPageSize() {
        return m_pageSize;
    }

    public void setPageSize(int pageSize) {
        m_pageSize = pageSize;
    }

    public int getPageIndex() {
        return m_pageIndex;
    }

    /**
     * True while items exist past the current page: total 25, size 10, index 1 gives 20 < 25,
     * true; index 2 gives 30, false.
     */
    public boolean hasNextPage() {
        return ((m_pageIndex + 1) * m_pageSize < m_totalCount);
    }

    public boolean hasPrevPage() {
        return (m_pageIndex > 0);
    }

    public boolean pageDown() {
        if (!hasNextPage()) {
            return false;
        } else {
            m_pageIndex++;
            notifyDataSetChanged();
            return true;
        }
    }

    public boolean pageUp()  {
        if (!hasPrevPage()) {
            return false;
        } else {
            m_pageIndex--;
            notifyDataSetChanged();
            return true;
        }
    }

    /**
     * The index is not checked against the page count, and the list is refreshed even when the
     * index is unchanged.
     */
    public void gotoPageIndex(int pageIndex) {
        m_pageIndex = pageIndex;
        notifyDataSetChanged();
    }

    public void gotoFirstPage() {
        if (m_pageIndex != 0) {
            m_pageIndex = 0;
            notifyDataSetChanged();
        }
    }

    public void gotoLastPage() {
        // last page index is page count - 1, never below the first page
        int lastPageIndex = Math.max((m_totalCount + m_pageSize - 1)/m_pageSize - 1, 0);
        if (m_pageIndex != lastPageIndex) {
            m_pageIndex = lastPageIndex;
            notifyDataSetChanged();
        }
    }
}
