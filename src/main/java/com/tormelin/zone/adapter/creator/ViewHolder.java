package com.tormelin.zone.adapter.creator;

/**
 * A creator's holder of the views of one row, kept as the row's tag.
 */
public interface ViewHolder {
}
