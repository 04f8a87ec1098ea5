/*
 * Told when the binding to the communication service connects or drops.
 */
package com.lannoro.vis.eagaudioimage.socket;

public interface BindCallBack {
    void onServiceConnected();
    void onServiceDisconnected();
}
