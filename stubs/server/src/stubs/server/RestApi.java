// Stands in for the app's REST API server (commands under /1.0/): accounts, sessions, profile,
// pictures, purchases, opinions, version info, moods, charts, survey and more-apps catalogue, kept
// in memory. Wire rules: a success reply never holds "code" or "error" and always holds "message";
// an error reply is {"code":<int>,"error":"...","message":"..."} with the client's Error codes.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The REST commands and their in-memory state; every public entry point locks the instance.
 */
final class RestApi {

    static final int EMAIL_INVALID = 506;
    static final int USER_ALREADY_EXIST = 507;
    static final int NO_USER_WITH_LOGIN_PASSWORD = 508;
    static final int INVALID_TOKEN = 509;
    static final int INVALID_SIGNATURE = 510;
    static final int NO_DATA_EXIST = 511;
    static final int START_DATE_AFTER_END_DATE = 513;
    static final int INVALID_PARAMETERS = 515;
    static final int UNKNOWN_COMMAND = 404;

    /** The seven moods, in gapi_choice order (0 joy ... 6 disgust). */
    static final List<String> MOODS = Arrays.asList("joy", "surprise", "anger", "sadness", "contempt", "fright", "disgust");

    static final String PRODUCT_SUBSCRIPTION = "gapimood.subscription.1";
    static final String PRODUCT_UNLIMITED = "gapimood.unlimited";

    private static final Set<String> SIGNED = new LinkedHashSet<>(Arrays.asList("get_user", "update_user",
            "get_user_localization", "get_user_picture", "set_user_picture", "set_user_opinion", "get_more_apps_list",
            "get_products_list", "set_in_app_purchase", "get_user_survey_apps_feedback", "get_user_gm_bar_chart_moods",
            "get_user_gm_radar_chart_moods", "set_user_mood", "set_user_mood_picture", "get_user_mood_list",
            "get_user_mood_by_date", "delete_user_mood"));
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern FACEBOOK_ID = Pattern.compile("\"facebook_id\"\\s*:\\s*\"?([^\",}\\s]+)");

    /** An account. */
    static final class User {
        long id;
        String email;
        String password = "";
        final Set<String> facebookIds = new LinkedHashSet<>();
        String firstName;
        String lastName;
        String pseudo;
        String sex;
        String birthdate;
        final Map<String, String> body = new LinkedHashMap<>();
        String picture;
        int notationLike = 3;
        int notationStore = 5;
        final Set<String> applications = new LinkedHashSet<>();
        final List<Map<String, String>> purchases = new ArrayList<>();
        final List<Mood> moods = new ArrayList<>();
        final List<Map<String, String>> surveys = new ArrayList<>();
    }

    /** A posted mood. */
    static final class Mood {
        long id;
        long userId;
        int choice;
        Double latitude;
        Double longitude;
        final Map<String, Integer> intensities = new LinkedHashMap<>();
        String comment;
        String dateHour;
        String picture;

        LocalDate day() {
            return LocalDate.parse(dateHour.substring(0, 10));
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<>();
    /** publicToken -> {userId, privateToken}. */
    private final Map<String, String[]> sessions = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private long nextUserId;
    private long nextMoodId;
    private long nextPicture;
    private String latestVersion;
    private boolean latestBlocking;

    RestApi() {
        reset();
    }

    synchronized void reset() {
        users.clear();
        sessions.clear();
        pictures.clear();
        nextUserId = 1;
        nextMoodId = 1;
        nextPicture = 1;
        latestVersion = null;
        latestBlocking = false;
    }

    synchronized void setLatestVersion(String version, boolean blocking) {
        latestVersion = version;
        latestBlocking = blocking;
    }

    synchronized byte[] picture(String name) {
        return pictures.get(name);
    }

    synchronized User user(long id) {
        return users.get(id);
    }

    /**
     * The get_user fields of the account with this e-mail, plus password, facebook_ids and
     * picture (as text; JSON for lists), or null.
     */
    synchronized Map<String, String> snapshot(String email) {
        User user = byEmail(email);
        if (user == null) {
            return null;
        }
        Map<String, Object> fields = getUser(user);
        fields.remove("message");
        fields.putAll(Json.obj("password", user.password, "facebook_ids", String.join(",", user.facebookIds),
                "picture", user.picture == null ? "" : "/pictures/" + user.picture));
        return text(fields);
    }

    /**
     * The moods of the account with this e-mail, oldest first, with picture paths.
     */
    synchronized List<Map<String, String>> moodSnapshots(String email) {
        List<Map<String, String>> list = new ArrayList<>();
        User user = byEmail(email);
        for (Mood mood : user == null ? new ArrayList<Mood>() : user.moods) {
            list.add(text(moodJson(mood, "")));
        }
        return list;
    }

    private static Map<String, String> text(Map<String, Object> fields) {
        Map<String, String> text = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            Object value = entry.getValue();
            text.put(entry.getKey(), value instanceof String || value == null ? (String) value : Json.write(value));
        }
        return text;
    }

