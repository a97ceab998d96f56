/*
 * Forwards one action and its extras to the ActionDispatcher singleton, on the remote or local
 * path picked by the flag, only when ConnectionGate reports that path ready; otherwise the action
 * is dropped.
 */
package cn.jiguang.a;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.ab.ActionDispatcher;

final class ReportTask implements Runnable {
	
	Context context;
	boolean remote;
	String action;
	Bundle extras;
	
	ReportTask(Context context, boolean remote, String action, Bundle extras) {
		this.context = context;
		this.remote = remote;
		this.action = action;
		this.extras = extras;
	}
	
	@Override
	public final void run() {
		try {
			if(remote) {
				if(ConnectionGate.isRemoteReady(context)) {
					ActionDispatcher.getInstance().dispatchRemote(context, action, extras);
				}
			} else {
				if(ConnectionGate.isLocalReady(context)) {
					ActionDispatcher.getInstance().dispatchLocal(context, action, extras);
				}
			}
		} catch(Throwable e) {
		}
	}
	
	
}
