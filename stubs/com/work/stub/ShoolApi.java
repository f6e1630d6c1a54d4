/* Part of the stub server (StubServer): stand-in for the ShoolApi part of the outside servers. */
package com.work.stub;

public class ShoolApi implements StubServer.Api {

	private final StubServer server;

	public ShoolApi(StubServer server) {
		this.server = server;
	}

	public String handle(String action, StubServer.Request req) throws Exception {
		return null;
	}
}
