/*
 * Request callbacks; NetConnection calls onDataReady or onDataError on the main thread.
 */
package com.sohu.newsclientgossip.net;

public interface IEventListener {

	void onDataReady(BaseEntity entity);

	void onDataError(BaseEntity entity);

	void onProgress(BaseEntity entity);
}
