/* Part of the stub server (StubServer): stand-in for the QiuSite part of the outside servers. */
package com.work.stub;

public class QiuSite implements StubServer.Api {

	private final StubServer server;

	public QiuSite(StubServer server) {
		this.server = server;
	}

	public String handle(String action, StubServer.Request req) throws Exception {
		return null;
	}
}
