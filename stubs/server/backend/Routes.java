// Stand-in for the app's HTTP backend (development and tests only): the endpoint handlers.
package backend;

import backend.BackendServer.Part;
import backend.BackendServer.Req;
import backend.BackendServer.Res;
import backend.Store.*;
import com.google.gson.*;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Routes a request by its path segments to one handler per endpoint group. */
final class Routes {
    static final int PAGE = 15, CHAT_PAGE = 30, HISTORY_PAGE = 30, REPORT_PAGE = 20;
    /** Chat messages one user may send a day (409 after that). */
    static final int CHAT_DAY = 100;
    static final String BOYS = "پسرانه", GIRLS = "دخترانه";
    static final long BLOCK_MINUTES = 24 * 60, TEMP_MINUTES = 120;

    private final Store st;

    Routes(Store st) { this.st = st; }

    /** A new user named name, starting now, with its role from the options. */
    private User addUser(String name, String device, String firebaseToken) {
        User u = new User();
        u.name = name; u.deviceId = device; u.firebaseToken = firebaseToken;
        u.startMin = System.currentTimeMillis() / 60_000;
        u.role = st.roleFor(name);
        st.users.put(name, u);
        return u;
    }

    Res route(Req r) {
        switch (r.l(0)) {
            case "files": return files(r);
            case "users": return users(r);
            case "votes": return votes(r);
            case "posts": return posts(r);
            case "likes": return likes(r);
            case "comments": return comments(r);
            case "commentsreplys": return adminList(r);
            case "questions": return questions(r);
            case "answes": return answers(r);
            case "answers": return adminList(r);
            case "replys": return replies(r);
            case "elder": return elder(r);
            case "reports": return reports(r);
            case "legues": return league(r);
            case "leagues": return clean(r);
            case "radio": return radio(r);
            case "chats": return chats(r);
            case "stories": return stories(r);
            case "records": return records(r);
            case "history": return history(r);
            case "lasttime": return lastTime(r);
            case "preposts": case "prepost": return preposts(r);
            case "blok": return blok(r);
            case "check": return r.is("GET") ? staffOr(r, () -> Res.status(st.user(r.s(1)) != null ? 200 : 404)) : notFound();
            default: return notFound();
        }
    }

    // ---------------------------------------------------------------- helpers

    static Res notFound() { return Res.status(404); }
    static Res ok() { return Res.status(200); }

    interface Act { Res run(); }

    /** 401 without a valid token, 403 while blocked (for writing endpoints). */
    Res authed(Req r, boolean write, Act a) {
        if (r.user == null) return Res.status(401);
        if (write && r.user.blocked()) return Res.status(403);
        return a.run();
    }

    Res staffOr(Req r, Act a) { return r.user == null || !r.user.staff() ? Res.status(401) : a.run(); }

    static int num(String s) {
        String t = s.contains("=") ? s.substring(s.indexOf('=') + 1) : s;
        return Integer.parseInt(t.trim());
    }