    /**
     * Runs a command; returns the JSON reply as a map, or an HTML page as a String.
     */
    synchronized Object handle(String command, Request r) {
        User user = null;
        if (SIGNED.contains(command) || command.equals("survey_feedback")) {
            String[] session = sessions.get(r.get("token"));
            if (session == null) {
                return error(INVALID_TOKEN, "Invalid token", "Unknown or expired session, log in again");
            }
            if (!command.equals("survey_feedback") && !signatureOk(r, session[1])) {
                return error(INVALID_SIGNATURE, "Invalid signature", "The request signature does not match");
            }
            user = users.get(Long.valueOf(session[0]));
        }
        switch (command) {
        case "authentification":
            return authentification(r);
        case "create_user":
            return createUser(r);
        case "is_email_user_exist":
            return isEmailUserExist(r);
        case "is_facebook_user_exist":
            return isFacebookUserExist(r);
        case "retrieve_user_password":
            return retrieveUserPassword(r);
        case "get_update_version_infos":
            return updateVersionInfos(r);
        case "get_gapigo_concept":
            return ok("Concept page", "gapigo_concept_url", r.root + "/pages/concept.html");
        case "get_terms_conditions":
            return ok("Terms and conditions page", "terms_conditions_url", r.root + "/pages/terms.html");
        case "get_user":
            return getUser(user);
        case "update_user":
            return updateUser(user, r);
        case "get_user_localization":
            return localization(user);
        case "get_user_picture":
            return ok("User picture", "url_picture", user.picture == null ? "" : r.root + "/pictures/" + user.picture);
        case "set_user_picture":
            return setUserPicture(user, r);
        case "set_user_opinion":
            return setUserOpinion(user, r);
        case "get_more_apps_list":
            return ok("More apps", "list", Pages.moreApps(r.root));
        case "get_products_list":
            return ok("Products", "list", products());
        case "set_in_app_purchase":
            return setInAppPurchase(user, r.get("product_identifier"), r.get("date_of_purchase"), r.get("end_date"));
        case "get_user_survey_apps_feedback":
            return ok("Survey", "content_html", Pages.survey(r.get("source"), r.get("token"), user.applications));
        case "survey_feedback":
            return surveyFeedback(user, r);
        case "get_user_gm_bar_chart_moods":
        case "get_user_gm_radar_chart_moods":
            return chart(user, r, command.contains("bar"));
        case "set_user_mood":
            return setUserMood(user, r);
        case "set_user_mood_picture":
            return setUserMoodPicture(user, r);
        case "get_user_mood_list":
            return moodList(user, r);
        case "get_user_mood_by_date":
            return moodByDate(user, r);
        case "delete_user_mood":
            return deleteUserMood(user, r);
        default:
            return error(UNKNOWN_COMMAND, "Unknown command", "No command " + command);
        }
    }

    // ----------------------------------------------------------------- accounts and sessions

    private Object authentification(Request r) {
        String facebookId = r.get("facebook_id");
        User user = null;
        if (!facebookId.isEmpty()) {
            user = byFacebookId(facebookId);
        } else if (r.get("email").isEmpty() || r.get("password").isEmpty()) {
            return error(INVALID_PARAMETERS, "Invalid parameters", "An e-mail and a password are needed");
        } else {
            User found = byEmail(r.get("email"));
            if (found != null && found.password.equals(r.get("password"))) {
                user = found;
            }
        }
        if (user == null) {
            return error(NO_USER_WITH_LOGIN_PASSWORD, "No user with this login and password", "Wrong login or password");
        }
        return session(user, r.get("source"), "Authentified");
    }

