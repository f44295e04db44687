package ir.tapsell.plus

import android.content.Context
import java.util.Locale
import kotlin.math.ceil

/** Seconds a story card stays on screen: one second to read plus the time to type it out. */
object StoryDuration {
    @JvmStatic
    fun forText(content: String): Float = 1f + content.length * TypingSpeed.interval() / 1000f

    /** Shortest length allowed for a card with this text. */
    @JvmStatic
    fun minimumFor(content: String): Float = forText(content)

    @JvmStatic
    fun pxToDp(px: Int, context: Context): Float = px / context.resources.displayMetrics.density

    /** Whole seconds as shown in the editor, rounded up so a card never gets less than its text needs: 7.2 gives "08″". */
    @JvmStatic
    fun format(seconds: Float): String = String.format(Locale.US, "%02d″", ceil(seconds).toInt())
}
