/* Part of the stub server (StubServer): stand-in for the OpacSite part of the outside servers. */
package com.work.stub;

public class OpacSite implements StubServer.Api {

	private final StubServer server;

	public OpacSite(StubServer server) {
		this.server = server;
	}

	public String handle(String action, StubServer.Request req) throws Exception {
		return null;
	}
}
