/*
 * STAND-IN: the communication service of another app (com.lannoro.vis.services.communicationservice),
 * a server that talks to other machines, is not rebuilt here. This plain binder implements the
 * AIDL contract this app is built against, from a JSON description of the online clients and
 * their sync packages, and plays the service's side for the start and the tests.
 */
package com.lannoro.vis.services.communicationservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommunicationServiceStandIn extends ICommunicationService.Stub {
    public static final String PACKAGE = "com.lannoro.vis.services.communicationservice";
    public static final ComponentName COMPONENT = new ComponentName(PACKAGE, PACKAGE + ".CommunicationService");

    /** IP address -> {"Nick", "Mac" (comma-separated), "Port", "packages": [{"date", "url", "type"}]}. */
    private final JSONObject clients;
    private final List<String> actions = new ArrayList<>();
    private final List<AidlCommandReceiver> receivers = new ArrayList<>();
    private int requests;

    public CommunicationServiceStandIn(JSONObject clients) {
        this.clients = clients;
    }

    /**
     * Makes the service's package known to the host, keeps the clients in its preferences
     * "onlineClients" as the service does, and hands this binder to the app's bindService.
     */
    public static CommunicationServiceStandIn install(Application app, JSONObject clients) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), PACKAGE).getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        CommunicationServiceStandIn service = new CommunicationServiceStandIn(clients);
        SharedPreferences.Editor preferences = app.createPackageContext(PACKAGE, 0)
                .getSharedPreferences("onlineClients", Context.MODE_PRIVATE).edit();
        JSONObject online = new JSONObject(service.getEagvisClients());
        for (Iterator<String> it = online.keys(); it.hasNext(); ) {
            String ip = it.next();
            preferences.putString(ip, online.getString(ip));
        }
        preferences.commit();
        shadowOf(app).setComponentNameAndServiceForBindService(COMPONENT, service);
        return service;
    }

    /** IP address -> the text of {"Nick", "Mac", "Port"} of each online client. */
    @Override
    public String getEagvisClients() throws RemoteException {
        try {
            JSONObject online = new JSONObject();
            for (Iterator<String> it = clients.keys(); it.hasNext(); ) {
                String ip = it.next();
                JSONObject client = clients.getJSONObject(ip);
                online.put(ip, new JSONObject().put("Nick", client.get("Nick"))
                        .put("Mac", client.get("Mac")).put("Port", client.get("Port")).toString());
            }
            return online.toString();
        } catch (JSONException e) {
            throw new RemoteException(e.toString());
        }
    }

    /**
     * Answers "GET PACKAGE" with the client's packages and "ONE FILE PACKAGE" with the one of the
     * given url, as a JSON array ended by "@" and handed on in two chunks; an address with no
     * client gets an empty answer.
     */
    @Override
    public String request(String ip, String cmdJson, IResponseResult result) throws RemoteException {
        try {
            JSONObject client = clients.optJSONObject(ip);
            if (client == null) {
                result.getResponseJson("");
            } else {
                JSONObject command = new JSONObject(cmdJson);
                String what = command.optString("EAGVIS");
                JSONArray packages = client.optJSONArray("packages");
                JSONArray reply = new JSONArray();
                for (int i = 0; packages != null && i < packages.length(); i++) {
                    JSONObject one = packages.getJSONObject(i);
                    if (what.equals("GET PACKAGE")
                            || what.equals("ONE FILE PACKAGE") && one.optString("url").equals(command.optString("url"))) {
                        reply.put(one);
                    }
                }
                String text = reply + "@";
                result.getResponseJson(text.substring(0, text.length() / 2));
                result.getResponseJson(text.substring(text.length() / 2));
            }
            return String.valueOf(++requests);
        } catch (JSONException e) {
            throw new RemoteException(e.toString());
        }
    }

    @Override
    public void registCommandReceiver(String action, AidlCommandReceiver receiver) {
        actions.add(action);
        receivers.add(receiver);
    }

    /** The service's side: hands a command to every receiver registered for the action. */
    public void sendCommand(String action, String commandJson) throws RemoteException {
        for (int i = 0; i < receivers.size(); i++) {
            if (actions.get(i).equals(action)) {
                receivers.get(i).getCommandText(commandJson);
            }
        }
    }
}
