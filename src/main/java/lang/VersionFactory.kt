/*
 * Builds the default Version, 1.7.10, used by Version.defaultVersion.
 */
package lang

internal object VersionFactory {

    @JvmStatic
    fun create(): Version {
        val major = 1
        val minor = 7
        val patch = 10
        
        return Version(major, minor, patch)
    }
}
