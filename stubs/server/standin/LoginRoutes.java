/*
 * Part of the stand-in server (StandIn): the routes and state of the login (issue 7: login, phone/ID-card/passpod/matrix-card verification, passpod recovery, binding).
 * StandIn asks route() for every path it lacks and calls reset() from StandIn.reset(). Public state methods that tests
 * call forward to the system class loader's copy: if (StandIn.away(LoginRoutes.class)) return StandIn.call(LoginRoutes.class, ...).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public final class LoginRoutes {
	private LoginRoutes() {
	}

	static void reset() {
	}

	/** The reply for path (a JSONObject envelope or a StandIn.Raw), or null when the path is not this area's. */
	static Object route(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		return null;
	}
}
