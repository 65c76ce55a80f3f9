// Stands in for the ads provider the ads engine (adngine) calls under /ads/1.0/: get_adsnetwork
// (network settings and the next interstitial) and get_advertising (the next banner), serving the
// ads of stubs/server/data/ads.txt in turn with placeholder images of this server, plus the page
// an ad click opens.
package stubs.server;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Ads rotation: each request gets the ad after the lastPubId it sends, wrapping around.
 */
final class AdsProvider {

    private static final List<String> INTERSTITIAL_SIZES = Arrays.asList("640x960", "768x1024");

    private AdsProvider() {
    }

    /**
     * Answers a command (the path after /ads/1.0/): a JSON map, or the HTML page of a click.
     */
    static Object handle(String command, Request r) {
        if (command.startsWith("click/")) {
            String pubId = command.substring("click/".length()).split("-")[0];
            String[] ad = next(pubId.isEmpty() ? 0 : Long.parseLong(pubId) - 1);
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Ad</title></head><body><h2>"
                    + Pages.esc(ad[1]) + "</h2></body></html>";
        }
        long lastPubId;
        try {
            lastPubId = Long.parseLong(r.get("lastPubId"));
        } catch (NumberFormatException e) {
            return RestApi.error(RestApi.INVALID_PARAMETERS, "Invalid parameters", "lastPubId must be a number");
        }
        if (!r.get("appId").matches("[0-9]+") || r.get("size").isEmpty()) {
            return RestApi.error(RestApi.INVALID_PARAMETERS, "Invalid parameters", "appId and size are needed");
        }
        String[] ad = next(lastPubId);
        String image = r.root + "/images/" + (INTERSTITIAL_SIZES.contains(r.get("size")) ? "ad-interstitial.png" : "ad-banner.png");
        String click = r.root + "/ads/1.0/click/" + ad[0];
        if (command.equals("get_advertising")) {
            return Json.obj("imageUrl", image, "imageClick", click, "pubId", ad[0], "message", ad[1]);
        }
        if (command.equals("get_adsnetwork")) {
            Map<String, Object> interstitial = Json.obj("nom", "N-Gine", "methode", "image", "imageUrl", image,
                    "imageClick", click, "pubId", ad[0], "interstitialsRate", "2", "nbDaysWithoutInterstitials", "0");
            List<Object> banners = Arrays.asList(
                    Json.obj("name", "N-Gine", "functionName", "showNorsaRiaBanner", "refreshTime", "15", "shareOfVoice", "100"),
                    Json.obj("name", "AdMob", "functionName", "showAdMobBanner", "refreshTime", "15", "shareOfVoice", "0"));
            return Json.obj("showInterstitial", interstitial, "banners", banners,
                    "Status", Json.obj("Code", "200", "Message", "OK"), "message", "Ads network");
        }
        return RestApi.error(RestApi.UNKNOWN_COMMAND, "Unknown command", "No command " + command);
    }

    /**
     * {pubId, title} of the first ad whose id is above lastPubId, else of the first ad.
     */
    private static String[] next(long lastPubId) {
        List<String> lines = Pages.lines("ads.txt");
        for (String line : lines) {
            String[] ad = line.split("\t");
            if (Long.parseLong(ad[0]) > lastPubId) {
                return ad;
            }
        }
        return lines.get(0).split("\t");
    }
}
