package com.example.sara.camp;

public final class R {
  private R() {}

  public static final class animator {
    private animator() {}

    public static int appbar_elevation = 2130837504;
  }

  public static final class color {
    private color() {}

    public static int bacasdfkColor = 2131099677;

    public static int backColor = 2131099678;

    public static int background_dark = 2131099681;

    public static int background_light = 2131099684;

    public static int blue = 2131099687;

    public static int bottom_nav_color = 2131099688;

    public static int bottom_nav_color_light = 2131099689;

    public static int buttonColor = 2131099700;

    public static int card_background_dark = 2131099705;

    public static int colorAccent = 2131099710;

    public static int colorAccentDark = 2131099711;

    public static int colorPrimary = 2131099712;

    public static int colorPrimaryDark = 2131099713;

    public static int color_faded_text_dark = 2131099714;

    public static int color_faded_text_light = 2131099715;

    public static int color_text_dark = 2131099716;

    public static int color_text_light = 2131099717;

    public static int dark_bar = 2131099729;

    public static int emojy_back = 2131099772;

    public static int glassy_gray = 2131099796;

    public static int glassy_green = 2131099797;

    public static int green = 2131099798;

    public static int modern_timer_day_bottom_color = 2131100369;

    public static int modern_timer_day_top_color = 2131100370;

    public static int modern_timer_night_top_color = 2131100371;

    public static int navigation_color_light = 2131100427;

    public static int purple = 2131100439;

    public static int red_mate = 2131100440;

    public static int right = 2131100441;

    public static int secondary_dark = 2131100444;

    public static int splash_background = 2131100449;

    public static int splash_text_color = 2131100450;

    public static int sun = 2131100451;

    public static int test = 2131100460;

    public static int yellow_ish = 2131100463;

    public static int zard = 2131100464;
  }

  public static final class dimen {
    private dimen() {}

    public static int activity_horizontal_margin = 2131165265;

    public static int activity_vertical_margin = 2131165266;

    public static int app_bar_height = 2131165267;

    public static int appbar_padding_top = 2131165268;

    public static int big_apple_welcome = 2131165270;

    public static int btnElevation = 2131165273;

    public static int btnTextSize = 2131165274;

    public static int btnWidth = 2131165275;

    public static int fab_margin = 2131165373;

    public static int fire1_h = 2131165377;

    public static int fire1_margin = 2131165378;

    public static int fire1_w = 2131165379;

    public static int fire2_h = 2131165380;

    public static int fire2_margin = 2131165381;

    public static int fire2_w = 2131165382;

    public static int fire3_h = 2131165383;

    public static int fire3_margin = 2131165384;

    public static int fire3_w = 2131165385;

    public static int fire4_h = 2131165386;

    public static int fire4_margin = 2131165387;

    public static int fire4_w = 2131165388;

    public static int fire5_h = 2131165389;

    public static int fire5_margin = 2131165390;

    public static int fire5_w = 2131165391;

    public static int frames_video_height = 2131165392;

    public static int header_elevation = 2131165405;

    public static int marginLayoutLR = 2131165778;

    public static int progress_video_line_height = 2131166027;

    public static int search_size = 2131166028;

    public static int start_margin = 2131166029;

    public static int studio_story_action_width = 2131166030;

    public static int textSize = 2131166031;

    public static int text_margin = 2131166032;

    public static int thumb_rad = 2131166033;

    public static int widget_margin = 2131166042;
  }

  public static final class drawable {
    private drawable() {}

    public static int a_a = 2131230817;

    public static int add = 2131230897;

    public static int alert_back_splash = 2131230898;

    public static int answer = 2131230899;

    public static int apple = 2131230900;

    public static int apple_notification = 2131230901;

    public static int applep = 2131230902;

    public static int apptheme_text_select_handle_left = 2131230903;

    public static int apptheme_text_select_handle_middle = 2131230904;

    public static int apptheme_text_select_handle_right = 2131230905;

    public static int author = 2131230906;

    public static int b_b = 2131230909;

    public static int background_hand_warning = 2131230910;

    public static int backrepeat = 2131230911;

    public static int backrepeat_dark = 2131230912;

    public static int blow = 2131230913;

    public static int borderg = 2131230914;

    public static int borderw = 2131230915;

    public static int bottom_icons = 2131230916;

    public static int c_c = 2131230925;

    public static int calculator_display = 2131230926;

    public static int chat = 2131230927;

    public static int chat_background = 2131230928;

    public static int chat_background_dark = 2131230929;

    public static int chat_dark1 = 2131230930;

    public static int chat_dark2 = 2131230931;

    public static int chat_dark3 = 2131230932;

    public static int chat_item_recive = 2131230933;

    public static int chat_item_recive_dark = 2131230934;

    public static int chat_item_sent_boble = 2131230935;

    public static int chat_reply_receive = 2131230936;

    public static int chat_reply_receive_dark = 2131230937;

    public static int chat_reply_sent = 2131230938;

    public static int checked = 2131230939;

    public static int circle = 2131230940;

    public static int circle_badge = 2131230941;

    public static int circle_border = 2131230942;

    public static int circle_bronze = 2131230943;

    public static int circle_budget_dark = 2131230944;

    public static int circle_budget_light = 2131230945;

    public static int circle_darken = 2131230946;

    public static int circle_faded = 2131230947;

    public static int circle_gold = 2131230948;

    public static int circle_gray = 2131230949;

    public static int circle_green = 2131230950;

    public static int circle_lajani = 2131230951;

    public static int circle_red = 2131230952;

    public static int circle_red_mate = 2131230953;

    public static int clock = 2131230954;

    public static int cloud = 2131230955;

    public static int comment = 2131230956;

    public static int comment_reply_back = 2131230957;

    public static int comment_reply_back_dark = 2131230958;

    public static int cool = 2131230978;

    public static int crying = 2131230979;

    public static int dark_card = 2131230980;

    public static int dark_circle = 2131230981;

    public static int dark_rectangle = 2131230982;

    public static int dark_rounded = 2131230983;

    public static int day = 2131230984;

    public static int dragable_rect = 2131230990;

    public static int edt_background = 2131230991;

    public static int embarrasse = 2131230992;

    public static int example_appwidget_preview = 2131230993;

    public static int fade_green = 2131231073;

    public static int fade_line = 2131231074;

    public static int field = 2131231075;

    public static int fire_flame = 2131231076;

    public static int fire_place = 2131231077;

    public static int gap_dash_accent = 2131231089;

    public static int glassy = 2131231090;

    public static int glassy_rounded = 2131231091;

    public static int glassy_rounded_light = 2131231092;

    public static int gmail = 2131231093;

    public static int gradiant_blue = 2131231096;

    public static int gradiant_green = 2131231097;

    public static int gradiant_green_reverse = 2131231098;

    public static int gradiant_normal = 2131231099;

    public static int gradiant_pink = 2131231100;

    public static int gradiant_red = 2131231101;

    public static int gray_bouble = 2131231102;

    public static int gray_btn = 2131231103;

    public static int gray_btn_dark = 2131231104;

    public static int green_bouble = 2131231105;

    public static int green_btn = 2131231106;

    public static int green_btn_dark = 2131231107;

    public static int happy = 2131231108;

    public static int headphones = 2131231109;

    public static int highlighted_dark = 2131231110;

    public static int hourglass = 2131231111;

    public static int ic_add = 2131231112;

    public static int ic_attach = 2131231115;

    public static int ic_avatar = 2131231116;

    public static int ic_bell = 2131231117;

    public static int ic_block = 2131231118;

    public static int ic_block_user = 2131231119;

    public static int ic_block_user_dark = 2131231120;

    public static int ic_blue_banner = 2131231121;

    public static int ic_bookmark = 2131231122;

    public static int ic_bookmarked = 2131231123;

    public static int ic_clear_list = 2131231131;

    public static int ic_comment = 2131231133;

    public static int ic_cup = 2131231134;

    public static int ic_dashboard_black_24dp = 2131231135;

    public static int ic_donate = 2131231136;

    public static int ic_donate1 = 2131231137;

    public static int ic_donate2 = 2131231138;

    public static int ic_donate3 = 2131231139;

    public static int ic_donate4 = 2131231140;

    public static int ic_double_q = 2131231141;

    public static int ic_download = 2131231142;

    public static int ic_female = 2131231143;

    public static int ic_filter = 2131231144;

    public static int ic_fullscreen = 2131231146;

    public static int ic_goal = 2131231147;

    public static int ic_goal_reached = 2131231148;

    public static int ic_google = 2131231149;

    public static int ic_green_banner = 2131231150;

    public static int ic_help = 2131231151;

    public static int ic_history = 2131231152;

    public static int ic_home_black_24dp = 2131231153;

    public static int ic_launcher_background = 2131231155;

    public static int ic_like = 2131231156;

    public static int ic_liked = 2131231157;

    public static int ic_main_donate = 2131231161;

    public static int ic_male = 2131231162;

    public static int ic_melody = 2131231163;

    public static int ic_minimize = 2131231164;

    public static int ic_more = 2131231165;

    public static int ic_more_horiz = 2131231166;

    public static int ic_nav_gap = 2131231171;

    public static int ic_nav_gap_dark = 2131231172;

