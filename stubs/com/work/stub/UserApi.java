/* Part of the stub server (StubServer): stand-in for the UserApi part of the outside servers. */
package com.work.stub;

public class UserApi implements StubServer.Api {

	private final StubServer server;

	public UserApi(StubServer server) {
		this.server = server;
	}

	public String handle(String action, StubServer.Request req) throws Exception {
		return null;
	}
}
