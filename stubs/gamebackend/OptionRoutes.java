/*
 * Part of the game backend stand-in (see GameBackend): a game's global options, set per app id
 * in state "options:<app_id>" (a JSONObject; none set gives the defaults), and the server's time.
 */
package gamebackend;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class OptionRoutes {
    static void register(GameBackend backend) {
        backend.route("/game/global_options", request -> {
            String appId = request.optString("app_id");
            if (appId.isEmpty()) {
                return GameBackend.fail(-1, "app_id required");
            }
            JSONObject options = (JSONObject) backend.state.get("options:" + appId);
            return GameBackend.ok("uncer_recharge_switch", options == null ? 0 : options.optInt("uncer_recharge_switch"));
        });
        backend.route("/game/server_time", request -> {
            if (request.optString("app_id").isEmpty()) {
                return GameBackend.fail(-1, "app_id required");
            }
            long now = System.currentTimeMillis();
            String formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now));
            return GameBackend.ok("format_time", formatTime, "timestamp", now);
        });
    }
}