    private Map<String, Object> session(User user, String source, String message) {
        if (!source.isEmpty()) {
            user.applications.add(source);
        }
        String publicToken = token();
        String privateToken = token();
        sessions.put(publicToken, new String[] {String.valueOf(user.id), privateToken});
        return Json.obj("publicToken", publicToken, "privateToken", privateToken, "user_id", user.id, "message", message);
    }

    private Object createUser(Request r) {
        String email = r.get("email");
        String facebookId = r.get("facebook_id");
        Object invalid = checkProfile(email, r.get("sex"), r.get("birthdate"), null);
        if (invalid != null) {
            return invalid;
        }
        if (email.isEmpty() && facebookId.isEmpty() || r.get("password").isEmpty() && facebookId.isEmpty()) {
            return error(INVALID_PARAMETERS, "Invalid parameters", "An e-mail and a password, or a Facebook id, are needed");
        }
        if (!facebookId.isEmpty() && byFacebookId(facebookId) != null) {
            return error(USER_ALREADY_EXIST, "User already exists", "This Facebook account already has a user");
        }
        byte[] picture = null;
        if (!r.get("picture").isEmpty() && (picture = base64(r.get("picture"))) == null) {
            return error(INVALID_PARAMETERS, "Invalid parameters", "The picture is not Base64");
        }
        User user = newUser(email, r.get("password"), facebookId, r.get("sex"), r.get("birthdate"));
        user.firstName = orNull(r.get("first_name"));
        user.lastName = orNull(r.get("last_name"));
        user.pseudo = orNull(r.get("pseudo"));
        for (String key : new String[] {"weight", "height", "ideal_weight", "activity_level"}) {
            user.body.put(key, r.get(key));
        }
        if (picture != null) {
            user.picture = storePicture("user-" + user.id, picture);
        }
        return session(user, r.get("source"), "Account created");
    }

    /**
     * Creates an account (e-mail or Facebook id); the caller has checked the values.
     */
    synchronized User newUser(String email, String password, String facebookId, String sex, String birthdate) {
        User user = new User();
        user.id = nextUserId++;
        user.email = orNull(email);
        user.password = password == null ? "" : password;
        if (facebookId != null && !facebookId.isEmpty()) {
            user.facebookIds.add(facebookId);
        }
        user.sex = orNull(sex);
        user.birthdate = orNull(birthdate);
        users.put(user.id, user);
        return user;
    }

    /**
     * Checks an e-mail, sex and birth date as sent by sign-up or profile update; null when valid.
     */
    private Object checkProfile(String email, String sex, String birthdate, User self) {
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) {
            return error(EMAIL_INVALID, "E-mail invalid", "The e-mail address is not valid");
        }
        User owner = email.isEmpty() ? null : byEmail(email);
        if (owner != null && owner != self) {
            return error(USER_ALREADY_EXIST, "User already exists", "This e-mail address is already used");
        }
        if (!sex.isEmpty() && !sex.equals("M") && !sex.equals("F")) {
            return error(INVALID_PARAMETERS, "Invalid parameters", "sex must be M or F");
        }
        if (!birthdate.isEmpty() && date(birthdate) == null) {
            return error(INVALID_PARAMETERS, "Invalid parameters", "birthdate must be yyyy-MM-dd");
        }
        return null;
    }

    private Object isEmailUserExist(Request r) {
        if (!EMAIL.matcher(r.get("email")).matches()) {
            return error(EMAIL_INVALID, "E-mail invalid", "The e-mail address is not valid");
        }
        boolean exist = byEmail(r.get("email")) != null;
        return ok(exist ? "A user has this e-mail" : "No user has this e-mail", "exist", exist);
    }

