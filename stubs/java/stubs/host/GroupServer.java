// Stand-in for the app's servers, which can't be had here: the group server (client_api: accounts
// and their SMS verification, the account snapshot, profiles, teams and memberships; the billing
// page), the image server (upload, view), the draw-chat image view, the update server (version
// check, key lookups) and the install-referrer call. One small HTTP server on this machine (the
// JDK's com.sun.net.httpserver) keeps users, teams and memberships in memory and answers each call
// as the app's parsers expect. Its port and paths come from the app's string resources
// (group_server_url, verify_url, image_server_url, image_server_key, drawchat_server_url,
// update_server_url, appia_url). The tests and the start run it (HostStandIns).
package stubs.host;

import android.content.Context;

import com.handmark.powow.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request passes through handle, which reads the body and, holding the class lock, lets route
 * pick a reply by path: the verify link, image upload and view, update check and key lookup, info
 * pages, referrer call and billing page come first, and only then does client_api parse the body
 * as JSON and check Basic credentials (phone and device) against a verified user. Users, teams and
 * memberships live in static maps whose ids come from one shared counter, so no two of them share
 * an id. Each change goes through changed, which moves the Last-Modified that snapshot compares to
 * answer 304. start has to run first, since it sets the paths that route matches, and stop empties
 * every map.
 */
public final class GroupServer {
    /** A new account's trial runs this long; only a test's own call (setSubscription) changes it. */
    private static final long TRIAL_MILLIS = 30L * 24 * 60 * 60 * 1000;
    private static final int MAX_RESENDS = 3;
    private static final String SESSION_COOKIE = "_powow_session";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class User {
        int id;
        String phone, deviceId, name, email = "", password, type = "", token, session;
        boolean verified;
        int resends;
        String subscriptionState = "trial_subscription";
        long expiresAt = System.currentTimeMillis() + TRIAL_MILLIS;
    }

    private static final class Team {
        int id, creatorId;
        String name, serviceNumber;
    }

    private static final class Membership {
        int id, userId, teamId;
        boolean leader;
    }

    /** One answer: status, content type, body and extra headers. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, JSONObject json) {
            this(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        Reply(int status, String type, String text) {
            this(status, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static HttpServer server;
    private static String basePath, verifyUrl, verifyPath, imagePath, drawChatPath, updatePath, appiaPath, imageKey;
    private static final TreeMap<Integer, User> users = new TreeMap<Integer, User>();
    private static final TreeMap<Integer, Team> teams = new TreeMap<Integer, Team>();
    private static final TreeMap<Integer, Membership> memberships = new TreeMap<Integer, Membership>();
    private static final Map<String, String> verificationLinks = new HashMap<String, String>();
    private static final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private static final List<Map<String, String>> referrals = new ArrayList<Map<String, String>>();
    /** The info pages that the resources screen opens, by path: a heading and a line each. */
    private static final Map<String, String[]> pages = new HashMap<String, String[]>();
    private static JSONObject offeredUpdate;
    private static int nextId;
    private static long lastChangeSeconds;
    private static String lastModified;

    private GroupServer() {
    }

