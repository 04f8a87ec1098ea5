/*
 * Shows five file categories (video, pictures, music, sync package, other) as a list on the left
 * and swaps the matching fragment into one FrameLayout when a row is clicked. On start, four
 * background threads each walk a fixed folder under the external storage root and fill a static
 * list of beans that the fragments read, then call notifyData on their fragment. showFragment
 * hides the current fragment and then adds or shows the chosen one. The order matters: context
 * must be set and fragmentList filled before the threads start, because they read both.
 */
package com.lannoro.vis.eagaudioimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lannoro.vis.eagaudioimage.adapter.ListStringName;
import com.lannoro.vis.eagaudioimage.bean.MusicBean;
import com.lannoro.vis.eagaudioimage.bean.OtherBean;
import com.lannoro.vis.eagaudioimage.bean.PhotoBean;
import com.lannoro.vis.eagaudioimage.bean.VideoBean;
import com.lannoro.vis.eagaudioimage.fragment.ImageFragment;
import com.lannoro.vis.eagaudioimage.fragment.MusicFragment;
import com.lannoro.vis.eagaudioimage.fragment.OtherFragment;
import com.lannoro.vis.eagaudioimage.fragment.PackageFragment;
import com.lannoro.vis.eagaudioimage.fragment.VideoFragment;
import com.lannoro.vis.eagaudioimage.utils.LocalVideoUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
    /**
     * These static lists are filled by the scanner threads and read by the fragments. Because they
     * are static they outlive the activity, so a later onCreate finds them non-empty and only asks
     * the fragments to refresh instead of rescanning.
     */
    public static ArrayList<VideoBean> videoBean = new ArrayList<>();
    public static ArrayList<PhotoBean> photoBean = new ArrayList<>();
    public static ArrayList<MusicBean> musicBean = new ArrayList<>();
    public static ArrayList<OtherBean> otherBean = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<>();
    /**
     * The fragment currently visible. showFragment hides it, shows the next one, and then stores
     * that next one here.
     */
    Fragment fragment;
    FrameLayout viewpager_main;
    ListView list_Name;
    ImageFragment imageFragment;
    MusicFragment musicFragment;
    VideoFragment videoFragment;
    PackageFragment packageFragment;
    OtherFragment otherFragment;
    ListStringName listStringName;
    /**
     * Static so that the static musicBitmap can pass a Context to MediaMetadataRetriever from the
     * music scanning thread. It holds the application, which outlives every activity.
     */
    private static Context context;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // No saved fragments are restored: initData adds a new set of fragments each time.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // This must run before initData, whose music thread reads context through musicBitmap.
        context=getApplicationContext();
        init();
        initData();
    }
    private void init() {
        viewpager_main = (FrameLayout) findViewById(R.id.viewpager_main);
        list_Name = (ListView) findViewById(R.id.list_Name);
        List<String> stringList=new ArrayList<>();
        // The label positions 0 to 4 match the fragmentList indices set in initData, so clicking
        // row p shows fragment p.
        stringList.add("视频");
        stringList.add("图片");
        stringList.add("音乐");
        stringList.add("同步包");
        stringList.add("其他");
        listStringName=new ListStringName(this,stringList);
        list_Name.setAdapter(listStringName);
        list_Name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the clicked row in the adapter first, then swaps in the fragment at
                // the same index.
                listStringName.notifySelected(position);
                showFragment(position);
            }
        });
    }

    private void initData() {
        // Clearing keeps the list at exactly five entries in the fixed order video, image, music,
        // package, other, which the threads and the click handler index into.
        if (fragmentList != null) {
            fragmentList.clear();
        }
        imageFragment = new ImageFragment();
        musicFragment = new MusicFragment();
        videoFragment = new VideoFragment();
        otherFragment = new OtherFragment();
        packageFragment = new PackageFragment();
        fragmentList.add(videoFragment);
        fragmentList.add(imageFragment);
        fragmentList.add(musicFragment);
        fragmentList.add(packageFragment);
        fragmentList.add(otherFragment);
        // Each thread scans only when its static list is empty, then notifies the fragment at a
        // fixed index. The package fragment at index 3 has no scanner. The threads run
        // concurrently with each other and with the showFragment calls below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (videoBean==null||(videoBean.isEmpty())) {
                    /**sd卡根目录下的视频目录*/
                    File files = new File(Environment.getExternalStorageDirectory()+"/EAGVIS/Movies");
                    getVideoFile(files);
                    // Index 0 is the VideoFragment added first above.
                    VideoFragment videoFragments = (VideoFragment)fragmentList.get(0);
                    videoFragments.notifyData();
                    Log.i("test", "run: videoBean.,size() =   "+videoBean.size());
                }else {
                    VideoFragment videoFragments = (VideoFragment)fragmentList.get(0);
                    videoFragments.notifyData();
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("newClient", "run: 进入图片获取");
                if (photoBean==null||(photoBean.isEmpty())) {
                    /**sd卡根目录下的图片目录*/
                    File files = new File(Environment.getExternalStorageDirectory() +"/EAGVIS/Pictures");
                    getImageFile(files);
                    ImageFragment imageFragments  = (ImageFragment)fragmentList.get(1);
                    imageFragments.notifyData();
                    Log.i("test", "run: photoBean.,size() =   "+photoBean.size());
                }else {
                    ImageFragment imageFragments  = (ImageFragment)fragmentList.get(1);
                    imageFragments.notifyData();
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("newClient", "run: 进入音乐获取");
                if (musicBean==null||(musicBean.isEmpty())) {
                    /**sd卡根目录下的音乐目录*/
                    File files = new File(Environment.getExternalStorageDirectory() +"/EAGVIS/Music");
                    getMusicFile(files);
                    MusicFragment musicFragments  = (MusicFragment)fragmentList.get(2);
                    musicFragments.notifyData();
                    Log.i("newClient", "run: musicBean.,size() =   "+musicBean.size());
                }else {
                    MusicFragment musicFragments  = (MusicFragment)fragmentList.get(2);
                    musicFragments.notifyData();
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (otherBean==null||(otherBean.isEmpty())) {
                    /**sd卡根目录下的其他文件目录*/
                    File files = new File(Environment.getExternalStorageDirectory() + "/EAGVIS/Other");
                    getOtherFile(files);
                    // Index 4 is the OtherFragment; index 3 belongs to the package fragment.
                    OtherFragment otherFragments  = (OtherFragment)fragmentList.get(4);
                    otherFragments.notifyData();
                }else {
                    OtherFragment otherFragments  = (OtherFragment)fragmentList.get(4);
                    otherFragments.notifyData();
                }
            }
        }).start();
        // Walking from 4 down to 0 adds each fragment to the container once, with each call hiding
        // the previous one. It ends with the video fragment visible and held in fragment, matching
        // the first row of the list.
        showFragment(4);
        showFragment(3);
        showFragment(2);
        showFragment(1);
        showFragment(0);
    }

    /**
     * @param index 切换Fragment页面的方法
     */
    void showFragment(int index) {
        // Example: while video is shown, showFragment(2) hides video, shows music (already added
        // by initData), and stores music in fragment.
        Fragment f = fragmentList.get(index);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment != null)
        { ft.hide(fragment); }
        if (!f.isAdded())
        { ft.add(R.id.viewpager_main, f); }
        else
        { ft.show(f);}
        Log.i("TextVideo_main", "showFragment: listFragment  =  "+fragmentList.size());
        fragment = f;
        ft.commit();
    }


    //递归扫描本地视频文件
    public static void getVideoFile(final File file) {
        // listFiles is used as a walk. accept does all the work and always returns false, so the
        // returned array is empty and ignored.
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                /**获取文件扩展名*/
                String name = file.getName();
                // A name containing a dot is judged only by its extension, compared
                // case-insensitively. Only names without a dot are checked for being a directory
                // and scanned recursively. Example: "clip.MP4" matches ".mp4"; a folder "Trips" is
                // entered; a plain file with no dot is skipped.
                int i = name.lastIndexOf('.');
                if(i != -1){
                    name = name.substring(i);
                    if(name.equalsIgnoreCase(".mp4")
                            || name.equalsIgnoreCase(".MOV")
                            || name.equalsIgnoreCase(".3gp")
                            || name.equalsIgnoreCase(".asf")
                            || name.equalsIgnoreCase(".ts")
                            || name.equalsIgnoreCase(".avi")
                            || name.equalsIgnoreCase(".m4u")
                            || name.equalsIgnoreCase(".m4v")
                            || name.equalsIgnoreCase(".mpe")
                            ){

                        VideoBean bean = new VideoBean();
                        bean.setVideoId("");
                        bean.setVideoPath(file.getAbsolutePath());
                        bean.setVideoName(file.getName());
                        // The thumbnail is built here during the scan, on the background thread,
                        // and kept in the bean.
                        bean.setVideoBitmap(LocalVideoUtil.videoThumbnail(file.getAbsolutePath(), 120, 150 ));
                        if(bean != null) {
                            videoBean.add(bean);
                        }
                        Log.i("Video", "accept:    bean   =====    "+file.getAbsolutePath());
                    }

                }else if(file.isDirectory()){
                    getVideoFile(file);
                }
                return false;
            }
        });
    }
    //递归扫描本地图片文件
    public static void getImageFile(final File file) {
        // The same walk as getVideoFile, keeping only .jpg, .png and .gif files, each with a
        // thumbnail from LocalVideoUtil.
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                /**获取文件的扩展名*/
                String name = file.getName();
                int i = name.lastIndexOf('.');
                if(i != -1){
                    name = name.substring(i);
                    if(name.equalsIgnoreCase(".jpg")
                            || name.equalsIgnoreCase(".png")
                            || name.equalsIgnoreCase(".gif")
                            ){
                        PhotoBean photoB = new PhotoBean();
                        photoB.setPhotoPath(file.getAbsolutePath());
                        photoB.setPhotoName(file.getName());
                        photoB.setPhotoBitmap( LocalVideoUtil.imageThumbnail(file.getAbsolutePath(), 120, 150 ));
                        photoBean.add(photoB);
                    }

                }else if(file.isDirectory()){
                    getImageFile(file);
                }
                return false;
            }
        });
    }

    //递归扫描本地音频文件
    public static void getMusicFile(final File file) {
        // The same walk, keeping .mp3 and .m4a files, each with any embedded cover art read
        // through musicBitmap.
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                /**获取文件的扩展名*/
                String name = file.getName();
                int i = name.lastIndexOf('.');
                if(i != -1){
                    name = name.substring(i);
                    if(name.equalsIgnoreCase(".mp3")
                            || name.equalsIgnoreCase(".m4a")
                            ){
                        MusicBean musicB = new MusicBean();
                        musicB.setMusicName(file.getName());
                        musicB.setMusicPath(file.getAbsolutePath());
                        musicB.setMusicBitmap(musicBitmap(file.getAbsolutePath()));
                        musicBean.add(musicB);
                    }

                }else if(file.isDirectory()){
                    getMusicFile(file);
                }
                return false;
            }
        });
    }
    //扫描目录下的其他文件（不递归）
    public static void getOtherFile(File file) {
        // Unlike the other scanners, this records every top-level entry, files and folders alike,
        // with no extension test and no recursion.
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                OtherBean otherB = new OtherBean();
                otherB.setOtherName(file.getName());
                otherB.setOtherPath(file.getAbsolutePath());
                otherBean.add(otherB);
                return false;
            }
        });
    }
    private static Bitmap musicBitmap(String musicPath) {
        // The absolute path is parsed as a Uri and passed to setDataSource(Context, Uri). This
        // relies on the static context having been set in onCreate.
        Uri uri = Uri.parse(musicPath);
        MediaMetadataRetriever mmr =new MediaMetadataRetriever();
        Bitmap bitmap=null;
        byte[] embedPic = null;
        try {
            mmr.setDataSource(context, uri);
            embedPic = mmr.getEmbeddedPicture();
        } catch (RuntimeException e) {
            // A damaged or unreadable file is listed with no cover art.
            e.printStackTrace();
        }
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // getEmbeddedPicture gives null when the file has no embedded art. The bitmap then stays
        // null, and the caller stores null in the bean.
        if(embedPic != null){
            bitmap = BitmapFactory.decodeByteArray(embedPic, 0, embedPic.length);

        }
        return bitmap;
    }
    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }
}
