package com.lannoro.vis.eagaudioimage.bean;

import java.io.Serializable;

/**
 * Serializable bean for one online client of the communication service: its IP address, its
 * nick, its MAC addresses and its port.
 */
public class User implements Serializable {

    private String IPadress;
    private String name;
    private String[] mac;
    private String port;

    public String getIPadress() {
        return IPadress;
    }

    public void setIPadress(String IPadress) {
        this.IPadress = IPadress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getMac() {
        return mac;
    }

    public void setMac(String[] mac) {
        this.mac = mac;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
