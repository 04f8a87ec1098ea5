/*
 * Shows the video list held in MainActivity.videoBean as pages of ten items, each page a
 * five-column GridView inside a ViewPager. init copies the shared list, builds one grid per page
 * and hands the grids to the pager adapter. It runs at view creation, after notifyData, after a
 * pull-to-refresh rescan and after a delete or cancel. Background work reaches the UI only through
 * the handler: message 0 ends the loading spinner and message 1 ends the refresh. Long-pressing an
 * item shows checkboxes and a delete bar, and confirming deletes the files listed in the static
 * videoRemov.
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
import com.lannoro.vis.eagaudioimage.adapter.VideoGridViewAdapter;
import com.lannoro.vis.eagaudioimage.adapter.ViewPagerAdapter;
import com.lannoro.vis.eagaudioimage.bean.VideoBean;
import com.lannoro.vis.eagaudioimage.tools.QQRefreshHeader;
import com.lannoro.vis.eagaudioimage.tools.RefreshLayout;

import java.io.File;
import java.util.ArrayList;

public class VideoFragment extends Fragment {

    TextView text_vis;
    ImageView ivProgress;
    ViewPager viewpager;
    RelativeLayout relative_layout;
    LinearLayout lin_remove_yes, lin_remove_no;

    /**
     * Public and static; the confirm handler deletes each entry's file, and both the confirm and
     * cancel handlers empty the list.
     */
    public static ArrayList<VideoBean> videoRemov = new ArrayList<>();
    /**
     * Snapshot of MainActivity.videoBean retaken on every init; the grid adapters and the click
     * handler index into this copy, not into the shared list.
     */
    ArrayList<VideoBean> videoBean = new ArrayList<>();

    Animation animation;
    int pageCout;
    ArrayList<GridView> gridViewArrayList = new ArrayList<>();
    ArrayList<VideoGridViewAdapter> adapters = new ArrayList<VideoGridViewAdapter>();

    ViewPagerAdapter viewPagerVedio, viewPagerAdapter;

    RefreshLayout refreshLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video, null);
        ivProgress = (ImageView) view.findViewById(R.id.ivProgress);
        text_vis = (TextView) view.findViewById(R.id.text_vis);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        relative_layout = (RelativeLayout) view.findViewById(R.id.relative_layout);
        lin_remove_yes = (LinearLayout) view.findViewById(R.id.lin_remove_yes);
        lin_remove_no = (LinearLayout) view.findViewById(R.id.lin_remove_no);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        QQRefreshHeader header = new QQRefreshHeader(getActivity());
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The rescan runs off the main thread and only posts message 1 back, because init
                // builds views and must run on the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The shared list is cleared before the rescan; init later copies whatever
                        // the list holds at that point.
                        if(MainActivity.videoBean!=null){
                            MainActivity.videoBean.clear();
                        }
                        File file = new File(Environment.getExternalStorageDirectory() + "/EAGVIS/Movies");
                        MainActivity.getVideoFile(file);
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            }
        });
        viewPagerVedio = new ViewPagerAdapter();
        viewpager.setAdapter(viewPagerVedio);
        // The spinner runs until message 0 arrives, while this first init builds pages from
        // whatever the shared list already holds, which may be nothing.
        animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.dialog_progress_anim);
        ivProgress.startAnimation(animation);
        init();
        return view;
    }

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that constructs the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A scan that ends after the fragment has left its activity has nothing to show.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Message 0 comes from notifyData on first load: an empty or missing list gets
                    // the placeholder text, then the spinner is stopped and removed from the
                    // layout.
                    if (MainActivity.videoBean == null || MainActivity.videoBean.isEmpty()) {
                        text_vis.setText("没有资源");
                    }
                    ivProgress.clearAnimation();
                    ivProgress.setVisibility(View.GONE);
                    init();
                    break;
                // Message 1 follows a pull-to-refresh rescan; after the rebuild the refresh layout
                // is told the refresh is done.
                case 1:
                    init();
                    refreshLayout.refreshComplete();
                    break;

            }
        }
    };

    private void init() {

        // Both lists are rebuilt from scratch on each call, so repeated calls don't stack old
        // entries or pages.
        if (videoBean != null) {
            videoBean.clear();
        }
        if (MainActivity.videoBean != null) {
            videoBean.addAll(MainActivity.videoBean);
        }

        if (gridViewArrayList != null) {
            gridViewArrayList.clear();
        }
        // Number of pages is ceil(size / 10): 23 videos give ceil(2.3) = 3 pages, and 0 videos
        // give 0 pages, so no grids are built.
        pageCout = (int) Math.ceil(videoBean.size() * 1.0 / 10);

        for (int i = 0; i < pageCout; i++) {
            GridView gridView = new GridView(getActivity());
            gridView.setNumColumns(5);
            // Every page adapter receives the full list and its page index i rather than a
            // sublist.
            final VideoGridViewAdapter gridViewAdapter = new VideoGridViewAdapter(getActivity(), videoBean, i);
            gridView.setAdapter(gridViewAdapter);
            gridViewArrayList.add(gridView);
            //资源长按事件
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.i("test", "onItemLongClick: 执行了长按 ");
                    // Only the adapter of the pressed page shows checkboxes; returning true
                    // consumes the long press so no click follows.
                    gridViewAdapter.showCheckBoxes();
                    Log.i("test", "onItemLongClick: adapters = " + adapters.size()
                            + "   viewpager.getCurrentItem() = " + viewpager.getCurrentItem());
                    gridViewAdapter.notifyDataSetChanged();
                    relative_layout.setVisibility(View.VISIBLE);
                    return true;
                }
            });
            //资源点击事件
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(new File(videoBean.get(viewpager.getCurrentItem()*10+position).getVideoPath()));
                    intent.setDataAndType(uri, "video/*");
                    startActivity(intent);
                    Log.i("test", "onItemLongClick: 执行了点击事件 " + videoBean.get(viewpager.getCurrentItem()*10+position).getVideoPath());
                }
            });
            // Set again on every pass, so the listener kept is the one built for the last page,
            // and gridViewAdapter here refers to that page's adapter.
            lin_remove_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoRemov != null) {
                        for (int i = 0; i < videoRemov.size(); i++) {
                            // An entry leaves the shared list both when its delete succeeds and
                            // when its file was already gone.
                            File file = new File(videoRemov.get(i).getVideoPath());
                            // A file that could not be deleted keeps its entry.
                            if (!file.delete() && file.exists()) {
                                continue;
                            }
                            // Matching is by path string against every entry in the shared list.
                            for (int j = 0; j < MainActivity.videoBean.size(); j++) {
                                if (videoRemov.get(i).getVideoPath().equals(MainActivity.videoBean.get(j).getVideoPath())) {
                                    MainActivity.videoBean.remove(j);
                                }
                            }
                        }
                    }
                    gridViewAdapter.hideCheckBoxes();
                    relative_layout.setVisibility(View.GONE);
                    // init rebuilds from the pruned shared list before the selection is emptied.
                    init();
                    if (videoRemov != null) {
                        videoRemov.clear();
                    }
                }
            });
            lin_remove_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel deletes nothing: it empties the selection, hides the checkboxes and
                    // the bar, and rebuilds the pages.
                    if (videoRemov != null) {
                        videoRemov.clear();
                    }
                    gridViewAdapter.hideCheckBoxes();
                    relative_layout.setVisibility(View.GONE);
                    init();
                }
            });
        }
        // The placeholder text shows exactly when there are no entries, and therefore no pages.
        if (videoBean == null || videoBean.isEmpty()) {
            text_vis.setVisibility(View.VISIBLE);
        } else {
            text_vis.setVisibility(View.GONE);
        }

        Log.i("Music", "init: pageCout  ====  " + gridViewArrayList.size());
        viewPagerVedio.add(gridViewArrayList);
    }

    /**
     * Posts message 0 rather than calling init directly, so a caller on any thread reaches the UI
     * through the handler.
     */
    public void notifyData() {
        handler.sendEmptyMessage(0);
    }
}
