/* Part of the stub server (StubServer): stand-in for the TwoApi part of the outside servers. */
package com.work.stub;

public class TwoApi implements StubServer.Api {

	private final StubServer server;

	public TwoApi(StubServer server) {
		this.server = server;
	}

	public String handle(String action, StubServer.Request req) throws Exception {
		return null;
	}
}
