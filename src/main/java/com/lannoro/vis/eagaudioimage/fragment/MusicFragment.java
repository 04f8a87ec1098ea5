/*
 * Shows audio files as swipeable pages of five-column, ten-cell grids, with tap to play, long
 * press to select and a confirm/cancel bar for bulk delete. The items come from the static
 * MainActivity.musicBean list: init copies it and rebuilds every grid and adapter, and it runs at
 * creation, from both handler messages and after confirm or cancel. Both notifyData and
 * pull-to-refresh finish by posting to handler, so the rebuild runs on the handler's thread while
 * the folder rescan runs on a background thread. The static musicRemov list holds the selection
 * that confirm deletes from disk and from the shared list.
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
import com.lannoro.vis.eagaudioimage.adapter.MusicViewAdapter;
import com.lannoro.vis.eagaudioimage.adapter.ViewPagerAdapter;
import com.lannoro.vis.eagaudioimage.bean.MusicBean;
import com.lannoro.vis.eagaudioimage.tools.QQRefreshHeader;
import com.lannoro.vis.eagaudioimage.tools.RefreshLayout;

import java.io.File;
import java.util.ArrayList;

public class MusicFragment extends Fragment {
    /**
     * Page data for this fragment, refilled from MainActivity.musicBean on every init.
     */
    ArrayList<MusicBean> musicBean=new ArrayList<>();
    ArrayList<GridView> gridViewArrayList=new ArrayList<>();
    ImageView ivProgress;
    //当前页的数量
    int pageCout;
    ViewPagerAdapter viewPagerAdapter;
    ViewPager viewPager;
    private LayoutInflater inflater;
    TextView text_vis;
    LinearLayout lin_remove_yes,lin_remove_no;
    RelativeLayout relative_layout;
    /**
     * Static, so the selection survives the fragment and is emptied after every confirm or cancel.
     */
    public static ArrayList<MusicBean> musicRemov=new ArrayList<>();
    RefreshLayout refreshLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_music,null);
        ivProgress = (ImageView) view.findViewById(R.id.ivProgress);
        text_vis = (TextView) view.findViewById(R.id.text_vis_m);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        relative_layout = view.findViewById(R.id.relative_layout);
        lin_remove_yes = view.findViewById(R.id.lin_remove_yes);
        lin_remove_no = view.findViewById(R.id.lin_remove_no);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        QQRefreshHeader header=new QQRefreshHeader(getActivity());
        refreshLayout.setRefreshHeader(header);
        // Runs the scan on a new thread; message 1 then rebuilds and closes the refresh header on
        // the handler's thread.
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The shared list is emptied first, so after the scan it holds only what
                        // getMusicFile adds.
                        if (MainActivity.musicBean != null) {
                            MainActivity.musicBean.clear();
                        }
                        // Audio is scanned only from EAGVIS/Music.
                        File music = new File(Environment.getExternalStorageDirectory() + "/EAGVIS/Music");
                        MainActivity.getMusicFile(music);
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            }
        });
        // Created once per view; each init hands it a freshly built grid list.
        viewPagerAdapter=new ViewPagerAdapter() ;
        viewPager.setAdapter(viewPagerAdapter);
        // Keeps spinning until handler message 0 clears and hides it.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.dialog_progress_anim);
        ivProgress.startAnimation(animation);
        // Uses whatever the shared list holds at this moment, which may be empty until the first
        // scan is done.
        init();

        return view;
    }
    /**
     * Throws away the old copy and grids, copies the shared list again and builds one GridView
     * with its own MusicViewAdapter per page; it changes views, so it belongs on the main thread.
     */
    private void init(){
        if (musicBean!=null){
            musicBean.clear();
        }
        if (gridViewArrayList!=null){
            gridViewArrayList.clear();
        }
        musicBean.addAll(MainActivity.musicBean);
        //根据当前音频的个数计算页数
        pageCout =(int) Math.ceil(musicBean.size()*1.0/10);
        for (int i = 0;i< pageCout;i++){
            GridView gridView = new GridView(getActivity());
            //设置列数
            gridView.setNumColumns(5);
            // Each adapter is given the full list and page index i and takes its own ten items
            // from it.
            final MusicViewAdapter musicViewAdapter =new MusicViewAdapter(getActivity(),musicBean,i);
            gridView.setAdapter(musicViewAdapter);
            gridViewArrayList.add(gridView);

            //添加长按item监听事件
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Log.i("test", "onItemLongClick: 执行了长按 ");
                    // Turns on boxes in this page's adapter only; other pages stay unchanged until
                    // they are rebuilt.
                    musicViewAdapter.showCheckBoxes();
                    musicViewAdapter.notifyDataSetChanged();
                    relative_layout.setVisibility(View.VISIBLE);
                        return true;
                }
            });
            //添加单击事件
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Index = current page * 10 + cell position, so the first cell (i = 0) on page
                    // 1 plays item 10; this assumes the tapped grid is the page on screen.
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(new File(musicBean.get(viewPager.getCurrentItem()*10 + i).getMusicPath()));
                    intent.setDataAndType(uri, "audio/*");
                    startActivity(intent);

                    Log.i("test", "onItemLongClick: 执行了点击事件 "+musicBean.get(viewPager.getCurrentItem()*10+i).getMusicPath()+"      viewPager.getPageMargin() = "+viewPager.getCurrentItem());

                }
            });
            // Listener is replaced on every loop pass, so after init it uses the last page's
            // adapter.
            lin_remove_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletes each selected file, then removes entries with the same path string
                    // from the shared list.
                    if (musicRemov!=null){
                        for (int i = 0;i<musicRemov.size();i++){
                            File file=new File(musicRemov.get(i).getMusicPath());
                            // A file that could not be deleted keeps its entry.
                            if (!file.delete() && file.exists()) {
                                continue;
                            }
                            for (int j = 0;j<MainActivity.musicBean.size();j++){
                                if (musicRemov.get(i).getMusicPath().equals(MainActivity.musicBean.get(j).getMusicPath())){
                                    MainActivity.musicBean.remove(j);
                                }
                            }

                        }
                    }
                    musicViewAdapter.hideCheckBoxes();
                    relative_layout.setVisibility(View.GONE);
                    // Rebuilding after the removals closes the gaps; the selection is cleared only
                    // once the loop is done with it.
                    init();
                    if (musicRemov!=null){
                        musicRemov.clear();
                    }
                }
            });
            // Cancel leaves every file in place, empties the selection and rebuilds.
            lin_remove_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (musicRemov!=null){
                        musicRemov.clear();
                    }
                    musicViewAdapter.hideCheckBoxes();
                    relative_layout.setVisibility(View.GONE);
                    init();

                }
            });

        }
        // The empty-state text is visible exactly when the copy holds no items.
        if (musicBean==null ||musicBean.isEmpty()){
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
     * Uses the looper of the thread that creates the fragment; message 0 finishes the first load
     * and message 1 a refresh.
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
                // Always stops the spinner and rebuilds; the empty-state text changes only when
                // nothing was found.
                case 0:
                    if (MainActivity.musicBean==null ||MainActivity.musicBean.isEmpty()){

                        text_vis.setText("没有资源");
                    }
                    ivProgress.clearAnimation();
                    ivProgress.setVisibility(View.GONE);
                    init();
                    break;
                case 1:
                    init();
                    refreshLayout.refreshComplete();
                    break;

            }
        }
    };
    //音频重命名
    private boolean rename(int i,String mm){
        boolean flag=true;
        String name = mm+".mp3";
        for ( int j = 0;j<musicBean.size();j++){
            if (name.equals(musicBean.get(j).getMusicName())){
                flag=false;

            }
        }
        if (flag==true){
            File file=new File(musicBean.get(i).getMusicPath());
            // Every occurrence of the old name in the path string is replaced, e.g. path /x/a.mp3
            // named a.mp3 with mm "b" becomes /x/b.mp3.
            String replace = musicBean.get(i).getMusicPath().replace(musicBean.get(i).getMusicName(), name);
            // The result of renameTo is not checked, so a true return means the name was free, not
            // that the file moved.
            file.renameTo(new File(replace));
        }

        return flag;
    }

}
