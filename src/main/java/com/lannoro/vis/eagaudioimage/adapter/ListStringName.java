/*
 * Lists category names, each row with an icon fixed by its position and a background that marks
 * the one selected row; notifySelected moves that mark and redraws the list.
 */
package com.lannoro.vis.eagaudioimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoro.vis.eagaudioimage.R;

import java.util.List;

public class ListStringName extends BaseAdapter {
    Context context;
    List<String> list;
    /**
     * Index of the highlighted row; row 0 is selected until notifySelected changes it.
     */
    int mSelect = 0;
    public ListStringName(Context context, List<String> list) {
        this.context=context;
        this.list=list;
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int i) {
        return list.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHandler viewHandler=new ViewHandler();
        // A fresh row is inflated on every call; the passed-in view is not reused.
        view=LayoutInflater.from(context).inflate(R.layout.string_item,null);
        viewHandler.imager_circle=(ImageView)view.findViewById(R.id.imager_circle);
        viewHandler.item_string=(TextView)view.findViewById(R.id.item_string);
        viewHandler.item_string.setText(list.get(i));
        viewHandler.lin_bg=(LinearLayout)view.findViewById(R.id.lin_bg);

        // Only positions 0 to 3 get an icon, video, image, music and other in that order; later
        // rows keep the layout's default.
        if (i==0)
        viewHandler.imager_circle.setBackgroundResource(R.drawable.icon_video);
        else if (i==1)
            viewHandler.imager_circle.setBackgroundResource(R.drawable.icon_image);
        else if (i==2)
            viewHandler.imager_circle.setBackgroundResource(R.drawable.icon_music);
        else if (i==3)
            viewHandler.imager_circle.setBackgroundResource(R.drawable.icon_other);
        // The selected row gets dise_1 and every other row dise_2.
        if (mSelect == i)
            viewHandler.lin_bg.setBackgroundResource(R.drawable.dise_1);
        else
            viewHandler.lin_bg.setBackgroundResource(R.drawable.dise_2);

        return view;
    }

    /**
     * Redraws only when the selection actually changes; an index outside the list leaves every row
     * unhighlighted.
     */
    public void notifySelected(int postion){
        if (postion != mSelect){
            mSelect = postion;
            notifyDataSetChanged();
        }
    }

    public class ViewHandler{
        private TextView item_string;
        private ImageView imager_circle;
        private LinearLayout lin_bg;

    }
}
