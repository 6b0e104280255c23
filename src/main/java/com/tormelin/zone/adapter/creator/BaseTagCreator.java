package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.common.data.IDrawablePullover;

/**
 * Draws the rows of one row type: a view for the row's data, reusing convertView when it can.
 */
public abstract class BaseTagCreator<T> {

    /**
     * convertView is null or a view this creator returned earlier for the same view type.
     */
    public abstract View getView(Context context, IDrawablePullover pullover, T data, View convertView,
                                 ViewGroup parent);
}