    public static int ic_new = 2131231173;

    public static int ic_next = 2131231174;

    public static int ic_no_bookmark_dark = 2131231175;

    public static int ic_no_bookmark_light = 2131231176;

    public static int ic_no_comment_dark = 2131231177;

    public static int ic_no_comment_light = 2131231178;

    public static int ic_no_liked_yet_dark = 2131231179;

    public static int ic_no_liked_yet_light = 2131231180;

    public static int ic_no_note_dark = 2131231181;

    public static int ic_no_note_light = 2131231182;

    public static int ic_no_post_yet_dark = 2131231183;

    public static int ic_no_post_yet_light = 2131231184;

    public static int ic_notifications_black_24dp = 2131231185;

    public static int ic_pin = 2131231186;

    public static int ic_play = 2131231187;

    public static int ic_post_not_founded_dark = 2131231188;

    public static int ic_post_not_founded_light = 2131231189;

    public static int ic_question_not_founded_dark = 2131231190;

    public static int ic_question_not_founded_light = 2131231191;

    public static int ic_refresh = 2131231192;

    public static int ic_replay_bob = 2131231194;

    public static int ic_reply = 2131231195;

    public static int ic_reply_to_you = 2131231196;

    public static int ic_rotate = 2131231197;

    public static int ic_round_clear_24 = 2131231200;

    public static int ic_safe_zone = 2131231201;

    public static int ic_search_bold = 2131231203;

    public static int ic_settings = 2131231204;

    public static int ic_small_dot = 2131231206;

    public static int ic_support = 2131231209;

    public static int ic_tanks = 2131231210;

    public static int ic_to_down = 2131231211;

    public static int ic_unlock = 2131231212;

    public static int ic_update = 2131231213;

    public static int ic_video_indecator = 2131231214;

    public static int info = 2131231215;

    public static int leftarrow = 2131231216;

    public static int light_card = 2131231217;

    public static int light_greeen = 2131231218;

    public static int light_greeen_dark = 2131231219;

    public static int like1 = 2131231220;

    public static int lock = 2131231221;

    public static int maze_mind = 2131231243;

    public static int mennu = 2131231244;

    public static int middle = 2131231245;

    public static int minus = 2131231246;

    public static int moon = 2131231247;

    public static int moon_halff = 2131231248;

    public static int more = 2131231249;

    public static int nav_book = 2131231287;

    public static int nav_book_fill = 2131231288;

    public static int nav_bottom_book_selector = 2131231289;

    public static int nav_bottom_home_selector = 2131231290;

    public static int nav_bottom_social_selector = 2131231291;

    public static int nav_bottom_timer_selector = 2131231292;

    public static int nav_home = 2131231293;

    public static int nav_home_fill = 2131231294;

    public static int nav_social = 2131231295;

    public static int nav_social_fill = 2131231296;

    public static int nav_timer = 2131231297;

    public static int nav_timer_fill = 2131231298;

    public static int newpm = 2131231300;

    public static int next_session = 2131231301;

    public static int night = 2131231302;

    public static int no_internet = 2131231303;

    public static int nocomment = 2131231304;

    public static int note = 2131231305;

    public static int notfound = 2131231306;

    public static int person_search = 2131231320;

    public static int plant2_shot = 2131231321;

    public static int play = 2131231322;

    public static int playlist_play_24 = 2131231323;

    public static int plus = 2131231324;

    public static int progress_back_dark = 2131231325;

    public static int progress_back_light = 2131231326;

    public static int progress_bar = 2131231327;

    public static int question = 2131231328;

    public static int radio = 2131231329;

    public static int red_background = 2131231330;

    public static int redo = 2131231331;

    public static int refresh = 2131231332;

    public static int repeat = 2131231333;

    public static int repeatdark = 2131231334;

    public static int reply_card = 2131231335;

    public static int restart = 2131231336;

    public static int ripple_color = 2131231337;

    public static int ripple_effects = 2131231338;

    public static int ripple_horizontal = 2131231339;

    public static int ripple_rounded = 2131231340;

    public static int ripple_surface = 2131231341;

    public static int rounded_button = 2131231342;

    public static int rounded_green_background = 2131231343;

    public static int rounded_green_gradiant = 2131231344;

    public static int rounded_light_green = 2131231345;

    public static int rounded_red_background = 2131231346;

    public static int rounded_red_budge = 2131231347;

    public static int rounded_red_budge_dark = 2131231348;

    public static int rounded_yellow_background = 2131231349;

    public static int s_hold = 2131231350;

    public static int s_pause = 2131231351;

    public static int s_play = 2131231352;

    public static int safe_zone_story_back = 2131231353;

    public static int search = 2131231354;

    public static int send = 2131231355;

    public static int send_load = 2131231356;

    public static int sent = 2131231357;

    public static int shapeborder = 2131231358;

    public static int share = 2131231359;

    public static int sick = 2131231360;

    public static int star = 2131231361;

    public static int stare = 2131231362;

    public static int stars = 2131231363;

    public static int stop = 2131231364;

    public static int story_studio = 2131231365;

    public static int sun = 2131231366;

    public static int texview_design = 2131231368;

    public static int texview_design_dark = 2131231369;

    public static int thumb_holder = 2131231370;

    public static int to_left = 2131231371;

    public static int to_right = 2131231372;

    public static int top_corner_round = 2131231375;

    public static int top_corner_round_borderless = 2131231376;

    public static int top_corner_round_borderless_dark = 2131231377;

    public static int top_corner_round_dark = 2131231378;

    public static int top_corner_rounded = 2131231379;

    public static int trashcan = 2131231380;

    public static int two_hand = 2131231381;

    public static int two_hand_warning = 2131231382;

    public static int undo = 2131231383;

    public static int white_rounded = 2131231384;

    public static int x = 2131231385;
  }

  public static final class font {
    private font() {}

    public static int shabnam = 2131296257;

    public static int shabnam_bold = 2131296258;

    public static int shabnam_light = 2131296259;

    public static int shabnam_medium = 2131296260;

    public static int shabnam_regular = 2131296261;
  }

  public static final class id {
    private id() {}

    public static int about_txt_ads = 2131361809;

    public static int about_txt_donate = 2131361810;

    public static int about_txt_donate_title = 2131361811;

    public static int about_txt_title = 2131361812;

    public static int aboutus = 2131361813;

    public static int action_add = 2131361849;

    public static int action_mylikes = 2131361866;

    public static int action_myposts = 2131361867;

    public static int action_settings = 2131361868;

    public static int actions_layout = 2131361871;

    public static int activity_about_us_ = 2131361872;

    public static int activity_inner_list = 2131361874;

    public static int activity_main = 2131361875;

    public static int activity_note = 2131361876;

    public static int activity_notepad = 2131361877;

    public static int activity_setting = 2131361878;

    public static int add_cm = 2131361880;

    public static int add_manage_story = 2131361881;

    public static int add_new_timer_dialog_btn = 2131361882;

    public static int add_new_timer_dialog_edt = 2131361883;

    public static int add_new_timer_dialog_text = 2131361884;

    public static int add_new_timer_dialog_title = 2131361885;

    public static int add_note = 2131361886;

    public static int add_post_counter = 2131361887;

    public static int add_post_spinner = 2131361888;

    public static int add_post_text = 2131361889;

    public static int add_question_counter = 2131361890;

    public static int add_question_edt = 2131361891;

    public static int add_question_main_layout = 2131361892;

    public static int add_question_progress = 2131361893;

    public static int add_question_recycler = 2131361894;

    public static int add_question_spinner = 2131361895;

    public static int add_question_suggest_count = 2131361896;

    public static int add_radio_cancel_btn = 2131361897;

    public static int add_radio_edt_source = 2131361898;

    public static int add_radio_edt_title = 2131361899;

    public static int add_radio_icon = 2131361900;

    public static int add_radio_name = 2131361901;

    public static int add_radio_send_btn = 2131361902;

    public static int add_radio_size = 2131361903;

    public static int add_radio_suggest = 2131361904;

    public static int add_timer_checkbox = 2131361905;

    public static int add_video = 2131361906;

    public static int adviserview = 2131361909;

    public static int animated_dialog_first_btn = 2131361916;

    public static int animated_dialog_lottie = 2131361917;

    public static int animated_dialog_second_btn = 2131361918;

    public static int animated_dialog_text = 2131361919;

    public static int animated_dialog_title = 2131361920;

    public static int animated_progress_dialog_text = 2131361921;

    public static int animated_progress_lottie = 2131361922;

    public static int answer_activity_counter = 2131361923;

    public static int answer_activity_icon = 2131361924;

    public static int answer_activity_question = 2131361925;

    public static int answer_activity_username = 2131361926;

    public static int answer_bottom_loader = 2131361927;

    public static int answer_item_content = 2131361928;

    public static int answer_item_more = 2131361929;

    public static int answer_item_show_reply = 2131361930;

    public static int answer_item_username = 2131361931;

    public static int app_bar = 2131361932;

    public static int app_bar_layout = 2131361933;

    public static int appbar = 2131361934;

    public static int avatar = 2131361943;

    public static int avatar_note = 2131361944;

    public static int back = 2131361945;

    public static int back_g = 2131361946;