    static long lnum(String s) { return Long.parseLong(s.contains("=") ? s.substring(s.indexOf('=') + 1).trim() : s.trim()); }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, page) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static <T> List<T> newest(List<T> list, Predicate<T> keep) {
        List<T> out = list.stream().filter(keep).collect(Collectors.toList());
        Collections.reverse(out);
        return out;
    }

    /** A field read case-insensitively (the app's missing model classes may name it either way). */
    static JsonElement f(JsonObject o, String key) {
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (e.getKey().equalsIgnoreCase(key) && !e.getValue().isJsonNull()) return e.getValue();
        return null;
    }
    static String str(JsonObject o, String key) {
        JsonElement e = f(o, key);
        return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static long lng(JsonObject o, String key) {
        JsonElement e = f(o, key);
        try { return e == null ? 0 : e.getAsLong(); } catch (RuntimeException x) { return 0; }
    }
    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    static <T> T find(List<T> list, Predicate<T> p) { for (T t : list) if (p.test(t)) return t; return null; }

    <T> List<Map<String, Object>> map(List<T> l, java.util.function.Function<T, Map<String, Object>> fn) {
        return l.stream().map(fn).collect(Collectors.toList());
    }

    /** The email in a sign-in stand-in id token "idtoken:<email>", or null. */
    static String email(String idToken) {
        if (idToken == null) return null;
        String t = idToken.trim();
        if (!t.startsWith("idtoken:")) return null;
        String e = t.substring(8).trim();
        return e.contains("@") && e.indexOf('@') > 0 && e.indexOf('@') < e.length() - 1 ? e.toLowerCase(Locale.ROOT) : null;
    }

    static boolean validName(String n) { return n != null && n.matches("[A-Za-z0-9]+"); }

    // ---------------------------------------------------------------- files, version, votes

    Res files(Req r) {
        if (r.l(1).equals("version.html")) return Res.text(200, String.valueOf(st.version));
        Blob b = st.files.get(r.s(1));
        return b == null ? notFound() : new Res(200, b.data, b.type);
    }

    Res votes(Req r) {
        if (r.is("GET")) return Res.json(st.votes);
        if (!r.is("POST")) return notFound();
        JsonObject o = r.obj();
        if (blank(str(o, "Comment"))) return Res.status(400);
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : new String[]{"UserName", "Comment", "FreeDay", "Publish", "DeviceID"}) {
            JsonElement e = f(o, k);                     // kept as sent (number or text)
            v.put(k, e == null ? null : e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? e.getAsNumber() : str(o, k));
        }
        if (blank((String) (v.get("Publish") instanceof String ? v.get("Publish") : null))) v.put("Publish", Store.now().replace('T', ' '));
        v = Store.alias(v);
        st.votes.add(v);
        return Res.json(201, v);
    }

    // ---------------------------------------------------------------- users

    Res users(Req r) {
        String what = r.l(1);
        switch (what) {
            case "danger": return Res.json(st.dangerApps);
            case "check": {
                String n = r.s(2);
                if (!validName(n) || n.length() < 4 || n.length() > 12) return Res.status(403);
                return Res.status(st.user(n) != null ? 409 : 200);
            }
            case "login": {
                JsonObject o = r.obj();
                String email = email(str(o, "GoogleToken"));
                if (email == null) return Res.status(401);
                String device = str(o, "DeviceId");
                User u = st.byEmail(email);
                if (u == null) {
                    User other = device == null || !st.deviceCheck ? null : find(new ArrayList<>(st.users.values()), x -> device.equals(x.deviceId));
                    return other != null ? Res.text(409, other.email) : Res.status(204);
                }
                if (str(o, "FirebaseToken") != null) u.firebaseToken = str(o, "FirebaseToken");
                if (device != null) u.deviceId = device;
                return Res.json(Store.m("Email", u.email, "Password", u.password));
            }
            case "register": {
                String email = email(r.header("token"));
                if (email == null) return Res.status(401);
                JsonObject o = r.obj();
                String name = str(o, "UserName");
                name = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
                if (!validName(name) || name.length() < 4 || name.length() > 12) return Res.status(403);
                String device = str(o, "DeviceId");
                User existing = st.byEmail(email);
                if (existing == null && device != null && st.deviceCheck)
                    existing = find(new ArrayList<>(st.users.values()), x -> device.equals(x.deviceId));
                if (existing != null) return Res.text(404, existing.email);   // this account/device is registered already
                if (st.user(name) != null) return Res.status(409);
                User u = addUser(name, device, str(o, "FireBaseToken"));
                u.email = email; u.password = UUID.randomUUID().toString(); u.age = (int) lng(o, "Age");
                JsonElement g = f(o, "Gender");
                u.gender = g == null || g.getAsBoolean();
                return Res.json(Store.m("Email", u.email, "Password", u.password));
            }
            case "": {   // the older name pick (Login): {UserName, DeviceID, Token} → 201 kept, 409 taken
                if (!r.is("POST")) return notFound();
                JsonObject o = r.obj();
                String name = str(o, "UserName");
                name = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
                if (name.isEmpty()) return Res.status(400);
                if (st.user(name) != null) return Res.status(409);
                addUser(name, str(o, "DeviceID"), str(o, "Token"));
                return Res.status(201);
            }
            case "auth": {
                JsonObject o = r.obj();
                User u = st.byEmail(String.valueOf(str(o, "Email")));
                if (u == null || !u.password.equals(str(o, "Password"))) return Res.status(401);
                String token = UUID.randomUUID().toString().replace("-", "");
                st.tokens.put(token, u);
                return Res.json(Store.m("Token", token, "UserName", u.name, "Role", u.role, "Gender", u.gender,
                        "IsBlock", u.blocked(), "TimeLeft", u.minutesLeft()));
            }
            case "token": return authed(r, false, () -> {
                JsonElement e = r.json();
                r.user.firebaseToken = e.isJsonPrimitive() ? e.getAsString() : r.text().trim();
                return Res.json(r.user.firebaseToken);
            });
            case "search": return authed(r, false, () -> {
                String q = r.s(2).toLowerCase(Locale.ROOT);
                List<Map<String, Object>> out = new ArrayList<>();
                for (User u : st.users.values())
                    if (u.name.contains(q)) out.add(Store.m("Username", u.name, "HasTick", u.staff(), "IsBlock", u.blocked()));
                return Res.json(out);
            });
            default: return notFound();
        }
    }

    // ---------------------------------------------------------------- posts, likes

    Post post(long id) { return find(st.posts, p -> p.id == id); }

    List<Map<String, Object>> postsView(List<Post> l, User viewer) { return map(l, p -> st.post(p, viewer)); }

    List<Post> feed(Predicate<Post> keep) {
        List<Post> l = newest(st.posts, p -> p.confirmed && keep.test(p));
        l.sort(Comparator.comparing((Post p) -> !p.pin));
        return l;
    }

    static String genderTag(String g) {
        if (g == null) return null;
        g = g.trim().toLowerCase(Locale.ROOT);
        return g.equals("male") || g.equals("true") || g.equals("1") ? BOYS : g.equals("female") || g.equals("false") || g.equals("2") ? GIRLS : null;
    }

    static String tags(String genderTag, String content) {
        StringBuilder b = new StringBuilder(genderTag == null ? "" : genderTag);
        if (content != null)
            for (String w : content.split("\\s+")) if (w.startsWith("#") && w.length() > 1) b.append(b.length() > 0 ? " " : "").append(w);
        return b.toString();
    }

    Res posts(Req r) {
        String a = r.l(1);
        if (r.is("GET")) {
            if (a.equals("suggest")) return authed(r, false, () -> {
                List<Post> l = feed(p -> true);
                l.sort(Comparator.comparingInt((Post p) -> -p.likes.size()));
                return Res.json(Store.m("Title", "پست‌های پیشنهادی", "posts", postsView(page(l, 0, 5), r.user)));
            });
            return authed(r, false, () -> {
                if (a.equals("single")) {
                    Post p = post(lnum(r.s(2)));
                    return p == null || (!p.confirmed && !p.user.equals(r.user.name)) ? notFound() : Res.json(st.post(p, r.user));
                }
                if (a.equals("liked")) return Res.json(postsView(page(feed(p -> p.likes.contains(r.user.name)), num(r.s(2)), PAGE), r.user));
                if (a.equals("word")) {
                    String w = r.s(2).trim().toLowerCase(Locale.ROOT), bare = w.startsWith("#") ? w.substring(1) : w;
                    return Res.json(postsView(page(feed(p -> (p.content != null && p.content.toLowerCase(Locale.ROOT).contains(bare))
                            || (p.tags != null && p.tags.toLowerCase(Locale.ROOT).contains(bare))), num(r.s(3)), PAGE), r.user));
                }
                if (r.l(2).startsWith("page")) {
                    String who = r.s(1);
                    return Res.json(postsView(page(feed(p -> p.user.equalsIgnoreCase(who)), num(r.s(2)), PAGE), r.user));
                }
                int pg = num(r.s(1)), g = r.n() > 2 ? num(r.s(2)) : 0, mode = r.n() > 3 ? num(r.s(3)) : 0;
                return Res.json(postsView(page(feed(p -> {
                    boolean media = p.image != null || p.video != null;
                    String t = p.tags == null ? "" : p.tags;
                    boolean gOk = g == 0 || (g == 1 ? !t.startsWith(GIRLS) : !t.startsWith(BOYS));
                    return gOk && (mode == 0 || (mode == 1 ? !media : media));
                }), pg, PAGE), r.user));
            });
        }
        if (a.equals("pin")) return staffOr(r, () -> {
            Post p = post(lnum(r.s(2)));
            if (p == null) return notFound();
            p.pin = r.is("POST");
            return ok();
        });
        if (r.is("POST")) return authed(r, true, () -> newPost(r));
        if (r.is("PUT")) return authed(r, false, () -> editPost(r, false));
        if (r.is("DELETE")) return authed(r, false, () -> deletePost(r, lnum(r.s(1)), false));
        return notFound();
    }

    Res newPost(Req r) {
        Map<String, Part> parts = BackendServer.multipart(r);
        Part content = parts.get("content"), gender = parts.get("gender"), image = parts.get("image"), video = parts.get("video");
        String text = content == null ? "" : content.text().trim();
        if (text.isEmpty() && image == null && video == null) return Res.status(400);
        int pending = 0;
        for (Post p : st.posts) if (!p.confirmed && p.user.equals(r.user.name)) pending++;
        if (pending >= 5 || !r.user.allow("post", 20)) return Res.status(409);
        Post p = new Post();
        p.id = st.id(); p.user = r.user.name; p.content = text; p.date = Store.now();
        p.tags = tags(genderTag(gender == null ? null : gender.text()), text);
        if (image != null && image.data.length > 0) p.image = BackendServer.keep(st, r, image, "jpg");
        if (video != null && video.data.length > 0) p.video = BackendServer.keep(st, r, video, "mp4");
        boolean media = p.image != null || p.video != null;
        p.confirmed = !media || r.user.staff();      // media waits for an admin (Preposts)
        st.posts.add(p);
        return Res.json(media ? 202 : 200, st.post(p, r.user));
    }

    Res editPost(Req r, boolean elder) {
        JsonObject o = r.obj();
        Post p = post(lng(o, "Id"));
        if (p == null) return notFound();
        if (!elder && !p.user.equals(r.user.name)) return Res.status(401);
        if (!elder && !r.user.allow("editPost", 3)) return Res.status(409);
        String old = p.content, oldTags = p.tags, text = str(o, "Content");
        if (blank(text)) return Res.status(400);
        JsonElement g = f(o, "Gender");
        p.content = text.trim();
        p.tags = tags(g == null ? null : (g.getAsBoolean() ? BOYS : GIRLS), p.content);
        if (elder) st.hist(1, r.user, "post", p.user, p.date, old, p.id, () -> { p.content = old; p.tags = oldTags; });
        return Res.json(Store.alias(Store.m("Content", p.content, "Tags", p.tags)));
    }

    Res deletePost(Req r, long id, boolean elder) {
        Post p = post(id);
        if (p == null) return notFound();
        if (!elder && !p.user.equals(r.user.name)) return Res.status(401);
        if (!elder && !r.user.allow("deletePost", 3)) return Res.status(409);
        int at = st.posts.indexOf(p);
        st.posts.remove(p);
        if (elder) st.hist(0, r.user, "post", p.user, p.date, p.content, p.id, () -> st.posts.add(Math.min(at, st.posts.size()), p));
        return ok();
    }

    Res likes(Req r) {
        return authed(r, false, () -> {
            Post p = post(lnum(r.s(1)));
            if (p == null) return notFound();
            if (r.is("POST")) p.likes.add(r.user.name); else if (r.is("DELETE")) p.likes.remove(r.user.name); else return notFound();
            return Res.json(Store.m("Likes", p.likes.size(), "IsLiked", p.likes.contains(r.user.name)));
        });
    }

    // ---------------------------------------------------------------- comments

    Res comments(Req r) {
        String a = r.l(1);
        if (r.is("GET") && r.n() == 3 && !a.equals("replys") && !r.l(2).startsWith("page")) return adminList(r);   // Comments/{user}/{page}
        return authed(r, r.is("POST"), () -> {
            if (r.is("GET") && a.equals("replys")) {
                long cid = lnum(r.s(2));
                return Res.json(map(st.creplies.stream().filter(x -> x.commentId == cid).collect(Collectors.toList()), st::creply));
            }
            if (r.is("GET")) {
                long pid = lnum(r.s(1));
                return Res.json(map(page(st.comments.stream().filter(c -> c.postId == pid).collect(Collectors.toList()), num(r.s(2)), PAGE), st::comment));
            }
            if (!r.is("POST")) return notFound();
            JsonObject o = r.obj();
            String text = str(o, "Content");
            if (blank(text)) return Res.status(400);
            if (a.equals("replycomment")) {
                long cid = lng(o, "CommentId");
                if (find(st.comments, c -> c.id == cid) == null) return notFound();
                if (st.creplies.stream().filter(x -> x.commentId == cid && x.user.equals(r.user.name)).count() >= 10) return Res.status(409);
                CReply x = new CReply();
                x.id = st.id(); x.commentId = cid; x.user = r.user.name; x.content = text.trim(); x.date = Store.now();
                st.creplies.add(x);
                return Res.json(st.creply(x));
            }
            long pid = lng(o, "PostId");
            if (post(pid) == null) return notFound();
            if (st.comments.stream().filter(c -> c.postId == pid && c.user.equals(r.user.name)).count() >= 10) return Res.status(409);
            Comment c = new Comment();
            c.id = st.id(); c.postId = pid; c.user = r.user.name; c.content = text.trim(); c.date = Store.now();
            st.comments.add(c);
            return Res.json(st.comment(c));
        });
    }

    // ---------------------------------------------------------------- questions, answers, replies

    Question question(long id) { return find(st.questions, q -> q.id == id); }

    static Boolean qGender(JsonElement g) {
        if (g == null || g.isJsonNull()) return null;
        if (g.getAsJsonPrimitive().isBoolean()) return g.getAsBoolean();
        int n = g.getAsInt();
        return n == 1 ? Boolean.TRUE : n == 2 ? Boolean.FALSE : null;
    }

    Res questions(Req r) {
        String a = r.l(1);
        if (r.is("GET")) {
            switch (a) {
                case "recent": {
                    int pg = num(r.s(2)), g = r.n() > 3 ? num(r.s(3)) : 0;
                    Boolean want = g == 1 ? Boolean.TRUE : g == 2 ? Boolean.FALSE : null;
                    return Res.json(map(page(newest(st.questions, q -> q.confirmed && (want == null || q.gender == null || q.gender.equals(want))), pg, PAGE), st::question));
                }
                case "search": {
                    String w = r.s(2).toLowerCase(Locale.ROOT);
                    return Res.json(map(page(newest(st.questions, q -> q.confirmed && q.content.toLowerCase(Locale.ROOT).contains(w)), num(r.s(3)), PAGE), st::question));
                }
                case "findhelper": {
                    String w = r.s(2).toLowerCase(Locale.ROOT);
                    return Res.json(newest(st.questions, q -> q.confirmed && q.content.toLowerCase(Locale.ROOT).contains(w))
                            .stream().limit(101).map(q -> q.content).collect(Collectors.toList()));
                }
                case "single": {
                    Question q = question(lnum(r.s(2)));
                    return q == null ? notFound() : Res.json(st.question(q));
                }
                case "unconfirmed": return staffOr(r, () -> Res.json(map(st.questions.stream().filter(q -> !q.confirmed).collect(Collectors.toList()), st::question)));
                default: return notFound();
            }
        }
        if (!r.is("POST")) return notFound();
        if (a.equals("confirm")) return staffOr(r, () -> {
            Question q = question(lnum(r.s(2)));
            if (q == null || q.confirmed) return notFound();
            q.confirmed = true;
            return ok();
        });
        if (a.equals("reject")) return staffOr(r, () -> {
            JsonObject o = r.obj();
            if (blank(str(o, "Content"))) return Res.status(400);
            Question q = question(lng(o, "Id"));
            if (q == null || q.confirmed) return notFound();
            st.questions.remove(q);
            return ok();
        });
        return authed(r, true, () -> {
            JsonObject o = r.obj();
            String text = str(o, "Content");
            if (blank(text) || text.trim().length() < 2) return Res.status(400);
            if (st.questions.stream().filter(q -> !q.confirmed && q.user.equals(r.user.name)).count() >= 3) return Res.status(409);
            Question q = new Question();
            q.id = st.id(); q.user = r.user.name; q.content = text.trim(); q.date = Store.now(); q.gender = qGender(f(o, "Gender"));
            q.confirmed = false;        // published once an admin confirms it
            st.questions.add(q);
            return Res.json(st.question(q));
        });
    }

    Res answers(Req r) {
        if (r.is("GET")) {
            long qid = lnum(r.s(1));
            return Res.json(map(page(st.answers.stream().filter(x -> x.qid == qid).collect(Collectors.toList()), num(r.s(2)), PAGE), st::answer));
        }
        if (r.is("POST")) return authed(r, true, () -> {
            JsonObject o = r.obj();
            long qid = lng(o, "Qid");
            String text = str(o, "Content");
            if (blank(text)) return Res.status(400);
            Question q = question(qid);
            if (q == null) return notFound();
            if (st.answers.stream().filter(x -> x.qid == qid && x.user.equals(r.user.name)).count() >= 3) return Res.status(409);
            Answer x = new Answer();
            x.id = st.id(); x.qid = qid; x.user = r.user.name; x.content = text.trim(); x.date = Store.now();
            st.answers.add(x);
            return Res.json(st.answer(x));
        });
        if (r.is("PUT")) return authed(r, false, () -> editAnswer(r, false));
        return notFound();
    }

    Res editAnswer(Req r, boolean elder) {
        JsonObject o = r.obj();
        Answer x = find(st.answers, y -> y.id == lng(o, "Id"));
        String text = str(o, "Content");
        if (x == null) return notFound();
        if (blank(text)) return Res.status(400);
        if (!elder && !x.user.equals(r.user.name)) return Res.status(401);
        if (!elder && !r.user.allow("editAnswer", 3)) return Res.status(409);
        String old = x.content;
        x.content = text.trim();
        if (elder) st.hist(1, r.user, "answer", x.user, x.date, old, x.id, () -> x.content = old);
        return Res.json(st.answer(x));
    }

    Res replies(Req r) {
        if (r.is("GET") && r.n() == 3) return adminList(r);                  // Replys/{user}/{page}
        return authed(r, r.is("POST"), () -> {
            if (r.is("GET")) {
                long aid = lnum(r.s(1));
                return Res.json(map(st.replies.stream().filter(x -> x.answerId == aid).collect(Collectors.toList()), st::reply));
            }
            if (!r.is("POST")) return notFound();
            JsonObject o = r.obj();
            long aid = lng(o, "AnswerId");
            String text = str(o, "Content");
            if (blank(text)) return Res.status(400);
            if (find(st.answers, x -> x.id == aid) == null) return notFound();
            if (st.replies.stream().filter(x -> x.answerId == aid && x.user.equals(r.user.name)).count() >= 10) return Res.status(409);
            Reply x = new Reply();
            x.id = st.id(); x.answerId = aid; x.user = r.user.name; x.content = text.trim(); x.date = Store.now();
            st.replies.add(x);
            return Res.json(st.reply(x));
        });
    }

    // ---------------------------------------------------------------- elder (moderators: admin or elder)

    Res elder(Req r) {
        return staffOr(r, () -> {
            String what = r.l(1);
            if (r.is("PUT")) {
                switch (what) {
                    case "posts": return editPost(r, true);
                    case "answers": return editAnswer(r, true);
                    case "questions": {
                        Question q = question(lnum(r.s(2)));
                        if (q == null) return notFound();
                        JsonObject o = r.obj();
                        String text = str(o, "Content");
                        if (blank(text)) return Res.status(400);
                        String old = q.content; Boolean oldG = q.gender;
                        q.content = text.trim(); q.gender = qGender(f(o, "Gender"));
                        st.hist(1, r.user, "question", q.user, q.date, old, q.id, () -> { q.content = old; q.gender = oldG; });
                        return Res.json(st.question(q));
                    }
                    default: return notFound();
                }
            }
            if (!r.is("DELETE")) return notFound();
            long id = lnum(r.s(2));
            switch (what) {
                case "posts": return deletePost(r, id, true);
                case "answers": return remove(r, st.answers, x -> x.id == id, "answer", x -> x.user, x -> x.date, x -> x.content);
                case "questions": return remove(r, st.questions, x -> x.id == id, "question", x -> x.user, x -> x.date, x -> x.content);
                case "replys": return remove(r, st.replies, x -> x.id == id, "answerReply", x -> x.user, x -> x.date, x -> x.content);
                case "comments": return remove(r, st.comments, x -> x.id == id, "comment", x -> x.user, x -> x.date, x -> x.content);
                case "commnetsreplys": case "commentsreplys":
                    return remove(r, st.creplies, x -> x.id == id, "commentReply", x -> x.user, x -> x.date, x -> x.content);
                default: return notFound();
            }
        });
    }

    /** Removes one item by a moderator, leaving a history entry whose undo puts it back. */
    <T> Res remove(Req r, List<T> list, Predicate<T> which, String type, java.util.function.Function<T, String> user,
                   java.util.function.Function<T, String> date, java.util.function.Function<T, String> content) {
        T x = find(list, which);
        if (x == null) return notFound();
        int at = list.indexOf(x);
        list.remove(x);
        long id = 0;
        try { id = x.getClass().getDeclaredField("id").getLong(x); } catch (ReflectiveOperationException ignored) { }
        st.hist(0, r.user, type, user.apply(x), date.apply(x), content.apply(x), id, () -> list.add(Math.min(at, list.size()), x));
        return ok();
    }

    // ---------------------------------------------------------------- reports and blocks

    Res reports(Req r) {
        String a = r.l(1);
        if (r.is("DELETE") && a.equals("clean")) return clean(r);
        if (r.is("GET") && r.n() >= 3) return adminList(r);                   // Reports/{user}/{page}
        if (!r.is("POST")) return notFound();
        if (a.equals("checkblock")) return authed(r, false, () -> {
            Block b = st.activeBlock(r.user.name);
            if (b == null && r.user.blocked()) r.user.blockUntilMs = 0;
            return Res.json(Store.m("isBLock", r.user.blocked(), "Minutes", r.user.minutesLeft()));
        });
        return authed(r, false, () -> {
            JsonObject o = r.obj();
            User target = st.user(str(o, "UserName"));
            if (a.equals("temp")) {
                if (!r.user.staff()) return Res.status(403);
                if (target == null) return notFound();
                if (target.blocked()) return Res.status(409);
                st.block(target, blank(str(o, "Content")) ? "temp" : str(o, "Content"), r.user.name, TEMP_MINUTES);
                return ok();
            }
            if (r.user.blocked()) return Res.status(202);
            String type = String.valueOf(str(o, "Type"));
            long cs = lng(o, "Case");
            String who = target == null ? str(o, "UserName") : target.name;
            if (find(st.reports, x -> x.sender.equals(r.user.name) && x.type.equals(type) && x.caseId == cs
                    && Objects.equals(x.user, who)) != null) return Res.status(403);
            if (type.equals("user") && target != null && target.blocked()) return Res.status(409);
            Report x = new Report();
            x.id = st.id(); x.sender = r.user.name; x.user = who; x.type = type; x.caseId = cs;
            x.content = str(o, "Content"); x.date = Store.now();
            st.reports.add(x);
            if (target != null && !target.blocked() && !target.staff()) {           // three different reporters limit a user
                long n = st.reports.stream().filter(y -> who.equals(y.user)).map(y -> y.sender).distinct().count();
                if (n >= 3) st.block(target, "reports", "reports", BLOCK_MINUTES);
            }
            return ok();
        });
    }

    Res blok(Req r) {
        return staffOr(r, () -> {
            if (r.is("GET")) {
                long now = System.currentTimeMillis();
                return Res.json(map(newest(st.blocks, b -> b.untilMs > now), st::blok));
            }
            if (r.is("DELETE")) {
                Block b = find(st.blocks, x -> x.id == lnum(r.s(1)));
                if (b == null) return notFound();
                st.blocks.remove(b);
                User u = st.user(b.user);
                if (u != null && st.activeBlock(u.name) == null) u.blockUntilMs = 0;
                return ok();
            }
            if (r.is("POST")) {
                JsonObject o = r.obj();
                User u = st.user(str(o, "UserName"));
                if (u == null) return notFound();
                if (u.blocked()) return Res.status(400);
                st.block(u, blank(str(o, "Content")) ? "direct" : str(o, "Content"), r.user.name, BLOCK_MINUTES);
                return ok();
            }
            return notFound();
        });
    }

    /** Admin lists of one user's content: {Comments|CommentsReplys|Answers|Replys|Chats|Reports}/{user}/{page}. */
    Res adminList(Req r) {
        if (!r.is("GET") || r.n() < 3) return notFound();
        return staffOr(r, () -> {
            String who = r.s(1);
            int pg = num(r.s(2));
            switch (r.l(0)) {
                case "comments": return Res.json(map(page(newest(st.comments, x -> x.user.equalsIgnoreCase(who)), pg, PAGE), st::comment));
                case "commentsreplys": return Res.json(map(page(newest(st.creplies, x -> x.user.equalsIgnoreCase(who)), pg, PAGE), st::creply));
                case "answers": return Res.json(map(page(newest(st.answers, x -> x.user.equalsIgnoreCase(who)), pg, PAGE), st::answer));
                case "replys": return Res.json(map(page(newest(st.replies, x -> x.user.equalsIgnoreCase(who)), pg, PAGE), st::reply));
                case "chats": return Res.json(map(page(newest(st.chats, x -> x.user.equalsIgnoreCase(who)), pg, PAGE), st::chat));
                case "reports": return Res.json(map(page(newest(st.reports, x -> who.equalsIgnoreCase(x.user)), pg, REPORT_PAGE), st::report));
                default: return notFound();
            }
        });
    }

    // ---------------------------------------------------------------- admin dashboard

    Res lastTime(Req r) {
        return staffOr(r, () -> Res.json(new LinkedHashMap<>(st.lastClean)));
    }

    /** DELETE Leagues/Clean, Chats/Clean, Reports/clean, History/Clean: empties that part, answers the date. */
    Res clean(Req r) {
        if (!r.is("DELETE") || !r.l(1).equals("clean")) return notFound();
        return staffOr(r, () -> {
            String key;
            switch (r.l(0)) {
                case "leagues": key = "league"; for (User u : st.users.values()) u.inLeague = false; break;
                case "chats": key = "chat"; st.chats.clear(); break;
                case "reports": key = "report"; st.reports.clear(); break;
                case "history": key = "history"; st.history.clear(); break;
                default: return notFound();
            }
            String t = Store.now();
            st.lastClean.put(key, t);
            return Res.text(200, t);
        });
    }

    Res preposts(Req r) {
        return staffOr(r, () -> {
            if (r.is("GET")) {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Post p : st.posts) if (!p.confirmed)
                    out.add(Store.m("Content", p.content, "Date", p.date, "Id", p.id, "Image", p.image, "Tags", p.tags, "UserName", p.user, "Video", p.video));
                for (Radio x : st.radios) if (!x.confirmed)
                    out.add(Store.m("Content", x.title, "Date", x.date, "Id", x.id, "Image", x.file, "Tags", "RadioFile", "UserName", x.user, "Video", null));
                return Res.json(out);
            }
            if (!r.is("POST")) return notFound();
            boolean radio = r.l(1).equals("radio");
            if (r.l(2).equals("confirm")) {
                long id = lnum(r.s(3));
                if (radio) {
                    Radio x = find(st.radios, y -> y.id == id && !y.confirmed);
                    if (x == null) return notFound();
                    x.confirmed = true;
                } else {
                    Post p = find(st.posts, y -> y.id == id && !y.confirmed);
                    if (p == null) return notFound();
                    p.confirmed = true;
                    p.date = Store.now();
                }
                return ok();
            }
            if (r.l(2).equals("unconfirm")) {
                JsonObject o = r.obj();
                long id = lng(o, "Id");
                if (blank(str(o, "Content"))) return Res.status(400);
                boolean gone = radio ? st.radios.removeIf(y -> y.id == id && !y.confirmed) : st.posts.removeIf(y -> y.id == id && !y.confirmed);
                return gone ? ok() : notFound();
            }
            return notFound();
        });
    }

    // ---------------------------------------------------------------- league, radio

    Res league(Req r) {
        if (!r.is("POST") && !r.is("GET")) return notFound();
        return authed(r, true, () -> {
            long start = lnum(r.s(1));
            if (start > 1) r.user.startMin = start;
            if (!r.user.inLeague || start > 1) r.user.leagueDate = Store.now();
            r.user.inLeague = true;
            List<User> all = st.users.values().stream().filter(u -> u.inLeague)
                    .sorted(Comparator.comparingLong((User u) -> u.startMin).thenComparing(u -> u.name)).collect(Collectors.toList());
            int me = all.indexOf(r.user);
            List<Map<String, Object>> tops = new ArrayList<>(), near = new ArrayList<>();
            for (int i = 0; i < Math.min(3, all.size()); i++) tops.add(legue(all, i));
            for (int i = Math.max(0, me - 3); i <= Math.min(all.size() - 1, me + 3); i++) near.add(legue(all, i));
            return Res.json(Store.m("size", all.size(), "yourRank", me + 1, "tops", tops, "nearYou", near));
        });
    }

    Map<String, Object> legue(List<User> all, int i) {
        User u = all.get(i);
        return Store.m("Id", new ArrayList<>(st.users.values()).indexOf(u) + 1, "Start", u.startMin, "Rank", i + 1, "UserName", u.name, "Date", u.leagueDate);
    }

    Res radio(Req r) {
        if (r.is("GET")) return Res.json(map(page(newest(st.radios, x -> x.confirmed), num(r.s(1)), PAGE), st::radio));
        if (!r.is("POST")) return notFound();
        return authed(r, true, () -> {
            Map<String, Part> parts = BackendServer.multipart(r);
            Part file = parts.get("radiofile"), title = parts.get("title"), type = parts.get("type"), source = parts.get("source");
            if (file == null || file.data.length == 0 || title == null || blank(title.text())) return Res.status(400);
            Radio x = new Radio();
            x.id = st.id(); x.user = r.user.name; x.date = Store.now(); x.title = title.text().trim();
            x.type = type == null || blank(type.text()) ? "normal" : type.text().trim();
            x.source = source == null || blank(source.text()) ? r.user.name : source.text().trim();
            x.file = BackendServer.keep(st, r, file, "mp3");
            x.confirmed = false;      // waits for an admin (Preposts)
            st.radios.add(x);
            return Res.json(st.radio(x));
        });
    }

    // ---------------------------------------------------------------- public chat

    Res chats(Req r) {
        String a = r.l(1);
        if (r.is("DELETE") && a.equals("clean")) return clean(r);
        if (r.is("GET") && r.n() == 3 && !a.equals("v2")) return adminList(r);     // Chats/{user}/{page}
        return authed(r, r.is("POST"), () -> {
            if (r.is("GET")) {
                int pg = num(a.equals("v2") ? r.s(2) : (r.n() > 1 ? r.s(1) : "0"));
                return Res.json(map(page(newest(st.chats, c -> true), pg, CHAT_PAGE), st::chat));
            }
            if (r.is("DELETE")) {
                Chat c = find(st.chats, x -> x.id == lnum(r.s(1)));
                if (c == null) return notFound();
                if (!c.user.equals(r.user.name) && !r.user.staff()) return Res.status(401);
                String old = c.content;
                c.content = "%Deleted Message";
                if (!c.user.equals(r.user.name)) st.hist(0, r.user, "chat", c.user, c.date, old, c.id, () -> c.content = old);
                return ok();
            }
            if (!r.is("POST")) return notFound();
            JsonObject o = r.obj();
            String text = str(o, "Content");
            if (blank(text)) return Res.status(400);
            if (!r.user.allow("chat", CHAT_DAY)) return Res.status(409);     // the app's you_reached_max_chat
            Chat c = new Chat();
            c.id = st.id(); c.user = r.user.name; c.content = text.trim(); c.date = Store.now();
            int days = (int) lng(o, "Days");
            c.days = days > 0 ? days : (int) Math.max(0, (System.currentTimeMillis() / 60_000 - r.user.startMin) / 1440);
            long rid = lng(o, "ReplyId");
            Chat to = rid > 0 ? find(st.chats, x -> x.id == rid) : null;
            c.replay = to != null ? to.content : str(o, "Replay");
            c.replayUser = to != null ? to.user : str(o, "UserNameReplay");
            st.chats.add(c);
            return Res.json(st.chat(c));
        });
    }

    // ---------------------------------------------------------------- stories

    static int storyGender(JsonElement g) {
        if (g == null) return 0;
        try { return g.getAsInt(); } catch (RuntimeException e) { return 0; }
    }

    Res stories(Req r) {
        String a = r.l(1);
        if (r.is("GET") && a.equals("suggest")) return authed(r, false, () -> {
            int lvl = num(r.s(2)), g = r.n() > 3 ? num(r.s(3)) : 0;
            List<Story> l = st.stories.stream().filter(s -> s.state == 2 && s.level == lvl && (s.gender == 0 || s.gender == g))
                    .collect(Collectors.toList());
            if (l.isEmpty()) return notFound();
            return Res.json(st.story(l.get(new Random().nextInt(l.size()))));
        });
        return authed(r, false, () -> {
            if (r.is("GET")) {
                if (a.equals("me")) return Res.json(map(page(newest(st.stories, s -> s.user.equals(r.user.name)), num(r.s(2)), PAGE), st::story));
                if (a.equals("recent")) {
                    boolean staff = r.user.staff();
                    return Res.json(map(page(newest(st.stories, s -> s.state == 2 || (staff && s.state != 0)), num(r.s(2)), PAGE), st::story));
                }
                Story s = find(st.stories, x -> x.id == lnum(r.s(1)));
                return s == null ? notFound() : Res.json(st.story(s));
            }
            if (r.is("PUT") && (a.equals("publish") || a.equals("reject"))) {
                if (!r.user.staff()) return Res.status(401);
                Story s = find(st.stories, x -> x.id == lnum(r.s(2)));
                if (s == null) return notFound();
                s.state = a.equals("publish") ? 2 : 3;
                return Res.json(st.story(s));
            }
            if (r.is("DELETE")) {
                Story s = find(st.stories, x -> x.id == lnum(r.s(1)));
                if (s == null) return notFound();
                if (!s.user.equals(r.user.name) && !r.user.staff()) return Res.status(401);
                st.stories.remove(s);
                return Res.json(st.story(s));
            }
            JsonObject o = r.obj();
            Story s;
            if (r.is("POST")) {
                if (r.user.blocked()) return Res.status(403);
                s = new Story();
                s.id = st.id(); s.user = r.user.name;
            } else if (r.is("PUT")) {
                long id = r.n() > 1 ? lnum(r.s(1)) : lng(o, "id");
                s = find(st.stories, x -> x.id == id);
                if (s == null) return notFound();
                if (!s.user.equals(r.user.name) && !r.user.staff()) return Res.status(401);
            } else return notFound();
            JsonElement cards = f(o, "stories");
            if (cards == null) cards = f(o, "Content");
            if (cards == null || (cards.isJsonArray() && cards.getAsJsonArray().size() == 0)) return Res.status(400);
            s.content = cards.isJsonPrimitive() ? cards.getAsString() : BackendServer.GSON.toJson(cards);
            s.title = String.valueOf(str(o, "title"));
            s.level = (int) Math.max(1, Math.min(5, lng(o, "pressureLevel")));
            s.gender = storyGender(f(o, "gender"));
            s.date = Store.now();
            s.state = r.user.staff() ? 2 : 1;
            if (r.is("POST")) st.stories.add(s);
            return Res.json(st.story(s));
        });
    }

    // ---------------------------------------------------------------- records

    Rec newRec(User u, JsonObject o) {
        Rec x = new Rec();
        x.id = st.id(); x.user = u.name; x.length = (int) lng(o, "Lenght"); x.reason = (int) lng(o, "Reason");
        JsonElement wd = f(o, "WeekDay");
        x.weekDay = wd == null ? null : wd.getAsInt();
        x.date = blank(str(o, "Date")) ? null : str(o, "Date");
        st.records.add(x);
        return x;
    }

    Res records(Req r) {
        return authed(r, false, () -> {
            String a = r.l(1);
            List<Rec> mine = st.records.stream().filter(x -> x.user.equals(r.user.name)).collect(Collectors.toList());
            if (r.is("GET") && a.equals("state")) return Res.text(200, String.valueOf(mine.size()));
            if (r.is("GET") && a.equals("restore")) return Res.json(map(mine, st::record));
            if (!r.is("POST")) return notFound();
            JsonElement body = r.json();
            switch (a) {
                case "": {
                    if (!body.isJsonObject()) return Res.status(400);
                    return Res.json(st.record(newRec(r.user, body.getAsJsonObject())));
                }
                case "backup": {
                    if (!body.isJsonArray()) return Res.status(400);
                    if (mine.stream().anyMatch(x -> x.date == null)) return Res.text(409, "0");   // already backed up
                    int n = 0;
                    for (JsonElement e : body.getAsJsonArray()) if (e.isJsonObject()) { newRec(r.user, e.getAsJsonObject()); n++; }
                    return Res.text(200, String.valueOf(n));
                }
                case "sync": {
                    if (!body.isJsonArray()) return Res.status(400);
                    List<Map<String, Object>> out = new ArrayList<>();
                    for (JsonElement e : body.getAsJsonArray()) {
                        if (!e.isJsonObject()) continue;
                        JsonObject o = e.getAsJsonObject();
                        long sid = lng(o, "ServerId");
                        Rec x = sid > 0 ? find(mine, y -> y.id == sid) : null;
                        if (x == null) x = newRec(r.user, o);
                        out.add(Store.m("Id", lng(o, "Id"), "SId", x.id));
                    }
                    return Res.json(out);
                }
                default: return notFound();
            }
        });
    }

    // ---------------------------------------------------------------- elder history

    Res history(Req r) {
        String a = r.l(1);
        if (r.is("DELETE")) return clean(r);
        return staffOr(r, () -> {
            switch (a) {
                case "elderpage":
                    return Res.json(Store.m("IsNotification", r.user.elderNotify, "LastCleanUp", st.lastClean.get("history"),
                            "Histories", map(page(st.history, 0, HISTORY_PAGE), st::hist)));
                case "notification":
                    r.user.elderNotify = Boolean.parseBoolean(r.s(2).trim());
                    return Res.text(200, String.valueOf(r.user.elderNotify));
                case "undo": {
                    Hist h = find(st.history, x -> x.id == lnum(r.s(2)));
                    if (h == null) return notFound();
                    if (h.undo == null) return Res.status(400);
                    h.undo.run();
                    h.undo = null;
                    st.history.remove(h);
                    return ok();
                }
                default: {
                    String type = r.s(1);
                    List<Hist> l = st.history.stream().filter(h -> type.equalsIgnoreCase("all") || h.contentType.equalsIgnoreCase(type))
                            .collect(Collectors.toList());
                    return Res.json(map(page(l, num(r.s(2)), HISTORY_PAGE), st::hist));
                }
            }
        });
    }

    static String utf8(byte[] b) { return new String(b, StandardCharsets.UTF_8); }
}
