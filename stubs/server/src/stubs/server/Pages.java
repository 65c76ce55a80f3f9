// Stands in for the HTML and catalogue side of the app's remote servers: the mood bar and radar
// charts, the survey page, the more-apps catalogue (read from stubs/server/data/more-apps.txt),
// the list-apps page and the app store pages of the web root.
package stubs.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Builds the pages and the catalogue; HTML documents are self-contained (inline CSS and SVG).
 */
final class Pages {

    /** Colours of the seven moods, in gapi_choice order. */
    private static final List<String> COLOURS = Arrays.asList("FBC02D", "FF7043", "D32F2F", "1976D2", "7B1FA2",
            "455A64", "388E3C");
    private static final String HEAD = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>"
            + "body{font-family:sans-serif;margin:12px;color:#212121}h2{font-size:18px}"
            + ".row{display:flex;align-items:center;margin:6px 0}.label{width:80px}"
            + ".track{flex:1;background:#EEEEEE;height:18px}.bar{height:18px}.count{width:40px;text-align:right}"
            + "table{border-collapse:collapse}td,th{border:1px solid #BDBDBD;padding:4px 8px}</style>";

    private Pages() {
    }

    /**
     * The catalogue: [{"category":{...},"apps":[{...},...]},...], all values as text.
     */
    static List<Object> moreApps(String root) {
        List<Object> list = new ArrayList<>();
        List<Object> apps = null;
        for (Map<String, String> entry : catalogue(root)) {
            String kind = entry.remove("kind");
            if (kind.equals("category")) {
                apps = new ArrayList<>();
                list.add(Json.obj("category", entry, "apps", apps));
            } else if (apps != null) {
                apps.add(entry);
            }
        }
        return list;
    }

