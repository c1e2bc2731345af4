/*
 * Lays out items into a fixed number of rows, where each row grows at its high end when appending
 * and at its low end when prepending. It works on state inherited from the base grid: the item
 * provider, the per-row extents in mRows, the placed-item list mLocations and the optional start
 * index and row. Each pass adds items row by row, and any row that trails the furthest row is
 * topped up until it catches up. Passes repeat until the requested limit is reached or the items
 * run out; stripDownTo trims placed items from both ends around a given index.
 */
package com.tencent.ktsdk.common.widget;

final class StaggeredGridDefault extends StaggeredGrid {
    StaggeredGridDefault() {

    }

    @Override
    public void appendItems(int toLimit) {
        // Appending continues just after the last placed item, in the row after its row with
        // wrap-around; with 3 rows and the last item in row 2, this gives (2 + 1) % 3 = row 0.
        int index = -1;
        int row = -1;
        int fromLimit;
        int itemCount = mProvider.getCount();
        if (mLocations.size() > 0) {
            index = getLastIndex() + 1;
            row = (mLocations.getLast().row + 1) % mNumRows;
        } else {
            // With nothing placed yet, the explicit start index and row are used when set;
            // otherwise the row comes from index % mNumRows.
            index = (mStartIndex != -1) ? mStartIndex : 0;
            row = (mStartRow != -1) ? mStartRow : index % mNumRows;
        }

        while (true) {
            fromLimit = -1;
            if (mLocations.size() > 0) {
                // Locates the row reaching furthest, so the rows visited later in this pass can be
                // filled up to the same extent.
                fromLimit = getMaxHighRowIndex();
            }

            int maxHigh = Integer.MIN_VALUE;
            if (fromLimit != -1) {
                maxHigh = mRows[fromLimit].high;
            }

            while (row < mNumRows) {
                if (index == itemCount) return ;

                appendItemToRow(index++, row) ;
                // On an empty grid the first appended item defines the target extent that the rows
                // after it must reach.
                if (fromLimit == -1) {
                    fromLimit = getMaxHighRowIndex();
                    maxHigh = mRows[fromLimit].high;
                } else if (row != fromLimit) {
                    // A shorter row keeps taking items until its high end reaches the tallest row,
                    // which keeps the rows level.
                    while (mRows[row].high < maxHigh) {
                        if (index == itemCount) return ;
                        appendItemToRow(index++, row);
                    }
                }

                row = row + 1;
            }

            // The grid is only full once even the shortest row reaches toLimit; otherwise another
            // pass starts from row 0.
            if (mRows[getMinHighRowIndex()].high >= toLimit) return ;

            row = 0;
        }
    }

    @Override
    public void prependItems(int toLimit) {
        int itemCount = mProvider.getCount();
        if (itemCount > 0) {
            int index = -1;
            int row = -1;
            if (mLocations.size() > 0) {
                // Prepending mirrors appending: it steps back one item and one row, so row 0 wraps
                // to row mNumRows - 1.
                index = getFirstIndex() - 1;
                row = mLocations.getFirst().row;
                row = row == 0 ? mNumRows - 1 : row - 1;
            } else {
                index = (mStartIndex != -1) ? mStartIndex : 0;
                row = (mStartRow != -1) ? mStartRow : index % mNumRows;
            }

            while (true) {
                int fromLimit = -1;
                if (mLocations.size() > 0) {
                    fromLimit = getMinLowRowIndex();
                }

                int minLow = Integer.MAX_VALUE;
                if (fromLimit != -1) {
                    minLow = mRows[fromLimit].low;
                }

                while (row >= 0) {
                    if (index < 0) return ;

                    prependItemToRow(index--, row) ;
                    if (fromLimit == -1) {
                        fromLimit = getMinLowRowIndex();
                        minLow = mRows[fromLimit].low;
                    } else if (row != fromLimit) {
                        // A row whose low end is still above the lowest row takes more items in
                        // front until it reaches that row.
                        while (mRows[row].low > minLow) {
                            if (index < 0) return ;
                            prependItemToRow(index--, row);
                        }
                    }

                    row = row - 1;
                }

                // Stops once the row with the largest low value has reached toLimit; otherwise
                // another pass starts from the last row.
                if (mRows[getMaxLowRowIndex()].low <= toLimit) return ;

                row = mNumRows - 1;
            }
        }
    }

    @Override
    public final void stripDownTo(int index) {
        // An index that is not currently placed returns null, and then nothing is removed.
        Location loc = getLocation(index) ;
        if (loc != null) {
            int firstIndex = getFirstIndex();
            int lastIndex = getLastIndex();
            int editLast = index;
            int editFirst = index;
            int row = loc.row ;
            // advance to the first following item placed in the last row
            for (int prow = row; prow < mNumRows-1 && editLast < lastIndex; editLast++, prow = getLocation(editLast).row) {
            }

            // go back to the first preceding item placed in the first row
            for (int prow = row; prow > 0 && editFirst > firstIndex; editFirst--, prow = getLocation(editFirst).row) {
            }

            // The items before editFirst come off the front, and the items after editLast come off
            // the back, so a whole band of rows around index is kept.
            for (int i = firstIndex; i < editFirst; i++) {
                removeFirst();
            }

            for (int i = editLast; i < lastIndex; i++) {
                removeLast();
            }
        }
    }
}
