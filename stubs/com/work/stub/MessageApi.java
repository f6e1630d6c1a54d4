/* Stand-in for the app's private message API (message-pub): the messages sent are kept in memory. */
package com.work.stub;

import java.util.ArrayList;
import java.util.List;

public class MessageApi implements StubServer.Api {

	/** Sent messages: sender uid, receiver uid, content. */
	public final List<String[]> messages = new ArrayList<String[]>();

	public synchronized String handle(String action, StubServer.Request req) throws Exception {
		if (!action.equals("pub"))
			return null;
		if (req.intParam("uid") == 0 || req.intParam("receiver") == 0 || req.param("content").trim().isEmpty())
			return LostApi.result(0, "发送失败");
		messages.add(new String[] { req.param("uid"), req.param("receiver"), req.param("content") });
		return LostApi.result(1, "发送成功");
	}
}
