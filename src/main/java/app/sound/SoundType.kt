/*
 * Selects which audio attributes SoundPlayer.play applies; NOTIFCIATION is its default.
 */
package app.sound

enum class SoundType {
    ALARM,
    NOTIFCIATION,
    MEDIA
}
