/*
 * Wraps an EGL surface, forwarding make-current, presentation-time and release calls to its
 * EglCore, and reports size from a subclass-set cache or a live query.
 */
package ir.tapsell.plus

abstract class EglSurfaceBase(val eglCore: EglCore, eglSurface: EglSurface) {

    private var cachedWidth: Int = -1
    private var cachedHeight: Int = -1

    var eglSurface: EglSurface = eglSurface
        private set


    /**
     * A negative cache (initially -1, reset by release) makes each call query the core; getHeight
     * works the same way.
     */
    fun getWidth(): Int {
        if (cachedWidth < 0)
            return eglCore.querySurface(eglSurface, EglConstants.widthAttribute());
        else
            return cachedWidth;
    }

    fun getHeight(): Int {
        if (cachedHeight < 0)
            return eglCore.querySurface(eglSurface, EglConstants.heightAttribute());
        else
            return cachedHeight;
    }

    fun makeCurrent() {
        eglCore.makeCurrent(eglSurface)
    }

    open fun release() {
        eglCore.releaseSurface(eglSurface)
        // After release, eglSurface is noSurface and both caches are -1.
        eglSurface = EglConstants.noSurface()
        cachedHeight = -1
        cachedWidth = -1
    }

    fun setPresentationTime(nsecs: Long) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    protected fun setCachedHeight(height: Int) {
        cachedHeight = height
    }

    protected fun setCachedWidth(width: Int) {
        cachedWidth = width
    }

}
