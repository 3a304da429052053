package com.sohu.newsclientgossip.net;

/**
 * One request to the news server and, once fetched, its answer: a String for entity type 1 (text),
 * the bytes for entity type 3 (a picture).
 */
public class BaseEntity {

	final IEventListener listener;
	private final String baseUrl;
	private final int entityType;
	private final String entityIndex;
	private final int entityOperationType;
	private Object object;
	volatile boolean cancelled;

	public BaseEntity(IEventListener listener, String baseUrl, int entityType, String entityIndex,
			int entityOperationType) {
		this.listener = listener;
		this.baseUrl = baseUrl;
		this.entityType = entityType;
		this.entityIndex = entityIndex;
		this.entityOperationType = entityOperationType;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public int getEntityType() {
		return entityType;
	}

	public String getEntityIndex() {
		return entityIndex;
	}

	public int getEntityOperationType() {
		return entityOperationType;
	}

	public Object getObject() {
		return object;
	}

	void setObject(Object object) {
		this.object = object;
	}
}
