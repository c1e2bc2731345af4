package com.tencent.ktsdk.common.widget;

import java.util.LinkedList;

/**
 * Places items on mNumRows rows. Each placed item has a Location (its row); each row keeps its
 * low and high edge, moved by the sizes the Provider gives the items it creates. Subclasses
 * decide which row the next item goes on.
 */
abstract class StaggeredGrid {

    /** Gives the item count and creates an item, answering its size along the rows. */
    interface Provider {
        int getCount();

        int createItem(int index, int row, boolean append);
    }

    static class Location {
        final int row;

        Location(int row) {
            this.row = row;
        }
    }

    static class Row {
        int low;
        int high;
    }

    protected Provider mProvider;
    protected int mNumRows;
    protected Row[] mRows;
    protected final LinkedList<Location> mLocations = new LinkedList<Location>();
    protected int mFirstIndex = -1;
    protected int mStartIndex = -1;
    protected int mStartRow = -1;

    void setProvider(Provider provider) {
        mProvider = provider;
    }

    void setRows(int numRows) {
        mNumRows = numRows;
        mRows = new Row[numRows];
        for (int i = 0; i < numRows; i++) {
            mRows[i] = new Row();
        }
        mLocations.clear();
        mFirstIndex = -1;
    }

    /** Where the first item goes when nothing is placed yet. */
    void setStart(int startIndex, int startRow) {
        mStartIndex = startIndex;
        mStartRow = startRow;
    }

    final int getFirstIndex() {
        return mFirstIndex;
    }

    final int getLastIndex() {
        return mLocations.isEmpty() ? -1 : mFirstIndex + mLocations.size() - 1;
    }

    final Location getLocation(int index) {
        if (mLocations.isEmpty() || index < mFirstIndex || index > getLastIndex()) {
            return null;
        }
        return mLocations.get(index - mFirstIndex);
    }

    final int getMaxHighRowIndex() {
        int found = 0;
        for (int i = 1; i < mNumRows; i++) {
            if (mRows[i].high > mRows[found].high) {
                found = i;
            }
        }
        return found;
    }

    final int getMinHighRowIndex() {
        int found = 0;
        for (int i = 1; i < mNumRows; i++) {
            if (mRows[i].high < mRows[found].high) {
                found = i;
            }
        }
        return found;
    }

    final int getMaxLowRowIndex() {
        int found = 0;
        for (int i = 1; i < mNumRows; i++) {
            if (mRows[i].low > mRows[found].low) {
                found = i;
            }
        }
        return found;
    }

    final int getMinLowRowIndex() {
        int found = 0;
        for (int i = 1; i < mNumRows; i++) {
            if (mRows[i].low < mRows[found].low) {
                found = i;
            }
        }
        return found;
    }

    protected final Location appendItemToRow(int index, int row) {
        Location loc = new Location(row);
        if (mLocations.isEmpty()) {
            mFirstIndex = index;
        }
        mLocations.addLast(loc);
        mRows[row].high += mProvider.createItem(index, row, true);
        return loc;
    }

    protected final Location prependItemToRow(int index, int row) {
        Location loc = new Location(row);
        mLocations.addFirst(loc);
        mFirstIndex = index;
        mRows[row].low -= mProvider.createItem(index, row, false);
        return loc;
    }

    protected final void removeFirst() {
        mLocations.removeFirst();
        mFirstIndex = mLocations.isEmpty() ? -1 : mFirstIndex + 1;
    }

    protected final void removeLast() {
        mLocations.removeLast();
        if (mLocations.isEmpty()) {
            mFirstIndex = -1;
        }
    }

    /** Places items after the last one until every row reaches toLimit or the items run out. */
    public abstract void appendItems(int toLimit);

    /** Places items before the first one until every row reaches toLimit or index 0 is placed. */
    public abstract void prependItems(int toLimit);

    /** Removes placed items away from index, keeping the row cycle index is in. */
    public abstract void stripDownTo(int index);
}
