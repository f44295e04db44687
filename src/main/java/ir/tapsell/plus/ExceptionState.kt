/*
 * Pairs a throwable with a handled flag that flips once, atomically, from 0 to 1 through a field
 * updater on a volatile int.
 */
package ir.tapsell.plus

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class ExceptionState(
    @JvmField val exception: Throwable,
    handled: Boolean = false
) {

    // Updated only through handledUpdater, which finds it by name
    @Volatile
    private var `_handled$volatile`: Int = if (handled) 1 else 0

    public fun isHandled(): Boolean = handledUpdater.get(this) != 0

    /**
     * True only for the one caller whose swap changes 0 to 1; false if already handled, including
     * when constructed as handled.
     */
    public fun markHandled(): Boolean =
        handledUpdater.compareAndSet(this, 0, 1)

    override fun toString(): String = DebugStrings.classSimpleName(this) + "[" + exception + "]"

    companion object {
        private val handledUpdater = AtomicIntegerFieldUpdater.newUpdater(
            ExceptionState::class.java,
            "_handled\$volatile"
        )
    }
}
