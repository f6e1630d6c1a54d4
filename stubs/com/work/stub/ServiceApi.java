/* Part of the stub server (StubServer): stand-in for the ServiceApi part of the outside servers. */
package com.work.stub;

public class ServiceApi implements StubServer.Api {

	private final StubServer server;

	public ServiceApi(StubServer server) {
		this.server = server;
	}

	public String handle(String action, StubServer.Request req) throws Exception {
		return null;
	}
}
