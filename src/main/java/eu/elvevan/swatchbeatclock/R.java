package eu.elvevan.swatchbeatclock;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int cyan = 2131034158;
        public static int lightblue = 2131034207;
        public static int lightbluelighter = 2131034208;
        public static int lightbluewhite = 2131034209;
        public static int red = 2131034871;
        public static int reddarker = 2131034872;
        public static int redlighter = 2131034873;
        public static int redwhite = 2131034874;
        public static int white = 2131034889;

        private color() {
        }
    }

    public static final class dimen {
        public static int beats_input_width = 2131099730;
        public static int clear_and_convert_side_picker_spacing = 2131099734;
        public static int clear_button_marginTop = 2131099735;
        public static int converted_beats_size = 2131099744;
        public static int converted_bottom_margin = 2131099745;
        public static int progressbar_height = 2131100441;
        public static int radio_spacing = 2131100442;
        public static int tablayout_height = 2131100443;
        public static int time_size = 2131100444;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165322;
        public static int ic_launcher_foreground = 2131165323;

        private drawable() {
        }
    }

    public static final class id {
        public static int at = 2131230803;
        public static int beats = 2131230810;
        public static int beats_chosen = 2131230811;
        public static int beats_container = 2131230812;
        public static int clear = 2131230839;
        public static int clock = 2131230843;
        public static int convert_side_picker = 2131230855;
        public static int normal_chosen = 2131231039;
        public static int normal_date = 2131231040;
        public static int pBar = 2131231065;
        public static int pager = 2131231067;
        public static int scrollview = 2131231105;
        public static int selectors = 2131231119;
        public static int tabLayout = 2131231158;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int clock = 2131427357;
        public static int converter = 2131427358;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_background = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;
        public static int at = 2131689502;
        public static int beats = 2131689503;
        public static int beatsDisplay = 2131689504;
        public static int clear = 2131689514;
        public static int clock = 2131689516;
        public static int converter = 2131689517;
        public static int normal_time = 2131689626;
        public static int tabs_desc = 2131689639;
        public static int time_in_beats = 2131689640;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_SwatchbeatClock = 2131755128;
        public static int Theme_SwatchbeatClock = 2131755634;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;

        private xml() {
        }
    }
}
