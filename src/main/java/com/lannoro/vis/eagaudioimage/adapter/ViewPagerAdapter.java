package com.lannoro.vis.eagaudioimage.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter whose pages are the grids handed to add. The fragments rebuild all their grids
 * after each load, refresh, delete or cancel, so every old page is dropped on each add.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<GridView> gridViews = new ArrayList<>();

    /**
     * Takes a copy of the grids, since the fragments clear and refill the list they pass.
     */
    public void add(List<GridView> list) {
        gridViews = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gridViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = gridViews.get(position);
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * No old page is kept, so the pager takes the new grids from add.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
