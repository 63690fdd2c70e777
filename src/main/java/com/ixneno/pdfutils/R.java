package com.ixneno.pdfutils;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int Transwhite = 2131099648;
        public static final int addMobBorder = 2131099677;
        public static final int addMobTextColor = 2131099678;
        public static final int alphablue = 2131099679;
        public static final int background = 2131099682;
        public static final int bgColor = 2131099687;
        public static final int black = 2131099688;
        public static final int cancelBg = 2131099701;
        public static final int colorAccent = 2131099706;
        public static final int colorPrimary = 2131099707;
        public static final int colorPrimaryDark = 2131099708;
        public static final int deleteBg = 2131099720;
        public static final int editBg = 2131099763;
        public static final int font1 = 2131099766;
        public static final int font2 = 2131099767;
        public static final int gray = 2131099770;
        public static final int grey = 2131099771;
        public static final int ratingBarBackgroundColor = 2131100414;
        public static final int ratingBarColor = 2131100415;
        public static final int splashBg = 2131100422;
        public static final int white = 2131100431;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165925;
        public static final int activity_vertical_margin = 2131165926;
        public static final int fab_margin = 2131165992;
        public static final int nav_header_height = 2131166601;
        public static final int nav_header_vertical_spacing = 2131166602;

        private dimen() {
        }
    }

    public static final class font {
        public static final int bold = 2131296256;
        public static final int regular = 2131296257;

        private font() {
        }
    }

    public static final class string {
        public static final int acceptAndContinue = 2131951643;
        public static final int action_cancle = 2131951644;
        public static final int action_delete = 2131951645;
        public static final int action_ok = 2131951646;
        public static final int action_select_all = 2131951647;
        public static final int action_settings = 2131951648;
        public static final int action_share = 2131951649;
        public static final int ad_setting_desc = 2131951650;
        public static final int ad_setting_title = 2131951651;
        public static final int add_watermark = 2131951652;
        public static final int add_watermark_folder = 2131951653;
        public static final int app_description1 = 2131951655;
        public static final int app_description2 = 2131951656;
        public static final int app_description3 = 2131951657;
        public static final int app_name = 2131951658;
        public static final int cancel = 2131951666;
        public static final int color_prompt = 2131951671;
        public static final int delete_file_msg = 2131951691;
        public static final int delete_page = 2131951692;
        public static final int delete_page_folder = 2131951693;
        public static final int exit = 2131951696;
        public static final int extract_page = 2131951698;
        public static final int extract_page_folder = 2131951699;
        public static final int file_date = 2131951705;
        public static final int file_info = 2131951706;
        public static final int file_name = 2131951707;
        public static final int file_path = 2131951708;
        public static final int file_size = 2131951709;
        public static final int fontfamily_prompt = 2131951710;
        public static final int fontsize_prompt = 2131951711;
        public static final int lock_page = 2131951715;
        public static final int lock_page_folder = 2131951716;
        public static final int merge_pdf = 2131951754;
        public static final int merge_pdf_folder = 2131951755;
        public static final int navigation_drawer_close = 2131951821;
        public static final int navigation_drawer_open = 2131951822;
        public static final int non_personalized = 2131951823;
        public static final int ok = 2131951835;
        public static final int pdf_utility = 2131951841;
        public static final int permissionDisclose = 2131951842;
        public static final int personalized = 2131951843;
        public static final int privacy_policy = 2131951844;
        public static final int rotate_pdf = 2131951852;
        public static final int rotate_pdf_folder = 2131951853;
        public static final int split_pdf = 2131951867;
        public static final int split_pdf_folder = 2131951868;
        public static final int split_type = 2131951869;
        public static final int strAdsAppId = 2131951871;
        public static final int termsOfService = 2131951872;
        public static final int termsOfServiceSummery = 2131951873;
        public static final int unlock_page = 2131951874;
        public static final int unlock_page_folder = 2131951875;
        public static final int use_permission = 2131951876;
        public static final int use_permission_msg = 2131951877;

        private string() {
        }
    }

    public static final class drawable {
        public static final int add_icon3 = 2131230839;
        public static final int add_water1 = 2131230840;
        public static final int agree_and_continue = 2131230844;
        public static final int bg = 2131230847;
        public static final int bg_dialog = 2131230848;
        public static final int bg_img = 2131230849;
        public static final int bg_title = 2131230850;
        public static final int bt_dialog_close = 2131230851;
        public static final int bt_dialog_positive = 2131230852;
        public static final int btn_selector_rounded_actionbar = 2131230861;
        public static final int button_drawable_left = 2131230862;
        public static final int buttonbackground = 2131230863;
        public static final int cancel_bg = 2131230864;
        public static final int checked = 2131230865;
        public static final int custom_divider = 2131230885;
        public static final int delete = 2131230886;
        public static final int delete_page1 = 2131230887;
        public static final int deletebg = 2131230888;
        public static final int drag = 2131230894;
        public static final int drawer_selected_item = 2131230895;
        public static final int dw_image_logo = 2131230896;
        public static final int ex_page = 2131230898;
        public static final int extract_page = 2131230899;
        public static final int gradient_color = 2131230902;
        public static final int home_nav = 2131230903;
        public static final int ic_action_close1 = 2131230904;
        public static final int ic_action_delete1 = 2131230905;
        public static final int ic_action_generated_pdf = 2131230906;
        public static final int ic_action_more1 = 2131230907;
        public static final int ic_action_share1 = 2131230908;
        public static final int ic_back = 2131230910;
        public static final int ic_menu = 2131230917;
        public static final int ic_menu_camera = 2131230918;
        public static final int ic_menu_gallery = 2131230919;
        public static final int ic_menu_manage = 2131230920;
        public static final int ic_menu_send = 2131230921;
        public static final int ic_menu_share = 2131230922;
        public static final int ic_menu_slideshow = 2131230923;
        public static final int ic_privacy = 2131230928;
        public static final int ic_right = 2131230930;
        public static final int ic_search = 2131230931;
        public static final int ic_termsservice = 2131230933;
        public static final int image_to_pdf = 2131230934;
        public static final int info = 2131230935;
        public static final int lock = 2131230937;
        public static final int lock1 = 2131230938;
        public static final int menu_shorting = 2131230960;
        public static final int merge = 2131230961;
        public static final int merge1 = 2131230962;
        public static final int pdf_icon = 2131231015;
        public static final int privacy_policy = 2131231016;
        public static final int progress_tint = 2131231017;
        public static final int right_arrow = 2131231020;
        public static final int rotate1 = 2131231021;
        public static final int rotating = 2131231022;
        public static final int rounded_line = 2131231023;
        public static final int scroll = 2131231025;
        public static final int select_item_border_layout = 2131231026;
        public static final int setting = 2131231027;
        public static final int share = 2131231028;
        public static final int splash = 2131231029;
        public static final int splash_icon = 2131231030;
        public static final int splash_img = 2131231031;
        public static final int split = 2131231032;
        public static final int split1 = 2131231033;
        public static final int star = 2131231034;
        public static final int text_to_pdf = 2131231036;
        public static final int textbg = 2131231037;
        public static final int unlock = 2131231040;
        public static final int unlock1 = 2131231041;
        public static final int watermark = 2131231042;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int about_dialog_custom = 2131558428;
        public static final int activity_compress_pdf = 2131558429;
        public static final int activity_disclosur = 2131558430;
        public static final int activity_file_manger = 2131558431;
        public static final int activity_generate_pdf = 2131558432;
        public static final int activity_lock_pdf = 2131558433;
        public static final int activity_main = 2131558434;
        public static final int activity_manipulate_pdf = 2131558435;
        public static final int activity_merge_pdf = 2131558436;
        public static final int activity_pdf_file_list = 2131558437;
        public static final int activity_reorder_page = 2131558438;
        public static final int activity_rotate_pdf = 2131558439;
        public static final int activity_select_pdf = 2131558440;
        public static final int activity_setting = 2131558441;
        public static final int activity_splash = 2131558442;
        public static final int activity_split_pdf = 2131558443;
        public static final int activity_watermark = 2131558444;
        public static final int alert_dialog_addmob = 2131558446;
        public static final int app_bar_main = 2131558447;
        public static final int custom_tab = 2131558451;
        public static final int dialog_action = 2131558467;
        public static final int dialog_cancel = 2131558468;
        public static final int dialog_converting = 2131558469;
        public static final int dialog_delete = 2131558470;
        public static final int dialog_permissions = 2131558471;
        public static final int dialog_progress = 2131558472;
        public static final int exit_dialog_layout = 2131558475;
        public static final int file_info_layout = 2131558476;
        public static final int fragment_home = 2131558477;
        public static final int fragment_pdf_display = 2131558478;
        public static final int item_file_pdf = 2131558479;
        public static final int list_item_layout = 2131558480;
        public static final int list_row = 2131558481;
        public static final int my_spinner_item = 2131558533;
        public static final int nav_header_main = 2131558534;
        public static final int pdf_display_layout = 2131558551;
        public static final int pdf_name_prompt_menu = 2131558552;
        public static final int progress_dialog = 2131558553;
        public static final int select_file_button_layout = 2131558558;
        public static final int toolbar_layout = 2131558560;
        public static final int view_home_category = 2131558561;

        private layout() {
        }
    }

    public static final class raw {
        public static final int permission_switch = 2131886080;

        private raw() {
        }
    }

    public static final class style {
        public static final int ActionModeStyle = 2132017152;
        public static final int ActionModeTitleTextStyle = 2132017153;
        public static final int AppTheme = 2132017163;
        public static final int AppTheme_AppBarOverlay = 2132017164;
        public static final int AppTheme_Dialog_Alert_AddMob = 2132017165;
        public static final int AppTheme_NoActionBar = 2132017166;
        public static final int AppTheme_PopupOverlay = 2132017167;
        public static final int DialogAnimation = 2132017443;
        public static final int MyAlertDialogStyle = 2132017464;
        public static final int MyDialogTheme = 2132017465;
        public static final int Regular12Font1 = 2132017480;
        public static final int Regular12Font2 = 2132017481;
        public static final int dialogTheme = 2132018319;
        public static final int myDialog = 2132018320;

        private style() {
        }
    }

    public static final class id {
        public static final int a_More = 2131361821;
        public static final int action_cancle = 2131361867;
        public static final int action_delete = 2131361870;
        public static final int action_generated_pdf = 2131361872;
        public static final int action_selectall = 2131361879;
        public static final int action_share = 2131361880;
        public static final int adView = 2131361884;
        public static final int add_watermark_pdf = 2131361886;
        public static final int agreeAndContinue = 2131361889;
        public static final int appBar = 2131361899;
        public static final int appBarlayout = 2131361900;
        public static final int ascending = 2131361903;
        public static final int bannerView = 2131361909;
        public static final int bg_img = 2131361915;
        public static final int bnp = 2131361917;
        public static final int btnCancel = 2131361930;
        public static final int btnDelete = 2131361931;
        public static final int btnOk = 2131361932;
        public static final int btn_cancel = 2131361933;
        public static final int btn_ok = 2131361934;
        public static final int btn_rateus = 2131361935;
        public static final int buttonlayout = 2131361937;
        public static final int c2 = 2131361938;
        public static final int c3 = 2131361939;
        public static final int c4 = 2131361940;
        public static final int c5 = 2131361941;
        public static final int c6 = 2131361942;
        public static final int c7 = 2131361943;
        public static final int cancel = 2131361946;
        public static final int card = 2131361949;
        public static final int cardCancel = 2131361950;
        public static final int cardDelete = 2131361951;
        public static final int cardMain = 2131361952;
        public static final int cardOpen = 2131361953;
        public static final int cardRename = 2131361954;
        public static final int cardSave = 2131361955;
        public static final int cardShare = 2131361956;
        public static final int cardView = 2131361957;
        public static final int card_parent = 2131361958;
        public static final int card_view = 2131361959;
        public static final int card_view_pg = 2131361960;
        public static final int click_layout = 2131361975;
        public static final int close_button = 2131361979;
        public static final int compressButton = 2131361983;
        public static final int content_overlay_group = 2131361989;
        public static final int custom_dialog_layout_design_user_input = 2131361999;
        public static final int date = 2131362003;
        public static final int date_ascending = 2131362004;
        public static final int date_descending = 2131362005;
        public static final int default_msg = 2131362011;
        public static final int degree0 = 2131362012;
        public static final int degree180 = 2131362013;
        public static final int degree270 = 2131362014;
        public static final int degree90 = 2131362015;
        public static final int delete_pdf = 2131362016;
        public static final int descending = 2131362019;
        public static final int divider = 2131362044;
        public static final int done = 2131362045;
        public static final int drawer_layout = 2131362054;
        public static final int extract_pdf = 2131362072;
        public static final int f_date = 2131362073;
        public static final int f_name = 2131362074;
        public static final int f_path = 2131362075;
        public static final int f_size = 2131362076;
        public static final int fileImageView = 2131362078;
        public static final int file_browser_path = 2131362079;
        public static final int filepathlistview = 2131362080;
        public static final int fontcolor_spinner = 2131362093;
        public static final int fontfamily_spinner = 2131362094;
        public static final int fontsize_spinner = 2131362095;
        public static final int fontstyle_spinner = 2131362096;
        public static final int frame_container = 2131362099;
        public static final int frmShimmer = 2131362100;
        public static final int generated_pdf = 2131362103;
        public static final int hint_tv = 2131362119;
        public static final int home_list = 2131362122;
        public static final int home_nav = 2131362123;
        public static final int image = 2131362132;
        public static final int image1 = 2131362133;
        public static final int image2 = 2131362134;
        public static final int image3 = 2131362135;
        public static final int image4 = 2131362136;
        public static final int image5 = 2131362137;
        public static final int image6 = 2131362138;
        public static final int image7 = 2131362139;
        public static final int imageView = 2131362140;
        public static final int img = 2131362141;
        public static final int imgPermission = 2131362142;
        public static final int info_button = 2131362147;
        public static final int inputpdfname = 2131362148;
        public static final int l1 = 2131362156;
        public static final int listItemLinearLayout = 2131362166;
        public static final int list_item_tv = 2131362169;
        public static final int listview = 2131362170;
        public static final int listview1 = 2131362171;
        public static final int llBottom = 2131362172;
        public static final int llSnack = 2131362173;
        public static final int lock_pdf = 2131362174;
        public static final int main_content = 2131362176;
        public static final int main_layout = 2131362177;
        public static final int main_layout_fragment = 2131362178;
        public static final int mainrel = 2131362179;
        public static final int menu_Done = 2131362207;
        public static final int merge_pdf = 2131362208;
        public static final int message = 2131362209;
        public static final int name = 2131362243;
        public static final int name1 = 2131362244;
        public static final int name2 = 2131362245;
        public static final int name3 = 2131362246;
        public static final int name4 = 2131362247;
        public static final int name5 = 2131362248;
        public static final int name6 = 2131362249;
        public static final int name7 = 2131362250;
        public static final int name_of_pdf = 2131362251;
        public static final int nav_privacy_policy = 2131362252;
        public static final int nav_termsofservice = 2131362253;
        public static final int nav_view = 2131362254;
        public static final int noImg = 2131362265;
        public static final int ok = 2131362278;
        public static final int overcontent = 2131362285;
        public static final int page_no_edittext = 2131362288;
        public static final int page_no_layout = 2131362289;
        public static final int page_no_tv = 2131362290;
        public static final int pass_edittext = 2131362296;
        public static final int pass_edittext_input = 2131362297;
        public static final int pb_file_pick = 2131362301;
        public static final int pdf = 2131362302;
        public static final int pdfProgress = 2131362303;
        public static final int pdf_fn_image = 2131362304;
        public static final int pdf_fn_text = 2131362305;
        public static final int pdf_info = 2131362306;
        public static final int pdf_logo = 2131362307;
        public static final int pdf_name_layout = 2131362308;
        public static final int pdflist = 2131362309;
        public static final int pdfname = 2131362310;
        public static final int pdfnamelayout = 2131362311;
        public static final int pdfsize = 2131362312;
        public static final int positive_button = 2131362318;
        public static final int privacyPolicy = 2131362321;
        public static final int progress = 2131362322;
        public static final int progressPer = 2131362323;
        public static final int progress_bar = 2131362324;
        public static final int progress_message = 2131362327;
        public static final int progress_title = 2131362328;
        public static final int progressbar = 2131362329;
        public static final int r1 = 2131362330;
        public static final int r2 = 2131362331;
        public static final int r_group = 2131362332;
        public static final int r_tv = 2131362333;
        public static final int radioGroup = 2131362335;
        public static final int radioNonPersonalized = 2131362336;
        public static final int radioPersonalized = 2131362337;
        public static final int radio_group = 2131362338;
        public static final int rate_us = 2131362339;
        public static final int rb1 = 2131362341;
        public static final int rb2 = 2131362342;
        public static final int rel = 2131362344;
        public static final int relAdSetting = 2131362345;
        public static final int relative = 2131362346;
        public static final int reorderButton = 2131362347;
        public static final int reorder_range = 2131362348;
        public static final int rlMain = 2131362354;
        public static final int rl_quit_learning = 2131362355;
        public static final int rotate_pdf = 2131362356;
        public static final int rotation0 = 2131362357;
        public static final int rotation135 = 2131362358;
        public static final int rotation45 = 2131362359;
        public static final int rotation90 = 2131362360;
        public static final int rotation_group = 2131362361;
        public static final int rotationtv = 2131362362;
        public static final int rotaton_radio_group = 2131362363;
        public static final int rpass_edittext = 2131362366;
        public static final int rpass_edittext_input = 2131362367;
        public static final int rvChoosePdfList = 2131362368;
        public static final int scrollView = 2131362377;
        public static final int search = 2131362379;
        public static final int select_pdf = 2131362405;
        public static final int settings = 2131362408;
        public static final int share = 2131362409;
        public static final int shorting = 2131362413;
        public static final int size = 2131362418;
        public static final int size1 = 2131362419;
        public static final int size2 = 2131362420;
        public static final int size3 = 2131362421;
        public static final int size4 = 2131362422;
        public static final int size5 = 2131362423;
        public static final int size6 = 2131362424;
        public static final int size7 = 2131362425;
        public static final int size_ascending = 2131362426;
        public static final int size_descending = 2131362427;
        public static final int snackbar_action = 2131362432;
        public static final int snackbar_text = 2131362433;
        public static final int split_pdf = 2131362440;
        public static final int splittype_tv = 2131362441;
        public static final int termsOfService = 2131362476;
        public static final int text1 = 2131362478;
        public static final int text2 = 2131362479;
        public static final int text_title = 2131362489;
        public static final int title_dialog = 2131362499;
        public static final int title_file = 2131362500;
        public static final int title_text = 2131362502;
        public static final int toolbar = 2131362504;
        public static final int tv_description = 2131362516;
        public static final int tv_quit_learning = 2131362517;
        public static final int txtCancel = 2131362519;
        public static final int txtDesc1 = 2131362520;
        public static final int txtDesc2 = 2131362521;
        public static final int txtDesc3 = 2131362522;
        public static final int txtFileDate = 2131362523;
        public static final int txtFilename = 2131362524;
        public static final int txtPermissionMsg = 2131362525;
        public static final int txtSave = 2131362526;
        public static final int txtSize = 2131362527;
        public static final int txtTitle = 2131362528;
        public static final int txtVersion = 2131362529;
        public static final int undercontent = 2131362531;
        public static final int unlock_pdf = 2131362534;
        public static final int userAgreement = 2131362537;
        public static final int view1 = 2131362539;
        public static final int view2 = 2131362540;
        public static final int watermark_message_decor_tv = 2131362549;
        public static final int watermark_message_edittext = 2131362550;

        private id() {
        }
    }

    public static final class menu {
        public static final int action_menu = 2131689472;
        public static final int activity_main_drawer = 2131689473;
        public static final int all_files_menu = 2131689474;
        public static final int done_menu = 2131689475;
        public static final int main = 2131689476;
        public static final int shorting = 2131689477;

        private menu() {
        }
    }

    public static final class array {
        public static final int color_array = 2130903040;
        public static final int fontfamily_array = 2130903041;
        public static final int fontstyle_array = 2130903042;

        private array() {
        }
    }

    public static final class anim {
        public static final int bottom_to_down = 2130771980;
        public static final int bottom_to_top = 2130771981;

        private anim() {
        }
    }

    public static final class xml {
        public static final int provider_paths = 2132148225;

        private xml() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131755008;
        public static final int ic_launcher_round = 2131755009;

        private mipmap() {
        }
    }
}
