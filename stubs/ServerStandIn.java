/*
 * Stand-in for the app's server, which this machine lacks: the /ratemylife/ REST service and the
 * image buckets at /<bucket>/<file>, kept in memory on the JDK's com.sun.net.httpserver.
 * Accounts are seeded from a data file of "name:password" lines (stubs/accounts.txt).
 * Run by itself: java stubs/ServerStandIn.java [port] [accounts file]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

public class ServerStandIn implements HttpHandler {

    static final List<String> PROFILE = Arrays.asList("email", "twitter", "facebook", "location",
            "maritalstatus", "profiletxt", "age", "gender");

    static class Image {
        String owner, category, tag, bucket, file;
        int ratingSum, ratingCount, viewCount, flags;
        long added;

        double average() {
            return ratingCount == 0 ? 0 : (double) ratingSum / ratingCount;
        }
    }

    private final HttpServer server;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Map<String, String>> profiles = new HashMap<>();
    private final List<Image> images = new ArrayList<>();
    private final Map<String, List<String[]>> comments = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long added;

    private ServerStandIn(int port, Path accounts) throws IOException {
        for (String line : Files.readAllLines(accounts)) {
            String[] account = line.split(":", 2);
            if (account.length == 2) {
                passwords.put(account[0], account[1]);
                Map<String, String> profile = new LinkedHashMap<>();
                PROFILE.forEach(field -> profile.put(field, ""));
                profiles.put(account[0], profile);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static ServerStandIn start(int port, Path accounts) throws IOException {
        return new ServerStandIn(port, accounts);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port, Path.of(args.length > 1 ? args[1] : "stubs/accounts.txt"));
        System.out.println("server stand-in on http://127.0.0.1:" + port);
    }

    public void stop() {
        server.stop(0);
    }

    /** Stores a picture as an upload and saveimage would; returns its file name. */
    public synchronized String addImage(String owner, String category, String tag, byte[] bytes) {
        Image image = new Image();
        image.owner = owner;
        image.category = category;
        image.tag = tag;
        image.bucket = "artcritic";
        image.file = owner + "_" + UUID.randomUUID() + ".jpg";
        image.added = ++added;
        files.put(image.bucket + "/" + image.file, bytes);
        images.add(image);
        return image.file;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String[] p = Stream.of(exchange.getRequestURI().getRawPath().substring(1).split("/"))
                .map(s -> URLDecoder.decode(s, StandardCharsets.UTF_8)).toArray(String[]::new);
        Map<String, String> q = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] body = exchange.getRequestBody().readAllBytes();

        if (!p[0].equals("ratemylife")) {
            if (p.length != 2) {
                answer(exchange, 404, "");
            } else if (exchange.getRequestMethod().equals("PUT")) {
                files.put(p[0] + "/" + p[1], body);
                answer(exchange, 200, "");
            } else if (files.containsKey(p[0] + "/" + p[1])) {
                answer(exchange, 200, files.get(p[0] + "/" + p[1]));
            } else {
                answer(exchange, 404, "");
            }
            return;
        }
        String xml = p.length < 2 ? null : api(p, q);
        if (xml == null) {
            answer(exchange, 404, "");
        } else if (xml.equals("refused")) {
            answer(exchange, 403, "");
        } else {
            answer(exchange, 200, xml);
        }
    }

    /** The answer to /ratemylife/...: XML, "refused", or null for an unknown path or thing. */
    private String api(String[] p, Map<String, String> q) {
        switch (p[1] + "/" + p.length) {
            case "healthcheck/2":
                return "<healthcheck>OK</healthcheck>";
            case "login/3":
                if (!q.getOrDefault("password", "").equals(passwords.get(p[2]))) {
                    return "refused";
                }
                sessions.put(p[2], UUID.randomUUID().toString());
                return "<login>" + element("username", p[2]) + element("sessionid", sessions.get(p[2]))
                        + "</login>";
            case "logout/3":
                if (!signedIn(p[2], q.get("sessionid"))) {
                    return "refused";
                }
                sessions.remove(p[2]);
                return "<logout/>";
            case "accountinformation/3":
                return profiles.containsKey(p[2]) ? account(p[2]) : null;
            case "updateprofile/3":
                if (!signedIn(p[2], q.get("sessionid"))) {
                    return "refused";
                }
                PROFILE.stream().filter(q::containsKey).forEach(f -> profiles.get(p[2]).put(f, q.get(f)));
                return account(p[2]);
            case "getimages/6":
            case "getimages/7":
                return list(p[2], p.length == 7 ? p[3] : null,
                        Integer.parseInt(p[p.length - 2]), Integer.parseInt(p[p.length - 1]));
            case "getimages/5":
                if (!p[2].equals("getimagesbyusercat")) {
                    return null;
                }
                StringBuilder found = new StringBuilder("<images>");
                images.stream().filter(i -> i.owner.equals(p[3]) && i.category.equalsIgnoreCase(p[4]))
                        .forEach(i -> found.append(metadata(i)));
                return found + "</images>";
            case "saveimage/8":
                if (!signedIn(p[2], p[7])) {
                    return "refused";
                }
                if (!files.containsKey(p[4] + "/" + p[5])) {
                    return null;
                }
                Image image = new Image();
                image.owner = p[2];
                image.category = p[3];
                image.bucket = p[4];
                image.file = p[5];
                image.tag = p[6];
                image.added = ++added;
                images.add(image);
                return metadata(image);
            case "rateimage/7": {
                Image rated = find(p[4], p[5]);
                int rating = Integer.parseInt(p[6]);
                if (!signedIn(p[2], p[3]) || rating < 1 || rating > 10) {
                    return "refused";
                }
                if (rated == null) {
                    return null;
                }
                rated.ratingSum += rating;
                rated.ratingCount++;
                return metadata(rated);
            }
            case "incrementimage/4":
            case "flagimage/4": {
                Image seen = find(p[2], p[3]);
                if (seen == null) {
                    return null;
                }
                if (p[1].equals("flagimage")) {
                    seen.flags++;
                } else {
                    seen.viewCount++;
                }
                return metadata(seen);
            }
            case "deleteimage/6": {
                Image deleted = find(p[4], p[5]);
                if (!signedIn(p[2], p[3]) || deleted != null && !deleted.owner.equals(p[2])) {
                    return "refused";
                }
                if (deleted == null) {
                    return null;
                }
                images.remove(deleted);
                files.remove(p[4] + "/" + p[5]);
                comments.remove(p[4] + "/" + p[5]);
                return metadata(deleted);
            }
            case "comment/7":
                if (!p[2].equals("get") || find(p[3], p[4]) == null) {
                    return null;
                }
                StringBuilder list = new StringBuilder("<comments>");
                comments.getOrDefault(p[3] + "/" + p[4], List.of()).stream()
                        .skip(Integer.parseInt(p[6])).limit(Integer.parseInt(p[5]))
                        .forEach(c -> list.append("<comment>").append(element("username", c[0]))
                                .append(element("content", c[1])).append("</comment>"));
                return list + "</comments>";
            case "comment/6":
                if (!p[2].equals("set") || find(p[3], p[4]) == null) {
                    return null;
                }
                comments.computeIfAbsent(p[3] + "/" + p[4], k -> new ArrayList<>())
                        .add(new String[] { p[5], q.getOrDefault("comment", "") });
                return "<comment>" + element("username", p[5]) + "</comment>";
            default:
                return null;
        }
    }

    /** Images sorted by newest, highestrated, unrated, mostrated or mostviewed; category may be null. */
    private String list(String sort, String category, int top, int bottom) {
        Comparator<Image> newest = Comparator.comparingLong((Image i) -> i.added).reversed();
        Comparator<Image> order;
        switch (sort) {
            case "newest":
            case "unrated":
                order = newest;
                break;
            case "highestrated":
                order = Comparator.comparingDouble(Image::average).reversed().thenComparing(newest);
                break;
            case "mostrated":
                order = Comparator.comparingInt((Image i) -> i.ratingCount).reversed().thenComparing(newest);
                break;
            case "mostviewed":
                order = Comparator.comparingInt((Image i) -> i.viewCount).reversed().thenComparing(newest);
                break;
            default:
                return null;
        }
        StringBuilder xml = new StringBuilder("<images>");
        images.stream().filter(i -> category == null || i.category.equalsIgnoreCase(category))
                .filter(i -> !sort.equals("unrated") || i.ratingCount == 0)
                .sorted(order).skip(bottom).limit(top).forEach(i -> xml.append(metadata(i)));
        return xml + "</images>";
    }

    private boolean signedIn(String user, String session) {
        return session != null && session.equals(sessions.get(user));
    }

    private Image find(String bucket, String file) {
        return images.stream().filter(i -> i.bucket.equals(bucket) && i.file.equals(file))
                .findFirst().orElse(null);
    }

    private String account(String user) {
        StringBuilder xml = new StringBuilder("<account>").append(element("username", user));
        profiles.get(user).forEach((field, value) -> xml.append(element(field, value)));
        return xml + "</account>";
    }

    private static String metadata(Image i) {
        String rating = i.ratingCount == 0 ? "0" : String.valueOf(Math.round(i.average() * 10) / 10.0);
        return "<imagemetadata>" + element("username", i.owner) + element("category", i.category)
                + element("tag", i.tag) + element("imagebucket", i.bucket) + element("imagefile", i.file)
                + element("rating", rating) + element("ratingcount", "" + i.ratingCount)
                + element("viewCount", "" + i.viewCount) + element("flags", "" + i.flags)
                + "</imagemetadata>";
    }

    private static String element(String name, String text) {
        return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</" + name + ">";
    }

    private static void answer(HttpExchange exchange, int status, String xml) throws IOException {
        answer(exchange, status, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
