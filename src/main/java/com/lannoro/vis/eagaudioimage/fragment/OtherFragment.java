/*
 * Shows the files that MainActivity gathered from the EAGVIS/Other folder as pages of grids, ten
 * entries per page, with pull-to-refresh to rescan the folder and a long-press mode to delete
 * selected files. Every change goes through init, which copies MainActivity.otherBean into the
 * fragment's own list and builds one GridView per page for the pager. The refresh thread and
 * callers of notifyData report through the handler, which runs init on its own thread. Message 0
 * also ends the loading animation, and message 1 ends the refresh gesture. The static otherRemov
 * list holds the entries chosen for deletion, and this file only reads it and clears it.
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
import com.lannoro.vis.eagaudioimage.adapter.OtherViewAdapter;
import com.lannoro.vis.eagaudioimage.adapter.ViewPagerAdapter;
import com.lannoro.vis.eagaudioimage.bean.OtherBean;
import com.lannoro.vis.eagaudioimage.tools.QQRefreshHeader;
import com.lannoro.vis.eagaudioimage.tools.RefreshLayout;

import java.io.File;
import java.util.ArrayList;

public class OtherFragment extends Fragment {
    private LayoutInflater inflater;
    TextView text_vis;
    ViewPager viewpager;
    /**
     * Local copy of MainActivity.otherBean, refilled by each init. Item clicks index into it, so
     * it must match the grids built from it.
     */
    ArrayList<OtherBean> otherBean = new ArrayList<>();
    ArrayList<GridView>gridViewArrayList =new ArrayList<>();
    int pageCout;
    ViewPagerAdapter viewPagerAdapter;
    /**
     * Static, so the selection outlives any single view of this fragment. The confirm button
     * deletes the files it lists, and both bar buttons clear it.
     */
    public static ArrayList<OtherBean>otherRemov =new ArrayList<>();
    RelativeLayout relative_layout;
    LinearLayout lin_remove_yes,lin_remove_no;
    ImageView ivProgress;
    RefreshLayout refreshLayout;//刷新控件

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other, null);
        ivProgress = (ImageView) view.findViewById(R.id.ivProgress);
        text_vis = (TextView) view.findViewById(R.id.text_vis_o);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        relative_layout = (RelativeLayout) view.findViewById(R.id.relative_layout);
        lin_remove_yes = (LinearLayout) view.findViewById(R.id.lin_remove_yes);
        lin_remove_no = (LinearLayout) view.findViewById(R.id.lin_remove_no);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        //设置刷新控件风格
        QQRefreshHeader header = new QQRefreshHeader(getActivity());
        refreshLayout.setRefreshHeader(header);
        //监听刷新事件
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The folder scan runs off the main thread, and the grids are rebuilt only when
                // message 1 reaches the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.otherBean!=null) {
                            MainActivity.otherBean.clear();
                        }
                        File file = new File(Environment.getExternalStorageDirectory() + "/EAGVIS/Other");
                        MainActivity.getOtherFile(file);
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            }
        });
        viewPagerAdapter = new ViewPagerAdapter();
        viewpager.setAdapter(viewPagerAdapter);
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.dialog_progress_anim);
        ivProgress.startAnimation(animation);
        // Builds the pages from whatever MainActivity.otherBean holds now. The handler rebuilds
        // them again when notifyData or a refresh reports.
        init();
        return view;
    }

    private void init() {
        if(otherBean!=null){
            otherBean.clear();
        }
        if (MainActivity.otherBean!=null) {
            otherBean.addAll(MainActivity.otherBean);
        }
        if (gridViewArrayList!=null){
            gridViewArrayList.clear();
        }
        // Ten entries per page, rounded up: 23 files give ceil(2.3) = 3 pages, and 0 files give 0
        // pages, which leaves the pager empty.
        pageCout = (int) Math.ceil(otherBean.size()*1.0/10);
        for (int i=0;i<pageCout;i++) {
            GridView gridView = new GridView(getActivity());
            gridView.setNumColumns(5);
            // Each adapter gets the full list plus its page number i, not a slice of the list.
            final OtherViewAdapter otherViewAdapter = new OtherViewAdapter(getActivity(), otherBean,i);
            gridView.setAdapter(otherViewAdapter);
            gridViewArrayList.add(gridView);
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.i("test", "onItemLongClick: 执行了长按 ");
                    otherViewAdapter.showCheckBoxes();
                    otherViewAdapter.notifyDataSetChanged();
                    relative_layout.setVisibility(View.VISIBLE);
                    return true;
                }
            });
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent1 = new Intent();
                    intent1.setAction(Intent.ACTION_VIEW);
                    // The grid position counts from the start of its own page, so the list index
                    // adds ten for each earlier page: position 3 on page 2 is entry 2*10+3 = 23.
                    Uri uri2 = Uri.fromFile(new File( otherBean.get(viewpager.getCurrentItem()*10+position).getOtherPath()));
                    intent1.setDataAndType(uri2, "*/*");
                    startActivity(intent1);
                    Log.i("test", "onItemLongClick: 执行了点击事件 "+otherBean.get(viewpager.getCurrentItem()*10+position).getOtherPath());
                }
            });
            // These two listeners are set again on every pass of the loop, and each call replaces
            // the previous one, so the listener that stays refers to the adapter built on the last
            // pass.
            lin_remove_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (otherRemov !=null) {
                        for (int i = 0; i < otherRemov.size(); i++) {
                            File file = new File(otherRemov.get(i).getOtherPath());
                            // A file that could not be deleted keeps its entry.
                            if (!file.delete() && file.exists()) {
                                continue;
                            }
                            // Entries are matched by path, and those whose path equals the deleted
                            // file's path are taken out of the shared list.
                            for (int j=0;j<MainActivity.otherBean.size();j++){
                                if (otherRemov.get(i).getOtherPath().equals(MainActivity.otherBean.get(j).getOtherPath())){
                                    MainActivity.otherBean.remove(j);
                                }
                            }
                        }
                    }
                    otherViewAdapter.hideCheckBoxes();
                    relative_layout.setVisibility(View.GONE);
                    // Rebuilding from the shared list removes the deleted files from the grids and
                    // can lower the page count.
                    init();
                    if (otherRemov!=null){
                        otherRemov.clear();
                    }
                }
            });
            lin_remove_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (otherRemov!=null){
                        otherRemov.clear();
                    }
                    otherViewAdapter.hideCheckBoxes();
                    relative_layout.setVisibility(View.GONE);
                    // Nothing is deleted here. The grids are rebuilt with fresh adapters, so the
                    // checkbox state starts over.
                    init();
                }
            });
        }

        if (otherBean==null || otherBean.isEmpty()){
            text_vis.setVisibility(View.VISIBLE);
        }else {
            text_vis.setVisibility(View.GONE);
        }
        Log.i("Music", "init: pageCout  ====  "+gridViewArrayList.size());
        // Passes the same list object that was just cleared and refilled to the pager adapter.
        viewPagerAdapter.add(gridViewArrayList);
    }

    /**
     * A Handler made without a looper argument runs on the looper of the thread that constructs
     * the fragment, so init and the view changes happen there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A scan that ends after the fragment has left its activity has nothing to show.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                // Message 0 comes from notifyData. It stops the spinner started in onCreateView
                // and sets the empty-state text when nothing was found.
                case 0:
                    if (MainActivity.otherBean==null || MainActivity.otherBean.isEmpty()){
                        text_vis.setText("没有资源");
                    }
                    ivProgress.clearAnimation();
                    ivProgress.setVisibility(View.GONE);
                    init();
                    break;
                // Message 1 comes from the refresh thread and also tells the refresh layout that
                // the pull gesture is done.
                case 1:
                    init();
                    refreshLayout.refreshComplete();
                    break;
            }
        }
    };
    /**
     * Any thread may call this to report that MainActivity.otherBean is ready. The rebuild happens
     * later on the handler's thread.
     */
    public void notifyData(){
        handler.sendEmptyMessage(0);
    }
}