    public static int bbb = 2131361953;

    public static int bell = 2131361956;

    public static int block_desc = 2131361957;

    public static int block_item_bar = 2131361958;

    public static int block_item_count = 2131361959;

    public static int block_item_time = 2131361960;

    public static int block_sheet_clear_silents = 2131361961;

    public static int block_sheet_drag = 2131361962;

    public static int block_sheet_no_recent = 2131361963;

    public static int block_sheet_no_silent = 2131361964;

    public static int block_sheet_recent_recycler = 2131361965;

    public static int block_sheet_refresh = 2131361966;

    public static int block_sheet_silents = 2131361967;

    public static int block_sheet_silents_recycler = 2131361968;

    public static int block_timer = 2131361969;

    public static int blocked_chat_users_item_action = 2131361970;

    public static int blocked_chat_users_item_expire = 2131361971;

    public static int blocked_chat_users_item_hour = 2131361972;

    public static int blocked_chat_users_item_icon = 2131361973;

    public static int blocked_chat_users_item_username = 2131361974;

    public static int book_layout = 2131361976;

    public static int bottom_line = 2131361978;

    public static int bottom_loader = 2131361979;

    public static int breathe_counter = 2131361981;

    public static int breathe_counter_layout = 2131361982;

    public static int breathe_layout = 2131361983;

    public static int breathe_lottie = 2131361984;

    public static int breathe_text = 2131361985;

    public static int btCancel = 2131361991;

    public static int btSave = 2131361992;

    public static int btnRedo = 2131361993;

    public static int btnUndo = 2131361994;

    public static int btn_block_him = 2131361995;

    public static int btn_check_user = 2131361996;

    public static int btn_clean_chats = 2131361997;

    public static int btn_clean_star = 2131361998;

    public static int btn_confirm = 2131361999;

    public static int btn_contact_us = 2131362000;

    public static int btn_copy = 2131362001;

    public static int btn_delete = 2131362002;

    public static int btn_donate = 2131362003;

    public static int btn_edit = 2131362004;

    public static int btn_error = 2131362005;

    public static int btn_how_many = 2131362007;

    public static int btn_info = 2131362008;

    public static int btn_load_prepost_item = 2131362009;

    public static int btn_ok = 2131362010;

    public static int btn_password_ok = 2131362011;

    public static int btn_reset_cancel = 2131362012;

    public static int btn_reset_ok = 2131362013;

    public static int btn_save = 2131362014;

    public static int btn_show_bloks = 2131362015;

    public static int btn_show_clean_leagues = 2131362016;

    public static int btn_show_posts = 2131362017;

    public static int btn_show_preposts = 2131362018;

    public static int btn_show_question = 2131362019;

    public static int btn_show_questions = 2131362020;

    public static int btn_show_reports = 2131362021;

    public static int btt_main = 2131362022;

    public static int button1 = 2131362023;

    public static int button2 = 2131362024;

    public static int cancel_replay = 2131362035;

    public static int card = 2131362036;

    public static int card_add_answer = 2131362037;

    public static int card_adpter = 2131362038;

    public static int card_answer = 2131362039;

    public static int card_comment = 2131362040;

    public static int card_item_questoin = 2131362041;

    public static int card_know = 2131362042;

    public static int card_note = 2131362043;

    public static int card_radio = 2131362044;

    public static int card_should = 2131362045;

    public static int cardnote2 = 2131362046;

    public static int chart = 2131362054;

    public static int chart_item_p = 2131362055;

    public static int chart_item_pressure = 2131362056;

    public static int chart_item_pressure_icon = 2131362057;

    public static int chart_item_title = 2131362058;

    public static int chart_marker_layout = 2131362059;

    public static int chat_background = 2131362060;

    public static int chat_block_icon = 2131362061;

    public static int chat_blocked_count = 2131362062;

    public static int chat_celebrate_big = 2131362063;

    public static int chat_celebrate_layout = 2131362064;

    public static int chat_celebrate_small = 2131362065;

    public static int chat_celebrate_txt = 2131362066;

    public static int chat_item_content_text = 2131362067;

    public static int chat_item_date = 2131362068;

    public static int chat_item_days = 2131362069;

    public static int chat_item_days_receive = 2131362070;

    public static int chat_item_days_sent = 2131362071;

    public static int chat_item_reply_layout = 2131362072;

    public static int chat_item_reply_txt = 2131362073;

    public static int chat_item_sent_date = 2131362074;

    public static int chat_item_sent_text = 2131362075;

    public static int chat_item_star_img = 2131362076;

    public static int chat_item_stars = 2131362077;

    public static int chat_item_system_text = 2131362078;

    public static int chat_item_tick = 2131362079;

    public static int chat_item_to_you = 2131362080;

    public static int chat_item_username = 2131362081;

    public static int chat_item_username_reply = 2131362082;

    public static int chat_pin_cancel = 2131362083;

    public static int chat_pin_img = 2131362084;

    public static int chat_pin_layout = 2131362085;

    public static int chat_pin_txt = 2131362086;

    public static int chat_reply_txt = 2131362087;

    public static int chat_reply_txt_username = 2131362088;

    public static int check_btn = 2131362089;

    public static int chronometer = 2131362092;

    public static int cloud1 = 2131362099;

    public static int cloud2 = 2131362100;

    public static int collapsing_toolbar = 2131362102;

    public static int comment_counter = 2131362103;

    public static int comment_refresh_layout = 2131362104;

    public static int comment_reply_item_bar = 2131362105;

    public static int comment_reply_item_content = 2131362106;

    public static int comment_reply_item_date = 2131362107;

    public static int comment_reply_item_tick = 2131362108;

    public static int comment_reply_item_username = 2131362109;

    public static int constraintLayout = 2131362114;

    public static int contact_us_edt = 2131362115;

    public static int contactus = 2131362116;

    public static int container = 2131362117;

    public static int content_description = 2131362120;

    public static int content_layout = 2131362121;

    public static int content_note = 2131362122;

    public static int content_reset = 2131362123;

    public static int content_title = 2131362124;

    public static int coordinator = 2131362126;

    public static int crop = 2131362133;

    public static int crop_cancel = 2131362135;

    public static int cup = 2131362138;

    public static int decision_btn1 = 2131362146;

    public static int decision_btn2 = 2131362147;

    public static int decision_layout_btn = 2131362148;

    public static int decision_text = 2131362149;

    public static int desc_blok_item = 2131362154;

    public static int donate_seekbar = 2131362167;

    public static int donate_title_2 = 2131362168;

    public static int download_link = 2131362169;

    public static int edit_answer_dialog_btn = 2131362181;

    public static int edit_answer_dialog_counter = 2131362182;

    public static int edit_answer_dialog_edt = 2131362183;

    public static int edit_answer_dialog_spinner = 2131362184;

    public static int edit_answer_dialog_title = 2131362185;

    public static int edit_pass1 = 2131362186;

    public static int edit_pass2 = 2131362187;

    public static int edit_publish_story_dialog_btn = 2131362189;

    public static int edit_question_dialog_btn = 2131362191;

    public static int edit_question_dialog_spinner = 2131362192;

    public static int edit_question_dialog_title = 2131362193;

    public static int edit_question_dialog_txt = 2131362194;

    public static int edt_blok_admin = 2131362196;

    public static int edt_content_note = 2131362197;

    public static int edt_dialog_text = 2131362198;

    public static int edt_donate_amount = 2131362199;

    public static int edt_lock = 2131362200;

    public static int edt_old_pass = 2131362201;

    public static int edt_pick_name = 2131362202;

    public static int edt_search = 2131362203;

    public static int edt_send_chat = 2131362204;

    public static int edt_title_note = 2131362205;

    public static int elder_all = 2131362207;

    public static int elder_answer = 2131362208;

    public static int elder_answer_reply = 2131362209;

    public static int elder_chat = 2131362210;

    public static int elder_comment = 2131362211;

    public static int elder_header = 2131362212;

    public static int elder_header_background = 2131362213;

    public static int elder_item_action_date = 2131362214;

    public static int elder_item_action_layout = 2131362215;

    public static int elder_item_action_type = 2131362216;

    public static int elder_item_action_undo_img = 2131362217;

    public static int elder_item_action_undo_layout = 2131362218;

    public static int elder_item_action_undo_txt = 2131362219;

    public static int elder_item_action_username = 2131362220;

    public static int elder_item_content_complete = 2131362221;

    public static int elder_item_content_content = 2131362222;

    public static int elder_item_content_date = 2131362223;

    public static int elder_item_content_layout = 2131362224;

    public static int elder_item_content_top_layout = 2131362225;

    public static int elder_item_content_username = 2131362226;

    public static int elder_post = 2131362227;

    public static int elder_question = 2131362228;

    public static int elder_recycler = 2131362229;

    public static int elder_refresh = 2131362230;

    public static int elder_reply = 2131362231;

    public static int elder_switch = 2131362232;

    public static int em_btm = 2131362233;

    public static int emergencyPlant = 2131362240;

    public static int emergency_fire = 2131362241;

    public static int emergency_fragment_container = 2131362242;

    public static int emergency_pattern_lottie = 2131362243;

    public static int emergency_progress = 2131362244;

