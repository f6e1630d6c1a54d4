/* Part of the stub server (StubServer): stand-in for the MassApi part of the outside servers. */
package com.work.stub;

public class MassApi implements StubServer.Api {

	private final StubServer server;

	public MassApi(StubServer server) {
		this.server = server;
	}

	public String handle(String action, StubServer.Request req) throws Exception {
		return null;
	}
}
