// Stand-in for the app's HTTP backend (development and tests only): the in-memory state and its JSON views.
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

/** Everything the stand-in remembers. All access happens under the server's single lock. */
final class Store {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static String now() { return LocalDateTime.now().format(DATE); }

    static final class User {
        String name, email, password, deviceId, firebaseToken, role = "user";
        boolean gender = true;           // true = boy
        int age;
        long startMin;                   // league start, minutes since epoch
        boolean inLeague;
        String leagueDate;
        long blockUntilMs;
        int blockCount;
        boolean elderNotify = true;
        final Map<String, Integer> daily = new HashMap<>();   // "edit:2026-01-01" -> count
        boolean staff() { return "admin".equals(role) || "elder".equals(role); }
        boolean blocked() { return blockUntilMs > System.currentTimeMillis(); }
        long minutesLeft() { return blocked() ? Math.max(1, (blockUntilMs - System.currentTimeMillis() + 59_999) / 60_000) : 0; }
        /** Counts an action of today; returns false once the day's limit is reached. */
        boolean allow(String what, int limit) {
            String key = what + ":" + java.time.LocalDate.now();
            int n = daily.getOrDefault(key, 0);
            if (n >= limit) return false;
            daily.put(key, n + 1);
            return true;
        }
    }

    static final class Post {
        long id; String user, content, date, video, image, tags; boolean pin, confirmed;
        final Set<String> likes = new LinkedHashSet<>();
    }
    static final class Comment { long id, postId; String user, content, date; }
    static final class CReply { long id, commentId; String user, content, date; }
    static final class Question { long id; String user, content, date; Boolean gender; boolean confirmed; }
    static final class Answer { long id, qid; String user, content, date; }
    static final class Reply { long id, answerId; String user, content, date; }
    static final class Report { long id, caseId; String sender, user, type, content, date; }
    static final class Block { long id, untilMs; String user, deviceId, reason, sender, time; }
    static final class Radio { long id; String title, file, type, source, user, date; boolean confirmed; }
    static final class Chat { long id; int days; String user, content, date, replay, replayUser; }
    static final class Story { long id; int level, state, gender; String user, title, date, content; }
    static final class Rec { long id; String user; int length, reason; Integer weekDay; String date; }
    static final class Hist {
        long id, contentId; int actionType; String date, actionUser, contentType, contentUser, contentDate, content;
        transient Runnable undo;
    }
    static final class Blob { final byte[] data; final String type; Blob(byte[] d, String t) { data = d; type = t; } }

    final String[] admins, elders;
    final int version;
    boolean deviceCheck;          // --device-check: one account per DeviceId (409 on login, 404 on register)
    long nextId = 1;
    final Map<String, User> users = new LinkedHashMap<>();        // by lower-case name
    final Map<String, User> tokens = new HashMap<>();
    final List<Post> posts = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<CReply> creplies = new ArrayList<>();
    final List<Question> questions = new ArrayList<>();
    final List<Answer> answers = new ArrayList<>();
    final List<Reply> replies = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    final List<Block> blocks = new ArrayList<>();
    final List<Radio> radios = new ArrayList<>();
    final List<Chat> chats = new ArrayList<>();
    final List<Story> stories = new ArrayList<>();
    final List<Rec> records = new ArrayList<>();
    final List<Hist> history = new ArrayList<>();
    final List<Map<String, Object>> votes = new ArrayList<>();
    final List<Map<String, Object>> dangerApps = new ArrayList<>();
    final Map<String, Blob> files = new HashMap<>();
    final Map<String, String> lastClean = new HashMap<>();   // league, history, report, chat, star

    Store(List<String> admins, List<String> elders, int version) {
        this.admins = admins.toArray(new String[0]);
        this.elders = elders.toArray(new String[0]);
        this.version = version;
        String t = now();
        for (String k : new String[]{"league", "history", "report", "chat", "star"}) lastClean.put(k, t);
    }

    long id() { return nextId++; }

    String roleFor(String name) {
        for (String a : admins) if (a.equalsIgnoreCase(name)) return "admin";
        for (String e : elders) if (e.equalsIgnoreCase(name)) return "elder";
        return "user";
    }

    User user(String name) { return name == null ? null : users.get(name.toLowerCase(Locale.ROOT)); }

