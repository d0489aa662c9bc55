// Stand-in for the vendor sound-wave Wi-Fi setup library (voice2.encoder), not served by any registry: only the members the app calls.
package voice2.encoder;

/** The second version of the library plays its tones as the first one does. */
public class VoicePlayer extends voice.encoder.VoicePlayer {
}
