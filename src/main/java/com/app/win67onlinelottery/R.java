package com.app.win67onlinelottery;

/**
 * Class containing resources IDs used in the application
 */
public final class R {
    private R() {}

    public static final class anim {
        private anim() {}
        public static int banner_animation = 2130771980;
    }

    public static final class color {
        private color() {}
        public static int black = 2131034145;
        public static int colorAccent = 2131034160;
        public static int colorPrimary = 2131034161;
        public static int gray = 2131034208;
        public static int green = 2131034209;
        public static int logo_background = 2131034212;
        public static int logonew_background = 2131034213;
        public static int red = 2131034878;

        public static int wheelColor1 = 2131034893;
        public static int wheelColor2 = 2131034894;
        public static int wheelColor3 = 2131034895;
        public static int wheelColor4 = 2131034896;
        public static int wheelColor5 = 2131034897;
        public static int white = 2131034898;
    }

    public static final class drawable {
        private drawable() {}
        public static int baccarat = 2131165306;
        public static int ball_animation_bg = 2131165307;
        public static int ball_image1 = 2131165308;
        public static int ball_image2 = 2131165309;
        public static int ball_image3 = 2131165310;
        public static int ball_image4 = 2131165311;
        public static int ball_image5 = 2131165312;
        public static int ban1 = 2131165313;
        public static int ban2 = 2131165314;
        public static int baseline_account_box_24 = 2131165315;
        public static int baseline_arrow_back_24 = 2131165316;
        public static int baseline_close_24 = 2131165317;
        public static int baseline_contact_support_24 = 2131165318;
        public static int baseline_exit_to_app_24 = 2131165319;
        public static int baseline_home_24 = 2131165320;
        public static int baseline_info = 2131165321;
        public static int baseline_info_24 = 2131165322;
        public static int baseline_person_24 = 2131165323;
        public static int bgcas = 2131165324;
        public static int bgcasino = 2131165325;
        public static int bgcasino1 = 2131165326;
        public static int bgcasino2 = 2131165327;
        public static int bgcasino3 = 2131165328;
        public static int bgcasino4 = 2131165329;
        public static int btn_casino = 2131165330;
        public static int button_selector = 2131165339;
        public static int cardmatch = 2131165340;
        public static int circle_button = 2131165341;
        public static int coinflip = 2131165342;
        public static int colorgame = 2131165343;
        public static int column_border = 2131165344;
        public static int custom_dialog_bg = 2131165345;
        public static int dialog_background = 2131165351;
        public static int dialog_background2 = 2131165352;
        public static int dialog_bg = 2131165353;
        public static int dice = 2131165354;
        public static int drawanimation = 2131165355;
        public static int edtbox = 2131165356;
        public static int fruitslots = 2131165357;
        public static int gold_black_gradient = 2131165358;
        public static int goldbg = 2131165359;
        public static int goldgradient = 2131165360;
        public static int headstails = 2131165361;
        public static int highlow = 2131165362;
        public static int hilo = 2131165363;
        public static int ic_launcher_background = 2131165374;
        public static int ic_launcher_foreground = 2131165375;
        public static int idlogo = 2131165384;
        public static int is1 = 2131165386;
        public static int is2 = 2131165387;
        public static int is3 = 2131165388;
        public static int island = 2131165389;
        public static int island2 = 2131165390;
        public static int islandstyle1 = 2131165391;
        public static int islandstyle2 = 2131165392;
        public static int logbg = 2131165393;
        public static int logbg2 = 2131165394;
        public static int lottery_anim = 2131165395;
        public static int lottery_animation = 2131165396;
        public static int lottery_ball = 2131165397;
        public static int lotterywheel = 2131165398;
        public static int lucky7 = 2131165399;
        public static int lucky9 = 2131165400;
        public static int marquee_bg = 2131165412;
        public static int miniroulette = 2131165423;
        public static int minislots = 2131165424;
        public static int newban1 = 2131165463;
        public static int newban2 = 2131165464;
        public static int prize_icon1 = 2131165478;
        public static int prize_icon2 = 2131165479;
        public static int progress_bar_horizontal = 2131165480;
        public static int redblack = 2131165481;
        public static int redlux = 2131165482;
        public static int revealed_prize = 2131165483;
        public static int rockpaper = 2131165484;
        public static int rounded_button = 2131165485;
        public static int scatter = 2131165486;

        public static int scratch_card_placeholder = 2131165487;
        public static int scratch_overlay = 2131165488;
        public static int scratch_pattern = 2131165489;

        public static int sicbomini = 2131165490;
        public static int sm1 = 2131165491;
        public static int sm2 = 2131165492;
        public static int sm3 = 2131165493;
        public static int smalltown = 2131165494;
        public static int smalltown1 = 2131165495;
        public static int smalltown2 = 2131165496;
        public static int spin = 2131165497;
        public static int spin2 = 2131165498;
        public static int spinwin = 2131165499;

        public static int tictac = 2131165501;
        public static int transbg = 2131165504;
        public static int transbg2 = 2131165505;
        public static int userbg = 2131165506;
        public static int war = 2131165507;
        public static int win67logo = 2131165508;
    }