    /**
     * 1: a user has this Facebook id or one of the ids for business (then this id is linked to
     * him); -1: the e-mail belongs to a user without it; 0: unknown.
     */
    private Object isFacebookUserExist(Request r) {
        String facebookId = r.get("facebook_id");
        if (facebookId.isEmpty()) {
            return error(INVALID_PARAMETERS, "Invalid parameters", "facebook_id is needed");
        }
        List<String> ids = new ArrayList<>();
        ids.add(facebookId);
        Matcher m = FACEBOOK_ID.matcher(r.get("ids_for_business"));
        while (m.find()) {
            ids.add(m.group(1));
        }
        for (String id : ids) {
            User user = byFacebookId(id);
            if (user != null) {
                user.facebookIds.add(facebookId);
                return ok("Known Facebook user", "exist", 1);
            }
        }
        if (!r.get("email").isEmpty() && byEmail(r.get("email")) != null) {
            return ok("This e-mail is used by another login", "exist", -1);
        }
        return ok("Unknown Facebook user", "exist", 0);
    }

    private Object retrieveUserPassword(Request r) {
        String email = r.get("email");
        if (!EMAIL.matcher(email).matches()) {
            return error(EMAIL_INVALID, "E-mail invalid", "The e-mail address is not valid");
        }
        if (byEmail(email) == null) {
            return error(NO_USER_WITH_LOGIN_PASSWORD, "No user with this login", "No account uses " + email);
        }
        return Json.obj("message", "An e-mail to choose a new password has been sent to " + email + ".");
    }

