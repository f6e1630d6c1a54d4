/* Part of the stub server (StubServer): stand-in for the FaceApi part of the outside servers. */
package com.work.stub;

public class FaceApi implements StubServer.Api {

	private final StubServer server;

	public FaceApi(StubServer server) {
		this.server = server;
	}

	public String handle(String action, StubServer.Request req) throws Exception {
		return null;
	}
}
