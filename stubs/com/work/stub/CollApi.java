/* Part of the stub server (StubServer): stand-in for the CollApi part of the outside servers. */
package com.work.stub;

public class CollApi implements StubServer.Api {

	private final StubServer server;

	public CollApi(StubServer server) {
		this.server = server;
	}

	public String handle(String action, StubServer.Request req) throws Exception {
		return null;
	}
}
