package app.closeable

import kotlin.SinceKotlin

/**
 * Runs [block] on this resource and closes it afterwards. If [block] throws, an exception thrown while
 * closing is added to the suppressed exceptions of the original one.
 */
@Suppress("DEPRECATION")
@SinceKotlin("1.2")
private inline fun <T : AutoCloseable?, R> T.use(block: (T) -> R): R {
    var exception: Throwable? = null
    try {
        return block(this)
    } catch (e: Throwable) {
        // Recording the failure lets the finally block keep it as the thrown exception and add any
        // close error to it as suppressed.
        exception = e
        throw e
    } finally {
        this.closeFinally(exception)
    }
}

/**
 * Closes this [AutoCloseable]; when [cause] is given, an exception thrown by [AutoCloseable.close] is added
 * to the suppressed exceptions of [cause] instead of being thrown.
 */
@Suppress("DEPRECATION")
@SinceKotlin("1.2")
@PublishedApi
internal fun AutoCloseable?.closeFinally(cause: Throwable?) = when {
    // A null resource has nothing to close, so nothing happens.
    this == null -> {}
    cause == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            cause.addSuppressed(closeException)
        }
}
