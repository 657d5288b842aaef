/*
 * Three-part version compared through one packed Int, major shl 16 plus minor shl 8 plus patch, so
 * 1.7.10 packs to 67338. Each part must be 0 to 255, which keeps the packing unique and the
 * subtraction in compareTo free of overflow.
 */
package lang

class Version(private val major: Int, private val minor: Int, private val patch: Int) : Comparable<Version> {

    private val packed: Int = encode(major, minor, patch)

    private fun encode(major: Int, minor: Int, patch: Int): Int {
        require(IntRange(0, (1 shl 8) - 1).let { major in it && minor in it && patch in it }) {
            "Version components are out of range: $major.$minor.$patch"
        }
        return (major shl 16) + (minor shl 8) + patch
    }

    override fun compareTo(other: Version): Int = packed - other.packed

    override fun equals(other: Any?): Boolean = other is Version && this.packed == other.packed

    override fun hashCode(): Int = packed

    override fun toString(): String = "$major.$minor.$patch"

    companion object {
        @JvmField
        val defaultVersion: Version = VersionFactory.create()
    }
}