    public static int emergency_progress_layout = 2131362245;

    public static int emergency_thumb_left = 2131362246;

    public static int emergency_thumb_right = 2131362247;

    public static int empty_story_img = 2131362248;

    public static int end = 2131362249;

    public static int error_layout = 2131362254;

    public static int etComment = 2131362255;

    public static int etName = 2131362256;

    public static int fab = 2131362309;

    public static int fab_save = 2131362310;

    public static int favorite = 2131362312;

    public static int favorited = 2131362313;

    public static int filter_posts_dialog_all = 2131362318;

    public static int filter_posts_dialog_all_type = 2131362319;

    public static int filter_posts_dialog_just_media = 2131362320;

    public static int filter_posts_dialog_just_text = 2131362321;

    public static int filter_posts_dialog_line = 2131362322;

    public static int filter_posts_dialog_no_boy = 2131362323;

    public static int filter_posts_dialog_no_girl = 2131362324;

    public static int filter_posts_dialog_title = 2131362325;

    public static int filter_posts_gender_group = 2131362326;

    public static int filter_posts_mode_group = 2131362327;

    public static int fingers = 2131362328;

    public static int get_old_pass = 2131362345;

    public static int good = 2131362350;

    public static int google_login_btn = 2131362351;

    public static int google_login_lottie = 2131362352;

    public static int google_login_text = 2131362353;

    public static int google_login_title = 2131362354;

    public static int grid_item_card = 2131362357;

    public static int grid_item_img = 2131362358;

    public static int grid_item_play = 2131362359;

    public static int grid_pass = 2131362360;

    public static int handlerTop = 2131362364;

    public static int home_bell_dot = 2131362374;

    public static int home_block_day = 2131362375;

    public static int home_block_icon = 2131362376;

    public static int home_block_layout = 2131362377;

    public static int home_block_txt = 2131362378;

    public static int home_notification_history = 2131362379;

    public static int horizontal_question_item_counter = 2131362381;

    public static int horizontal_question_item_img = 2131362382;

    public static int horizontal_question_item_layout = 2131362383;

    public static int horizontal_question_item_text = 2131362384;

    public static int horizontal_question_item_username = 2131362385;

    public static int horizontal_scroll = 2131362386;

    public static int how_many_count = 2131362387;

    public static int how_many_title = 2131362388;

    public static int how_old = 2131362389;

    public static int ibSubmit = 2131362390;

    public static int icon_toast = 2131362399;

    public static int icon_video_play = 2131362400;

    public static int image_message_profile = 2131362405;

    public static int img_1 = 2131362406;

    public static int img_2 = 2131362407;

    public static int img_3 = 2131362408;

    public static int img_add = 2131362409;

    public static int img_add_timer = 2131362410;

    public static int img_back = 2131362411;

    public static int img_card = 2131362412;

    public static int img_delete = 2131362413;

    public static int img_detail = 2131362414;

    public static int img_donate1 = 2131362415;

    public static int img_donate2 = 2131362416;

    public static int img_donate3 = 2131362417;

    public static int img_donate4 = 2131362418;

    public static int img_donate_edit = 2131362419;

    public static int img_emg = 2131362420;

    public static int img_error = 2131362421;

    public static int img_league_help = 2131362422;

    public static int img_main_donate = 2131362423;

    public static int img_menu = 2131362424;

    public static int img_more = 2131362425;

    public static int img_nav_gap = 2131362426;

    public static int img_note = 2131362427;

    public static int img_placeholder = 2131362428;

    public static int img_play_video = 2131362429;

    public static int img_prepost_item = 2131362430;

    public static int img_preview = 2131362431;

    public static int img_radio = 2131362432;

    public static int img_radio_layout_cancel = 2131362433;

    public static int img_return = 2131362434;

    public static int img_send_chat = 2131362435;

    public static int img_share = 2131362436;

    public static int img_to_down = 2131362437;

    public static int img_user_search = 2131362438;

    public static int img_username_icon = 2131362439;

    public static int import_data_progress = 2131362440;

    public static int import_data_text = 2131362441;

    public static int import_data_title = 2131362442;

    public static int info_layout = 2131362445;

    public static int item_age = 2131362450;

    public static int item_answer_tick = 2131362451;

    public static int item_comment_date = 2131362452;

    public static int item_comment_lottie = 2131362453;

    public static int item_comment_more = 2131362454;

    public static int item_comment_recycler_reply = 2131362455;

    public static int item_comment_show_reply = 2131362456;

    public static int item_comment_text = 2131362457;

    public static int item_comment_tick = 2131362458;

    public static int item_comment_username = 2131362459;

    public static int item_content = 2131362460;

    public static int item_double_q = 2131362461;

    public static int item_post_comment_count = 2131362462;

    public static int item_post_commnte = 2131362463;

    public static int item_post_content = 2131362464;

    public static int item_post_date = 2131362465;

    public static int item_post_image = 2131362466;

    public static int item_post_username = 2131362467;

    public static int item_receivee = 2131362468;

    public static int item_sent = 2131362469;

    public static int item_small_timer_chronometer = 2131362470;

    public static int item_small_timer_day = 2131362471;

    public static int item_suggest_card = 2131362472;

    public static int item_suggest_icon = 2131362473;

    public static int item_suggest_title = 2131362474;

    public static int item_target_day = 2131362475;

    public static int item_timer_action_layout = 2131362476;

    public static int item_timer_chronometer = 2131362477;

    public static int item_timer_day = 2131362478;

    public static int item_timer_layer = 2131362479;

    public static int item_timer_title = 2131362480;

    public static int ivCrop = 2131362482;

    public static int layout = 2131362486;

    public static int layout_leveled_timer = 2131362487;

    public static int layout_surface_view = 2131362488;

    public static int legue_coordinator = 2131362492;

    public static int legue_item_chronometer = 2131362493;

    public static int legue_item_layout = 2131362494;

    public static int legue_item_lottie = 2131362495;

    public static int legue_item_txt_day = 2131362496;

    public static int legue_item_username = 2131362497;

    public static int legue_layout = 2131362498;

    public static int legue_lottie = 2131362499;

    public static int legue_rank = 2131362500;

    public static int legue_size = 2131362501;

    public static int legue_text1 = 2131362502;

    public static int like = 2131362504;

    public static int like_counter = 2131362505;

    public static int liked = 2131362506;

    public static int lineTop = 2131362509;

    public static int listView = 2131362512;

    public static int ll = 2131362514;

    public static int llComment = 2131362515;

    public static int llName = 2131362516;

    public static int llRate = 2131362517;

    public static int ll_edt = 2131362518;

    public static int ll_main = 2131362519;

    public static int ll_main_search = 2131362520;

    public static int ll_pas = 2131362521;

    public static int ll_rec = 2131362522;

    public static int ll_sent = 2131362523;

    public static int ll_sky = 2131362524;

    public static int ll_small = 2131362525;

    public static int lll = 2131362526;

    public static int lln_cardnote = 2131362527;

    public static int lln_replay = 2131362528;

    public static int llnnote = 2131362529;

    public static int llsingle = 2131362530;

    public static int load_posts = 2131362531;

    public static int loading_lottie = 2131362532;

    public static int loading_txt = 2131362533;

    public static int lottie_video = 2131362536;

    public static int main = 2131362538;

    public static int main_card = 2131362539;

    public static int main_content = 2131362540;

    public static int main_cordinator = 2131362541;

    public static int main_fab = 2131362542;

    public static int main_layout = 2131362543;

    public static int main_pager = 2131362544;

    public static int main_scroll = 2131362545;

    public static int main_text_donate = 2131362546;

    public static int manage_story_back = 2131362548;

    public static int manage_story_big_btn = 2131362549;

    public static int manage_story_big_btn_title = 2131362550;

    public static int manage_story_big_icon = 2131362551;

    public static int manage_story_no_item = 2131362552;

    public static int manage_story_progress = 2131362553;

    public static int manage_story_title = 2131362554;

    public static int many_option_dialog_1 = 2131362555;

    public static int many_option_dialog_2 = 2131362556;

    public static int many_option_dialog_3 = 2131362557;

    public static int many_option_dialog_4 = 2131362558;

    public static int many_option_dialog_5 = 2131362559;

    public static int many_option_dialog_6 = 2131362560;

    public static int many_option_dialog_title = 2131362561;

    public static int minus = 2131362591;

    public static int mng_posts = 2131362593;

    public static int mobile_navigation = 2131362594;

    public static int modern = 2131362595;

    public static int more = 2131362602;

    public static int more_description = 2131362603;

    public static int more_title = 2131362604;

    public static int myAppbar = 2131362630;

    public static int my_inner_recycler = 2131362631;

    public static int my_posts = 2131362632;

    public static int my_recucler_view = 2131362633;

    public static int mycard = 2131362634;

    public static int mydt = 2131362635;

    public static int mysiwpe = 2131362636;

    public static int n_drawer = 2131362637;

    public static int n_view = 2131362638;

    public static int name_main = 2131362641;

    public static int nav_gmail = 2131362643;

    public static int nav_gmail_layout = 2131362644;

    public static int nav_name = 2131362645;

    public static int nav_setting = 2131362646;

    public static int nav_setting_layout = 2131362647;

