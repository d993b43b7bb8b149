/*
 * Part of the stand-in server (StandIn): the routes and state of the sign-in and point payment for other apps (issue 15).
 * StandIn asks route() for every path it lacks and calls reset() from StandIn.reset(). Public state methods that tests
 * call forward to the system class loader's copy: if (StandIn.away(ThirdAppRoutes.class)) return StandIn.call(ThirdAppRoutes.class, ...).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public final class ThirdAppRoutes {
	private ThirdAppRoutes() {
	}

	static void reset() {
	}

	/** The reply for path (a JSONObject envelope or a StandIn.Raw), or null when the path is not this area's. */
	static Object route(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		return null;
	}
}
