/*
 * Wraps a binding to a communication service in another package and exposes its calls to this app.
 * The constructor binds at once through the application context, and the connection callbacks
 * store or clear the remote interface and pass the event on to the BindCallBack. getEagvisClients
 * reads client data from the service when connected and otherwise from that package's
 * onlineClients shared preferences. request and registCommandReceiver go only through the service
 * and swallow failures, and unbind releases the binding made by the constructor.
 */
package com.lannoro.vis.eagaudioimage.socket;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lannoro.vis.global.classes.EagvisApplication;
import com.lannoro.vis.services.communicationservice.AidlCommandReceiver;
import com.lannoro.vis.services.communicationservice.ICommunicationService;
import com.lannoro.vis.services.communicationservice.IResponseResult;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Communication {

	/**
	 * Set on connect and cleared on disconnect; null means not yet connected or lost, which the
	 * three calls below check or catch.
	 */
	private ICommunicationService comServiceAidl;
	private BindCallBack bindCallBack;
	private ServiceConnection serviceConnection;

    public Communication(BindCallBack bindCallBack){
        // bind's boolean result is not kept, so a failed bind shows only as no onServiceConnected
        // call.
        bind();
        this.bindCallBack=bindCallBack;
    }

	// 绑定通讯服务
	private boolean bind() {
		int version = Build.VERSION.SDK_INT;
		Log.e(TAG, "当前的系统版本号为：" + version);

		Intent intentService = new Intent();
		// The explicit component names the service directly, so binding needs no intent
		// resolution.
		intentService.setComponent(new ComponentName("com.lannoro.vis.services.communicationservice",
                "com.lannoro.vis.services.communicationservice.CommunicationService"));

		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// asInterface turns the binder into the AIDL interface, a proxy when the service
				// runs in another process.
				comServiceAidl = ICommunicationService.Stub.asInterface(service);
                Log.e("newClient", "进来了" + comServiceAidl);
                bindCallBack.onServiceConnected();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				comServiceAidl = null;
                bindCallBack.onServiceDisconnected();
			}
		};
		// Bound through the application context, so the binding is not tied to one activity;
		// BIND_AUTO_CREATE starts the service if needed.
		return EagvisApplication.getInstance().bindService(intentService, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	// 解绑通讯服务
	public void unbind() {
		// Must receive the same ServiceConnection that bind registered.
		EagvisApplication.getInstance().unbindService(serviceConnection);
	}
	
	// 获取客户端
	// 没有远程服务就直接访问共享内存
	public JSONObject getEagvisClients() {
		String strClients;
        JSONObject jsonClients=null;
		try {
			if (comServiceAidl != null) {
                Log.e("newClient", "数据来源-远程服务：" + comServiceAidl);
				// The service returns the clients as a JSON string; if the call or the parsing
				// throws, jsonClients stays null and null is returned.
				strClients = comServiceAidl.getEagvisClients();
				jsonClients = new JSONObject(strClients);
			} else {
				Log.e("newClient", "数据来源-共享内存");
                jsonClients=new JSONObject();
                Context context=null;
                try {
                    // Fallback: opens a context on the service's package to read its preferences
                    // directly, returning an empty object if that package is absent.
                    context = EagvisApplication.getInstance().createPackageContext("com.lannoro.vis.services.communicationservice",
                            Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE
                    );
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return jsonClients;
                }
                // MODE_MULTI_PROCESS makes the preferences reload from disk, so values written by
                // the other package's process are seen.
                SharedPreferences preferences = context.getSharedPreferences("onlineClients", Context.MODE_MULTI_PROCESS);
                Map<String,?> keys=preferences.getAll();
                for (Map.Entry<String,?> entry:keys.entrySet()){
                    // Each stored value is put in its string form under the same key, so key k
                    // with value v becomes the field k: "v".
                    String sValues=entry.getValue().toString();
                    String sKey=entry.getKey();
                    jsonClients.put(sKey, sValues);
                }
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonClients;
	}


	// 远程访问接口
	/**
	 * 请求客户端
	 * @param ipAddr 客户端地址
	 * @param cmdJson 请求命令
	 * @param icb 回调接口
	 * @return 请求结果
	 */
	public String request(String ipAddr, String cmdJson, final IResponseCallback icb) {
		// Returns the service's immediate reply, or the empty string when the service is not
		// connected or the call fails; the later response arrives through icb.
		String request="";
		try {
			// The service invokes this stub on a binder thread, not the main thread, and icb's
			// return value is dropped.
			IResponseResult.Stub irr = new IResponseResult.Stub() {
				@Override
				public void getResponseJson(String jsJson) throws RemoteException {
					icb.getResponseResult(jsJson);
				}
			};
			request=comServiceAidl.request(ipAddr, cmdJson, irr);
		} catch (Exception e) {
            Log.e("newClient",e.toString());
			e.printStackTrace();
		}
		return request;
	}
	
	// 远程命令接口
	/**
	 * 注册远程命令广播接收者
	 * @param action 注册action
	 * @param cmdReceiver 命令接收回调
	 */
	public void registCommandReceiver(String action, final ICommandReceiver cmdReceiver) {
		// Wraps cmdReceiver so the service can push command text across processes.
		AidlCommandReceiver.Stub eCommand = new AidlCommandReceiver.Stub() {

			@Override
			public void getCommandText(String strJson) throws RemoteException {
				cmdReceiver.getCommandText(strJson);

			}
		};
		try {
			// Called before the service connects, comServiceAidl is null and the call throws a
			// NullPointerException; it is caught, and nothing is registered.
			comServiceAidl.registCommandReceiver(action, eCommand);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
		// Returns null unless exactly one service matches, so an ambiguous or unmatched intent is
		// never made explicit.
		if (resolveInfo == null || resolveInfo.size() != 1) {
			return null;
		}
		ResolveInfo serviceInfo = resolveInfo.get(0);
		String packageName = serviceInfo.serviceInfo.packageName;
		String className = serviceInfo.serviceInfo.name;
		ComponentName component = new ComponentName(packageName, className);
		// The copy keeps the implicit intent's action and extras and only adds the resolved
		// component.
		Intent explicitIntent = new Intent(implicitIntent);
		explicitIntent.setComponent(component);
		return explicitIntent;
	}
    private static final String TAG = "ContentValues";
}
