package pl.alsazo.app.compass_app;

public final class R {

    public static final class color {
        public static int colorAccent = 2131034159;
        public static int colorPrimary = 2131034160;
        public static int colorPrimaryDark = 2131034161;

        private color() {
        }
    }

    public static final class dimen {
        public static int fab_margin = 2131099794;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg = 2131165305;
        public static int calibration_accuracy_high = 2131165314;
        public static int calibration_accuracy_low = 2131165315;
        public static int calibration_accuracy_medium = 2131165316;
        public static int calibration_info = 2131165317;
        public static int compass_inner = 2131165318;
        public static int compass_innerx2 = 2131165319;
        public static int compass_outer = 2131165320;
        public static int flashlight_icon = 2131165326;
        public static int ic_launcher_background = 2131165339;
        public static int noselected_background = 2131165409;
        public static int selected_background = 2131165423;
        public static int stars = 2131165424;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_about = 2131230773;
        public static int action_rate = 2131230790;
        public static int banner_container = 2131230816;
        public static int calibrateButton = 2131230831;
        public static int degreeView = 2131230875;
        public static int directionView = 2131230886;
        public static int flashlightButton = 2131230931;
        public static int imageViewCompass = 2131230961;
        public static int imageViewCompassOuter = 2131230962;
        public static int main_layout = 2131230984;
        public static int toolbar = 2131231217;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int content_main = 2131427357;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_main = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_background = 2131623937;
        public static int ic_launcher_foreground = 2131623938;
        public static int ic_launcher_round = 2131623939;

        private mipmap() {
        }
    }

    public static final class string {
        public static int action_about = 2131755035;
        public static int action_rate = 2131755036;
        public static int app_name = 2131755038;
        public static int calibration_desc = 2131755045;
        public static int cant_open_policy_site = 2131755053;
        public static int compass_info = 2131755059;
        public static int compass_info_title = 2131755060;
        public static int flashlight_off_button_desc = 2131755066;
        public static int flashlight_on_button_desc = 2131755067;
        public static int google_paly = 2131755068;
        public static int google_play_not_found = 2131755069;
        public static int need_calibration = 2131755180;
        public static int privacy_policy = 2131755186;
        public static int rate_dialog_5stars = 2131755187;
        public static int rate_dialog_cancel = 2131755188;
        public static int rate_dialog_content = 2131755189;
        public static int rate_dialog_dislike = 2131755190;
        public static int rate_dialog_dislike_thanks = 2131755191;
        public static int rate_dialog_title = 2131755192;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131820555;
        public static int AppTheme_AppBarOverlay = 2131820556;
        public static int AppTheme_NoActionBar = 2131820557;
        public static int AppTheme_PopupOverlay = 2131820558;

        private style() {
        }
    }

    private R() {
    }
}
