/*
 * Shows one ten-item page of other files in a grid, each cell a square generic icon with the file
 * name and an optional checkbox. The constructor slices the page out of the caller's list and
 * sizes cells from the screen width; getView binds cells through a recycled ViewHolder. Selections
 * go into the static list OtherFragment.otherRemov, and unchecking matches entries by path rather
 * than by equals. showCheckBoxes and hideCheckBoxes only set a flag that getView reads.
 */
package com.lannoro.vis.eagaudioimage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoro.vis.eagaudioimage.R;
import com.lannoro.vis.eagaudioimage.bean.OtherBean;
import com.lannoro.vis.eagaudioimage.fragment.OtherFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class OtherViewAdapter extends BaseAdapter {
    LayoutInflater inflater;
    int gridColumns;
    /**
     * Holds only this page's entries, a new list filled in the constructor from the caller's full
     * list.
     */
    ArrayList<OtherBean> otherBeanArrayList;
    private int imgRealWidth = 0;
    private boolean  checkBoxesVisible=false;
    Context context;
    int curIndex;
    int start;
    /**
     * context must be an Activity for the window cast; curIndex is a zero-based page number and
     * must not be negative.
     */
    public OtherViewAdapter(Context context, ArrayList<OtherBean> otherBeanArrayList,int curIndex) {
        this.inflater= LayoutInflater.from(context);
        this.otherBeanArrayList = new ArrayList<>();
        this.context=context;
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // A 1440 px wide screen gives 288 px square cells.
        imgRealWidth = screenWidth / 5;

        this.curIndex=curIndex;
        // each page shows ten items
        start= curIndex*10;
        int end=start+10;
        Log.i("test", "VideoGridViewAdapter: start = sssss    "+start);
        for (int i = 0; i < otherBeanArrayList.size(); i++) {
            Log.i("test", "init: ++++++++   "+otherBeanArrayList.get(i).getOtherName());
        }

        // Copies up to ten entries from curIndex*10: curIndex 0 with 3 items copies 0..2, and a
        // page past the end leaves the adapter empty.
        while (start< otherBeanArrayList.size()&&start<end){
            Log.i("test", "VideoGridViewAdapter: start = 33333333333    "+start);


            this.otherBeanArrayList.add(otherBeanArrayList.get(start));
            Log.i("test", "VideoGridViewAdapter: start = name    "+otherBeanArrayList.get(curIndex*10).getOtherName());
            start++;
        }
    }

    @Override
    public int getCount() {
        return otherBeanArrayList==null?0:otherBeanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return otherBeanArrayList==null?null:otherBeanArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_other, parent, false);
            holder=new ViewHolder();
            holder.item_other=(ImageView)convertView.findViewById(R.id.item_other);
            holder.other_name=(TextView)convertView.findViewById(R.id.other_name);
            holder.checkBox_other=(CheckBox)convertView.findViewById(R.id.checkBox_other);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        if (checkBoxesVisible){
            holder.checkBox_other.setVisibility(View.VISIBLE);
            // A recycled box shows whether this item is in the removal list; no listener is
            // attached while it is set.
            holder.checkBox_other.setOnCheckedChangeListener(null);
            // The shown state is found by equals, while unchecking below matches by path; both
            // look in the same shared list.
            holder.checkBox_other.setChecked(OtherFragment.otherRemov.contains(otherBeanArrayList.get(position)));
            holder.checkBox_other.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        OtherFragment.otherRemov.add(otherBeanArrayList.get(position));
                    }else{
                        // Unchecking removes every entry with the same path. Because the index
                        // steps back, the entry that slides into a freed slot is checked too.
                        for (int i = 0; i < OtherFragment.otherRemov.size(); i++) {
                            // Calls getOtherPath().equals on each stored entry, so every entry in
                            // otherRemov needs a non-null path.
                            if (OtherFragment.otherRemov.get(i).getOtherPath().equals(otherBeanArrayList.get(position).getOtherPath())){
                                OtherFragment.otherRemov.remove(i);
                                i--;
                            }
                        }
                    }
                }
            });
        }else{
            holder.checkBox_other.setVisibility(View.GONE);
        }
        // With a null path nothing below runs, so a recycled cell keeps its previous icon and
        // name.
        if (otherBeanArrayList.get(position).getOtherPath() != null) {
            if (imgRealWidth != 0) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgRealWidth, imgRealWidth);
                holder.item_other.setLayoutParams(params);
                holder.item_other.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.item_other.setPadding(20, 20, 20, 20);
            }
            // Every cell uses the other drawable, decoded on each bind; no per-item bitmap is
            // read. The stream is closed after the bitmap is taken.
            InputStream is = context.getResources().openRawResource(R.drawable.other);
            BitmapDrawable drawable = new BitmapDrawable(is);
            Bitmap bitmap = drawable.getBitmap();
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            holder.item_other.setImageBitmap(bitmap);
            holder.other_name.setText(otherBeanArrayList.get(position).getOtherName());
        }
        return convertView;
    }

    private static class ViewHolder{
        private ImageView item_other;
        private TextView  other_name;
        private CheckBox checkBox_other;
    }
    /**
     * Changes only the flag; the boxes appear on the next getView pass.
     */
    public void showCheckBoxes(){
        checkBoxesVisible=true;
    }
    public void hideCheckBoxes(){
        checkBoxesVisible=false;
    }
}
