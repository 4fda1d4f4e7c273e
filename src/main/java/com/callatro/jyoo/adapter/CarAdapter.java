/*
 * Narrows getItem's return type to ListMyCar.CarListEntity, so callers holding either subclass get
 * cart lines without a cast.
 */
package com.callatro.jyoo.adapter;

import android.widget.BaseAdapter;

import com.callatro.jyoo.networks.data.ListMyCar;

/**
 * Base of the two cart adapters. Fragment2 holds either one through this type and reads and sets
 * each line's ischeck through getItem.
 */
public abstract class CarAdapter extends BaseAdapter {

    @Override
    public abstract ListMyCar.CarListEntity getItem(int position);
}