    public static final class font {
        private font() {}
        public static int aclonica = 2131230720;
    }

    public static final class id {
        private id() {}
        public static int accept_checkbox = 2131296272;
        public static int address = 2131296329;
        public static int backArrow = 2131296348;
        public static int bottomNav = 2131296357;
        public static int btnCancel = 2131296362;
        public static int btnCashOut = 2131296363;
        public static int btnClear = 2131296364;
        public static int btnClose = 2131296365;
        public static int btnConfirm = 2131296366;
        public static int btnConfirmCards = 2131296367;
        public static int btnContact = 2131296368;
        public static int btnDismiss = 2131296369;
        public static int btnDraw = 2131296370;
        public static int btnHome = 2131296371;
        public static int btnLogout = 2131296372;
        public static int btnProfile = 2131296373;
        public static int btnQuickPick = 2131296374;
        public static int btnSaveGame = 2131296375;
        public static int btnScanQRCode = 2131296376;
        public static int btnScratch = 2131296377;
        public static int btnSend = 2131296378;
        public static int btnSendMessage = 2131296379;
        public static int btnSpin = 2131296380;
        public static int btnSubmit = 2131296381;
        public static int btnTopUp = 2131296382;
        public static int btnViewTransactions = 2131296383;
        public static int btn_close = 2131296384;
        public static int btn_create_account = 2131296385;
        public static int btn_edit_profile = 2131296386;
        public static int btn_login = 2131296387;
        public static int btn_logout = 2131296388;
        public static int btn_no = 2131296389;
        public static int btn_register = 2131296390;
        public static int btn_top_up_wallet = 2131296391;
        public static int btn_upload_id = 2131296392;
        public static int btn_yes = 2131296393;
        public static int closeGameButton = 2131296415;
        public static int confettiAnimation = 2131296419;
        public static int confirm_password = 2131296421;
        public static int current_wallet_balance = 2131296433;
        public static int current_wallet_balance_label = 2131296434;
        public static int dataRetentionContent = 2131296438;
        public static int dataRetentionTitle = 2131296439;
        public static int dataUsageContent = 2131296440;
        public static int dataUsageTitle = 2131296441;
        public static int deletionRequestContent = 2131296447;
        public static int deletionRequestTitle = 2131296448;
        public static int dialog_image = 2131296457;
        public static int dialog_message = 2131296458;
        public static int email = 2131296483;
        public static int etAgent = 2131296490;
        public static int etCardQuantity = 2131296491;
        public static int etCredits = 2131296492;
        public static int etEmail = 2131296493;
        public static int et_email = 2131296494;
        public static int et_message = 2131296495;
        public static int et_name = 2131296496;
        public static int fTxt = 2131296500;
        public static int fname = 2131296514;
        public static int footer = 2131296515;
        public static int forgot_password = 2131296517;
        public static int g1 = 2131296521;
        public static int g10 = 2131296522;
        public static int g2 = 2131296523;
        public static int g3 = 2131296524;
        public static int g4 = 2131296525;
        public static int g5 = 2131296526;
        public static int g6 = 2131296527;
        public static int g7 = 2131296528;
        public static int g8 = 2131296529;
        public static int g9 = 2131296530;
        public static int game1 = 2131296531;
        public static int game10 = 2131296532;
        public static int game11 = 2131296533;
        public static int game12 = 2131296534;
        public static int game13 = 2131296535;
        public static int game14 = 2131296536;
        public static int game15 = 2131296537;
        public static int game16 = 2131296538;
        public static int game17 = 2131296539;
        public static int game18 = 2131296540;
        public static int game19 = 2131296541;
        public static int game2 = 2131296542;
        public static int game20 = 2131296543;
        public static int game3 = 2131296544;
        public static int game4 = 2131296545;
        public static int game5 = 2131296546;
        public static int game6 = 2131296547;
        public static int game7 = 2131296548;
        public static int game8 = 2131296549;
        public static int game9 = 2131296550;
        public static int gameButtonsLayout = 2131296551;
        public static int gameIcon = 2131296552;
        public static int gameTitle = 2131296553;
        public static int gridLayout = 2131296560;
        public static int imgWheel = 2131296579;
        public static int infoImage = 2131296584;
        public static int ivCardImage = 2131296590;
        public static int ivQRCode = 2131296591;
        public static int ivScratchCard = 2131296592;
        public static int ivScratchIcon = 2131296593;
        public static int l1 = 2131296596;
        public static int legal_age_checkbox = 2131296602;
        public static int lname = 2131296608;
        public static int loaderImage = 2131296609;
        public static int loaderProgress = 2131296610;
        public static int login_container = 2131296611;
        public static int login_desc = 2131296612;
        public static int login_link = 2131296613;
        public static int logo = 2131296614;
        public static int lotteryCard = 2131296615;
        public static int lotteryanimation = 2131296616;
        public static int main = 2131296619;
        public static int miniGameFlipper = 2131296648;
        public static int mobile_number = 2131296649;
        public static int mobile_number_label = 2131296650;
        public static int numberPicker = 2131296700;
        public static int password = 2131296727;
        public static int privacyContent = 2131296738;
        public static int privacyTitle = 2131296739;
        public static int privacy_policy = 2131296740;
        public static int profile_description = 2131296741;
        public static int profile_image = 2131296742;
        public static int profile_title = 2131296743;
        public static int progressBar = 2131296744;
        public static int r1 = 2131296747;
        public static int requestDeletionBtn = 2131296752;
        public static int responsible_gambling = 2131296753;
        public static int resultText = 2131296755;
        public static int resultTitle = 2131296756;
        public static int saveGame = 2131296765;
        public static int scratchCard = 2131296770;
        public static int scratchCardContainer = 2131296771;
        public static int scratch_card_container = 2131296772;
        public static int scratch_view = 2131296773;
        public static int securityContent = 2131296790;
        public static int securityTitle = 2131296791;
        public static int spinnerQuantity = 2131296813;
        public static int tabLayout = 2131296835;
        public static int terms_of_service = 2131296850;
        public static int title = 2131296868;
        public static int titlebar = 2131296871;
        public static int toggle_password = 2131296873;
        public static int toolbar = 2131296874;
        public static int tvAgentLabel = 2131296889;
        public static int tvBalanceInfo = 2131296890;
        public static int tvCardType = 2131296891;
        public static int tvCreditsLabel = 2131296892;
        public static int tvDescription = 2131296893;
        public static int tvDialogTitle = 2131296894;
        public static int tvDrawnNumbers = 2131296895;
        public static int tvLabel = 2131296896;
        public static int tvMoreMiniGames = 2131296897;
        public static int tvPrize = 2131296898;
        public static int tvRemind = 2131296899;
        public static int tvScratchTitle = 2131296900;
        public static int tvScrollingText = 2131296901;
        public static int tvSelectedNumbers = 2131296902;
        public static int tvSpinTitle = 2131296903;
        public static int tvTitle = 2131296904;
        public static int tvUserId = 2131296905;
        public static int tvUserIdLabel = 2131296906;
        public static int tvWalletBalance = 2131296907;
        public static int tvWelcome = 2131296908;
        public static int tv_contact_support = 2131296909;
        public static int tv_description = 2131296910;
        public static int tv_scratch_card_title = 2131296911;
        public static int tv_support_description = 2131296912;
        public static int userID = 2131296918;
        public static int user_email = 2131296919;
        public static int user_idnum = 2131296920;
        public static int user_name = 2131296921;
        public static int version = 2131296922;
        public static int viewPager = 2131296925;
        public static int webLink = 2131296935;
        public static int webLinkView = 2131296936;
        public static int webView = 2131296937;
    }

