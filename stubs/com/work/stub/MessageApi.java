/* Part of the stub server (StubServer): stand-in for the MessageApi part of the outside servers. */
package com.work.stub;

public class MessageApi implements StubServer.Api {

	private final StubServer server;

	public MessageApi(StubServer server) {
		this.server = server;
	}

	public String handle(String action, StubServer.Request req) throws Exception {
		return null;
	}
}
