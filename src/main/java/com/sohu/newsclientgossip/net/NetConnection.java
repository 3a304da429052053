package com.sohu.newsclientgossip.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fetches the queued requests over HTTP one at a time on a worker thread, urgent ones first, and
 * hands each answer to its listener on the main thread: onDataReady, or onDataError when the
 * server fails or answers with an error.
 */
public class NetConnection implements Runnable {

	private static NetConnection instance;

	private final LinkedList<BaseEntity> urgentTasks = new LinkedList<BaseEntity>();
	private final LinkedList<BaseEntity> tasks = new LinkedList<BaseEntity>();
	// Answers posted to the main thread and not yet handed to their listener.
	private final List<BaseEntity> delivering = new ArrayList<BaseEntity>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BaseEntity curTask;
	private HttpURLConnection curConn;
	private Thread worker;

	public static synchronized NetConnection getInstance() {
		if (instance == null) {
			instance = new NetConnection();
		}
		return instance;
	}

	public synchronized void addTask(BaseEntity entity, boolean urgent) {
		(urgent ? urgentTasks : tasks).add(entity);
		if (worker == null) {
			worker = new Thread(this, "NetConnection");
			worker.setDaemon(true);
			worker.start();
		}
		notifyAll();
	}

	/** Drops every request that waits, and every answer not yet delivered. */
	public synchronized void cancelOldTask() {
		for (List<BaseEntity> list : List.of(urgentTasks, tasks, delivering)) {
			for (BaseEntity entity : list) {
				entity.cancelled = true;
			}
			list.clear();
		}
	}

	/** Stops the request that is being fetched. */
	public synchronized void cancelCurTask() {
		if (curTask != null) {
			curTask.cancelled = true;
			if (curConn != null) {
				curConn.disconnect();
			}
		}
	}

	public synchronized void cancelCurTask(String url) {
		if (curTask != null && url.equals(curTask.getBaseUrl())) {
			cancelCurTask();
		}
	}

	/** True when nothing waits, is fetched or is being delivered. */
	public synchronized boolean isIdle() {
		return urgentTasks.isEmpty() && tasks.isEmpty() && curTask == null && delivering.isEmpty();
	}

	@Override
	public void run() {
		while (true) {
			final BaseEntity task;
			synchronized (this) {
				while (urgentTasks.isEmpty() && tasks.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				task = urgentTasks.isEmpty() ? tasks.removeFirst() : urgentTasks.removeFirst();
				curTask = task;
			}
			final boolean ok = fetch(task);
			synchronized (this) {
				curTask = null;
				curConn = null;
				if (task.cancelled) {
					continue;
				}
				delivering.add(task);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (NetConnection.this) {
						if (!delivering.remove(task)) {
							return;
						}
					}
					if (ok) {
						task.listener.onDataReady(task);
					} else {
						task.listener.onDataError(task);
					}
				}
			});
		}
	}

	private boolean fetch(BaseEntity task) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(task.getBaseUrl()).openConnection();
			synchronized (this) {
				curConn = conn;
			}
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			task.setObject(task.getEntityType() == 1 ? out.toString("UTF-8") : out.toByteArray());
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
