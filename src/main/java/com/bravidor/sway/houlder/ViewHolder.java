/*
 * Caches child view lookups per row in the row's tag, as a SparseArray from view id to child, so
 * findViewById runs once per id per row.
 */
package com.bravidor.sway.houlder;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用 ViewHolder：找到的控件缓存在条目的 tag 里
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // This requires the row's tag to be either unset or this cache. Any other tag object makes
        // the cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            // An id that is not found caches null, so the next call for it searches again.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
