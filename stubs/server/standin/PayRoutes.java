/*
 * Part of the stand-in server (StandIn): the routes and state of the pay (issue 10: pay channels, orders, today's tasks, card payment).
 * StandIn asks route() for every path it lacks and calls reset() from StandIn.reset(). Public state methods that tests
 * call forward to the system class loader's copy: if (StandIn.away(PayRoutes.class)) return StandIn.call(PayRoutes.class, ...).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public final class PayRoutes {
	private PayRoutes() {
	}

	static void reset() {
	}

	/** The reply for path (a JSONObject envelope or a StandIn.Raw), or null when the path is not this area's. */
	static Object route(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		return null;
	}
}
