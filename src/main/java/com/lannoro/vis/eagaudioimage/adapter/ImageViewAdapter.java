/*
 * Shows one ten-item page of photos in a grid, each cell a square thumbnail with its name and, in
 * selection mode, a checkbox. The constructor copies that page's slice of the caller's list and
 * sizes cells from the screen width; getView then binds each cell through a recycled ViewHolder.
 * Checkbox changes write straight into the static removal list ImageFragment.photoRemov, which the
 * fragment shares with this adapter. showCheckBoxes and hideCheckBoxes only flip a flag that
 * getView reads, so they change the grid only when views are bound again.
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
import com.lannoro.vis.eagaudioimage.bean.PhotoBean;
import com.lannoro.vis.eagaudioimage.fragment.ImageFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageViewAdapter extends BaseAdapter {
    /**
     * Holds only this page's photos, at most ten entries copied from the caller's list; getCount,
     * getItem and getView all index into it, not the full list.
     */
    ArrayList<PhotoBean> photoArrayLists;
    Context contexts;
    /**
     * Cell side in pixels, a fifth of the screen width: a 1080 px wide screen gives 216 px square
     * images. Zero means the size is left to the layout.
     */
    private int imgRealWidth = 0;
    private boolean  checkBoxesVisible=false;
    int curIndex;
    int start;

    /**
     * context must be an Activity because the cast below reads its window metrics; curIndex is a
     * zero-based page number and must not be negative, or the reads below get a negative index.
     */
    public ImageViewAdapter(Context context, ArrayList<PhotoBean> photoArrayList,int curIndex) {
        contexts=context;
        photoArrayLists=new ArrayList<>();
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

        // Copies indices start to end-1 while they exist: curIndex 2 with 25 photos copies 20..24,
        // five items, and a page past the end leaves the adapter empty. The start field ends one
        // past the last copied index.
        while (start< photoArrayList.size()&&start<end){
            Log.i("test", "VideoGridViewAdapter: start = 33333333333    "+start);


            photoArrayLists.add(photoArrayList.get(start));
            // curIndex*10 is the first index copied, so this read is in range whenever the loop
            // body runs.
            Log.i("test", "VideoGridViewAdapter: start = name    "+photoArrayList.get(curIndex*10).getPhotoName());
            start++;
        }

    }

    @Override
    public int getCount() {
        return photoArrayLists==null?0:photoArrayLists.size();
    }

    @Override
    public Object getItem(int position) {
        return photoArrayLists==null?null:photoArrayLists.get(position);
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
            convertView = LayoutInflater.from(contexts).inflate(R.layout.item_iamger,parent,false);
            holder=new ViewHolder();
            holder.item_img=(ImageView)convertView.findViewById(R.id.item_img);
            holder.image_name=(TextView) convertView.findViewById(R.id.image_name);
            holder.checkBox_image=(CheckBox) convertView.findViewById(R.id.checkBox_image);
            convertView.setTag(holder);
        } else{
            holder=(ViewHolder)convertView.getTag();
        }
        // The checkbox state is recomputed on each bind from the removal list, so checks survive
        // scrolling and view reuse.
        if (checkBoxesVisible){
            holder.checkBox_image.setVisibility(View.VISIBLE);
            // A recycled box shows whether this photo is in the removal list; no listener is
            // attached while it is set.
            holder.checkBox_image.setOnCheckedChangeListener(null);
            holder.checkBox_image.setChecked(ImageFragment.photoRemov.contains(photoArrayLists.get(position)));
            // The listener captures this call's position. A recycled checkbox gets a new listener
            // only while checkBoxesVisible is true.
            holder.checkBox_image.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        // Checking a box adds the photo to the fragment's shared removal list.
                        ImageFragment.photoRemov.add(photoArrayLists.get(position));
                    }else{
                        // Unchecking removes every match by equals. After a removal the index
                        // steps back, so the entry that moves into the slot is checked too.
                        for (int i = 0; i < ImageFragment.photoRemov.size(); i++) {
                            if (ImageFragment.photoRemov.get(i).equals(photoArrayLists.get(position))){
                                ImageFragment.photoRemov.remove(i);
                                i--;

                            }
                        }
                    }
                }
            });
        }else {
            holder.checkBox_image.setVisibility(View.GONE);
        }
        // With a null path nothing below runs, so a recycled cell keeps the image and name it
        // showed before.
        if (photoArrayLists.get(position).getPhotoPath() != null) {
            if (imgRealWidth != 0) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgRealWidth, imgRealWidth);
                holder.item_img.setLayoutParams(params);
                holder.item_img.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.item_img.setPadding(20, 20, 20, 20);
            }
            if (photoArrayLists.get(position).getPhotoBitmap() != null) {
                holder.item_img.setImageBitmap(photoArrayLists.get(position).getPhotoBitmap());
            } else {
                // Photos with no bitmap get the drawable resource other, decoded anew on each
                // bind; the stream is closed once the bitmap has been read from it.
                InputStream is = contexts.getResources().openRawResource(R.drawable.other);
                BitmapDrawable drawable = new BitmapDrawable(is);
                Bitmap bitmap = drawable.getBitmap();
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                holder.item_img.setImageBitmap(bitmap);
            }
            holder.image_name.setText(photoArrayLists.get(position).getPhotoName());

        }
        return convertView;
    }
    /**
     * Changes only the flag; the grid shows the boxes on the next getView pass.
     */
    public void showCheckBoxes(){
        checkBoxesVisible=true;
    }
    public void hideCheckBoxes(){
        checkBoxesVisible=false;
    }
    private static class ViewHolder {
        private ImageView item_img;
        private TextView image_name;
        private CheckBox checkBox_image;
    }
}
