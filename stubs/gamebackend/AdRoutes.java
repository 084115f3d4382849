/*
 * Part of the game backend stand-in (see GameBackend): the guaranteed ad channel's fallback
 * videos. They are files served at /ad/video/<name>; /ad/guaranteed/videos lists the files there
 * with their size and address on this server. A plain placeholder video (an MP4 file-type box:
 * nothing decodes it here) ships with the stand-in.
 */
package gamebackend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

class AdRoutes {
    private static final String VIDEOS = "/ad/video/";
    private static final byte[] PLACEHOLDER_VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm',
            0, 0, 2, 0, 'i', 's', 'o', 'm', 'i', 's', 'o', '2'};

    static void register(GameBackend backend) {
        backend.files.put(VIDEOS + "fallback_1.mp4", PLACEHOLDER_VIDEO);
        backend.route("/ad/guaranteed/videos", request -> {
            JSONArray videos = new JSONArray();
            for (Map.Entry<String, byte[]> file : new TreeMap<>(backend.files).entrySet()) {
                if (file.getKey().startsWith(VIDEOS)) {
                    videos.put(new JSONObject()
                            .put("name", file.getKey().substring(VIDEOS.length()))
                            .put("size", file.getValue().length)
                            .put("url", backend.url() + file.getKey()));
                }
            }
            return GameBackend.ok("videos", videos);
        });
    }
}
