/* Part of the stub server (StubServer): stand-in for the MemApi part of the outside servers. */
package com.work.stub;

public class MemApi implements StubServer.Api {

	private final StubServer server;

	public MemApi(StubServer server) {
		this.server = server;
	}

	public String handle(String action, StubServer.Request req) throws Exception {
		return null;
	}
}