    public static int nav_user_icon = 2131362648;

    public static int nav_username_layout = 2131362649;

    public static int nav_view = 2131362650;

    public static int navigation_books = 2131362657;

    public static int navigation_home = 2131362659;

    public static int navigation_social = 2131362660;

    public static int navigation_timer = 2131362661;

    public static int new_img = 2131362663;

    public static int new_text = 2131362664;

    public static int newpm = 2131362665;

    public static int no_answer = 2131362667;

    public static int no_answer_img = 2131362668;

    public static int no_answer_text = 2131362669;

    public static int no_item_img = 2131362670;

    public static int no_item_layout = 2131362671;

    public static int no_item_text = 2131362672;

    public static int no_note_img = 2131362673;

    public static int no_note_layout = 2131362674;

    public static int no_post = 2131362675;

    public static int no_post_desc = 2131362676;

    public static int no_post_img = 2131362677;

    public static int no_post_text = 2131362678;

    public static int notification_history_item_desc = 2131362682;

    public static int notification_history_item_dot = 2131362683;

    public static int notification_history_item_layout = 2131362684;

    public static int notification_history_item_time = 2131362685;

    public static int notification_history_item_title = 2131362686;

    public static int notification_sheet_no_item = 2131362689;

    public static int notification_sheet_progress = 2131362690;

    public static int notification_sheet_recycler = 2131362691;

    public static int notification_sheet_title = 2131362692;

    public static int num = 2131362693;

    public static int one_line = 2131362698;

    public static int page = 2131362703;

    public static int pager = 2131362704;

    public static int pass_layout = 2131362710;

    public static int password_lottie = 2131362713;

    public static int pic_cool = 2131362722;

    public static int pic_emb = 2131362723;

    public static int pic_happy = 2131362724;

    public static int pic_sad = 2131362725;

    public static int pic_sick = 2131362726;

    public static int pie = 2131362727;

    public static int pin_dialog_img = 2131362729;

    public static int pin_dialog_text = 2131362730;

    public static int pin_dialog_tick = 2131362731;

    public static int pin_dialog_username = 2131362732;

    public static int placeholder = 2131362733;

    public static int plant = 2131362734;

    public static int play_radio_btn = 2131362735;

    public static int plus = 2131362736;

    public static int post_item_complete = 2131362739;

    public static int post_item_gender = 2131362740;

    public static int post_item_pin = 2131362741;

    public static int post_item_play = 2131362742;

    public static int post_item_tick = 2131362743;

    public static int post_title = 2131362744;

    public static int pressure_btn_start = 2131362746;

    public static int pressure_label_column = 2131362747;

    public static int pressure_label_high = 2131362748;

    public static int pressure_label_low = 2131362749;

    public static int pressure_label_medium = 2131362750;

    public static int pressure_label_noting = 2131362751;

    public static int pressure_label_veryHigh = 2131362752;

    public static int pressure_level_desc = 2131362753;

    public static int pressure_progress = 2131362754;

    public static int pressure_title = 2131362755;

    public static int progress = 2131362756;

    public static int progress_auto = 2131362757;

    public static int progress_dialog_action = 2131362759;

    public static int progress_dialog_cancel = 2131362760;

    public static int progress_dialog_progress = 2131362761;

    public static int progress_dialog_text = 2131362762;

    public static int progress_dialog_title = 2131362763;

    public static int progress_load_chats = 2131362765;

    public static int progress_login = 2131362766;

    public static int progress_question = 2131362767;

    public static int progress_reply = 2131362768;

    public static int progress_single_post = 2131362769;

    public static int progressbar = 2131362770;

    public static int progs = 2131362771;

    public static int question_item_content = 2131362772;

    public static int question_item_count = 2131362773;

    public static int question_item_gender = 2131362774;

    public static int question_item_icon_comment = 2131362775;

    public static int question_item_username = 2131362776;

    public static int question_suggest_count = 2131362777;

    public static int radio_btn_danger = 2131362779;

    public static int radio_btn_normal = 2131362780;

    public static int radio_dot = 2131362781;

    public static int radio_icon = 2131362782;

    public static int radio_img_add = 2131362783;

    public static int radio_img_cancel = 2131362784;

    public static int radio_img_min = 2131362785;

    public static int radio_item_icon = 2131362786;

    public static int radio_item_play_btn = 2131362787;

    public static int radio_item_source = 2131362788;

    public static int radio_item_title = 2131362789;

    public static int radio_layout = 2131362790;

    public static int radio_layout_seekbar = 2131362791;

    public static int radio_layout_timer = 2131362792;

    public static int radio_layout_title = 2131362793;

    public static int radio_mode = 2131362794;

    public static int radio_play_btn = 2131362795;

    public static int radio_progress = 2131362796;

    public static int radio_seekbar = 2131362797;

    public static int radio_timer = 2131362798;

    public static int radio_top_layout = 2131362799;

    public static int radio_txt_source = 2131362800;

    public static int radio_txt_title = 2131362801;

    public static int reason1 = 2131362803;

    public static int reason10 = 2131362804;

    public static int reason2 = 2131362805;

    public static int reason3 = 2131362806;

    public static int reason5 = 2131362807;

    public static int reason6 = 2131362808;

    public static int reason7 = 2131362809;

    public static int reason8 = 2131362810;

    public static int reason9 = 2131362811;

    public static int reason_report_dialog_counter = 2131362812;

    public static int reason_report_dialog_edt = 2131362813;

    public static int reason_report_dialog_group = 2131362814;

    public static int reason_report_dialog_radio1 = 2131362815;

    public static int reason_report_dialog_radio2 = 2131362816;

    public static int reason_report_dialog_radio3 = 2131362817;

    public static int reason_report_dialog_radio4 = 2131362818;

    public static int reason_report_dialog_radio5 = 2131362819;

    public static int reason_report_dialog_send = 2131362820;

    public static int recent_in_chat_item_day = 2131362821;

    public static int recent_in_chat_item_layout = 2131362822;

    public static int recent_in_chat_item_silent = 2131362823;

    public static int recent_in_chat_item_username = 2131362824;

    public static int recucler_innerlist = 2131362829;

    public static int recycler_answers = 2131362830;

    public static int recycler_auto = 2131362831;

    public static int recycler_book = 2131362832;

    public static int recycler_chat = 2131362833;

    public static int recycler_manage_story = 2131362834;

    public static int recycler_mng_blok = 2131362835;

    public static int recycler_mng_question = 2131362836;

    public static int recycler_other_legue = 2131362837;

    public static int recycler_post = 2131362838;

    public static int recycler_posts = 2131362839;

    public static int recycler_prepost = 2131362840;

    public static int recycler_question = 2131362841;

    public static int recycler_question_horizontal = 2131362842;

    public static int recycler_radio = 2131362843;

    public static int recycler_replys = 2131362844;

    public static int recycler_search = 2131362845;

    public static int recycler_single_post = 2131362846;

    public static int recycler_steps = 2131362847;

    public static int recycler_timers = 2131362848;

    public static int recycler_top_legue = 2131362849;

    public static int refresh_post = 2131362850;

    public static int register_btn_enter = 2131362851;

    public static int register_edt_username = 2131362852;

    public static int register_icon_error = 2131362853;

    public static int register_layout_error = 2131362854;

    public static int register_lottie = 2131362855;

    public static int register_recycler = 2131362856;

    public static int register_text_error = 2131362857;

    public static int register_title = 2131362858;

    public static int register_title2 = 2131362859;

    public static int register_title3 = 2131362860;

    public static int register_username_char_count = 2131362861;

    public static int reply_item_content = 2131362863;

    public static int reply_item_username = 2131362864;

    public static int report_dialog_temp_arrow = 2131362865;

    public static int report_dialog_temp_clock = 2131362866;

    public static int report_dialog_temp_layout = 2131362867;

    public static int report_item_date = 2131362869;

    public static int report_item_txt = 2131362870;

    public static int reset_card = 2131362873;

    public static int reset_main_timer_lottie = 2131362874;

    public static int room_big_lottie = 2131362882;

    public static int room_lottie = 2131362883;

    public static int room_txt_loading = 2131362884;

    public static int rotate = 2131362886;

    public static int scroll = 2131362895;

    public static int search = 2131362900;

    public static int search_history_recycler = 2131362908;

    public static int search_progress = 2131362911;

    public static int search_result_recycler = 2131362912;

    public static int search_toolbar = 2131362914;

    public static int send_post = 2131362933;

    public static int send_question = 2131362934;

    public static int slideshow = 2131362944;

    public static int small_chronomter = 2131362945;

    public static int smileView = 2131362946;

    public static int social_post_add = 2131362951;

    public static int social_post_filter = 2131362952;

    public static int social_post_filter_budget = 2131362953;

    public static int social_post_search = 2131362954;

    public static int social_posts_lottie = 2131362955;

    public static int social_question_add = 2131362956;

    public static int social_question_filter = 2131362957;

    public static int social_question_filter_budget = 2131362958;

    public static int social_question_lottie = 2131362959;

    public static int social_question_search = 2131362960;

    public static int spinner_item_txt = 2131362965;

    public static int spinner_theme = 2131362966;

    public static int start = 2131362976;

    public static int step_day = 2131362983;

