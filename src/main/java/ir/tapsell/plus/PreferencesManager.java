/*
 * Wraps the private SharedPreferences file "RUN" in typed getters and setters, and adds static
 * helpers for relative-time text, clipboard copy, blocking an input field and masking listed
 * words. Getters read through the prefs field opened in the constructor; each setter opens an
 * editor on the same file by name and calls apply. Some keys are paired: setBlockTime stamps the
 * update time that getRemainingBlockTime measures from, and the lock setters write the flag and
 * password together.
 */
package ir.tapsell.plus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.sara.camp.R;
import com.example.sara.camp.v2.Main2Activity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PreferencesManager {

    /**
     * Opened with mode 0 (private); getters read from this handle, while setters reopen the same
     * "RUN" file by name through context.
     */
    SharedPreferences prefs;
    Context context;

    public PreferencesManager(Context context) {
        this.prefs = context.getSharedPreferences("RUN", 0);
        this.context = context;
    }

    /**
     * Maps the stored boolean to a code: true, which is also the default when unset, gives 1, and
     * false gives 2; isPostGenderMatch compares this code with the post filter.
     */
    private int getUserGenderCode() {
        return isUserGender() ? 1 : 2;
    }

    /**
     * Same mapping as getUserGenderCode, used for the comparison with the question filter.
     */
    private int getUserGenderCodeForQuestion() {
        return isUserGender() ? 1 : 2;
    }

    /**
     * Turns a "yyyy-MM-dd'T'HH:mm:ss" stamp, the form currentTimestamp produces, into elapsed-time
     * text: a count followed by a Persian unit word. Null gives "", a time in the future gives
     * "-", and text that cannot be parsed gives "N/A".
     */
    public static String formatTimeAgo(String txt){
        if (txt == null){
            return "";
        }
        // Replacing T with a space makes the stamp fit the pattern below; both dates are parsed in
        // the device's default time zone.
        String txt1 = txt.replace("T", " ");
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The current time is formatted and parsed again, so both dates are cut to whole seconds
        // before they are subtracted.
        String currentTime = format.format(new Date());
        try {
            Date date = format.parse(txt1);
            Date currentDate = format.parse(currentTime);
            // The difference is in milliseconds, and the three constants below hold milliseconds
            // per minute, hour and day.
            long diffTime = currentDate.getTime() - date.getTime();
            final long minSec = 60000;
            final long hourSec = 3600000;
            final long daySec = 86400000;
            if (diffTime < 0){
                return "-";
            } else if (diffTime / daySec > 365){
                // The largest unit is checked first: more than 365 days gives whole years, e.g.
                // 800 days gives 800/365 = 2; 31 to 365 days give months, e.g. 45 gives 1.
                txt = (diffTime / daySec/ 365) + " سال";
            } else if (diffTime / daySec > 30){
                txt = (diffTime / daySec / 30) + " ماه";
            } else if (diffTime / daySec > 13){
                // Weeks cover 14 to 30 days, e.g. 20 days gives 20/7 = 2; 1 to 13 days stay in
                // days in the next branch.
                txt = (diffTime / daySec / 7) + " هفته";
            } else if (diffTime / daySec > 0) {
                txt = (diffTime / daySec) + " روز";
            }else if ((diffTime / hourSec) % 24 > 0){
                // This branch is reached only when less than a day has passed, so the modulo
                // leaves the hour count unchanged, e.g. 5h 40m gives 5. Under an hour minutes are
                // shown, and under a minute the fixed label below.
                txt = ((diffTime / hourSec) % 24) + " ساعت";
            }else if ((diffTime / minSec) % 60 > 0){
                txt = ((diffTime / minSec) % 60) + " دقیقه";
            }else {
                txt = " الان";
            }
        } catch (Exception e) {
            e.printStackTrace();
            txt = "N/A";
        }
        return txt;
    }

    /**
     * Puts the text on the system clipboard under the label "text" and confirms with a short
     * toast; Toast.makeText needs a thread with a Looper, so call this from the UI thread.
     */
    public static void copyToClipboard(String text, Context context){
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text",text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context,"متن کپی شد",Toast.LENGTH_SHORT).show();
    }
    /**
     * Puts an EditText into the blocked state: limited-account hint, not focusable, text cleared,
     * and a click that opens Main2Activity's blocked dialog. resetInput undoes each of these
     * steps.
     */
    public static void showBlockedInput(final EditText editText, final Context context){
        editText.setHint(R.string.your_acc_limited);
        editText.setFocusable(false);
        // Text is cleared only when it has non-blank content, so text made only of whitespace is
        // left in place.
        if (editText.getText().toString().trim().length() > 0){
            editText.setText("");
        }
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Main2Activity.showBlockedDialog(context);
            }
        });
    }

    /**
     * Reverses showBlockedInput: text is always cleared, and the click listener is removed, so a
     * tap no longer opens the dialog.
     */
    public static void resetInput(EditText editText){
        editText.setHint(R.string.type_here);
        editText.setFocusable(true);
        editText.setText("");
        editText.setOnClickListener(null);
    }



    /**
     * Replaces each listed word with two asterisks, one after another, wherever it appears as a
     * substring, even inside longer words; text must not be null.
     */
    public static String maskProfanity(String text){
        String result;
        result  = text.replace("جق", "**");
        result  = result.replace("ممه", "**");
        result  = result.replace("کیر", "**");
        // This entry matches only with a space on each side, so it is masked as a standalone word
        // inside the text but not at the start or end.
        result  = result.replace(" کون ", " ** ");
        result  = result.replace("جنده", "**");
        return result;
    }

    /**
     * Current local time in the T-separated form that formatTimeAgo parses.
     */
    public static String currentTimestamp(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(new Date()).replace(" ", "T");
    }

    public int getQuestionFilterGender() { return prefs.getInt("QUESTION_FILTER_GENDER", 0); }

    public boolean isUserLoggedIn() {
        return prefs.getBoolean("IS_USER_LOGIN3", false);
    }

    /**
     * The role text defaults to "user"; isAdmin and isStandardUser are both derived from it.
     */
    public String getUserRole() {
        return prefs.getString("CHIMBA", "user");
    }

    public String getSavedEmail() {
        return prefs.getString("SAVED_EMAIL", "unknown");
    }

    public String getSavedPassword() {
        return prefs.getString("SAVED_PAS", "a");
    }

    public String getSavedUsername() {
        return prefs.getString("SAVED_USERNAME", "unknown");
    }

    /**
     * Returns null, not "", when no search history has been saved.
     */
    public String getSearchUserHistory() {
        return prefs.getString("SEARCH_USER_HISTORY", null);
    }

    public String getDisplayName() {
        return getSavedUsername(); // Display name is same as username
    }

    public boolean isLocked() {
        return prefs.getBoolean("hasLock", false);
    }

    public boolean isNewRadioEnabled() {
        return prefs.getBoolean("NEW_RADIO", true);
    }

    public boolean isRefreshTokenForced() {
        return prefs.getBoolean("refresh_token_force", true);
    }

    /**
     * Exact, case-sensitive comparison with the stored role.
     */
    public boolean isAdmin() {
        return getUserRole().equals("admin");
    }

    /**
     * The default is true, so a user with no stored flag counts as blocked until setBlock(false)
     * runs.
     */
    public boolean isBlocked() {
        return prefs.getBoolean("IS_BLOCK", true);
    }

    /**
     * Any role other than "elder" and "admin" counts as standard, including the default "user".
     */
    public boolean isStandardUser() {
        String role = getUserRole();
        return !role.equals("elder") && !role.equals("admin");
    }

    /**
     * With the defaults (gender true gives 1, filter 0) this is false until setPostFilterGender
     * stores the matching code.
     */
    public boolean isPostGenderMatch() {
        return getUserGenderCode() == getPostFilterGender();
    }

    public boolean isQuestionGenderMatch() {
        return getUserGenderCodeForQuestion() == getQuestionFilterGender();
    }

    public boolean isRestoreRecords() {
        return prefs.getBoolean("RESTORE_RECORDS", true);
    }

    public void setDraftedStory(String s) {
        // Each setter edits the same "RUN" file that the prefs field reads. apply updates the
        // in-memory values at once, so the next getter sees the new value while the disk write
        // runs in the background.
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putString("DRAFTED_STORY", s);
        edit.apply();
    }

    public void setSearchUserHistory(String s) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putString("SEARCH_USER_HISTORY", s);
        edit.apply();
    }

    public void markTokenValid() {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putBoolean("token", true);
        edit.apply();
    }

    public void setAppTheme(int i) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putInt("APP_THEME", i);
        edit.apply();
    }

    /**
     * Stores the block length and the current time in milliseconds in one apply, so
     * getRemainingBlockTime counts elapsed time from this moment.
     */
    public void setBlockTime(long blockTime) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putLong("BLOCK_TIME", blockTime);
        edit.putLong("LAST_BLOCK_TIME_UPDATE", System.currentTimeMillis());
        edit.apply();
    }

    public void setDraftedChat(String s) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putString("DRAFTED_CHAT", s);
        edit.apply();
    }

    public void setDraftedComment(String s) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putString("DRAFTED_COMMENT", s);
        edit.apply();
    }

    public void setDraftedPost(String s) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putString("DRAFTED_POST", s);
        edit.apply();
    }

    public void setRefreshTokenForce(boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putBoolean("refresh_token_force", value);
        edit.apply();
    }

    public void clearRefreshFlag() {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putBoolean("refresh", false);
        edit.apply();
    }

    public void setUserGender(boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putBoolean("USER_GENDER", value);
        edit.apply();
    }

    public void setBlock(boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putBoolean("IS_BLOCK", value);
        edit.apply();
    }

    /**
     * Keeps the stored id rising: only a larger id replaces it. With 50 stored, a call with 40
     * leaves 50 and a call with 60 stores 60; against the default of 1, ids of 1 or less are never
     * written.
     */
    public void setLastShowedPostId(long postId) {
        if (getLastShowedPostId() < postId) {
            SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
            edit.putLong("LAST_ID_SHOWED_POST1", postId);
            edit.apply();
        }
    }

    /**
     * Turns the lock off and sets PASSWORD back to "1234", the same value getPassword returns when
     * nothing is stored.
     */
    public void resetLock() {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putBoolean("hasLock", false);
        edit.putString("PASSWORD", "1234");
        edit.apply();
    }

    public void setLeaguePosition(int i) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putInt("LEAGUE_POSITION", i);
        edit.apply();
    }

    public void setLastAuth(long time) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putLong("LAST_AUTH", time);
        edit.apply();
    }

    /**
     * The flag and the password go through one editor, so they are applied together.
     */
    public void setLockPassword(String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putBoolean("hasLock", true);
        edit.putString("PASSWORD", str);
        edit.apply();
    }

    public void setLastLeague(long time) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putLong("LAST_LEGUE", time);
        edit.apply();
    }

    public void setCampToken(String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putString("CAMP_TOKEN", str);
        edit.apply();
    }

    public int getAppTheme() {
        return prefs.getInt("APP_THEME", 0);
    }

    public void setMainTimerType(int i) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putInt("MAIN_TIMER_TYPE", i);
        edit.apply();
    }

    /**
     * Subtracts the whole minutes elapsed since setBlockTime last ran from the stored length, so
     * BLOCK_TIME is read as minutes. E.g. 30 stored and 12 min 50 s passed gives 30 - 12 = 18. The
     * result can drop below zero, and when nothing was stored it starts from -60.
     */
    public long getRemainingBlockTime() {
        long elapsedMinutes = (System.currentTimeMillis() - getLastBlockTimeUpdate()) / 60000;
        return prefs.getLong("BLOCK_TIME", -60) - elapsedMinutes;
    }

    public void setRestoreRecords(boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putBoolean("RESTORE_RECORDS", value);
        edit.apply();
    }

    public void setNewRadio(boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putBoolean("NEW_RADIO", value);
        edit.apply();
    }

    public String getDraftedChat() {
        return prefs.getString("DRAFTED_CHAT", "");
    }

    public void setPostFilterGender(int i) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putInt("POST_FILTER_GENDER", i);
        edit.apply();
    }

    public String getDraftedComment() {
        return prefs.getString("DRAFTED_COMMENT", "");
    }

    public void setPostFilterMode(int i) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putInt("POST_FILTER_MODE", i);
        edit.apply();
    }

    public String getDraftedPost() {
        return prefs.getString("DRAFTED_POST", "");
    }

    public void setQuestionFilterGender(int i) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putInt("QUESTION_FILTER_GENDER", i);
        edit.apply();
    }

    /**
     * Unlike the other drafts, which default to "", this returns null when no story draft has been
     * saved.
     */
    public String getDraftedStory() {
        return prefs.getString("DRAFTED_STORY", null);
    }

    public void setUserRole(String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putString("CHIMBA", str);
        edit.apply();
    }

    public boolean isUserGender() {
        return prefs.getBoolean("USER_GENDER", true);
    }

    public void setSavedEmail(String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putString("SAVED_EMAIL", str);
        edit.apply();
    }

    public long getLastBlockTimeUpdate() {
        return prefs.getLong("LAST_BLOCK_TIME_UPDATE", 1583451983);
    }

    public void setSavedPassword(String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putString("SAVED_PAS", str);
        edit.apply();
    }

    /**
     * Returns 1 when unset; setLastShowedPostId compares new ids against this value.
     */
    public long getLastShowedPostId() {
        return prefs.getLong("LAST_ID_SHOWED_POST1", 1);
    }

    public void setSavedUsername(String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putString("SAVED_USERNAME", str);
        edit.apply();
    }

    public int getLeaguePosition() {
        return prefs.getInt("LEAGUE_POSITION", -1);
    }

    public void setBackupRecords(boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putBoolean("BACKUP_RECORDS", value);
        edit.apply();
    }

    public long getLastAuth() {
        return prefs.getLong("LAST_AUTH", 1583451983);
    }

    public void setSoundEffectChat(boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putBoolean("SOUND_EFFECT_CHAT", value);
        edit.apply();
    }

    public long getLastLeague() {
        return prefs.getLong("LAST_LEGUE", 1583451983);
    }

    public void setTermsReminder(boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putBoolean("TERMS_REMINDER", value);
        edit.apply();
    }

    public String getCampToken() {
        return prefs.getString("CAMP_TOKEN", "asdasdfasdf");
    }

    public void setLoggedIn(boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putBoolean("IS_USER_LOGIN3", value);
        edit.apply();
    }

    public String getPassword() {
        return prefs.getString("PASSWORD", "1234");
    }

    public boolean isBackupRecords() {
        return prefs.getBoolean("BACKUP_RECORDS", true);
    }

    public int getMainTimerType() {
        return prefs.getInt("MAIN_TIMER_TYPE", 0);
    }

    public boolean isSoundEffectChat() {
        return prefs.getBoolean("SOUND_EFFECT_CHAT", true);
    }

    public int getPostFilterGender() {
        return prefs.getInt("POST_FILTER_GENDER", 0);
    }

    public boolean isTermsReminder() {
        return prefs.getBoolean("TERMS_REMINDER", true);
    }

    public int getPostFilterMode() {
        return prefs.getInt("POST_FILTER_MODE", 0);
    }

    /**
     * Writes false to the same "token" key that markTokenValid sets to true.
     */
    public void clearToken() {
        SharedPreferences.Editor edit = context.getSharedPreferences("RUN", 0).edit();
        edit.putBoolean("token", false);
        edit.apply();
    }
}
