package com.sohu.newsclientgossip.inter;

/**
 * Base of the parsers of the news server's answers: holds the answer to parse.
 */
public abstract class DataParse {

	protected Object src;

	public DataParse(Object src) {
		this.src = src;
	}

	public abstract void recycle();
}