    /**
     * Lines of more-apps.txt as maps (with "kind"), paths made absolute on this server.
     */
    private static List<Map<String, String>> catalogue(String root) {
        List<Map<String, String>> entries = new ArrayList<>();
        for (String line : lines("more-apps.txt")) {
            String[] fields = line.split("\t");
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("kind", fields[0]);
            for (int i = 1; i < fields.length; i++) {
                int eq = fields[i].indexOf('=');
                String value = fields[i].substring(eq + 1);
                entry.put(fields[i].substring(0, eq), value.startsWith("/") ? root + value : value);
            }
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Non-empty, non-comment lines of a data file.
     */
    static List<String> lines(String name) {
        try {
            List<String> lines = new ArrayList<>();
            for (String line : Files.readAllLines(ReplacementServer.dataDir().resolve(name), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    lines.add(line);
                }
            }
            return lines;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The list-apps page: every category with its apps and their store links.
     */
    static String listApps(String root) {
        StringBuilder html = new StringBuilder(HEAD).append("<title>Our apps</title></head><body><h2>Our apps</h2>");
        for (Map<String, String> entry : catalogue(root)) {
            if (entry.get("kind").equals("category")) {
                html.append("<h3 style=\"color:#").append(entry.get("color_text")).append(";background:#")
                        .append(entry.get("color_background")).append(";padding:6px\">").append(esc(entry.get("name")))
                        .append("</h3>");
            } else {
                html.append("<p><img src=\"").append(esc(entry.get("picto_url"))).append("\" width=\"24\"> <a href=\"")
                        .append(esc(entry.get("store_url"))).append("\">").append(esc(appTitle(entry))).append("</a> ")
                        .append(esc(entry.get("version"))).append(entry.get("advanced").equals("1") ? " (new)" : "")
                        .append("</p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    /**
     * The store page of an app of the catalogue, or null when the id is unknown.
     */
    static String store(String root, String id) {
        for (Map<String, String> entry : catalogue(root)) {
            if (entry.get("kind").equals("app") && entry.get("id").equals(id)) {
                return HEAD + "<title>" + esc(appTitle(entry)) + "</title></head><body><img src=\""
                        + esc(entry.get("picto_url")) + "\" width=\"48\"><h2>" + esc(appTitle(entry)) + "</h2><p>Version "
                        + esc(entry.get("version")) + "</p><p>Free on the store.</p></body></html>";
            }
        }
        return null;
    }

    /**
     * The survey: a rating of each app the user uses (this one first), the catalogue app he would
     * try next and a comment, posted to survey_feedback (relative to the API base).
     */
    static String survey(String source, String token, Set<String> applications) {
        List<String> rated = new ArrayList<>();
        rated.add(source);
        for (String app : applications) {
            if (!rated.contains(app)) {
                rated.add(app);
            }
        }
        StringBuilder html = new StringBuilder(HEAD).append("<title>Survey</title></head><body><h2>Your opinion</h2>")
                .append("<form method=\"post\" action=\"survey_feedback\"><input type=\"hidden\" name=\"token\" value=\"")
                .append(esc(token)).append("\">");
        for (String app : rated) {
            html.append("<p>How much do you like ").append(esc(app)).append("?<br>");
            for (int i = 1; i <= 5; i++) {
                html.append("<label><input type=\"radio\" name=\"rating_").append(esc(app)).append("\" value=\"").append(i)
                        .append("\">").append(i).append("</label> ");
            }
            html.append("</p>");
        }
        html.append("<p>Which of our apps would you try next?<br><select name=\"wish\"><option value=\"\">-</option>");
        for (Map<String, String> entry : catalogue("")) {
            if (entry.get("kind").equals("app")) {
                html.append("<option>").append(esc(appTitle(entry))).append("</option>");
            }
        }
        return html.append("</select></p><p><textarea name=\"comment\" rows=\"4\" cols=\"30\"></textarea></p>")
                .append("<p><input type=\"submit\" value=\"Send\"></p></form></body></html>").toString();
    }

    static String surveyThanks(int answers) {
        return HEAD + "<title>Thank you</title></head><body><h2>Thank you</h2><p>" + answers
                + " answer(s) received.</p></body></html>";
    }

    /**
     * Bar chart: number of moods of each kind in the period, as CSS bars.
     */
    static String barChart(List<RestApi.Mood> moods, LocalDate[] range) {
        int[] counts = new int[RestApi.MOODS.size()];
        int max = 1;
        for (RestApi.Mood mood : moods) {
            max = Math.max(max, ++counts[mood.choice]);
        }
        StringBuilder html = new StringBuilder(HEAD).append("<title>Moods</title></head><body>").append(title(moods, range));
        for (int i = 0; i < counts.length; i++) {
            html.append("<div class=\"row\"><span class=\"label\">").append(RestApi.MOODS.get(i))
                    .append("</span><div class=\"track\"><div class=\"bar\" style=\"width:").append(counts[i] * 100 / max)
                    .append("%;background:#").append(COLOURS.get(i)).append("\"></div></div><span class=\"count\">")
                    .append(counts[i]).append("</span></div>");
        }
        return html.append("</body></html>").toString();
    }

    /**
     * Radar chart: average of each of the seven intensities over the period's moods, as an SVG
     * polygon (scaled to the highest intensity posted in the period) and a table.
     */
    static String radarChart(List<RestApi.Mood> moods, LocalDate[] range) {
        int n = RestApi.MOODS.size();
        double[] averages = new double[n];
        int max = 1;
        for (RestApi.Mood mood : moods) {
            for (int i = 0; i < n; i++) {
                int value = mood.intensities.get(RestApi.MOODS.get(i));
                averages[i] += value / (double) moods.size();
                max = Math.max(max, value);
            }
        }
        StringBuilder grid = new StringBuilder();
        StringBuilder shape = new StringBuilder();
        StringBuilder labels = new StringBuilder();
        StringBuilder table = new StringBuilder("<table><tr><th>Mood</th><th>Average</th></tr>");
        for (int i = 0; i < n; i++) {
            double angle = Math.toRadians(-90 + 360.0 * i / n);
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            double r = 110 * Math.max(0, averages[i]) / max;
            grid.append(point(150 + 110 * cos, 150 + 110 * sin));
            shape.append(point(150 + r * cos, 150 + r * sin));
            labels.append("<line x1=\"150\" y1=\"150\" x2=\"").append(fmt(150 + 110 * cos)).append("\" y2=\"")
                    .append(fmt(150 + 110 * sin)).append("\" stroke=\"#BDBDBD\"/><text x=\"").append(fmt(150 + 128 * cos))
                    .append("\" y=\"").append(fmt(154 + 128 * sin)).append("\" font-size=\"11\" text-anchor=\"middle\" fill=\"#")
                    .append(COLOURS.get(i)).append("\">").append(RestApi.MOODS.get(i)).append("</text>");
            table.append("<tr><td>").append(RestApi.MOODS.get(i)).append("</td><td>").append(fmt(averages[i]))
                    .append("</td></tr>");
        }
        return HEAD + "<title>Intensities</title></head><body>" + title(moods, range)
                + "<svg width=\"300\" height=\"300\" viewBox=\"0 0 300 300\"><polygon points=\"" + grid
                + "\" fill=\"#FAFAFA\" stroke=\"#9E9E9E\"/>" + labels + "<polygon points=\"" + shape
                + "\" fill=\"#1976D2\" fill-opacity=\"0.4\" stroke=\"#1976D2\"/></svg>" + table + "</table></body></html>";
    }

    private static String title(List<RestApi.Mood> moods, LocalDate[] range) {
        String span = range[0].equals(range[1]) ? range[0].toString() : range[0] + " to " + range[1];
        return "<h2>" + span + "</h2><p>" + (moods.isEmpty() ? "No mood in this period." : moods.size() + " mood(s)") + "</p>";
    }

    /**
     * The title of a catalogue app: its name up to the '|' that starts its description.
     */
    private static String appTitle(Map<String, String> app) {
        return app.get("name").split("\\|")[0];
    }

    private static String point(double x, double y) {
        return fmt(x) + "," + fmt(y) + " ";
    }

    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
