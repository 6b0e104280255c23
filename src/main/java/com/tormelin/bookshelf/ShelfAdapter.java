/*
 * Feeds the shelf grid from the loader's item list. The adapter reads that list on every call
 * instead of keeping its own copy, so it always shows what reload() last put there. getView may be
 * handed a recycled cell that still shows an earlier item, so it resets everything it touches: it
 * clears the cover's handlers, lets each branch set the cover and name, and sets the check mark
 * for every item.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.guide.GuideManager;

/**
 * The shelf's cells: a cover and a name for books and folders, the "+" cell that opens the add
 * menu, the more-games cell; in edit mode a mark on the picked items.
 */
class ShelfAdapter extends BaseAdapter {
    final BookShelfActivity activity;

    ShelfAdapter(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The loader's items field is read here on each call because reload() replaces the list
        // object; a list cached in the adapter would go stale.
        return activity.shelfLoader.items.size();
    }

    @Override
    public BookShelfUtils.BookShelfItem getItem(int position) {
        return activity.shelfLoader.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when a reload reorders the
        // shelf.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView : View.inflate(activity, R.layout.shelf_item, null);
        BookShelfUtils.BookShelfItem item = getItem(position);
        ImageView cover = (ImageView) cell.findViewById(R.id.shelf_item_cover);
        TextView name = (TextView) cell.findViewById(R.id.shelf_item_name);
        // A recycled cell may still carry tap handlers from the item it showed before; clearing
        // them first keeps those handlers off the item bound now.
        cover.setOnClickListener(null);
        cover.setOnLongClickListener(null);
        cover.setClickable(false);
        cover.setLongClickable(false);
        if (ShelfMenu.isAddBookItem(item)) {
            activity.shelfMenu.setupAddButton(cover);
            // The name is cleared so a reused cell does not keep the name of a book it showed
            // before.
            name.setText("");
        } else if (ShelfMenu.isGameBookItem(item)) {
            cover.setImageResource(R.drawable.shelf_more_games);
            name.setText(R.string.shelf_more_games);
        } else {
            cover.setImageResource(item.isDirectory() ? R.drawable.shelf_folder : R.drawable.shelf_book_cover);
            name.setText(item.displayName);
            // The guide is requested on every bind of a book or folder cell; how repeat requests
            // are handled is left to GuideManager.
            GuideManager.showGuide(activity, item.isDirectory() ? GuideManager.GuideType.book_shelf_foder
                    : GuideManager.GuideType.book_shelf_file);
        }
        // The mark is set to GONE in every other case, so a reused cell never keeps a check from
        // its earlier item or from an earlier edit session.
        cell.findViewById(R.id.shelf_item_check).setVisibility(
                activity.editMode && activity.editSelection.contains(item) ? View.VISIBLE : View.GONE);
        return cell;
    }
}
