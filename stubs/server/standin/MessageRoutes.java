/*
 * Part of the stand-in server (StandIn): the routes and state of the messages (issue 12, and the message query of issue 8).
 * StandIn asks route() for every path it lacks and calls reset() from StandIn.reset(). Public state methods that tests
 * call forward to the system class loader's copy: if (StandIn.away(MessageRoutes.class)) return StandIn.call(MessageRoutes.class, ...).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public final class MessageRoutes {
	private MessageRoutes() {
	}

	static void reset() {
	}

	/** The reply for path (a JSONObject envelope or a StandIn.Raw), or null when the path is not this area's. */
	static Object route(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		return null;
	}
}
