/*
 * Gson model of the coins answer for a 30-day grid. Gson fills ItemBean by matching each JSON key
 * "1" to "30" to the field annotated with that name, since a Java field name cannot begin with a
 * digit. Each day's value stays the raw text from the answer. A key that is absent leaves its
 * field null, and Gson by default skips keys that match no field.
 */
package app.ralletia.marketing.com.dilluna.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the member coins answer. "item" holds one "true"/"false" value per day, under the
 * keys "1" to "30".
 */
public class CoinsData {
    /**
     * Null when the answer has no "item" object, so callers must check it before reading any day.
     */
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    /**
     * Static so Gson can create it without an enclosing CoinsData instance.
     */
    public static class ItemBean {
        /**
         * The annotation, not the field name, decides which key fills the field; renaming _$1
         * leaves parsing unchanged.
         */
        @SerializedName("1")
        private String _$1;
        @SerializedName("2")
        private String _$2;
        @SerializedName("3")
        private String _$3;
        @SerializedName("4")
        private String _$4;
        @SerializedName("5")
        private String _$5;
        @SerializedName("6")
        private String _$6;
        @SerializedName("7")
        private String _$7;
        @SerializedName("8")
        private String _$8;
        @SerializedName("9")
        private String _$9;
        @SerializedName("10")
        private String _$10;
        @SerializedName("11")
        private String _$11;
        @SerializedName("12")
        private String _$12;
        @SerializedName("13")
        private String _$13;
        @SerializedName("14")
        private String _$14;
        @SerializedName("15")
        private String _$15;
        @SerializedName("16")
        private String _$16;
        @SerializedName("17")
        private String _$17;
        @SerializedName("18")
        private String _$18;
        @SerializedName("19")
        private String _$19;
        @SerializedName("20")
        private String _$20;
        @SerializedName("21")
        private String _$21;
        @SerializedName("22")
        private String _$22;
        @SerializedName("23")
        private String _$23;
        @SerializedName("24")
        private String _$24;
        @SerializedName("25")
        private String _$25;
        @SerializedName("26")
        private String _$26;
        @SerializedName("27")
        private String _$27;
        @SerializedName("28")
        private String _$28;
        @SerializedName("29")
        private String _$29;
        /**
         * Day 30 is the last key read; a "31" in the answer would be skipped.
         */
        @SerializedName("30")
        private String _$30;

        /**
         * Getters return the text unchanged, so a day reads "true", "false" or null, and callers
         * compare strings rather than booleans.
         */
        public String get_$1() {
            return _$1;
        }

        public String get_$2() {
            return _$2;
        }

        public String get_$3() {
            return _$3;
        }

        public String get_$4() {
            return _$4;
        }

        public String get_$5() {
            return _$5;
        }

        public String get_$6() {
            return _$6;
        }

        public String get_$7() {
            return _$7;
        }

        public String get_$8() {
            return _$8;
        }

        public String get_$9() {
            return _$9;
        }

        /**
         * Numbering is one-based: day 10 is key "10" and getter get_$10.
         */
        public String get_$10() {
            return _$10;
        }

        public String get_$11() {
            return _$11;
        }

        public String get_$12() {
            return _$12;
        }

        public String get_$13() {
            return _$13;
        }

        public String get_$14() {
            return _$14;
        }

        public String get_$15() {
            return _$15;
        }

        public String get_$16() {
            return _$16;
        }

        public String get_$17() {
            return _$17;
        }

        public String get_$18() {
            return _$18;
        }

        public String get_$19() {
            return _$19;
        }

        public String get_$20() {
            return _$20;
        }

        public String get_$21() {
            return _$21;
        }

        public String get_$22() {
            return _$22;
        }

        public String get_$23() {
            return _$23;
        }

        public String get_$24() {
            return _$24;
        }

        public String get_$25() {
            return _$25;
        }

        public String get_$26() {
            return _$26;
        }

        public String get_$27() {
            return _$27;
        }

        public String get_$28() {
            return _$28;
        }

        public String get_$29() {
            return _$29;
        }

        public String get_$30() {
            // There is no indexed getter, so reading all thirty days takes thirty separate calls.
            return _$30;
        }
    }
}
