/*
 * Lists package entries by a single text label chosen from each entry's type: type 1 shows the
 * file name from its URL, while types 2 and 3 show fixed labels. Views are recycled through a
 * ViewHolder.
 */
package com.lannoro.vis.eagaudioimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannoro.vis.eagaudioimage.R;
import com.lannoro.vis.eagaudioimage.bean.PackageBean;

import java.io.File;
import java.util.ArrayList;

public class PackageAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy, so changes the caller makes show after
     * notifyDataSetChanged.
     */
    ArrayList<PackageBean> packageBeen;
    Context context;


    public PackageAdapter(Context context,ArrayList<PackageBean> packageBean) {
        this.context=context;
        this.packageBeen = packageBean;
    }

    @Override
    public int getCount() {
        return packageBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return packageBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_package,parent,false);
            holder = new ViewHolder();
            holder.text_package = (TextView)convertView.findViewById(R.id.text_package);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Any type other than 1, 2 or 3 leaves the text as it was, which on a recycled view is the
        // previous row's label.
        if (packageBeen != null && !packageBeen.isEmpty()){
            // For type 1 only the last path part is shown: a url of /sdcard/pkg/demo.apk shows
            // demo.apk.
            if (packageBeen.get(position).getType()==1){
                File file = new File(packageBeen.get(position).getUrl());
                holder.text_package.setText(file.getName());
            }
            if (packageBeen.get(position).getType()==2){
                holder.text_package.setText("高德地图");
            }
            if (packageBeen.get(position).getType()==3){
                holder.text_package.setText("网络地址");
            }
        }
        return convertView;
    }
    private static class ViewHolder {
        private TextView text_package;

    }
}
