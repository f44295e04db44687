package ir.tapsell.plus;

/** Server base URLs; callers append the path directly, so both end with "/". */
public final class ApiConfig {
    private static final String BASE = "http://api.example/api/";

    public static String baseUrl() { return BASE; }

    public static String adminUrl() { return BASE + "admin/"; }
}
