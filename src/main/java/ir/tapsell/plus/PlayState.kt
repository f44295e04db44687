package ir.tapsell.plus

/** State of a [StoryPlayer]. */
enum class PlayState { Playing, Paused, Stopped }
