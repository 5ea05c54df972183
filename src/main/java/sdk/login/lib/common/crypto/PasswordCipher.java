package sdk.login.lib.common.crypto;

/**
 * Turns a password typed with the Korean keyboard layout into the ASCII keys that were pressed:
 * encrypt splits Hangul syllables into their jamo, encode maps each jamo to its key on the
 * two-set keyboard. Other characters pass unchanged.
 */
public class PasswordCipher {
	/**
	 * The 19 initial consonants in Unicode syllable order; the initial of syllable index s is s /
	 * 588.
	 */
	private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
	private static final String FINALS = " ㄱㄲㄳㄴㄵㄶㄷㄹㄺㄻㄼㄽㄾㄿㅀㅁㅂㅄㅅㅆㅇㅈㅊㅋㅌㅍㅎ";
	/** Keys of the compatibility jamo U+3131 (ㄱ) to U+3163 (ㅣ), in order. */
	private static final String[] KEYS = {
			"r", "R", "rt", "s", "sw", "sg", "e", "E", "f", "fr", "fa", "fq", "ft", "fx", "fv", "fg",
			"a", "q", "Q", "qt", "t", "T", "d", "w", "W", "c", "z", "x", "v", "g",
			"k", "o", "i", "O", "j", "p", "u", "P", "h", "hk", "ho", "hl", "y", "n", "nj", "np", "nl",
			"b", "m", "ml", "l" };

	public String encrypt(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c >= 0xAC00 && c <= 0xD7A3) {
				// 한 (U+D55C) gives s = 10588: initial 10588 / 588 = 18 (ㅎ), medial (10588 / 28) %
				// 21 = 0 (ㅏ), final 10588 % 28 = 4 (ㄴ).
				int s = c - 0xAC00;
				sb.append(INITIALS.charAt(s / (21 * 28)));
				// The 21 medials run upward from U+314F (ㅏ) in syllable order, so the index is
				// added to that code point.
				sb.append((char) (0x314F + (s / 28) % 21));
				// Final index 0 means no final; the space FINALS holds there is never appended.
				if (s % 28 != 0) sb.append(FINALS.charAt(s % 28));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public String encode(String jaso) {
		StringBuilder sb = new StringBuilder();
		for (char c : jaso.toCharArray()) {
			// KEYS has 51 entries, one per code point from U+3131 to U+3163; ㅎ, ㅏ, ㄴ give "gks".
			sb.append(c >= 0x3131 && c <= 0x3163 ? KEYS[c - 0x3131] : String.valueOf(c));
		}
		return sb.toString();
	}
}
