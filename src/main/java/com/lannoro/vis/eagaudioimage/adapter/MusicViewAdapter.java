/*
 * Shows one ten-item page of music entries in a grid: the constructor copies that page from the
 * caller's list and derives a square cell size from the screen width, and getView binds each cell
 * through a recycled ViewHolder. In selection mode each cell's checkbox reads and writes the
 * static list MusicFragment.musicRemov, shared with that fragment, so selections outlive the
 * adapter and its views. showCheckBoxes and hideCheckBoxes only set a flag consulted at bind time.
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
import com.lannoro.vis.eagaudioimage.bean.MusicBean;
import com.lannoro.vis.eagaudioimage.fragment.MusicFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MusicViewAdapter extends BaseAdapter {
    LayoutInflater inflater;
    int gridColumns;
    /**
     * Replaced in the constructor by a new list holding only this page; the constructor parameter
     * of the same name is the full source list.
     */
    ArrayList<MusicBean> musicBeanArrayList;
    /**
     * A fifth of the screen width in pixels: a 720 px wide screen gives 144 px cells.
     */
    private int imgRealWidth = 0;
    private boolean  checkBoxesVisible=false;
    Context context;
    int curIndex;
    int start;
    /**
     * context must be an Activity for the window cast below; curIndex is a non-negative,
     * zero-based page number.
     */
    public MusicViewAdapter(Context context, ArrayList<MusicBean> musicBeanArrayList,int curIndex) {
        this.inflater= LayoutInflater.from(context);
        this.musicBeanArrayList = new ArrayList<>();
        this.context=context;

        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        imgRealWidth = screenWidth / 5;

        this.curIndex=curIndex;
        // each page shows ten items
        start= curIndex*10;
        int end=start+10;
        Log.i("test", "VideoGridViewAdapter: start = sssss    "+start);
        // Logs every source name before paging; it has no effect on which items are copied.
        for (int i = 0; i < musicBeanArrayList.size(); i++) {
            Log.i("test", "init: ++++++++   "+musicBeanArrayList.get(i).getMusicName());
        }
        // Copies at most ten items: curIndex 1 with 14 items copies indices 10..13, four items,
        // and an out-of-range page yields an empty adapter.
        while (start< musicBeanArrayList.size()&&start<end){
            Log.i("test", "VideoGridViewAdapter: start = 33333333333    "+start);


            this.musicBeanArrayList.add(musicBeanArrayList.get(start));
            Log.i("test", "VideoGridViewAdapter: start = name    "+musicBeanArrayList.get(curIndex*10).getMusicName());
            start++;
        }
    }

    @Override
    public int getCount() {
        return musicBeanArrayList==null?0:musicBeanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicBeanArrayList==null?null:musicBeanArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All items share id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_music, parent, false);
            holder=new ViewHolder();
            holder.item_music=(ImageView)convertView.findViewById(R.id.item_music);
            holder.music_name=(TextView)convertView.findViewById(R.id.music_name);
            holder.checkBox=(CheckBox)convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        }else{
        holder=(ViewHolder)convertView.getTag();
        }
        // Checked state is taken from musicRemov on each bind, so a reused cell shows its new
        // item's selection, not the old one's.
        if (checkBoxesVisible){
            holder.checkBox.setVisibility(View.VISIBLE);
            // A recycled box shows whether this item is in the removal list; no listener is
            // attached while it is set.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(MusicFragment.musicRemov.contains(musicBeanArrayList.get(position)));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        // Adds one entry per check; the listener is detached while setChecked runs
                        // above, so binding alone never adds.
                        MusicFragment.musicRemov.add(musicBeanArrayList.get(position));
                    }else {
                        // Removal matches by equals. The index steps back after a remove, so the
                        // element that moved into slot i is checked too.
                        for (int i = 0; i < MusicFragment.musicRemov.size(); i++) {
                            if (MusicFragment.musicRemov.get(i).equals(musicBeanArrayList.get(position))){
                                MusicFragment.musicRemov.remove(i);
                                i--;
                            }
                        }
                    }
                }
            });
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }
        // Cells whose item has a null path are returned without updating image or name.
        if (musicBeanArrayList.get(position).getMusicPath() != null) {
            if (imgRealWidth != 0) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgRealWidth, imgRealWidth);
                holder.item_music.setLayoutParams(params);
                holder.item_music.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.item_music.setPadding(20, 20, 20, 20);
            }

            if (musicBeanArrayList.get(position).getMusicBitmap() != null) {
                holder.item_music.setImageBitmap(musicBeanArrayList.get(position).getMusicBitmap());
            } else {
                // Without a bitmap the other drawable is decoded on each bind and its stream
                // closed afterwards.
                InputStream is = context.getResources().openRawResource(R.drawable.other);
                BitmapDrawable drawable = new BitmapDrawable(is);
                Bitmap bitmap = drawable.getBitmap();
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                holder.item_music.setImageBitmap(bitmap);
            }
                holder.music_name.setText(musicBeanArrayList.get(position).getMusicName());
        }
        return convertView;
    }

    private static class ViewHolder{
        private ImageView item_music;
        private TextView  music_name;
        private CheckBox checkBox;
    }
    /**
     * Takes effect only on the next bind; nothing here redraws the grid.
     */
    public void showCheckBoxes(){
        checkBoxesVisible=true;
    }
    public void hideCheckBoxes(){
        checkBoxesVisible=false;
    }
}