    private Object updateVersionInfos(Request r) {
        boolean hasUpdate = latestVersion != null && compareVersions(r.get("version"), latestVersion) < 0;
        return Json.obj("has_update", hasUpdate, "is_blocking", hasUpdate && latestBlocking,
                "version", latestVersion == null ? r.get("version") : latestVersion,
                "message", hasUpdate ? "Version " + latestVersion + " is available" : "Up to date");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    // ----------------------------------------------------------------- profile

    private Map<String, Object> getUser(User user) {
        List<Object> purchases = new ArrayList<>(user.purchases);
        return Json.obj("user_id", user.id, "email", user.email, "birthdate", user.birthdate,
                "first_name", user.firstName, "last_name", user.lastName, "pseudo", user.pseudo, "sex", user.sex,
                "full_access", fullAccess(user), "notation_like", user.notationLike, "notation_store", user.notationStore,
                "applications", user.applications.isEmpty() ? null : String.join(",", user.applications),
                "purchases", purchases.isEmpty() ? null : purchases, "message", "User");
    }

    /**
     * Empty e-mail, password, sex or birth date leave the stored value; empty names clear it.
     */
    private Object updateUser(User user, Request r) {
        String email = r.get("email");
        Object invalid = checkProfile(email, r.get("sex"), r.get("birthdate"), user);
        if (invalid != null) {
            return invalid;
        }
        if (!email.isEmpty()) {
            user.email = email;
        }
        if (!r.get("password").isEmpty()) {
            user.password = r.get("password");
        }
        if (!r.get("sex").isEmpty()) {
            user.sex = r.get("sex");
        }
        if (!r.get("birthdate").isEmpty()) {
            user.birthdate = r.get("birthdate");
        }
        user.firstName = orNull(r.get("first_name"));
        user.lastName = orNull(r.get("last_name"));
        user.pseudo = orNull(r.get("pseudo"));
        return Json.obj("message", "Profile updated");
    }

    /**
     * The position of the latest mood that has one.
     */
    private Object localization(User user) {
        Mood last = null;
        for (Mood mood : user.moods) {
            if (mood.latitude != null && mood.longitude != null
                    && (last == null || mood.dateHour.compareTo(last.dateHour) >= 0)) {
                last = mood;
            }
        }
        return Json.obj("latitude", last == null ? null : last.latitude, "longitude", last == null ? null : last.longitude,
                "message", last == null ? "No known position" : "Position of the latest mood");
    }

    private Object setUserPicture(User user, Request r) {
        byte[] picture = base64(r.get("picture"));
        if (picture == null) {
            return error(INVALID_PARAMETERS, "Invalid parameters", "picture must be a Base64 image");
        }
        user.picture = storePicture("user-" + user.id, picture);
        return ok("Picture saved", "url_picture", r.root + "/pictures/" + user.picture);
    }

    private Object setUserOpinion(User user, Request r) {
        Integer like = integer(r.get("notation_like"));
        Integer store = integer(r.get("notation_store"));
        if (like == null || store == null) {
            return error(INVALID_PARAMETERS, "Invalid parameters", "notation_like and notation_store must be numbers");
        }
        if (like != -1) {
            user.notationLike = like;
        }
        if (store != -1) {
            user.notationStore = store;
        }
        return Json.obj("message", "Thank you for your opinion");
    }

    private Object surveyFeedback(User user, Request r) {
        Map<String, String> answers = new LinkedHashMap<>();
        for (String[] pair : r.form) {
            if (!pair[0].equals("token")) {
                answers.put(pair[0], pair[1]);
            }
        }
        user.surveys.add(answers);
        return Pages.surveyThanks(answers.size());
    }

    // ----------------------------------------------------------------- purchases

    private static List<Object> products() {
        return Arrays.asList(
                Json.obj("product_reference", PRODUCT_SUBSCRIPTION, "product_order", 1, "duration", 1,
                        "is_promotional", 0, "is_unlimited", 0),
                Json.obj("product_reference", PRODUCT_UNLIMITED, "product_order", 2, "duration", null,
                        "is_promotional", 0, "is_unlimited", 1));
    }

    private static boolean fullAccess(User user) {
        for (Map<String, String> purchase : user.purchases) {
            if (purchase.get("product_reference").equals(PRODUCT_UNLIMITED)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records a purchase (the same product bought the same day is kept once).
     */
    synchronized Object setInAppPurchase(User user, String product, String dateOfPurchase, String endDate) {
        if (!product.equals(PRODUCT_SUBSCRIPTION) && !product.equals(PRODUCT_UNLIMITED)) {
            return error(INVALID_PARAMETERS, "Invalid parameters", "Unknown product " + product);
        }
        LocalDate bought = date(dateOfPurchase);
        LocalDate end = date(endDate);
        if (bought == null || !endDate.isEmpty() && end == null) {
            return error(INVALID_PARAMETERS, "Invalid parameters", "Dates must be yyyy-MM-dd");
        }
        if (end != null && end.isBefore(bought)) {
            return error(START_DATE_AFTER_END_DATE, "Start date after end date", "The purchase ends before it starts");
        }
        for (Map<String, String> purchase : user.purchases) {
            if (purchase.get("product_reference").equals(product) && purchase.get("date_of_purchase").equals(dateOfPurchase)) {
                purchase.put("end_date", end == null ? null : endDate);
                return Json.obj("message", "Purchase already recorded");
            }
        }
        Map<String, String> purchase = new LinkedHashMap<>();
        purchase.put("product_reference", product);
        purchase.put("date_of_purchase", dateOfPurchase);
        purchase.put("end_date", end == null ? null : endDate);
        user.purchases.add(purchase);
        return Json.obj("message", "Purchase recorded");
    }

    // ----------------------------------------------------------------- moods

    private Object setUserMood(User user, Request r) {
        Integer choice = integer(r.get("gapi_choice"));
        if (choice == null || choice < 0 || choice >= MOODS.size()) {
            return error(INVALID_PARAMETERS, "Invalid parameters", "gapi_choice must be 0 to 6");
        }
        String dateHour = r.get("date_hour").replace('+', ' ').trim();
        if (day(dateHour) == null) {
            return error(INVALID_PARAMETERS, "Invalid parameters", "date_hour must start with yyyy-MM-dd");
        }
        Mood mood = new Mood();
        for (String key : MOODS) {
            Integer value = integer(r.get(key));
            if (value == null) {
                return error(INVALID_PARAMETERS, "Invalid parameters", key + " must be a number");
            }
            mood.intensities.put(key, value);
        }
        mood.latitude = decimal(r.get("latitude"));
        mood.longitude = decimal(r.get("longitude"));
        mood.id = nextMoodId++;
        mood.userId = user.id;
        mood.choice = choice;
        mood.comment = r.get("comment");
        mood.dateHour = dateHour;
        user.moods.add(mood);
        return Json.obj("mood_id", mood.id, "message", "Mood saved");
    }

    private Object setUserMoodPicture(User user, Request r) {
        Mood mood = null;
        for (Mood m : user.moods) {
            if (String.valueOf(m.id).equals(r.get("mood_id"))) {
                mood = m;
            }
        }
        if (mood == null) {
            return error(NO_DATA_EXIST, "No data", "No mood " + r.get("mood_id"));
        }
        byte[] picture = base64(r.get("picture"));
        if (picture == null) {
            return error(INVALID_PARAMETERS, "Invalid parameters", "picture must be a Base64 image");
        }
        mood.picture = storePicture("mood-" + mood.id, picture);
        return Json.obj("message", "Mood picture saved");
    }

    private Map<String, Object> moodJson(Mood mood, String root) {
        Map<String, Object> json = Json.obj("mood_id", mood.id, "user_id", mood.userId, "gapi_choice", mood.choice);
        json.putAll(mood.intensities);
        json.putAll(Json.obj("latitude", mood.latitude, "longitude", mood.longitude, "comment", mood.comment,
                "date_hour", mood.dateHour, "url_picture", mood.picture == null ? "" : root + "/pictures/" + mood.picture));
        return json;
    }

    /**
     * Moods of the period, newest first; the period is day, week (Monday to Sunday), month or year
     * around current_date (start_date when current_date is empty), or custom start_date..end_date.
     */
    private Object moodList(User user, Request r) {
        String reference = r.get("current_date").isEmpty() ? r.get("start_date") : r.get("current_date");
        Object period = period(r.get("period"), reference, r.get("start_date"), r.get("end_date"));
        if (!(period instanceof LocalDate[])) {
            return period;
        }
        LocalDate[] range = (LocalDate[]) period;
        List<Object> list = new ArrayList<>();
        for (Mood mood : moods(user, range)) {
            list.add(moodJson(mood, r.root));
        }
        return Json.obj("list", list, "start_date", range[0].toString(), "end_date", range[1].toString(),
                "message", list.size() + " mood(s)");
    }

    /**
     * The mood of this exact date_hour, or the latest one of the day when only yyyy-MM-dd is given.
     */
    private Object moodByDate(User user, Request r) {
        String date = r.get("date").replace('+', ' ').trim();
        Mood found = null;
        for (Mood mood : user.moods) {
            if (mood.dateHour.equals(date) || date.length() == 10 && mood.dateHour.startsWith(date)
                    && (found == null || mood.dateHour.compareTo(found.dateHour) >= 0)) {
                found = mood;
            }
        }
        if (found == null) {
            return error(NO_DATA_EXIST, "No data", "No mood at " + date);
        }
        Map<String, Object> json = moodJson(found, r.root);
        json.put("message", "Mood");
        return json;
    }

    /**
     * dateHour is the mood's date_hour written as digits (yyyyMMddHHmmss); the client joins the
     * date (int) and the time (long), so a time without its leading zeros is matched too.
     */
    private Object deleteUserMood(User user, Request r) {
        String value = r.get("dateHour");
        for (Mood mood : user.moods) {
            String digits = mood.dateHour.replaceAll("[^0-9]", "");
            String time = digits.length() > 8 ? digits.substring(8).replaceFirst("^0+(?=.)", "") : "";
            if (!value.isEmpty() && (value.equals(digits) || value.equals(digits.substring(0, Math.min(8, digits.length())) + time))) {
                user.moods.remove(mood);
                if (mood.picture != null) {
                    pictures.remove(mood.picture);
                }
                return Json.obj("message", "Mood deleted");
            }
        }
        return error(NO_DATA_EXIST, "No data", "No mood at " + value);
    }

    private Object chart(User user, Request r, boolean bar) {
        Object period = period(r.get("period"), r.get("start_date"), r.get("start_date"), r.get("end_date"));
        if (!(period instanceof LocalDate[])) {
            return period;
        }
        LocalDate[] range = (LocalDate[]) period;
        List<Mood> moods = moods(user, range);
        return ok("Chart", "content_html", bar ? Pages.barChart(moods, range) : Pages.radarChart(moods, range));
    }

    private static List<Mood> moods(User user, LocalDate[] range) {
        List<Mood> list = new ArrayList<>();
        for (Mood mood : user.moods) {
            if (!mood.day().isBefore(range[0]) && !mood.day().isAfter(range[1])) {
                list.add(mood);
            }
        }
        list.sort(Comparator.comparing((Mood m) -> m.dateHour).reversed());
        return list;
    }

    /**
     * Resolves day/week/month/year around a reference date, or custom start..end, to
     * {first day, last day}; returns an error reply when the values are not valid.
     */
    private static Object period(String period, String reference, String start, String end) {
        LocalDate day = day(reference);
        if (period.equals("custom")) {
            LocalDate from = day(start);
            LocalDate to = day(end);
            if (from == null || to == null) {
                return error(INVALID_PARAMETERS, "Invalid parameters", "start_date and end_date must be yyyy-MM-dd");
            }
            if (from.isAfter(to)) {
                return error(START_DATE_AFTER_END_DATE, "Start date after end date", "The start date is after the end date");
            }
            return new LocalDate[] {from, to};
        }
        if (day == null) {
            return error(INVALID_PARAMETERS, "Invalid parameters", "The period's date must be yyyy-MM-dd");
        }
        switch (period) {
        case "day":
            return new LocalDate[] {day, day};
        case "week":
            LocalDate monday = day.with(DayOfWeek.MONDAY);
            return new LocalDate[] {monday, monday.plusDays(6)};
        case "month":
            return new LocalDate[] {day.withDayOfMonth(1), day.withDayOfMonth(day.lengthOfMonth())};
        case "year":
            return new LocalDate[] {day.withDayOfYear(1), day.withDayOfYear(day.lengthOfYear())};
        default:
            return error(INVALID_PARAMETERS, "Invalid parameters", "period must be day, week, month, year or custom");
        }
    }

    // ----------------------------------------------------------------- helpers

    /**
     * md5 of the URL the client signed (Host + path + query before "&signature=", each parameter
     * as received or percent-decoded, since the client encodes some values before signing and the
     * transport others after), then the POST parameters each after '&' (decoded, or the raw body),
     * then the private token.
     */
    private static boolean signatureOk(Request r, String privateToken) {
        int at = r.rawQuery.indexOf("&signature=");
        if (at < 0) {
            return false;
        }
        String signature = r.rawQuery.substring(at + "&signature=".length()).split("&")[0];
        Set<String> queries = new LinkedHashSet<>(Arrays.asList(""));
        for (String part : r.rawQuery.substring(0, at).split("&", -1)) {
            Set<String> next = new LinkedHashSet<>();
            for (String start : queries) {
                for (String form : new String[] {part, Request.decode(part, false), Request.decode(part, true)}) {
                    next.add(start.isEmpty() ? form : start + "&" + form);
                }
            }
            queries = next;
        }
        StringBuilder decoded = new StringBuilder();
        for (String[] pair : r.form) {
            decoded.append('&').append(pair[0]).append('=').append(pair[1]);
        }
        Set<String> posts = new LinkedHashSet<>(Arrays.asList(decoded.toString(), r.rawBody.isEmpty() ? "" : "&" + r.rawBody));
        for (String query : queries) {
            for (String post : posts) {
                if (md5(r.root + r.path + "?" + query + post + privateToken).equalsIgnoreCase(signature)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Keeps picture bytes under a new name (prefix, counter, extension from the magic bytes).
     */
    private String storePicture(String prefix, byte[] bytes) {
        boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String name = prefix + "-" + nextPicture++ + (png ? ".png" : ".jpg");
        pictures.put(name, bytes);
        return name;
    }

    /**
     * Decodes Base64 sent with or without padding (standard or URL-safe); null when not Base64.
     */
    private static byte[] base64(String text) {
        String clean = text.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
        if (clean.isEmpty()) {
            return null;
        }
        try {
            return Base64.getDecoder().decode(clean);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private User byEmail(String email) {
        for (User user : users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private User byFacebookId(String facebookId) {
        for (User user : users.values()) {
            if (user.facebookIds.contains(facebookId)) {
                return user;
            }
        }
        return null;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * The day a date or date_hour text starts with, or null.
     */
    private static LocalDate day(String text) {
        return date(text.length() > 10 ? text.substring(0, 10) : text);
    }

    private static Integer integer(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Double decimal(String text) {
        try {
            Double value = Double.valueOf(text.trim());
            return value.isNaN() || value.isInfinite() ? null : value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String orNull(String text) {
        return text == null || text.isEmpty() ? null : text;
    }

    private static Map<String, Object> ok(String message, String key, Object value) {
        return Json.obj(key, value, "message", message);
    }

    static Map<String, Object> error(int code, String error, String message) {
        return Json.obj("code", code, "error", error, "message", message);
    }
}
