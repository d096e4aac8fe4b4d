package ru.evtatia.sdk.core_api;

public final class R {

    public static final class color {
        public static int black = 2131099712;
        public static int purple_200 = 2131100630;
        public static int purple_500 = 2131100631;
        public static int purple_700 = 2131100632;
        public static int teal_200 = 2131100729;
        public static int teal_700 = 2131100730;
        public static int white = 2131100751;

        private color() {
        }
    }

    public static final class string {
        public static int app_name = 2131951701;

        private string() {
        }
    }

    private R() {
    }
}
