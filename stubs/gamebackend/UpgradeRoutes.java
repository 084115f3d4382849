/*
 * Part of the game backend stand-in (see GameBackend): the newest version of the app, its
 * package and the user-service page's address.
 */
package gamebackend;

import java.nio.charset.StandardCharsets;

public class UpgradeRoutes {
    static void register(GameBackend backend) {
        // The start may offer a version: -Dbackend.upgrade=<version code>[,force]
        String offered = System.getProperty("backend.upgrade");
        if (offered != null) {
            offer(backend, Integer.parseInt(offered.split(",")[0]), offered.endsWith(",force"), "新版本");
        }
        // Offers the newest version only to a request of an older version.
        backend.route("/upgrade/check", request -> {
            int newest = (int) backend.state.getOrDefault("upgrade.version_code", 0);
            if (newest <= request.optInt("version_code")) {
                return GameBackend.ok();
            }
            return GameBackend.ok("version_code", newest, "force", backend.state.get("upgrade.force"),
                    "description", backend.state.get("upgrade.description"),
                    "download_url", backend.url() + "/upgrade/" + newest + ".apk",
                    "user_service_url", backend.url() + "/user_service");
        });
    }

    /**
     * Sets the newest version the backend offers (none at first), and serves its package.
     */
    public static void offer(GameBackend backend, int versionCode, boolean force, String description) {
        backend.state.put("upgrade.version_code", versionCode);
        backend.state.put("upgrade.force", force);
        backend.state.put("upgrade.description", description);
        backend.files.put("/upgrade/" + versionCode + ".apk", ("package of version " + versionCode).getBytes(StandardCharsets.UTF_8));
    }
}