    public static final class layout {
        private layout() {}
        public static int activity_cash_out = 2131492892;
        public static int activity_contact_support = 2131492893;
        public static int activity_dashboard = 2131492894;
        public static int activity_data_privacy = 2131492895;
        public static int activity_forgot_password = 2131492896;
        public static int activity_in_app_support = 2131492897;
        public static int activity_login = 2131492898;
        public static int activity_lottery = 2131492899;
        public static int activity_profile = 2131492900;
        public static int activity_register = 2131492901;
        public static int activity_register2 = 2131492902;
        public static int activity_splash = 2131492903;
        public static int activity_terms = 2131492904;
        public static int activity_top_up_wallet = 2131492905;
        public static int activity_transaction_history = 2131492906;
        public static int activity_virtual_card = 2131492907;
        public static int activity_web_site_view = 2131492908;

        public static int dialog_ball_animation = 2131492925;
        public static int dialog_card_count = 2131492926;
        public static int dialog_card_quantity = 2131492927;
        public static int dialog_card_select = 2131492928;
        public static int dialog_custom = 2131492929;
        public static int dialog_number_picker = 2131492930;
        public static int dialog_number_picker1 = 2131492931;
        public static int dialog_picker = 2131492932;
        public static int dialog_prize = 2131492933;
        public static int dialog_result = 2131492934;
        public static int dialog_scratch_card = 2131492935;
        public static int dialog_spin_wheel = 2131492936;
        public static int fragment_webview = 2131492937;
        public static int game_item = 2131492938;

        public static int scratch_card_container = 2131492998;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
        public static int logo = 2131623938;
        public static int logo_foreground = 2131623939;
        public static int logo_round = 2131623940;
        public static int logonew = 2131623941;
        public static int logonew_foreground = 2131623942;
        public static int logonew_round = 2131623943;
    }

    public static final class raw {
        private raw() {}
        public static int confetti = 2131755008;
        public static int sad_confetti = 2131755009;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131820572;
    }

    public static final class style {
        private style() {}
        public static int AlertDialogTheme = 2131886082;
        public static int Base_Theme_WIn67OnlineLottery = 2131886201;
        public static int CustomDialogTheme = 2131886372;
        public static int CustomProgressBar = 2131886373;
        public static int Theme_WIn67OnlineLottery = 2131886712;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
    }
}
