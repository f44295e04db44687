package ir.tapsell.plus

/** Callbacks of [StoryPlayer]. */
interface StoryListener {
    fun onSate(state: PlayState)
    fun onProgressChanged(progress: Int)
    fun onFinish()
    fun onError(message: String)
}
