// Stands in for the device "context" service (POST /external/ios-context.php) that the app
// subscribes each device to: it records the subscription and answers JSON.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Subscribed devices, by Android id (videntifier); a new subscription replaces the old one.
 */
final class ContextService {

    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();

    synchronized Map<String, Object> handle(Request r) {
        if (!r.get("task").equals("inscription")) {
            return RestApi.error(RestApi.INVALID_PARAMETERS, "Invalid parameters", "Unknown task " + r.get("task"));
        }
        if (r.get("videntifier").isEmpty() || r.get("appname").isEmpty()) {
            return RestApi.error(RestApi.INVALID_PARAMETERS, "Invalid parameters", "videntifier and appname are needed");
        }
        Map<String, String> device = new LinkedHashMap<>();
        for (String[] pair : r.form) {
            device.put(pair[0], pair[1]);
        }
        boolean known = devices.put(r.get("videntifier"), device) != null;
        return Json.obj("status", known ? "updated" : "subscribed", "devices", devices.size(),
                "message", "Device " + r.get("videntifier") + (known ? " updated" : " subscribed"));
    }

    synchronized List<Map<String, String>> devices() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> device : devices.values()) {
            list.add(new LinkedHashMap<>(device));
        }
        return list;
    }

    synchronized void reset() {
        devices.clear();
    }
}