    public static int step_text = 2131362984;

    public static int story_author = 2131362986;

    public static int story_end_animate = 2131362987;

    public static int story_manage_item_date = 2131362988;

    public static int story_manage_item_gender = 2131362989;

    public static int story_manage_item_layout = 2131362990;

    public static int story_manage_item_leftLayout = 2131362991;

    public static int story_manage_item_pressure = 2131362992;

    public static int story_manage_item_pressure_icon = 2131362993;

    public static int story_manage_item_size = 2131362994;

    public static int story_manage_item_state = 2131362995;

    public static int story_manage_item_title = 2131362996;

    public static int story_manage_item_username = 2131362997;

    public static int story_manage_tabs = 2131362998;

    public static int story_play_img = 2131362999;

    public static int story_progress = 2131363000;

    public static int story_publish_dialog_counter = 2131363001;

    public static int story_publish_dialog_gender_spinner = 2131363002;

    public static int story_publish_dialog_gender_txt = 2131363003;

    public static int story_publish_dialog_pressure_spinner = 2131363004;

    public static int story_publish_dialog_pressure_txt = 2131363005;

    public static int story_publish_dialog_size = 2131363006;

    public static int story_publish_dialog_summary = 2131363007;

    public static int story_publish_dialog_time_layout = 2131363008;

    public static int story_publish_dialog_title = 2131363009;

    public static int story_publish_dialog_title_txt = 2131363010;

    public static int story_tab_my = 2131363011;

    public static int story_tab_recent = 2131363012;

    public static int story_text = 2131363013;

    public static int story_title_txt = 2131363014;

    public static int stroy_studio = 2131363016;

    public static int studio_main = 2131363017;

    public static int studio_preview_content = 2131363018;

    public static int studio_preview_controlPanel = 2131363019;

    public static int studio_preview_index = 2131363020;

    public static int studio_preview_noItem = 2131363021;

    public static int studio_preview_play = 2131363022;

    public static int studio_preview_playlist = 2131363023;

    public static int studio_preview_progressLayout = 2131363024;

    public static int studio_preview_safe = 2131363025;

    public static int studio_preview_safeZone = 2131363026;

    public static int studio_preview_story_progress = 2131363027;

    public static int studio_preview_timer = 2131363028;

    public static int studio_recycler = 2131363029;

    public static int studio_redo = 2131363030;

    public static int studio_story_add = 2131363031;

    public static int studio_story_dialog_all_preview = 2131363032;

    public static int studio_story_dialog_counter = 2131363033;

    public static int studio_story_dialog_edt = 2131363034;

    public static int studio_story_dialog_length = 2131363035;

    public static int studio_story_dialog_minus = 2131363036;

    public static int studio_story_dialog_plus = 2131363037;

    public static int studio_story_dialog_publish = 2131363038;

    public static int studio_story_dialog_radio_fade = 2131363039;

    public static int studio_story_dialog_radio_type = 2131363040;

    public static int studio_story_dialog_send = 2131363041;

    public static int studio_story_dialog_single_preview = 2131363042;

    public static int studio_story_dialog_single_preview_item = 2131363043;

    public static int studio_story_dialog_single_preview_txt = 2131363044;

    public static int studio_story_layout = 2131363045;

    public static int studio_story_time = 2131363046;

    public static int studio_undo = 2131363047;

    public static int suggest_move_edt = 2131363050;

    public static int suggest_move_layout = 2131363051;

    public static int suggest_move_send = 2131363052;

    public static int suggest_next_btn = 2131363053;

    public static int suggest_progress = 2131363054;

    public static int suggest_recycler = 2131363055;

    public static int suggest_title = 2131363056;

    public static int suggest_top_layout = 2131363057;

    public static int summary_chart = 2131363058;

    public static int summary_draw_hint_txt = 2131363059;

    public static int summary_draw_layout = 2131363060;

    public static int summary_end_animate = 2131363061;

    public static int summary_exit_txt = 2131363062;

    public static int summary_time_line = 2131363063;

    public static int summary_time_txt = 2131363064;

    public static int summary_title = 2131363065;

    public static int sun = 2131363066;

    public static int sure_layout = 2131363067;

    public static int swipe_actions = 2131363069;

    public static int swipe_down = 2131363070;

    public static int switch_chat_sound = 2131363071;

    public static int switch_lock = 2131363072;

    public static int switch_terms_remind = 2131363073;

    public static int tabItem = 2131363074;

    public static int tabItem1 = 2131363075;

    public static int tabItem2 = 2131363076;

    public static int tabItem3 = 2131363077;

    public static int tabItem4 = 2131363078;

    public static int tabItem5 = 2131363079;

    public static int tabItem6 = 2131363080;

    public static int tabItem7 = 2131363081;

    public static int tabs = 2131363083;

    public static int tag_item = 2131363088;

    public static int terms_check_dialog = 2131363112;

    public static int terms_txt_dialog = 2131363113;

    public static int text = 2131363114;

    public static int text1 = 2131363115;

    public static int text10 = 2131363116;

    public static int text2 = 2131363117;

    public static int text4 = 2131363118;

    public static int text9 = 2131363119;

    public static int textSize = 2131363121;

    public static int textTime = 2131363125;

    public static int textTimeSelection = 2131363126;

    public static int textView = 2131363128;

    public static int text_dashboard = 2131363129;

    public static int text_day = 2131363130;

    public static int text_desc_legue = 2131363131;

    public static int text_info = 2131363132;

    public static int text_message_body = 2131363136;

    public static int text_message_time = 2131363137;

    public static int text_notifications = 2131363138;

    public static int text_placeholder = 2131363139;

    public static int text_rec_replay = 2131363140;

    public static int text_sent_replay = 2131363141;

    public static int text_terms = 2131363142;

    public static int text_title_legue = 2131363143;

    public static int timeLine = 2131363153;

    public static int timeLineBar = 2131363154;

    public static int timeLineView = 2131363155;

    public static int timeText = 2131363156;

    public static int timeVideoView = 2131363157;

    public static int timer_item_action_detail = 2131363158;

    public static int timer_item_action_remove = 2131363159;

    public static int timer_item_action_reset = 2131363160;

    public static int timer_layout = 2131363161;

    public static int timer_progressbar = 2131363162;

    public static int timer_switch = 2131363163;

    public static int timer_viewpager = 2131363164;

    public static int title = 2131363165;

    public static int title2 = 2131363166;

    public static int title_reset = 2131363168;

    public static int title_today = 2131363170;

    public static int title_toolbar = 2131363171;

    public static int titlet = 2131363172;

    public static int titlet_note = 2131363173;

    public static int to_right = 2131363174;

    public static int toast = 2131363175;

    public static int toast_text = 2131363176;

    public static int today_hits = 2131363177;

    public static int toolbar = 2131363179;

    public static int ttttt = 2131363194;

    public static int tvComment = 2131363195;

    public static int tvDate = 2131363196;

    public static int tvLineCount = 2131363197;

    public static int tvName = 2131363198;

    public static int tvfree = 2131363199;

    public static int tvfronydate = 2131363200;

    public static int two_hand_warning_desc = 2131363201;

    public static int two_hand_warning_icon = 2131363202;

    public static int two_hand_warning_layout = 2131363203;

    public static int two_hand_warning_title = 2131363204;

    public static int two_handed_img = 2131363205;

    public static int two_handed_lottie = 2131363206;

    public static int two_handed_text = 2131363207;

    public static int txt1 = 2131363208;

    public static int txt_content_prepost_item = 2131363209;

    public static int txt_delete = 2131363210;

    public static int txt_detail = 2131363211;

    public static int txt_diff_league = 2131363212;

    public static int txt_donate_unit = 2131363213;

    public static int txt_error = 2131363214;

    public static int txt_header = 2131363215;

    public static int txt_imboy = 2131363216;

    public static int txt_imgirl = 2131363217;

    public static int txt_item_donate = 2131363218;

    public static int txt_new_posts = 2131363219;

    public static int txt_new_question = 2131363220;

    public static int txt_password_desc = 2131363221;

    public static int txt_reset = 2131363222;

    public static int txt_should_know = 2131363223;

    public static int txt_support = 2131363224;

    public static int txt_tags_prepost_item = 2131363225;

    public static int txt_terms = 2131363226;

    public static int txt_thats_why = 2131363227;

    public static int txt_username_blok_item = 2131363228;

    public static int txt_username_prepost_item = 2131363229;

    public static int txtfree = 2131363230;

    public static int txtgood = 2131363231;

    public static int typer_lottie = 2131363232;

    public static int typers_text = 2131363233;

    public static int update = 2131363238;

    public static int update_btn = 2131363239;

    public static int update_ll = 2131363240;

    public static int update_result = 2131363241;

    public static int user_search_img = 2131363243;

    public static int user_search_item_arrow = 2131363244;

    public static int user_search_item_avatar = 2131363245;

    public static int user_search_item_block = 2131363246;

    public static int user_search_item_layout = 2131363247;

    public static int user_search_item_username = 2131363248;

    public static int vertical_line = 2131363249;

    public static int video1_view = 2131363250;

    public static int video_loader = 2131363252;

    public static int vpr = 2131363260;

