/*
 * Supplies one ten-item page of a video list to a GridView, drawing each cell as a square
 * thumbnail, a name and an optional check box. The constructor copies that page's slice out of the
 * caller's list and sizes cells to a fifth of the screen width; getView reuses cells through
 * ViewHolder. showCheckBoxes and hideCheckBoxes only flip a flag, so the caller must call
 * notifyDataSetChanged before the change shows. While the flag is set, ticking a box adds or
 * removes its video in the static VideoFragment.videoRemov list, so ticks from every instance land
 * in that one list.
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoro.vis.eagaudioimage.R;
import com.lannoro.vis.eagaudioimage.bean.VideoBean;
import com.lannoro.vis.eagaudioimage.fragment.VideoFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Positions handed to getView are relative to the copied slice, so position 0 on page 2 is item 20
 * of the caller's list.
 */
public class VideoGridViewAdapter extends BaseAdapter {
    private int gridColumns;//表格列数;
    private ArrayList<VideoBean> videoBeanArrayList;
    private Context context;
    /**
     * Thumbnail side in pixels, e.g. 1080 / 5 = 216; while it is 0, getView leaves the layout's
     * own image size alone.
     */
    private int imgRealWidth=0;//表格的宽度;
    public static final  String CLICK_BEAN_VIDEO_PATH="click_bean_video_path";
    /**
     * Starts false so boxes are hidden; read again on every getView call.
     */
    private boolean checkBoxesVisible=false;
    int curIndex ;
    /**
     * After the constructor this holds one past the last copied index, not the page's first index.
     */
    int start;
    /**
     * The context must be an Activity because it is cast to read the display metrics; the caller's
     * list is only read, not kept.
     */
    public VideoGridViewAdapter(Context context,ArrayList<VideoBean> videoBeanArrayList,int curIndex) {
        this.context = context;
        this.videoBeanArrayList=new ArrayList<>();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        imgRealWidth=screenWidth/5;
        this.curIndex=curIndex;
        // Page p covers indexes p*10 to p*10+9: with 23 videos page 1 copies 10..19, page 2 copies
        // 20..22, and a page past the end copies nothing.
        start =curIndex*10;
        int end=start+10;
        Log.i("test", "VideoGridViewAdapter: start = sssss    "+ start);
        for (int f = 0;f<videoBeanArrayList.size();f++){
            Log.i("test", "init: ++++++++   "+videoBeanArrayList.get(f).getVideoName());
        }
        // Stops at whichever comes first, the end of the caller's list or ten items.
        while (start<videoBeanArrayList.size()&& start<end) {
            Log.i("test", "VideoGridViewAdapter: start = 33333333333    "+ start);
            this.videoBeanArrayList.add(videoBeanArrayList.get(start));
                Log.i("test", "VideoGridViewAdapter: start = name    "+ videoBeanArrayList.get(curIndex*10).getVideoName());
            start++;
        }
    }

    @Override
    public int getCount() {
        // At most ten, the size of the copied slice.
        return videoBeanArrayList == null ? 0 : videoBeanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
      return videoBeanArrayList == null ? null : videoBeanArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the slice position, not the index in the caller's list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Child views are looked up only when a cell is first inflated; a reused cell brings them
        // back through its tag.
        if (convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_video_grid_view,parent,false);
            holder=new ViewHolder();
            holder.img_video=(ImageView) convertView.findViewById(R.id.item_img_video);
            holder.video_name=(TextView) convertView.findViewById(R.id.video_name);
            holder.checkBox_video=(CheckBox)convertView.findViewById(R.id.checkBox_video);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // 通过设置gridView选择监听，确定是否处于选择状态

        if (checkBoxesVisible == true) {
            // 如果处于选择状态checkBox显示
            holder.checkBox_video.setVisibility(View.VISIBLE);
            // A recycled box shows whether this video is in the removal list; no listener is
            // attached while it is set.
            holder.checkBox_video.setOnCheckedChangeListener(null);
            holder.checkBox_video.setChecked(VideoFragment.videoRemov.contains(videoBeanArrayList.get(position)));
            // The new listener captures this call's position, so it acts on the video the cell
            // shows now, not the one it showed before reuse.
            holder.checkBox_video
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked==true){
                                // Adds to the shared static selection list in VideoFragment.
                                VideoFragment.videoRemov.add(videoBeanArrayList.get(position));
                            }else {
                                // Removal matches by video path, not by object, so every entry
                                // sharing that path is removed; j steps back after each removal.
                                for ( int j = 0;j<VideoFragment.videoRemov.size();j++){
                                    if (VideoFragment.videoRemov.get(j).getVideoPath().equals(videoBeanArrayList.get(position).getVideoPath())){
                                        VideoFragment.videoRemov.remove(j);
                                        j--;
                                    }
                                }
                            }

                        }
                    });
        } else {
            // 设置checkBox为不显示状态
            holder.checkBox_video.setVisibility(View.GONE);
        }

            // A video with a null path skips all image and name binding, so a reused cell keeps
            // its previous picture and text.
            if (videoBeanArrayList.get(position).getVideoPath()!=null){
                Log.i("test", "getView: position    sssssssssssssss= "+ position);
                // 20px padding on each side leaves the picture 40px smaller than the cell, e.g.
                // 176px in a 216px cell; FIT_XY stretches it to that square.
                if (imgRealWidth!=0){
                    RelativeLayout.LayoutParams linearParams =new RelativeLayout.LayoutParams(imgRealWidth,imgRealWidth);
                    holder.img_video.setLayoutParams(linearParams);
                    holder.img_video.setScaleType(ImageView.ScaleType.FIT_XY);
                    holder.img_video.setPadding(20,20,20,20);
                }
                // Uses the bean's stored thumbnail when present; otherwise the R.drawable.other
                // resource is decoded again on every call.
                if (videoBeanArrayList.get(position).getVideoBitmap()!=null){
                    holder.img_video.setImageBitmap(videoBeanArrayList.get(position).getVideoBitmap());
                }else {
                    //加载默认图标
                    InputStream is = context.getResources().openRawResource(R.drawable.other);
                    BitmapDrawable drawable = new BitmapDrawable(is);
                    Bitmap bitmap = drawable.getBitmap();
                    // The stream is closed only after the drawable has decoded the bitmap from it.
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    holder.img_video.setImageBitmap(bitmap);
                }
                holder.video_name.setText(videoBeanArrayList.get(position).getVideoName());
            }
        return convertView;
    }
    /**
     * Takes effect only at the next redraw, so callers follow it with notifyDataSetChanged.
     */
    public void showCheckBoxes(){
        checkBoxesVisible=true;

    }
    /**
     * Leaves VideoFragment.videoRemov untouched; clearing the selection is up to the caller.
     */
    public void hideCheckBoxes(){
        checkBoxesVisible=false;

    }


    /**
     * Created once per inflated cell and stored as that view's tag.
     */
    static class ViewHolder{
        private ImageView img_video;
        private TextView video_name;
        private CheckBox checkBox_video;
    }


}
