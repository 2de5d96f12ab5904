package app.ralletia.marketing.com.dilluna.Others;

/**
 * Turns numbers written with Arabic-Indic or Persian digits into ASCII, so they can be parsed.
 */
public class NumbersInEnglish {

    /**
     * Arabic-Indic (U+0660..U+0669) and Persian (U+06F0..U+06F9) digits become 0..9 and the Arabic
     * decimal separator (U+066B) becomes '.'; every other character is kept. "٢٫٤" gives "2.4".
     */
    public String arabicToDecimal(String number) {
        char[] chars = new char[number.length()];
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            if (ch >= '\u0660' && ch <= '\u0669') {
                ch = (char) (ch - '\u0660' + '0');
            } else if (ch >= '\u06f0' && ch <= '\u06f9') {
                ch = (char) (ch - '\u06f0' + '0');
            } else if (ch == '\u066b') {
                ch = '.';
            }
            chars[i] = ch;
        }
        return new String(chars);
    }
}