    /** Starts listening where R.string.group_server_url points; does nothing when running already. */
    public static synchronized void start(Context context) throws IOException {
        // The running server is in the JVM-wide system properties: one that another Robolectric
        // sandbox (another class loader) started holds the port, and is stopped here.
        Object running = System.getProperties().get(GroupServer.class.getName());
        if (server != null && running == server) {
            return;
        }
        if (running instanceof HttpServer) {
            ((HttpServer) running).stop(0);
        }
        URI base = URI.create(context.getString(R.string.group_server_url));
        basePath = path(base.toString());
        verifyUrl = context.getString(R.string.verify_url);
        verifyPath = URI.create(verifyUrl).getPath();
        imagePath = path(context.getString(R.string.image_server_url));
        imageKey = context.getString(R.string.image_server_key);
        drawChatPath = path(context.getString(R.string.drawchat_server_url));
        updatePath = path(context.getString(R.string.update_server_url));
        appiaPath = path(context.getString(R.string.appia_url));
        pages.put(path(context.getString(R.string.faq_url)), new String[] { "FAQ", "Questions and answers about the app." });
        pages.put(path(context.getString(R.string.open_source_url)), new String[] { "Open source", "The open-source libraries that the app uses." });
        pages.put(path(context.getString(R.string.legal_url)), new String[] { "Legal", "The app's terms of use and privacy policy." });
        changed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(base.getHost()), base.getPort()), 0);
        server.createContext("/", GroupServer::handle);
        server.start();
        System.getProperties().put(GroupServer.class.getName(), server);
    }

    /** Stops the server and forgets everything it kept. */
    public static synchronized void stop() {
        if (server != null && System.getProperties().remove(GroupServer.class.getName(), server)) {
            server.stop(0);
        }
        server = null;
        users.clear();
        teams.clear();
        memberships.clear();
        verificationLinks.clear();
        images.clear();
        referrals.clear();
        offeredUpdate = null;
        nextId = 0;
    }

    /** The verification link last sent to this phone, as the SMS carries it; null if none. */
    public static synchronized String lastVerificationLink(String phone) {
        return verificationLinks.get(phoneKey(phone));
    }

    /** From now on, the update check offers this version to any older one. */
    public static synchronized void offerUpdate(String number, String url, boolean required, String description,
            long reminderTime) throws JSONException {
        offeredUpdate = new JSONObject().put("status", "update").put("url", url).put("required", required)
                .put("description", description).put("number", number).put("reminder_time", reminderTime);
    }

    /** The install-referrer calls received so far, each as its query parameters. */
    public static synchronized List<Map<String, String>> referrals() {
        return new ArrayList<Map<String, String>>(referrals);
    }

    /** Sets an account's subscription, e.g. "full_subscription", and when it expires. */
    public static synchronized void setSubscription(String phone, String state, long expiresAt) {
        User user = userByPhone(phone);
        user.subscriptionState = state;
        user.expiresAt = expiresAt;
        changed();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (GroupServer.class) {
                reply = route(exchange, body);
            }
        } catch (JSONException e) {
            reply = new Reply(400, errors("base", "malformed JSON"));
        } catch (RuntimeException e) {
            reply = new Reply(500, errors("base", e.toString()));
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        if (reply.type != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
        }
        boolean empty = reply.body == null || reply.body.length == 0;
        exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
        }
        exchange.close();
    }

    private static Reply route(HttpExchange exchange, byte[] body) throws JSONException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.startsWith(verifyPath)) {
            return verify(path.substring(verifyPath.length()));
        }
        if (path.equals(imagePath + "/upload") && method.equals("POST")) {
            return upload(exchange.getRequestHeaders().getFirst("Handmark-Security"),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
        }
        for (String prefix : new String[] { imagePath, drawChatPath }) {
            if (path.startsWith(prefix + "/view/") && path.endsWith(".image")) {
                return image(path.substring(prefix.length() + 6, path.length() - 6));
            }
        }
        if (path.equals(updatePath + "/check_versions.json")) {
            return updateCheck(query);
        }
        if (path.startsWith(updatePath + "/") && path.split("/").length - updatePath.split("/").length == 3) {
            // The key lookup (AdTimer, PopupSkip): no key is set on this server.
            return new Reply(200, "text/plain", "false");
        }
        if (pages.containsKey(path)) {
            String[] page = pages.get(path);
            return new Reply(200, "text/html", "<html><head><title>" + page[0] + "</title></head><body><h1>" + page[0]
                    + "</h1><p>" + page[1] + "</p></body></html>");
        }
        if (path.equals(appiaPath)) {
            referrals.add(query);
            return new Reply(200, "text/plain", "OK");
        }
        Matcher billing = Pattern.compile(Pattern.quote(basePath) + "/users/(-?\\d+)/billings").matcher(path);
        if (billing.matches()) {
            return billingPage(users.get(Integer.parseInt(billing.group(1))));
        }
        if (!path.startsWith(basePath + "/client_api")) {
            return new Reply(404, errors("base", "not found"));
        }
        String api = method + " " + path.substring(basePath.length() + "/client_api".length());
        JSONObject json = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
        if (api.equals("POST /users")) {
            return createAccount(json);
        }
        if (api.equals("GET /users/resend_verification")) {
            return resend(query.get("phone_number"), query.get("device_id"));
        }
        String[] credentials = credentials(exchange.getRequestHeaders().getFirst("Authorization"));
        if (api.equals("PUT /users/reclaim")) {
            return reclaim(credentials, json.optJSONObject("user"));
        }
        User self = authenticated(credentials);
        if (self == null) {
            Reply reply = new Reply(401, errors("base", "invalid phone number or device"));
            reply.headers.put("WWW-Authenticate", "Basic realm=\"client_api\"");
            return reply;
        }
        String[] parts = api.split("/");
        if (api.equals("GET ") || api.equals("GET /")) {
            return snapshot(self, exchange.getRequestHeaders().getFirst("Last-Modified"));
        }
        if (api.matches("PUT /users/\\d+")) {
            return updateUser(self, Integer.parseInt(parts[2]), json.optJSONObject("user"));
        }
        if (api.equals("POST /teams")) {
            return createTeam(self, json);
        }
        if (api.matches("DELETE /teams/\\d+")) {
            return deleteTeam(self, teams.get(Integer.parseInt(parts[2])));
        }
        if (api.matches("POST /teams/\\d+/memberships")) {
            return addMembers(self, teams.get(Integer.parseInt(parts[2])), json.optJSONArray("invites"));
        }
        if (api.matches("DELETE /memberships/\\d+/remove")) {
            return removeMember(self, memberships.get(Integer.parseInt(parts[2])));
        }
        return new Reply(404, errors("base", "not found"));
    }

    // Accounts

    /**
     * A new phone, or a known one asked for with "force", gets a verification link (202). A known,
     * verified phone is a conflict (409) unless forced; an open request is answered 422 "already".
     */
    private static Reply createAccount(JSONObject json) throws JSONException {
        JSONObject given = json.optJSONObject("user");
        String phone = given != null ? given.optString("phone_number") : "";
        String device = given != null ? given.optString("device_id") : "";
        if (phone.isEmpty()) {
            return new Reply(422, errors("phone_number", "can't be blank"));
        }
        User user = userByPhone(phone);
        if (user == null) {
            user = newUser(phone, null);
        } else if (user.verified && !"1".equals(json.optString("force"))) {
            return new Reply(409, errors("phone_number", "has already been registered"));
        } else if (!user.verified && user.token != null) {
            user.deviceId = device;
            sendVerification(user, false);
            return new Reply(422, errors("phone_number", "has already been requested"));
        }
        user.deviceId = device;
        user.verified = false;
        sendVerification(user, true);
        changed();
        return new Reply(202, new JSONObject().put("user", new JSONObject().put("phone_number", user.phone)));
    }

    private static Reply resend(String phone, String device) throws JSONException {
        User user = phone != null ? userByPhone(phone) : null;
        if (user == null || user.verified || user.token == null || !user.deviceId.equals(device)) {
            return new Reply(404, errors("user", "has no open verification request"));
        }
        if (++user.resends > MAX_RESENDS) {
            return new Reply(403, errors("user", "has asked for too many verifications"));
        }
        sendVerification(user, false);
        return new Reply(202, new JSONObject());
    }

    private static Reply verify(String token) throws JSONException {
        for (User user : users.values()) {
            if (token.equals(user.token)) {
                user.token = null;
                user.verified = true;
                changed();
                return new Reply(200, "text/html", "<html><body><p>Your phone number is verified.</p></body></html>");
            }
        }
        return new Reply(422, errors("token", "is invalid"));
    }

    /**
     * Signs in with e-mail and password and binds the account to the phone and device in the body:
     * the same phone is valid at once (200); another phone must verify first (202).
     */
    private static Reply reclaim(String[] credentials, JSONObject given) throws JSONException {
        User user = null;
        for (User candidate : users.values()) {
            if (credentials != null && !candidate.email.isEmpty() && candidate.email.equalsIgnoreCase(credentials[0])
                    && credentials[1].equals(candidate.password)) {
                user = candidate;
            }
        }
        if (user == null) {
            return new Reply(401, errors("base", "no profile with that email and password"));
        }
        String phone = given != null ? given.optString("phone_number") : "";
        String device = given != null ? given.optString("device_id") : "";
        if (phone.isEmpty()) {
            return new Reply(422, errors("phone_number", "can't be blank"));
        }
        User other = userByPhone(phone);
        if (other != null && other != user && (other.verified || !membershipsOf(other).isEmpty())) {
            return new Reply(422, errors("phone_number", "has already been taken"));
        }
        user.deviceId = device;
        changed();
        if (other == user) {
            return new Reply(200, new JSONObject().put("user", subscriber(user)));
        }
        if (other != null) {
            users.remove(other.id);
        }
        user.phone = phone;
        user.verified = false;
        sendVerification(user, true);
        return new Reply(202, new JSONObject().put("user", new JSONObject().put("phone_number", phone)));
    }

    private static Reply updateUser(User self, int id, JSONObject given) throws JSONException {
        if (self.id != id || given == null) {
            return new Reply(self.id != id ? 403 : 422, errors("user", self.id != id ? "is not yours" : "can't be blank"));
        }
        String email = given.optString("email");
        for (User other : users.values()) {
            if (other != self && !email.isEmpty() && other.email.equalsIgnoreCase(email)) {
                return new Reply(422, errors("email", "has already been taken"));
            }
        }
        String password = given.optString("password");
        if (!password.isEmpty() && !password.equals(given.optString("password_confirmation"))) {
            return new Reply(422, errors("password_confirmation", "doesn't match password"));
        }
        if (given.has("name")) {
            self.name = given.optString("name");
        }
        if (!email.isEmpty()) {
            self.email = email;
        }
        if (!password.isEmpty()) {
            self.password = password;
        }
        changed();
        return new Reply(200, new JSONObject().put("user", subscriber(self)));
    }

    /**
     * The account snapshot: self, self's memberships with their teams, and every membership of
     * those teams with its user. 304 when nothing changed since the Last-Modified the app sends.
     */
    private static Reply snapshot(User self, String since) throws JSONException {
        if (lastModified.equals(since)) {
            return new Reply(304, null, (byte[]) null);
        }
        JSONArray own = new JSONArray();
        JSONArray others = new JSONArray();
        for (Membership mine : membershipsOf(self)) {
            Team team = teams.get(mine.teamId);
            own.put(new JSONObject().put("membership", membership(mine).put("service_number", team.serviceNumber)
                    .put("team", new JSONObject().put("name", team.name).put("user_id", team.creatorId))));
        }
        for (Membership m : memberships.values()) {
            if (findMembership(m.teamId, self.id) != null) {
                User user = users.get(m.userId);
                others.put(new JSONObject().put("membership", membership(m).put("user", new JSONObject()
                        .put("phone_number", user.phone).put("name", nameOf(user)).put("email", user.email)
                        .put("type", user.type))));
            }
        }
        JSONObject json = new JSONObject().put("self", new JSONObject().put("subscriber", subscriber(self)))
                .put("memberships", own).put("team_memberships", others);
        if (self.session == null) {
            self.session = new BigInteger(130, RANDOM).toString(36);
        }
        Reply reply = new Reply(200, json);
        reply.headers.put("Last-Modified", lastModified);
        reply.headers.put("Set-Cookie", SESSION_COOKIE + "=" + self.session + "; Path=/; HttpOnly");
        return reply;
    }

    private static Reply billingPage(User user) {
        if (user == null) {
            return new Reply(404, "text/html", "<html><body><p>No such account.</p></body></html>");
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return new Reply(200, "text/html", "<html><head><title>Billing</title></head><body><h1>"
                + html(nameOf(user)) + "</h1><p>Subscription: " + html(user.subscriptionState) + "</p><p>Expires: "
                + day.format(new Date(user.expiresAt)) + "</p></body></html>");
    }

    // Teams

    /** A team with its service number: the creator's membership first, then one per invite. */
    private static Reply createTeam(User self, JSONObject json) throws JSONException {
        JSONObject given = json.optJSONObject("team");
        String name = given != null ? given.optString("name").trim() : "";
        if (name.isEmpty()) {
            return new Reply(422, errors("name", "can't be blank"));
        }
        for (Membership mine : membershipsOf(self)) {
            if (teams.get(mine.teamId).name.equalsIgnoreCase(name)) {
                return new Reply(422, errors("name", "has already been taken"));
            }
        }
        Team team = new Team();
        team.id = ++nextId;
        team.name = name;
        team.creatorId = self.id;
        team.serviceNumber = String.format(Locale.US, "+1555%07d", 100000 + team.id);
        teams.put(team.id, team);
        addMembership(team, self, true);
        invite(team, json.optJSONArray("invites"));
        changed();
        return new Reply(201, new JSONObject().put("team", new JSONObject().put("id", team.id).put("name", team.name)
                .put("user_id", team.creatorId).put("service_number", team.serviceNumber)));
    }

    private static Reply deleteTeam(User self, Team team) throws JSONException {
        if (team == null) {
            return new Reply(404, errors("team", "not found"));
        }
        if (team.creatorId != self.id) {
            return new Reply(422, errors("team", "can only be deleted by its creator"));
        }
        memberships.values().removeIf(m -> m.teamId == team.id);
        teams.remove(team.id);
        changed();
        return new Reply(200, new JSONObject());
    }

    private static Reply addMembers(User self, Team team, JSONArray invites) throws JSONException {
        if (team == null) {
            return new Reply(404, errors("team", "not found"));
        }
        Membership mine = findMembership(team.id, self.id);
        if (mine == null || !mine.leader) {
            return new Reply(422, errors("team", "can only be changed by its leader"));
        }
        if (invites == null || invites.length() == 0) {
            return new Reply(422, errors("invites", "can't be blank"));
        }
        invite(team, invites);
        changed();
        return new Reply(201, new JSONObject());
    }

    private static Reply removeMember(User self, Membership membership) throws JSONException {
        if (membership == null) {
            return new Reply(404, errors("membership", "not found"));
        }
        Membership mine = findMembership(membership.teamId, self.id);
        if (membership.userId != self.id && (mine == null || !mine.leader)) {
            return new Reply(422, errors("membership", "can only be removed by the group's leader"));
        }
        if (membership.userId == teams.get(membership.teamId).creatorId) {
            return new Reply(422, errors("membership", "of the group's creator can't be removed"));
        }
        memberships.remove(membership.id);
        changed();
        return new Reply(200, new JSONObject());
    }

    /** Invited phones become members; a phone new to the server becomes a user not yet verified. */
    private static void invite(Team team, JSONArray invites) {
        for (int i = 0; invites != null && i < invites.length(); i++) {
            JSONObject invite = invites.optJSONObject(i);
            String phone = invite != null ? invite.optString("phone_number") : "";
            if (phone.isEmpty()) {
                continue;
            }
            User user = userByPhone(phone);
            if (user == null) {
                user = newUser(phone, invite.optString("name", null));
            }
            if (findMembership(team.id, user.id) == null) {
                addMembership(team, user, false);
            }
        }
    }

    // Images, updates

    private static Reply upload(String security, String contentType, byte[] body) throws JSONException {
        if (!imageKey.equals(security)) {
            return new Reply(403, errors("security", "is invalid"));
        }
        byte[] image = contentType != null ? multipart(contentType, body).get("image") : null;
        if (image == null || image.length == 0) {
            return new Reply(422, errors("image", "can't be blank"));
        }
        String key = new BigInteger(60, RANDOM).toString(36);
        images.put(key, image);
        return new Reply(200, new JSONObject().put("key", key));
    }

    private static Reply image(String key) throws JSONException {
        byte[] image = images.get(key);
        return image != null ? new Reply(200, "image/jpeg", image) : new Reply(404, errors("image", "not found"));
    }

    private static Reply updateCheck(Map<String, String> query) throws JSONException {
        String version = query.get("version");
        if (query.get("app") == null || query.get("app").isEmpty() || version == null) {
            return new Reply(200, new JSONObject().put("status", "invalid"));
        }
        if (offeredUpdate != null && compareVersions(offeredUpdate.getString("number"), version) > 0) {
            return new Reply(200, offeredUpdate);
        }
        return new Reply(200, new JSONObject().put("status", "none"));
    }

    /** Dotted versions compared number by number: "1.10" is newer than "1.9". */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int difference = Integer.compare(number(x, i), number(y, i));
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // Helpers

    private static User newUser(String phone, String name) {
        User user = new User();
        user.id = ++nextId;
        user.phone = phone;
        user.name = name;
        users.put(user.id, user);
        return user;
    }

    /** Gives the account a verification link (a new one, or the open one again) as its SMS would. */
    private static void sendVerification(User user, boolean fresh) {
        if (fresh || user.token == null) {
            user.token = new BigInteger(100, RANDOM).toString(36);
            user.resends = 0;
        }
        verificationLinks.put(phoneKey(user.phone), verifyUrl + user.token);
    }

    private static void addMembership(Team team, User user, boolean leader) {
        Membership membership = new Membership();
        membership.id = ++nextId;
        membership.teamId = team.id;
        membership.userId = user.id;
        membership.leader = leader;
        memberships.put(membership.id, membership);
    }

    private static Membership findMembership(int teamId, int userId) {
        for (Membership m : memberships.values()) {
            if (m.teamId == teamId && m.userId == userId) {
                return m;
            }
        }
        return null;
    }

    private static List<Membership> membershipsOf(User user) {
        List<Membership> own = new ArrayList<Membership>();
        for (Membership m : memberships.values()) {
            if (m.userId == user.id) {
                own.add(m);
            }
        }
        return own;
    }

    private static JSONObject membership(Membership m) throws JSONException {
        return new JSONObject().put("id", m.id).put("user_id", m.userId).put("team_id", m.teamId)
                .put("is_leader", m.leader).put("is_active", true);
    }

    private static JSONObject subscriber(User user) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JSONObject().put("id", user.id).put("phone_number", user.phone).put("name", nameOf(user))
                .put("type", user.type).put("email", user.email).put("subscription_state", user.subscriptionState)
                .put("expires_at", format.format(new Date(user.expiresAt)))
                .put("show_advertising", !"full_subscription".equals(user.subscriptionState));
    }

    private static String nameOf(User user) {
        return user.name != null && !user.name.isEmpty() ? user.name : user.phone;
    }

    private static User authenticated(String[] credentials) {
        User user = credentials != null ? userByPhone(credentials[0]) : null;
        return user != null && user.verified && credentials[1].equals(user.deviceId) ? user : null;
    }

    private static User userByPhone(String phone) {
        for (User user : users.values()) {
            if (phoneKey(user.phone).equals(phoneKey(phone)) && !phoneKey(phone).isEmpty()) {
                return user;
            }
        }
        return null;
    }

    /** Numbers are the same phone when their last ten digits are: "+1 (555) 010-0001" is "5550100001". */
    private static String phoneKey(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    /** Each change gets its own Last-Modified second, so a snapshot is never mistaken for a later one. */
    private static void changed() {
        lastChangeSeconds = Math.max(System.currentTimeMillis() / 1000, lastChangeSeconds + 1);
        lastModified = DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochSecond(lastChangeSeconds)
                .atOffset(ZoneOffset.UTC));
    }

    private static String[] credentials(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon < 0 ? null : new String[] { pair.substring(0, colon), pair.substring(colon + 1) };
    }

    private static JSONObject errors(String field, String message) {
        try {
            return new JSONObject().put("errors", new JSONObject().put(field, new JSONArray().put(message)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!boundary.find()) {
            return parts;
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        int at = indexOf(data, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 1 < data.length && data[at + delimiter.length] != '-') {
            int start = at + delimiter.length;
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headersEnd < 0 ? -1 : indexOf(data, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            Matcher m = name.matcher(new String(data, start, headersEnd - start, StandardCharsets.ISO_8859_1));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(data, headersEnd + 4, next));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String path(String url) {
        String path = URI.create(url).getPath();
        return path == null ? "" : path.replaceAll("/+$", "");
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
