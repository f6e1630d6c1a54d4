/* Part of the stub server (StubServer): stand-in for the SchoolSite part of the outside servers. */
package com.work.stub;

public class SchoolSite implements StubServer.Api {

	private final StubServer server;

	public SchoolSite(StubServer server) {
		this.server = server;
	}

	public String handle(String action, StubServer.Request req) throws Exception {
		return null;
	}
}
