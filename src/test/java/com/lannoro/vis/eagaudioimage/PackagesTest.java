/*
 * Checks the sync-package page against the communication service that Launcher sets up: which
 * packages it lists for the client whose Mac list holds the address saved in Cache/address, the
 * texts for no match and for no packages, taps and commands that change the list, and the monitor
 * broadcast. It also checks that Communication unbinds when the page is destroyed, reads the
 * clients without a bound service and makes an explicit intent only when one service matches.
 */
package com.lannoro.vis.eagaudioimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.lannoro.vis.eagaudioimage.fragment.PackageFragment;
import com.lannoro.vis.eagaudioimage.socket.BindCallBack;
import com.lannoro.vis.eagaudioimage.socket.Communication;
import com.lannoro.vis.services.communicationservice.CommunicationServiceStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackagesTest {
    private static final String OWNER = "aa:bb:cc:dd:ee:ff";
    /**
     * Three packages, one of each type 1, 2 and 3; a type 1 row shows its file name, and the other
     * types show a fixed text each.
     */
    private static final String PACKAGES = "[{'date': 1, 'url': '/sdcard/EAGVIS/sync/route.zip', 'type': 1},"
            + " {'date': 2, 'url': 'amap://poi', 'type': 2}, {'date': 3, 'url': 'http://example.invalid/a', 'type': 3}]";
    private static final List<String> ALL = Arrays.asList("route.zip", "高德地图", "网络地址");

    private MainActivity activity;

    private static JSONObject car(String packages) throws Exception {
        // Two clients keyed by IP; only car's comma-separated Mac list holds OWNER, and only car
        // has packages.
        return new JSONObject().put("127.0.0.2", new JSONObject().put("Nick", "car")
                .put("Mac", "11:22:33:44:55:66," + OWNER).put("Port", 8888).put("packages", new JSONArray(packages)))
                .put("127.0.0.3", new JSONObject().put("Nick", "van").put("Mac", "00:00:00:00:00:03").put("Port", 8888));
    }

    /**
     * Writes the address that the page matches against each client's Mac list, before the activity
     * starts.
     */
    private static void address(String mac) throws Exception {
        Launcher.eagvis("Cache").mkdirs();
        try (FileWriter writer = new FileWriter(Launcher.eagvis("Cache/address"))) {
            writer.write(mac);
        }
    }

    /** Starts the app with these clients and this address, and gives what the package page shows once it has an answer. */
    private List<String> start(JSONObject clients, String mac) throws Exception {
        address(mac);
        activity = Launcher.start(clients);
        final View page = Launcher.tap(activity, 3);
        // The page answers only after the service is bound and asked, so the loop waits until some
        // text shows.
        Launcher.runUntil(() -> !Launcher.texts(page).isEmpty());
        return shown();
    }

    private List<String> shown() throws Exception {
        // runFor lets queued work finish before the texts are read.
        Launcher.runFor(100);
        return Launcher.texts(activity.packageFragment.getView());
    }

    private void tap(int row) throws Exception {
        ListView list = (ListView) activity.packageFragment.getView().findViewById(R.id.list_package);
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void theOwnersPackagesAreListed() throws Exception {
        assertEquals(ALL, start(car(PACKAGES), OWNER));
    }

    @Test
    public void theServiceIsUnboundWhenThePageIsDestroyed() throws Exception {
        start(car(PACKAGES), OWNER);
        // Exactly one connection is bound while the page lives, and destroying the activity
        // unbinds that same one.
        List<ServiceConnection> bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
        assertEquals(1, bound.size());
        ServiceConnection connection = bound.get(0);
        Launcher.controller.pause().stop().destroy();
        assertEquals(Collections.singletonList(connection), shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections());
    }

    @Test
    public void noMatchingClientNoClientsAnEmptyReplyOrNoPackages() throws Exception {
        // The same text shows when no client holds the address and when there are no clients; an
        // owner with no packages gets a different text.
        assertEquals(Collections.singletonList("您不是车主"), start(car(PACKAGES), "00:00:00:00:00:09"));
        assertEquals(Collections.singletonList("您不是车主"), start(new JSONObject(), OWNER));
        assertEquals(Collections.singletonList("没有数据"), start(car("[]"), OWNER));

        start(car(PACKAGES), OWNER);
        ((PackageFragment) activity.packageFragment).getData("127.0.0.9", "/sdcard/EAGVIS/sync/route.zip");
        assertEquals(Collections.singletonList("您不是车主"), shown());
    }

    @Test
    public void aFileRowAsksForThatOnePackageOtherRowsAskNothing() throws Exception {
        start(car(PACKAGES), OWNER);
        // Tapping the type 2 and type 3 rows changes nothing, while tapping the file row leaves
        // only that package.
        tap(1);
        tap(2);
        assertEquals(ALL, shown());
        tap(0);
        assertEquals(Collections.singletonList("route.zip"), shown());
    }

    @Test
    public void aCommandRemovesThatPackagesRow() throws Exception {
        start(car(PACKAGES), OWNER);
        // A command on the registered channel whose url matches a package removes that package's
        // row.
        Launcher.service.sendCommand("com.lannoro.vis.Audio", "{\"url\": \"amap://poi\"}");
        assertEquals(Arrays.asList("route.zip", "网络地址"), shown());
    }

    @Test
    public void theMonitorBroadcastAsksTheClientsAgain() throws Exception {
        assertEquals(Collections.singletonList("您不是车主"), start(car(PACKAGES), "00:00:00:00:00:09"));
        // After the address changes, the monitor broadcast makes the page ask the clients again
        // and list the owner's packages.
        address(OWNER);
        activity.sendBroadcast(new Intent("monitor"));
        assertEquals(ALL, shown());
    }

    @Test
    public void unboundClientsComeFromTheServicePreferences() throws Exception {
        BindCallBack none = new BindCallBack() {
            public void onServiceConnected() {
            }

            public void onServiceDisconnected() {
            }
        };
        // With no service installed, Communication gives an empty client object and registering a
        // receiver does not throw.
        assertEquals("{}", new Communication(none).getEagvisClients().toString());
        new Communication(none).registCommandReceiver("com.lannoro.vis.Audio", command -> { });
        CommunicationServiceStandIn service = CommunicationServiceStandIn.install(RuntimeEnvironment.getApplication(), car(PACKAGES));
        // Once the service is installed, the clients read through Communication equal the
        // service's own, entry by entry.
        JSONObject clients = new Communication(none).getEagvisClients();
        JSONObject online = new JSONObject(service.getEagvisClients());
        assertEquals(2, clients.length());
        assertEquals(online.getString("127.0.0.2"), clients.getString("127.0.0.2"));
        assertEquals(online.getString("127.0.0.3"), clients.getString("127.0.0.3"));
    }

    @Test
    public void anExplicitIntentOnlyForExactlyOneService() {
        Intent implicit = new Intent("com.lannoro.vis.COMMUNICATION");
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // With no service for the action, no explicit intent is made.
        assertNull(Communication.createExplicitFromImplicitIntent(RuntimeEnvironment.getApplication(), implicit));
        // The first pass registers one service, and its component must be in the explicit intent;
        // the second adds another service for the same action, and then no intent is made.
        for (ComponentName service : new ComponentName[] {CommunicationServiceStandIn.COMPONENT, new ComponentName("other.app", "other.app.Service")}) {
            shadowOf(packageManager).addServiceIfNotPresent(service);
            shadowOf(packageManager).addIntentFilterForService(service, new IntentFilter(implicit.getAction()));
            Intent explicit = Communication.createExplicitFromImplicitIntent(RuntimeEnvironment.getApplication(), implicit);
            assertEquals(service.getPackageName().equals("other.app") ? null : service, explicit == null ? null : explicit.getComponent());
        }
    }
}
