package com.lannoro.vis.eagaudioimage.bean;

import java.io.Serializable;

/**
 * Serializable bean for one sync package of a client: its date, its url and its type (1 a file,
 * 2 a map, 3 a web address).
 */
public class PackageBean implements Serializable {

    private long date;
    private String url;
    private int type;

    public void setDate(long date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
