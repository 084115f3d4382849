/*
 * Part of the game backend stand-in (see GameBackend): the SDK's config (state
 * "show_privacy_dialog", true unless set), channel logins and orders.
 */
package gamebackend;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class AccountRoutes {
    static void register(GameBackend backend) {
        final Map<String, Integer> users = new ConcurrentHashMap<>();
        final Map<String, Boolean> paidOrders = new ConcurrentHashMap<>();
        final AtomicInteger nextUid = new AtomicInteger(10001);
        final AtomicInteger nextOrder = new AtomicInteger(1);

        backend.route("/sdk/config", request -> {
            if (request.optString("channel").isEmpty()) {
                return GameBackend.fail(1001, "unknown channel");
            }
            return GameBackend.ok("show_privacy_dialog", backend.state.getOrDefault("show_privacy_dialog", true));
        });

        // A channel account gets one SDK user id; each login gets fresh tokens.
        backend.route("/user/channel_login", request -> {
            JSONObject account = new JSONObject(request.optString("data", "{}"));
            if (account.optString("uid").isEmpty() || account.optString("session").isEmpty()) {
                return GameBackend.fail(2002, "channel session not valid");
            }
            String key = request.optString("channel") + ":" + account.optString("uid");
            int uid = users.computeIfAbsent(key, k -> nextUid.getAndIncrement());
            return GameBackend.ok("uid", uid, "user_id", String.valueOf(uid),
                    "token", UUID.randomUUID().toString(), "game_token", UUID.randomUUID().toString(),
                    "game_id", request.optString("app_id"), "extension", account.optString("nickName"));
        });

        backend.route("/pay/create_order", request -> {
            if (request.optInt("price") <= 0) {
                return GameBackend.fail(3002, "price must be positive");
            }
            String orderId = "order" + nextOrder.getAndIncrement();
            paidOrders.put(orderId, false);
            JSONObject biz = new JSONObject().put("cpOrderNumber", orderId).put("extInfo", request.optString("extension"));
            return GameBackend.ok("order_id", orderId,
                    "data", new JSONObject().put("biz_content", biz.toString()).toString());
        });

        // An order it created, paid once.
        backend.route("/pay/confirm", request -> {
            String orderId = request.optString("order_id");
            Boolean paid = paidOrders.get(orderId);
            if (paid == null) {
                return GameBackend.fail(3002, "unknown order " + orderId);
            }
            if (paid) {
                return GameBackend.fail(3017, "order already paid");
            }
            paidOrders.put(orderId, true);
            return GameBackend.ok();
        });
    }
}