    public static int warning_text = 2131363261;

    public static int welcome_layout = 2131363266;

    public static int welcome_lottie = 2131363267;

    public static int welcome_maze = 2131363268;

    public static int welcome_text = 2131363269;

    public static int x = 2131363277;

    public static int your_bset = 2131363278;
  }

  public static final class layout {
    private layout() {}

    public static int activity_about_us_ = 2131558428;

    public static int activity_add_post = 2131558429;

    public static int activity_add_question = 2131558430;

    public static int activity_admin_dash = 2131558431;

    public static int activity_answers = 2131558432;

    public static int activity_block_detail = 2131558433;

    public static int activity_chat = 2131558434;

    public static int activity_connect_to_us = 2131558435;

    public static int activity_cropper = 2131558436;

    public static int activity_donate = 2131558437;

    public static int activity_elder = 2131558438;

    public static int activity_emergency = 2131558439;

    public static int activity_google_login = 2131558440;

    public static int activity_inner = 2131558441;

    public static int activity_inner_list = 2131558442;

    public static int activity_legue = 2131558443;

    public static int activity_login = 2131558444;

    public static int activity_main = 2131558445;

    public static int activity_main2 = 2131558446;

    public static int activity_mng_block = 2131558447;

    public static int activity_myposts = 2131558448;

    public static int activity_note = 2131558449;

    public static int activity_notepad = 2131558450;

    public static int activity_password = 2131558451;

    public static int activity_prepost = 2131558452;

    public static int activity_preview_studio = 2131558453;

    public static int activity_question_mng = 2131558454;

    public static int activity_questions = 2131558455;

    public static int activity_radio = 2131558456;

    public static int activity_register = 2131558457;

    public static int activity_room = 2131558458;

    public static int activity_search = 2131558459;

    public static int activity_setting = 2131558460;

    public static int activity_show_posts = 2131558461;

    public static int activity_single_post = 2131558462;

    public static int activity_social = 2131558463;

    public static int activity_story_manage = 2131558464;

    public static int activity_story_studio = 2131558465;

    public static int activity_terms = 2131558466;

    public static int activity_trim = 2131558467;

    public static int activity_update = 2131558468;

    public static int activity_user_search = 2131558469;

    public static int activity_video_player = 2131558470;

    public static int activity_warning = 2131558471;

    public static int adapter_cardview = 2131558472;

    public static int add_new_timer_dialog = 2131558473;

    public static int add_radio_dialog = 2131558474;

    public static int age_item = 2131558475;

    public static int animated_dialog = 2131558476;

    public static int animated_progress_dialog = 2131558477;

    public static int answer_item = 2131558478;

    public static int avtivity_emergensy = 2131558479;

    public static int block_bottom_sheet = 2131558480;

    public static int blocked_chat_users_item = 2131558481;

    public static int blok_item = 2131558482;

    public static int card_note = 2131558485;

    public static int chart_marker = 2131558486;

    public static int chat_item = 2131558487;

    public static int chat_item_2 = 2131558488;

    public static int chat_item_3 = 2131558489;

    public static int chat_item_sys = 2131558490;

    public static int comment_reply_item = 2131558491;

    public static int commnet_activity = 2131558492;

    public static int dialog_text = 2131558511;

    public static int edit_answer_dialog = 2131558512;

    public static int edit_question_dialog = 2131558513;

    public static int elder_item = 2131558514;

    public static int filter_post_dialog = 2131558526;

    public static int fragment_book = 2131558527;

    public static int fragment_breathe = 2131558528;

    public static int fragment_chart = 2131558529;

    public static int fragment_comments = 2131558530;

    public static int fragment_count_down = 2131558531;

    public static int fragment_dashboard = 2131558532;

    public static int fragment_decision = 2131558533;

    public static int fragment_form = 2131558534;

    public static int fragment_home = 2131558535;

    public static int fragment_loading = 2131558536;

    public static int fragment_notifications = 2131558537;

    public static int fragment_page = 2131558538;

    public static int fragment_pie = 2131558539;

    public static int fragment_show_posts = 2131558540;

    public static int fragment_social = 2131558541;

    public static int fragment_story = 2131558542;

    public static int fragment_summery = 2131558543;

    public static int fragment_time_counter = 2131558544;

    public static int fragment_timer = 2131558545;

    public static int fragment_today_tips = 2131558546;

    public static int fragment_two_hand_guide = 2131558547;

    public static int fragment_welcome = 2131558548;

    public static int grid_item = 2131558575;

    public static int horizontal_question_item = 2131558576;

    public static int how_many_day_dialog = 2131558577;

    public static int import_data_dialog = 2131558580;

    public static int item_chat_recived = 2131558581;

    public static int item_chat_sent = 2131558582;

    public static int item_commetn = 2131558583;

    public static int item_new = 2131558584;

    public static int item_post_recycler = 2131558585;

    public static int legue_item = 2131558586;

    public static int lock_screen_dialog = 2131558587;

    public static int many_option_dialog = 2131558593;

    public static int modern_timer = 2131558608;

    public static int more_post_dialog = 2131558609;

    public static int navagtion_activity_main = 2131558643;

    public static int navigation_layout = 2131558644;

    public static int notificaiton_sheet = 2131558645;

    public static int notification_hisrory_item = 2131558648;

    public static int pass_item = 2131558662;

    public static int pin_dialog = 2131558663;

    public static int preposts_item = 2131558664;

    public static int pressure_fragemnt = 2131558665;

    public static int progress_dialog = 2131558666;

    public static int question_item = 2131558667;

    public static int radio_item = 2131558668;

    public static int recent_in_chat_item = 2131558669;

    public static int reply_item = 2131558670;

    public static int report_item = 2131558671;

    public static int report_reason_dialog = 2131558672;

    public static int report_temp_dialog = 2131558673;

    public static int restart_main_timer_dialog = 2131558674;

    public static int row = 2131558675;

    public static int spiner_item = 2131558679;

    public static int stem_item = 2131558680;

    public static int story_manage_item = 2131558681;

    public static int story_publish_dialog = 2131558682;

    public static int studio_story_dialog = 2131558683;

    public static int studio_story_edit = 2131558684;

    public static int studio_story_item = 2131558685;

    public static int suggest_fragment = 2131558686;

    public static int suggest_item = 2131558687;

    public static int tag_item = 2131558689;

    public static int terms_dilaog = 2131558696;

    public static int timer_item = 2131558697;

    public static int toast = 2131558698;

    public static int toolbar_layout = 2131558699;

    public static int user_search_item = 2131558700;

    public static int view_time_line = 2131558701;
  }

  public static final class menu {
    private menu() {}

    public static int bottom_nav_menu = 2131689472;

    public static int menu_questions = 2131689474;

    public static int menu_show_posts = 2131689475;

    public static int navigation_item = 2131689476;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131755008;

    public static int ic_launcher_background = 2131755009;

    public static int ic_launcher_foreground = 2131755010;

    public static int ic_launcher_round = 2131755011;
  }

  public static final class navigation {
    private navigation() {}

    public static int mobile_navigation = 2131820544;
  }

  public static final class raw {
    private raw() {}

    public static int received_sound = 2131951616;

    public static int sent_sound = 2131951617;
  }

  public static final class string {
    private string() {}

    public static int action_settings = 2132017179;

    public static int ad_title = 2132017180;

    public static int add_question_info = 2132017181;

    public static int add_reply = 2132017182;

    public static int add_story = 2132017183;

    public static int add_widget = 2132017184;

    public static int all = 2132017185;

    public static int already_removed = 2132017186;

    public static int already_tanks = 2132017187;

    public static int answer = 2132017190;

    public static int answer_not_founded = 2132017191;

    public static int answer_reply = 2132017192;

    public static int app_name = 2132017193;

    public static int appwidget_text = 2132017195;

    public static int bock_detail_desc = 2132017196;

    public static int cancel_silent = 2132017211;

    public static int changes_saved_successfully = 2132017212;

    public static int chat = 2132017216;

    public static int clean_up = 2132017217;

    public static int clean_up_history = 2132017218;

    public static int comment = 2132017220;

    public static int configure = 2132017239;

    public static int confirm = 2132017240;

    public static int connected = 2132017241;

    public static int connection_failed = 2132017242;

    public static int connection_failed_desc = 2132017243;

    public static int continue_session = 2132017246;

    public static int create_new_note = 2132017248;

    public static int create_new_note_desc = 2132017249;

    public static int create_story_empty = 2132017250;

    public static int create_story_text = 2132017251;

    public static int create_story_text_desc = 2132017252;

    public static int default_web_client_id = 2132017254;

    public static int donate_item1 = 2132017257;

    public static int donate_item2 = 2132017258;

    public static int donate_item3 = 2132017259;

    public static int donate_item4 = 2132017260;

    public static int donate_text = 2132017261;

    public static int dont_show_any_more = 2132017262;

    public static int dont_show_boys_posts = 2132017263;

    public static int dont_show_boys_question = 2132017264;

    public static int dont_show_girls_posts = 2132017265;

    public static int dont_show_girls_question = 2132017266;

    public static int drafted_story = 2132017267;

    public static int edit = 2132017268;

    public static int edit_question = 2132017269;

    public static int elder_manage = 2132017270;

