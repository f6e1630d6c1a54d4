/* Part of the stub server (StubServer): stand-in for the LostApi part of the outside servers. */
package com.work.stub;

public class LostApi implements StubServer.Api {

	private final StubServer server;

	public LostApi(StubServer server) {
		this.server = server;
	}

	public String handle(String action, StubServer.Request req) throws Exception {
		return null;
	}
}
