/*
 * Shows images as swipeable pages of five-column, ten-cell grids, with tap to open, long press to
 * select and a confirm/cancel bar for bulk delete. Items come from the static
 * MainActivity.photoBean list; init copies it and rebuilds every page, and it runs at creation,
 * after each handler message and after confirm or cancel. notifyData and a pull-to-refresh both
 * end by posting to handler, so the rebuild happens on the handler's thread even when the rescan
 * ran in the background. Confirm deletes the files listed in the static photoRemov list and drops
 * their entries before rebuilding.
 */
package com.lannoro.vis.eagaudioimage.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoro.vis.eagaudioimage.MainActivity;
import com.lannoro.vis.eagaudioimage.R;
import com.lannoro.vis.eagaudioimage.adapter.ImageViewAdapter;
import com.lannoro.vis.eagaudioimage.adapter.ViewPagerAdapter;
import com.lannoro.vis.eagaudioimage.bean.PhotoBean;
import com.lannoro.vis.eagaudioimage.tools.QQRefreshHeader;
import com.lannoro.vis.eagaudioimage.tools.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The class's own onItemLongClick only logs; the grids get per-page listeners in init instead.
 */
public class ImageFragment extends Fragment  implements AdapterView.OnItemLongClickListener{
    /**
     * Copy of MainActivity.photoBean taken by init; every page adapter and tap handler indexes
     * into this list.
     */
    private ArrayList<PhotoBean> photoArrayList=new ArrayList<>();
    ViewPagerAdapter viewPagerAdapter;
    ArrayList<GridView> gridViewArrayList=new ArrayList<>();
    /**
     * Static, so the selection outlives this fragment; each confirm or cancel clears it.
     */
    public  static ArrayList<PhotoBean> photoRemov=new ArrayList<>();
   List<ImageViewAdapter> list = new ArrayList<>();
    /**
     * Number of ten-item pages, e.g. 23 images give ceil(2.3) = 3 and none give 0.
     */
    int pageCout;
    ViewPager viewpager;
    ImageView ivProgress;
    TextView text_vis;
    RelativeLayout relative_layout;
    LinearLayout  lin_remove_yes,lin_remove_no;
    RefreshLayout refreshLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_image,null);
        ivProgress = view.findViewById(R.id.ivProgress);
        text_vis = view.findViewById(R.id.text_vis_i);
        viewpager = view.findViewById(R.id.viewpager);
        relative_layout = view.findViewById(R.id.relative_layout);
        lin_remove_yes = view.findViewById(R.id.lin_remove_yes);
        lin_remove_no = view.findViewById(R.id.lin_remove_no);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        QQRefreshHeader header=new QQRefreshHeader(getActivity());
        refreshLayout.setRefreshHeader(header);
        // The rescan runs on a new thread, and message 1 brings the rebuild and refreshComplete
        // back onto the handler's thread.
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The shared list is emptied first, so after the scan it holds only what
                        // getImageFile adds.
                        if (MainActivity.photoBean != null) {
                            MainActivity.photoBean.clear();
                        }
                        File pictures = new File(Environment.getExternalStorageDirectory() + "/EAGVIS/Pictures");
                        MainActivity.getImageFile(pictures);
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            }
        });
        // Made once per view; each init passes it the rebuilt grid list.
        viewPagerAdapter=new ViewPagerAdapter() ;
        viewpager.setAdapter(viewPagerAdapter);
        // The spinner keeps turning until handler message 0 stops and hides it.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.dialog_progress_anim);
        ivProgress.startAnimation(animation);
        // Builds pages from whatever the shared list holds now, which may be empty if the first
        // scan has not finished.
        init();

        return view;
    }


    /**
     * Copies the shared list, throws away the old grids and makes one GridView and
     * ImageViewAdapter per page; it touches views, so it must run on the main thread.
     */
    private void init(){
        if (photoArrayList!=null){
            photoArrayList.clear();
        }
        photoArrayList.addAll(MainActivity.photoBean);
        if (gridViewArrayList!=null){
            gridViewArrayList.clear();
        }
        //根据当前图片的个数计算页数
        pageCout =(int) Math.ceil(photoArrayList.size()*1.0/10);
        for (int i = 0;i< pageCout;i++){
            GridView gridView = new GridView(getActivity());
            //设置列数
            gridView.setNumColumns(5);
            // Each adapter gets the whole list plus its page index i and picks its own ten items.
            final ImageViewAdapter imageViewAdapter =new ImageViewAdapter(getActivity(),photoArrayList,i);
            gridView.setAdapter(imageViewAdapter);
            gridViewArrayList.add(gridView);
            //添加长按item监听事件
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                // Only the long-pressed page's adapter shows boxes; the other pages keep theirs
                // hidden.
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Log.i("test", "onItemLongClick: 执行了长按 ");
                    imageViewAdapter.showCheckBoxes();
                    imageViewAdapter.notifyDataSetChanged();
                    relative_layout.setVisibility(View.VISIBLE);
                    return true;
                }
            });
            //添加单击事件
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // The list index is current page times ten plus the cell position, e.g. the fourth
                // cell (i = 3) on page 2 opens item 23; this assumes the tapped grid is the
                // ViewPager's current page.
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(new File(photoArrayList.get(viewpager.getCurrentItem()*10 + i).getPhotoPath()));
                    intent.setDataAndType(uri, "image/*");
                    startActivity(intent);

                    Log.i("test", "onItemLongClick: 执行了点击事件 "+photoArrayList.get(viewpager.getCurrentItem()*10+i).getPhotoPath()+"      viewPager.getPageMargin() = "+viewpager.getCurrentItem());

                }
            });
            // Set once per page in the loop, so only the last page's adapter is left as the
            // listener; its hideCheckBoxes only resets that page.
            lin_remove_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For each selected photo the file is deleted first, and only then are entries
                    // with the same path string dropped from the shared list.
                    if (photoRemov!=null){
                        for (int i = 0;i<photoRemov.size();i++){
                            File file=new File(photoRemov.get(i).getPhotoPath());
                            // A file that could not be deleted keeps its entry.
                            if (!file.delete() && file.exists()) {
                                continue;
                            }
                            for (int j = 0;j<MainActivity.photoBean.size();j++){
                                if (photoRemov.get(i).getPhotoPath().equals(MainActivity.photoBean.get(j).getPhotoPath())){
                                    MainActivity.photoBean.remove(j);
                                }
                            }

                        }
                    }
                    imageViewAdapter.hideCheckBoxes();
                    relative_layout.setVisibility(View.GONE);
                    // init re-copies the now shorter shared list so the remaining photos move up;
                    // photoRemov is cleared only after the loop above has finished with it.
                    init();
                    if (photoRemov!=null){
                        photoRemov.clear();
                    }
                }
            });
            // Cancel drops the selection without touching any file, then rebuilds.
            lin_remove_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (photoRemov!=null){
                        photoRemov.clear();
                    }
                    imageViewAdapter.hideCheckBoxes();
                    relative_layout.setVisibility(View.GONE);
                    init();

                }
            });
        }

        // The empty-state text shows exactly when init copied no photos.
        if (photoArrayList==null ||photoArrayList.isEmpty()){
            text_vis.setVisibility(View.VISIBLE);
        }else{
            text_vis.setVisibility(View.GONE);
        }
        Log.i("Music","init: pageCout  ====  "+gridViewArrayList.size());
        viewPagerAdapter.add(gridViewArrayList);
    }

    //进度条停止运行，没有资源时显示提示。
    public void notifyData(){
        handler.sendEmptyMessage(0);

    }
    /**
     * Bound to the looper of the thread that creates the fragment; message 0 ends the first load
     * and message 1 ends a pull-to-refresh.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A scan that ends after the fragment has left its activity has nothing to show.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                // Sets the empty text only when nothing was found, but always stops the spinner
                // and rebuilds.
                case 0:
                    if (MainActivity.photoBean==null ||MainActivity.photoBean.isEmpty()){

                        text_vis.setText("没有资源");
                    }
                    ivProgress.clearAnimation();
                    ivProgress.setVisibility(View.GONE);
                    init();
                    break;
                // Rebuilds first so the new pages are in place when the refresh header closes.
                case 1:
                    init();
                    refreshLayout.refreshComplete();
                    break;

            }
        }
    };
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.i("test", "onItemLongClick:   长按事件  ");
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
