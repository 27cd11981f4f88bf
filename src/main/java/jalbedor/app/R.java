package jalbedor.app;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int taglines1 = 2130903045;

    public static int taglines2 = 2130903046;

    public static int taglines3 = 2130903047;
  }

  public static final class color {
    private color() {}

    public static int black = 2131099682;

    public static int ic_launcher_background = 2131099714;

    public static int purple_200 = 2131099737;

    public static int purple_500 = 2131099738;

    public static int purple_700 = 2131099739;

    public static int teal_200 = 2131099752;

    public static int teal_700 = 2131099753;

    public static int white = 2131099758;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_check = 2131230836;

    public static int ic_history = 2131230837;

    public static int ic_launcher_background = 2131230838;

    public static int ic_launcher_foreground = 2131230839;

    public static int ic_leaderboard = 2131230840;

    public static int ic_lightbulb = 2131230852;

    public static int ic_profile = 2131230844;

    public static int ic_settings = 2131230845;

    public static int ic_topic = 2131230846;

    public static int intro1 = 2131230847;

    public static int intro2 = 2131230848;

    public static int intro3 = 2131230849;

    public static int login = 2131230850;

    public static int mai = 2131230851;
  }

  public static final class font {
    private font() {}

    public static int baloo2_bold = 2131296256;

    public static int baloo2_extrabold = 2131296257;

    public static int baloo2_medium = 2131296258;

    public static int baloo2_regular = 2131296259;

    public static int baloo2_semibold = 2131296260;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131623936;

    public static int ic_launcher_foreground = 2131623937;

    public static int ic_launcher_round = 2131623938;
  }

  public static final class plurals {
    private plurals() {}

    public static int points = 2131689472;
  }

  public static final class string {
    private string() {}

    public static int ai_name = 2131755035;

    public static int app_name = 2131755039;

    public static int app_tagline = 2131755040;

    public static int btn_allow = 2131755042;

    public static int btn_cancel = 2131755043;

    public static int btn_close = 2131755044;

    public static int btn_continue = 2131755045;

    public static int btn_delete = 2131755046;

    public static int btn_google_login = 2131755047;

    public static int btn_invite_friends = 2131755048;

    public static int btn_logout = 2131755049;

    public static int btn_ok = 2131755050;

    public static int btn_review = 2131755051;

    public static int btn_save = 2131755052;

    public static int btn_share = 2131755053;

    public static int btn_start_learning = 2131755054;

    public static int btn_try_again = 2131755055;

    public static int btn_view_all = 2131755056;

    public static int copyright = 2131755085;

    public static int label_active = 2131755102;

    public static int label_badges = 2131755103;

    public static int label_cefr_level = 2131755104;

    public static int label_change_number_of_device = 2131755105;

    public static int label_change_plan = 2131755106;

    public static int label_completed = 2131755107;

    public static int label_completed_sessions = 2131755108;

    public static int label_completed_time_ago = 2131755109;

    public static int label_completed_turns = 2131755110;

    public static int label_current_plan = 2131755111;

    public static int label_day_streak = 2131755112;

    public static int label_earned_points = 2131755113;

    public static int label_expired = 2131755114;

    public static int label_expired_date = 2131755115;

    public static int label_fast = 2131755116;

    public static int label_friends = 2131755117;

    public static int label_get_started = 2131755118;

    public static int label_high = 2131755119;

    public static int label_icon_grammar = 2131755120;

    public static int label_icon_help = 2131755295;

    public static int label_icon_sentence = 2131755121;

    public static int label_icon_translation = 2131755122;

    public static int label_in_progress = 2131755123;

    public static int label_invite_friends = 2131755124;

    public static int label_label_speech_rate_desc = 2131755125;

    public static int label_learned_sentences = 2131755126;

    public static int label_learned_words = 2131755127;

    public static int label_level_a0 = 2131755128;

    public static int label_level_a1 = 2131755129;

    public static int label_level_a2 = 2131755130;

    public static int label_level_b1 = 2131755131;

    public static int label_level_b2 = 2131755132;

    public static int label_level_c1 = 2131755133;

    public static int label_level_c2 = 2131755134;

    public static int label_low = 2131755135;

    public static int label_manage_kids = 2131755136;

    public static int label_minimum_conversations = 2131755137;

    public static int label_minimum_turns = 2131755138;

    public static int label_mother_language = 2131755139;

    public static int label_name = 2131755140;

    public static int label_number_of_devices = 2131755141;

    public static int label_pitch = 2131755142;

    public static int label_pitch_desc = 2131755143;

    public static int label_privacy_policy = 2131755144;

    public static int label_progress_turns = 2131755145;

    public static int label_ranking_all_time = 2131755146;

    public static int label_ranking_last_30_days = 2131755147;

    public static int label_ranking_last_3_days = 2131755148;

    public static int label_ranking_last_7_days = 2131755149;

    public static int label_ranking_you = 2131755150;

    public static int label_rating = 2131755151;

    public static int label_review_conversations = 2131755152;

    public static int label_review_mistakes = 2131755153;

    public static int label_review_session_summary = 2131755154;

    public static int label_review_suggestions = 2131755155;

    public static int label_review_vocabulary = 2131755156;

    public static int label_role_play_level = 2131755157;

    public static int label_screen_all_badges = 2131755158;

    public static int label_screen_friends = 2131755159;

    public static int label_screen_leaderboard = 2131755160;

    public static int label_screen_sessions = 2131755161;

    public static int label_select_role = 2131755162;

    public static int label_session_grammar = 2131755163;

    public static int label_setting_auto_send = 2131755164;

    public static int label_share_conversation = 2131755165;

    public static int label_share_sentences = 2131755166;

    public static int label_share_words = 2131755167;

    public static int label_slow = 2131755168;

    public static int label_speak_now = 2131755169;

    public static int label_speech_rate = 2131755170;

    public static int label_stat_friends = 2131755171;

    public static int label_stat_level = 2131755172;

    public static int label_stat_points = 2131755173;

    public static int label_stat_sentences = 2131755174;

    public static int label_stat_sessions = 2131755175;

    public static int label_stat_words = 2131755176;

    public static int label_status_completed = 2131755177;

    public static int label_status_in_progress = 2131755178;

    public static int label_status_not_started = 2131755179;

    public static int label_terms_of_use = 2131755180;

    public static int label_topic_all = 2131755181;

    public static int label_topic_completed = 2131755182;

    public static int label_topic_to_do = 2131755183;

    public static int label_typing = 2131755184;

    public static int label_your_email = 2131755185;

    public static int lbl_time_ago_turns = 2131755186;

    public static int menu_auto_send_voice_reply = 2131755245;

    public static int menu_copy_conversation = 2131755246;

    public static int menu_muted = 2131755247;

    public static int menu_not_muted = 2131755248;

    public static int menu_session_completed = 2131755249;

    public static int menu_session_learning = 2131755250;

    public static int menu_share_conversation = 2131755251;

    public static int msg_account_expired = 2131755252;

    public static int msg_ask_name = 2131755253;

    public static int msg_copied = 2131755254;

    public static int msg_copied_text = 2131755255;

    public static int msg_err_api = 2131755256;

    public static int msg_err_connection = 2131755257;

    public static int msg_generate_session = 2131755258;

    public static int msg_invite_friends = 2131755259;

    public static int msg_login_required = 2131755260;

    public static int msg_marking_as_completed = 2131755261;

    public static int msg_more_turns_to_complete = 2131755262;

    public static int msg_name_cant_be_empty = 2131755263;

    public static int msg_no_completed_session = 2131755264;

    public static int msg_no_completed_topic_yet = 2131755265;

    public static int msg_no_internet_try_again = 2131755266;

    public static int msg_no_session = 2131755267;

    public static int msg_something_is_wrong_try_again = 2131755268;

    public static int msg_somethings_wrong_try_again = 2131755269;

    public static int msg_tailor = 2131755270;

    public static int msg_topic_role_play_description = 2131755271;

    public static int msg_wait = 2131755272;

    public static int nav_leaderboard = 2131755273;

    public static int nav_profile = 2131755274;

    public static int nav_settings = 2131755275;

    public static int nav_topics = 2131755276;

    public static int tagline1 = 2131755290;

    public static int tagline2 = 2131755291;

    public static int tagline3 = 2131755292;

    public static int title_translation_grammar = 2131755294;
  }

  public static final class style {
    private style() {}

    public static int Theme_PeekTheme = 2131820815;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2131951616;

    public static int data_extraction_rules = 2131951617;

    public static int file_paths = 2131951618;

    public static int locales_config = 2131951619;
  }
}
