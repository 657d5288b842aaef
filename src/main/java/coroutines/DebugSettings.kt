/*
 * Decides once, when the object initializes, whether coroutine debug mode is on, using
 * ConfigValues; stacktrace recovery can be on only when debug is.
 */
package coroutines

import config.strings.ConfigValues
import java.util.concurrent.atomic.AtomicLong

object DebugSettings {
    private val debug: Boolean
    private val stacktraceRecovery: Boolean

    init {
        val debugProperty = ConfigValues.resolveValue("kotlinx.coroutines.debug")
        // An empty value or "on" enables debug, and "auto" counts as off; any other unknown value
        // throws during initialization.
        debug = when (debugProperty) {
            null -> false
            "", "on" -> true
            "off" -> false
            "auto" -> false
            else -> error("System property 'kotlinx.coroutines.debug' has unrecognized value '$debugProperty'")
        }
        stacktraceRecovery = debug && ConfigValues.resolveFlag("kotlinx.coroutines.stacktrace.recovery", true)
    }

    val isDebugEnabled get() = debug


    private val sequence = AtomicLong(0L)
}
