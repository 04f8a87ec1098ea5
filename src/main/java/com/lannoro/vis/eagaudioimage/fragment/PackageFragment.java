/*
 * Lists the packages offered by a client found through the Communication service and keeps that
 * list current. Once the service binds, getNameDate reads the known clients and finds the one
 * whose MAC matches the address saved in the cache file. It then remembers that client's IP and
 * sends it a "GET PACKAGE" request, and a "monitor" broadcast repeats the lookup. Replies reach
 * icb, possibly in several chunks, which are joined and parsed into packageBeen, and the handler
 * then refreshes the list view and the status text. Pushed commands reach receiver and remove a
 * package by url, and tapping a type 1 item asks the same client for that single package.
 */
package com.lannoro.vis.eagaudioimage.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoro.vis.eagaudioimage.R;
import com.lannoro.vis.eagaudioimage.adapter.PackageAdapter;
import com.lannoro.vis.eagaudioimage.bean.PackageBean;
import com.lannoro.vis.eagaudioimage.bean.User;
import com.lannoro.vis.eagaudioimage.socket.BindCallBack;
import com.lannoro.vis.eagaudioimage.socket.Communication;
import com.lannoro.vis.eagaudioimage.socket.ICommandReceiver;
import com.lannoro.vis.eagaudioimage.socket.IResponseCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageFragment extends Fragment {
    TextView text_vis;
    ViewPager viewpager;
    PackageAdapter packageAdapter;
    /**
     * Backing list of the ListView adapter. It is cleared and refilled in place, so the adapter
     * built in onCreateView keeps seeing the current contents.
     */
    ArrayList<PackageBean> packageBeen = new ArrayList<>();
    /**
     * Buffer for reply chunks, kept across callbacks until a chunk ending in "@" completes the
     * reply.
     */
    List<String> jsonList = new ArrayList<>();
    private Communication myCommunication;
    private IResponseCallback icb = null;
    private ICommandReceiver receiver = null;
    /**
     * IP of the matched client, set by getNameDate. It stays empty until a match is found, and
     * item taps send their request to it.
     */
    String IPaddress = "";
    /**
     * Clients read by getNameDate, cleared and rebuilt on each call.
     */
    List<User> list = new ArrayList<>();
    private MyReceiver receiverBroad;
    ListView list_package;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_package, null);
        text_vis = (TextView) view.findViewById(R.id.text_vis_p);
        list_package = (ListView)view.findViewById(R.id.list_package);
        packageAdapter =new PackageAdapter(getContext(),packageBeen);
        list_package.setAdapter(packageAdapter);
        list_package.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only type 1 entries send a request, and taps on other types are ignored.
                    if (packageBeen.get(position).getType()==1){
                        getData(IPaddress,packageBeen.get(position).getUrl());
                    }
            }
        });
        IntentFilter filter = new IntentFilter();
        receiverBroad = new MyReceiver();
            // Each "monitor" broadcast runs the client lookup again through MyReceiver.
            filter.addAction("monitor");
        getContext().registerReceiver(receiverBroad, filter);

        init();
        new Thread(new Runnable() {
            public void run() {
                // The Communication object is built on a worker thread. Until it exists, sentData
                // and getData throw inside their try blocks, print the exception and send nothing.
                myCommunication =new Communication(new BindCallBack() {
                @Override
                public void onServiceConnected() {
                    // Pushed commands are routed to receiver only once the service connects, and
                    // the first client lookup also starts here.
                    myCommunication.registCommandReceiver("com.lannoro.vis.Audio",receiver);
                    Log.e("newClient", "onServiceConnected");
                    getNameDate();
                }

                public void onServiceDisconnected() {
                    Log.e("newClient", "onServiceDisconnected");
                }
            });
         }
        }).start();

        /* 获取回执 */
        icb = new IResponseCallback() {
            @Override
            public String getResponseResult(String jsonResult) {
                // A non-empty result is one chunk of a possibly longer reply. A null or empty one
                // means the client sent no packages.
                if (jsonResult != null && !jsonResult.equals("")) {
                    if (packageBeen!=null && packageBeen.isEmpty()) {

                    } else {
                        // The shown list is cleared on every non-empty chunk, so the old entries
                        // are gone before the new reply is parsed.
                        packageBeen.clear();
                    }
                    jsonList.add(jsonResult);
                    // Only the last character is checked. A reply that arrives as "[..." and then
                    // "...]@" is held until the second chunk, and the two are then joined in
                    // arrival order.
                    String datas = jsonResult.substring(jsonResult.length() - 1, jsonResult.length());
                    Log.e("newClient", "getResponseResult: datas  === " + datas);
                    if (datas.equals("@")) {
                        String data = "";
                        for (int j = 0; j < jsonList.size(); j++) {
                            data = data + jsonList.get(j);
                        }
                        try {
                            // Fields missing from an object fall back to the opt defaults: 0 for
                            // date and type and an empty string for url. On a parse error the
                            // exception is printed, and items parsed before it stay in the list.
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PackageBean packageBeans = new PackageBean();
                                packageBeans.setDate(jsonObject.optLong("date"));
                                packageBeans.setUrl(jsonObject.optString("url"));
                                packageBeans.setType(jsonObject.optInt("type"));
                                packageBeen.add(packageBeans);//把子项中需要加载的数据添至需要加载的View中
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(1);
                        // The buffer is emptied only after a complete reply, so the next reply
                        // starts with a fresh buffer.
                        jsonList.clear();
                    }
                } else {
                    if (packageBeen == null && packageBeen.isEmpty()) {
                        packageBeen = new ArrayList<>();
                    } else {
                        packageBeen.clear();
                    }
                    // Message 0 shows the owner text, because an empty reply leaves the list
                    // empty.
                    handler.sendEmptyMessage(0);
                }
                return null;
            }
        };
        /* 接收命令 */
        receiver = new ICommandReceiver() {

            @Override
            public void getCommandText(String jsonText) {
                Log.i("newClient", "getCommandText: 接收完成命令  jsonText = " + jsonText);
                if (jsonText != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonText);
                        String url = jsonObject.optString("url");
                        // Only the first package whose url matches is removed. For example,
                        // {"url":"a"} drops the first entry with url a, and the loop then stops.
                        if (packageBeen.size()>0){
                            for (int i=0;i<packageBeen.size();i++){
                                if (packageBeen.get(i).getUrl().equals(url)){
                                    packageBeen.remove(i);
                                    handler.sendEmptyMessage(1);
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        return view;
    }

    private void init() {

    }
//数据传输
    public void sentData(String IPaddress, String command) {
        try {
            JSONObject json = new JSONObject();
            try {
                json.put("EAGVIS", command);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("newClient", "sentData: 获取数据传过去的命令  ==  " + json.toString());
            String id = myCommunication.request(IPaddress, json.toString(), icb);
            Log.i("newClient", "sentData: id==========================   " + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 follows an empty client set, a failed MAC match or an empty reply. Message
            // 1 follows a parsed reply or a removal.
            switch (msg.what) {
                case 0:
                    packageAdapter.notifyDataSetChanged();
                    if (packageBeen==null || packageBeen.isEmpty()){
                        text_vis.setText("您不是车主");
                        text_vis.setVisibility(View.VISIBLE);
                    }else {
                        text_vis.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    packageAdapter.notifyDataSetChanged();
                    text_vis.setText("没有数据");
                    if (packageBeen==null|| packageBeen.isEmpty()){
                        text_vis.setVisibility(View.VISIBLE);
                    }else {
                        text_vis.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Rebuilds the client list and looks for the client whose MAC equals the cache file's
     * contents. The first match gets the "GET PACKAGE" request and ends the method.
     */
    public void getNameDate() {
        if (myCommunication != null) {
            if (list != null || !list.isEmpty()) {
                list.clear();
            }
            // The keys of this object are used as client IP addresses, and each value is a JSON
            // string holding Nick, Mac and Port.
            JSONObject eagvisClients = myCommunication.getEagvisClients();
            Iterator<String> it = eagvisClients.keys();
            Log.i("newClient", "getNameDate: it = " + eagvisClients.toString());
            // An empty client object means no client is known, so the list is cleared and the
            // owner text is shown.
            if (eagvisClients.toString().equals("{}")) {
                if (packageBeen!=null || !packageBeen.isEmpty()){
                    packageBeen.clear();
                }
                text_vis.setText("您不是车主");
                handler.sendEmptyMessage(0);
            }
            while (it.hasNext()) {
                String key = it.next();
                try {
                    String date = (String) eagvisClients.get(key);
                    JSONObject js = new JSONObject(date);
                    Log.i("newClient", "处理客户端：" + key);
                    Log.i("newClient", "Nick：" + js.get("Nick"));
                    Log.i("newClient", "Mac：" + js.get("Mac"));
                    Log.i("newClient", "Port：" + js.get("Port"));
                    User user = new User();
                    user.setIPadress(key);
                    user.setName((String) js.get("Nick"));
                    String mc = (String) js.get("Mac");
                    // Mac holds a comma-separated list, so a client can match on any of its
                    // addresses: "a,b" gives ["a","b"].
                    String[] macs = mc.split(",");
                    user.setMac(macs);
                    // Port is read as a number and stored as text.
                    user.setPort(js.getInt("Port") + "");
                    list.add(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The cache file is read after each client is added, so each pass checks all
                // clients gathered so far. If the file is missing, nothing is sent and the list is
                // left unchanged.
                File file = new File(Environment.getExternalStorageDirectory() + "/EAGVIS/Cache/address");
                if (file.exists()) {
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(Environment.getExternalStorageDirectory() + "/EAGVIS/Cache/address"));
                        String line;
                        StringBuilder stringBuilder = new StringBuilder();
                        while ((line = br.readLine()) != null) {
                            // Lines are joined with no separator and readLine drops line endings,
                            // so a one-line file compares as exactly its text.
                            stringBuilder.append(line);
                        }
                        br.close();
                        String s = stringBuilder.toString();
                        Log.i("newClient", "getNameDate: stringBuilder   ==========  " + s);
                        for (int j = 0; j < list.size(); j++) {
                            for (int i = 0; i < list.get(j).getMac().length; i++) {
                                if (list.get(j).getMac()[i].equals(s)) {
                                    IPaddress = list.get(j).getIPadress();
                                    sentData(list.get(j).getIPadress(), "GET PACKAGE");
                                    // Returning here skips the remaining clients, so each call
                                    // sends at most one request.
                                    return;
                                }
                            }
                        }
                        // When nothing matches, the list that the adapter shows is emptied, and
                        // message 0 shows the owner message.
                        packageBeen.clear();
                        handler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    public void getData(String IPaddress, String url) {
        try {
            JSONObject json = new JSONObject();
            try {
                json.put("EAGVIS", "ONE FILE PACKAGE");
                json.put("url", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("newClient", "sentData: 获取数据传过去的命令  ==  " + json.toString());
            // The reply also lands in icb, so the single-package reply replaces the whole shown
            // list.
            myCommunication.request(IPaddress, json.toString(), icb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This balances the registration and the binding in onCreateView, which run once per view
        // creation.
        getContext().unregisterReceiver(receiverBroad);
        if (myCommunication != null) {
            myCommunication.unbind();
        }
    }
    /**
     * Broadcasts for a receiver registered without a handler arrive on the main thread, so the
     * lookup starts there for each "monitor" broadcast.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("newClient", "onReceive: 接收广播...................");
            getNameDate();
        }
    }
}