    public static int email_support = 2132017271;

    public static int emergency_welcome = 2132017272;

    public static int empty_list = 2132017273;

    public static int error_processing = 2132017276;

    public static int error_processing_desc = 2132017277;

    public static int error_when_receiving = 2132017278;

    public static int error_when_receiving_desc = 2132017279;

    public static int example_story = 2132017280;

    public static int exit = 2132017281;

    public static int filter_posts = 2132017342;

    public static int filter_question = 2132017343;

    public static int firebase_database_url = 2132017344;

    public static int gcm_defaultSenderId = 2132017439;

    public static int google_api_key = 2132017440;

    public static int google_app_id = 2132017441;

    public static int google_crash_reporting_api_key = 2132017442;

    public static int google_storage_bucket = 2132017443;

    public static int hello_blank_fragment = 2132017444;

    public static int high = 2132017446;

    public static int how_much_pressure = 2132017447;

    public static int internet_failed = 2132017454;

    public static int internet_failed_desc = 2132017455;

    public static int item_not_founded = 2132017456;

    public static int join_chat = 2132017458;

    public static int just_media = 2132017459;

    public static int just_text = 2132017460;

    public static int kilobyte = 2132017461;

    public static int league_ad_desc = 2132017462;

    public static int league_help_long = 2132017463;

    public static int limition_no_over = 2132017473;

    public static int long_term = 2132017474;

    public static int long_text = 2132017475;

    public static int low = 2132017476;

    public static int max_delete_per_day = 2132017514;

    public static int max_edit_per_day = 2132017515;

    public static int media_post_sent_successfully = 2132017516;

    public static int medium = 2132017517;

    public static int megabyte = 2132017518;

    public static int need_support = 2132017583;

    public static int new_notification_received = 2132017584;

    public static int no = 2132017585;

    public static int no_answer_yet = 2132017586;

    public static int no_bookmark_yet = 2132017587;

    public static int no_liked_yet = 2132017588;

    public static int no_notification_yet = 2132017589;

    public static int not_silent_yet = 2132017591;

    public static int nothing = 2132017592;

    public static int notification_history = 2132017593;

    public static int offline_mode = 2132017594;

    public static int ok = 2132017595;

    public static int one_day = 2132017596;

    public static int one_hour = 2132017597;

    public static int options = 2132017598;

    public static int please_waite = 2132017607;

    public static int post = 2132017608;

    public static int post_not_founded = 2132017609;

    public static int post_removed = 2132017610;

    public static int post_sent_successfully = 2132017611;

    public static int prepare_for_new_ver = 2132017612;

    public static int prepare_for_publish = 2132017613;

    public static int pressure_level_desc = 2132017614;

    public static int project_id = 2132017615;

    public static int question = 2132017616;

    public static int question_is_repetitive = 2132017617;

    public static int question_not_founded = 2132017618;

    public static int reason1 = 2132017619;

    public static int reason10 = 2132017620;

    public static int reason2 = 2132017621;

    public static int reason3 = 2132017622;

    public static int reason4 = 2132017623;

    public static int reason5 = 2132017624;

    public static int reason6 = 2132017625;

    public static int reason7 = 2132017626;

    public static int reason8 = 2132017627;

    public static int recent_questions = 2132017628;

    public static int recently_chats = 2132017629;

    public static int recycle_bin = 2132017630;

    public static int refresh = 2132017631;

    public static int reject = 2132017632;

    public static int remove = 2132017633;

    public static int remove_all = 2132017634;

    public static int remove_pin = 2132017635;

    public static int removed = 2132017636;

    public static int repeated_request = 2132017637;

    public static int reply = 2132017638;

    public static int report = 2132017639;

    public static int report_notification = 2132017640;

    public static int report_reason_1 = 2132017641;

    public static int report_reason_2 = 2132017642;

    public static int report_reason_3 = 2132017643;

    public static int report_reason_4 = 2132017644;

    public static int report_reason_5 = 2132017645;

    public static int report_reason_6 = 2132017646;

    public static int report_temp = 2132017647;

    public static int reported = 2132017648;

    public static int reported_already = 2132017649;

    public static int reporting_failed = 2132017650;

    public static int response = 2132017651;

    public static int restore = 2132017652;

    public static int restoring = 2132017653;

    public static int save_changes = 2132017654;

    public static int scenario_breathe = 2132017655;

    public static int scenario_decision = 2132017656;

    public static int scenario_story = 2132017657;

    public static int scenario_suggest_chat = 2132017658;

    public static int scenario_suggest_notes = 2132017659;

    public static int scenario_suggest_posts = 2132017660;

    public static int scenario_unknown = 2132017661;

    public static int section_format = 2132017666;

    public static int see_more = 2132017667;

    public static int select_reason_error = 2132017668;

    public static int send = 2132017669;

    public static int sending = 2132017670;

    public static int sent = 2132017671;

    public static int set_pin = 2132017672;

    public static int share = 2132017673;

    public static int sharing_id_not_allowed = 2132017674;

    public static int short_seconds = 2132017675;

    public static int short_term_title = 2132017676;

    public static int show_ad = 2132017677;

    public static int show_all = 2132017678;

    public static int show_posts = 2132017679;

    public static int silent = 2132017682;

    public static int silent_time = 2132017683;

    public static int start = 2132017684;

    public static int start_create_story = 2132017685;

    public static int story_limit_reached = 2132017687;

    public static int story_manage_desc = 2132017688;

    public static int story_not_founded = 2132017689;

    public static int story_sent_successfully = 2132017690;

    public static int story_state_published = 2132017691;

    public static int story_state_rejected = 2132017692;

    public static int story_state_saved = 2132017693;

    public static int story_state_sent = 2132017694;

    public static int studio_preview_no_item = 2132017695;

    public static int studio_preview_title = 2132017696;

    public static int studio_story = 2132017697;

    public static int summary = 2132017698;

    public static int summary_draw_hing = 2132017699;

    public static int summary_exit = 2132017700;

    public static int syncing = 2132017701;

    public static int tab_text_1 = 2132017702;

    public static int tab_text_2 = 2132017703;

    public static int tab_text_3 = 2132017704;

    public static int tanks_info_desc = 2132017705;

    public static int tanks_info_title = 2132017706;

    public static int tanks_sent = 2132017707;

    public static int tanks_sent_desc = 2132017708;

    public static int tanks_to = 2132017709;

    public static int terms = 2132017714;

    public static int text_does_not_fit_question = 2132017715;

    public static int three_hour = 2132017716;

    public static int timer_ad_desc = 2132017717;

    public static int title_activity_main2 = 2132017719;

    public static int title_activity_questions = 2132017720;

    public static int title_activity_show_posts = 2132017721;

    public static int title_dashboard = 2132017722;

    public static int title_home = 2132017723;

    public static int title_notifications = 2132017724;

    public static int title_section1 = 2132017725;

    public static int title_section2 = 2132017726;

    public static int try_again = 2132017727;

    public static int two_hand_warning_desc = 2132017728;

    public static int two_hand_warning_title = 2132017729;

    public static int two_handed_guide_desc = 2132017730;

    public static int type_answer = 2132017731;

    public static int type_here = 2132017732;

    public static int type_question = 2132017733;

    public static int un_pin = 2132017734;

    public static int undo = 2132017735;

    public static int unknown_source = 2132017736;

    public static int unsuccessful = 2132017737;

    public static int unusual_error = 2132017738;

    public static int unusual_error_desc = 2132017739;

    public static int use_inappropriate_word = 2132017740;

    public static int use_original = 2132017741;

    public static int user_limited_already = 2132017742;

    public static int ver_name = 2132017743;

    public static int very_high = 2132017744;

    public static int warning = 2132017745;

    public static int website = 2132017746;

    public static int went_wrong = 2132017747;

    public static int went_wrong_desc = 2132017748;

    public static int why_ad_exist = 2132017749;

    public static int you_not_permission = 2132017751;

    public static int you_reached_max_chat = 2132017752;

    public static int you_reached_max_comment = 2132017753;

    public static int you_reached_max_comment_reply = 2132017754;

    public static int you_reached_max_post = 2132017755;

    public static int you_reached_max_reply = 2132017756;

    public static int your_acc_is_limited_desc = 2132017757;

    public static int your_acc_limited = 2132017758;
  }

  public static final class style {
    private style() {}

    public static int AlertDialogDark = 2132082690;

    public static int AlertDialogLight = 2132082691;

    public static int AlertDialogSplash = 2132082692;

    public static int AppBottomSheetDialogTheme = 2132082700;

    public static int AppBottomSheetDialogThemeDark = 2132082701;

    public static int AppModalStyle = 2132082702;

    public static int AppModalStyleDark = 2132082703;

    public static int AppTheme = 2132082704;

    public static int AppTheme_AppBarOverlay = 2132082705;

    public static int AppTheme_Green = 2132082708;

    public static int AppTheme_PopupOverlay = 2132082706;

    public static int AppTheme_Splash = 2132082707;

    public static int Dark = 2132082984;

    public static int Dark_Green = 2132082985;

    public static int route_title = 2132083893;
  }

  public static final class xml {
    private xml() {}

    public static int network_security_config = 2132213762;
  }
}