    User byEmail(String email) {
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    boolean tick(String name) { User u = user(name); return u != null && u.staff(); }

    Block activeBlock(String name) {
        for (Block b : blocks) if (b.user.equalsIgnoreCase(name) && b.untilMs > System.currentTimeMillis()) return b;
        return null;
    }

    /** Blocks a user for the given minutes and lists it under Blok. */
    Block block(User u, String reason, String sender, long minutes) {
        Block b = new Block();
        b.id = id(); b.user = u.name; b.deviceId = u.deviceId; b.reason = reason; b.sender = sender;
        b.untilMs = System.currentTimeMillis() + minutes * 60_000L;
        b.time = now();
        blocks.add(b);
        u.blockUntilMs = b.untilMs;
        u.blockCount++;
        return b;
    }

    void hist(int type, User by, String contentType, String contentUser, String contentDate, String content, long contentId, Runnable undo) {
        Hist h = new Hist();
        h.id = id(); h.date = now(); h.actionType = type; h.actionUser = by.name; h.contentType = contentType;
        h.contentUser = contentUser; h.contentDate = contentDate; h.content = content; h.contentId = contentId; h.undo = undo;
        history.add(0, h);
    }

    // ---- JSON views (keys exactly as the app's models declare them) ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** Adds lower-camel aliases for models whose class is not in the app's code (Reply, Report, Vote...). */
    static Map<String, Object> alias(Map<String, Object> r) {
        Map<String, Object> out = new LinkedHashMap<>(r);
        for (Map.Entry<String, Object> e : r.entrySet())
            out.putIfAbsent(Character.toLowerCase(e.getKey().charAt(0)) + e.getKey().substring(1), e.getValue());
        return out;
    }

    int commentCount(long postId) { int n = 0; for (Comment c : comments) if (c.postId == postId) n++; return n; }

    Map<String, Object> post(Post p, User viewer) {
        return m("Id", p.id, "UserName", p.user, "Content", p.content, "Date", p.date, "Video", p.video, "Image", p.image,
                "Tags", p.tags, "IsPin", p.pin, "HasTick", tick(p.user), "IsLiked", viewer != null && p.likes.contains(viewer.name),
                "Likes", p.likes.size(), "Comments", commentCount(p.id));
    }

    Map<String, Object> comment(Comment c) {
        int n = 0; for (CReply r : creplies) if (r.commentId == c.id) n++;
        return m("Id", c.id, "PostId", c.postId, "Content", c.content, "Date", c.date, "UserName", c.user,
                "HasTick", tick(c.user), "ReplyCount", n);
    }

    Map<String, Object> creply(CReply r) {
        return m("Id", r.id, "CommentId", r.commentId, "Content", r.content, "Date", r.date, "UserName", r.user, "HasTick", tick(r.user));
    }

    Map<String, Object> question(Question q) {
        int n = 0; for (Answer a : answers) if (a.qid == q.id) n++;
        return m("Id", q.id, "UserName", q.user, "Content", q.content, "Confirmed", q.confirmed, "Gender", q.gender, "AnswerCount", n);
    }

    Map<String, Object> answer(Answer a) {
        int n = 0; for (Reply r : replies) if (r.answerId == a.id) n++;
        return m("Id", a.id, "Qid", a.qid, "Content", a.content, "UserName", a.user, "HasTick", tick(a.user), "ReplyCount", n);
    }

    Map<String, Object> reply(Reply r) {
        return alias(m("Id", r.id, "AnswerId", r.answerId, "Content", r.content, "Date", r.date, "UserName", r.user, "HasTick", tick(r.user)));
    }

    Map<String, Object> report(Report r) {
        return alias(m("Id", r.id, "Content", r.content, "UserName", r.user, "Type", r.type, "Case", r.caseId, "Sender", r.sender, "Date", r.date));
    }

    Map<String, Object> blok(Block b) {
        User u = user(b.user);
        return m("Id", b.id, "UserName", b.user, "DeviceId", b.deviceId, "Reason", b.reason, "Sender", b.sender, "Time", b.time,
                "Count", u == null ? 1 : u.blockCount);
    }

    Map<String, Object> radio(Radio r) {
        return m("Id", r.id, "Title", r.title, "FileName", r.file, "Type", r.type, "Source", r.source);
    }

    Map<String, Object> chat(Chat c) {
        return m("Id", c.id, "UserName", c.user, "Days", c.days, "Content", c.content, "Date", c.date, "Replay", c.replay,
                "UserNameReplay", c.replayUser, "Seen", true, "Tick", tick(c.user));
    }

    Map<String, Object> story(Story s) {
        return m("Id", s.id, "Username", s.user, "Title", s.title, "UploadDate", s.date, "Content", s.content,
                "PressureLevel", s.level, "State", s.state, "Gender", s.gender);
    }

    Map<String, Object> record(Rec r) {
        return m("Id", r.id, "ServerId", r.id, "Lenght", r.length, "Reason", r.reason, "WeekDay", r.weekDay, "Date", r.date);
    }

    Map<String, Object> hist(Hist h) {
        return m("Id", h.id, "ActionDate", h.date, "ActionType", h.actionType, "ActionUsername", h.actionUser,
                "ContentType", h.contentType, "ContentUsername", h.contentUser, "ContentDate", h.contentDate,
                "ContentContent", h.content, "ContentId", h.contentId);
    }
}
