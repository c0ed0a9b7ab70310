package com.daldavel.landlords;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int result_changelogo = 2130837505;
        public static int result_upgrade = 2130837506;
    }

    public static final class array {
        private array() {}

        public static int level_names = 2130903040;
    }

    public static final class drawable {
        private drawable() {}

        public static int btn_menu_style = 2131230723;
        public static int btn_money_style = 2131230724;
        public static int chk_set_style = 2131230725;
        public static int empty = 2131230745;
        public static int logo_level = 2131230748;
        public static int try_again_btn_style = 2131230763;
    }

    public static final class id {
        private id() {}

        public static int ad_layout = 2131296294;
        public static int ad_layout1 = 2131296295;
        public static int beishu = 2131296300;
        public static int difen = 2131296310;
        public static int dipai1 = 2131296311;
        public static int dipai2 = 2131296312;
        public static int dipai3 = 2131296313;
        public static int game_root = 2131296316;
        public static int gameview = 2131296317;
        public static int img_level = 2131296321;
        public static int img_win = 2131296322;
        public static int layout_level_name = 2131296326;
        public static int level_line = 2131296327;
        public static int level_logos = 2131296328;
        public static int loading_images = 2131296332;
        public static int loading_text = 2131296333;
        public static int menu_btn_money = 2131296334;
        public static int menu_btn_rate = 2131296335;
        public static int menu_btn_set = 2131296336;
        public static int menu_btn_start = 2131296337;
        public static int menu_img_head = 2131296338;
        public static int menu_money = 2131296339;
        public static int menu_music_set = 2131296340;
        public static int menu_role = 2131296341;
        public static int menu_set_layout = 2131296342;
        public static int menu_set_view = 2131296343;
        public static int menu_sounds_set = 2131296344;
        public static int player1_score = 2131296353;
        public static int player2_score = 2131296354;
        public static int player_head_frame = 2131296355;
        public static int player_head_logo = 2131296356;
        public static int player_lack_score = 2131296357;
        public static int player_level_name = 2131296358;
        public static int player_role_name = 2131296359;
        public static int player_score = 2131296360;
        public static int player_text1 = 2131296361;
        public static int player_text2 = 2131296362;
        public static int player_total_score = 2131296363;
        public static int restart_game = 2131296365;
        public static int resultview = 2131296366;
        public static int score_layout = 2131296369;
        public static int toolbar_bg = 2131296389;
        public static int toolbar_btn_auto = 2131296390;
        public static int toolbar_btn_exit = 2131296391;
        public static int toolbar_btn_setting = 2131296392;
        public static int top_layout = 2131296393;
    }

    public static final class layout {
        private layout() {}

        public static int gaming = 2131427332;
        public static int loading = 2131427333;
        public static int menu = 2131427334;
        public static int result = 2131427342;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int background = 2131492864;
        public static int btn_blue = 2131492865;
        public static int btn_green = 2131492866;
        public static int btn_menu_bg = 2131492867;
        public static int btn_menu_bg_prs = 2131492868;
        public static int btn_money = 2131492869;
        public static int btn_money_prs = 2131492870;
        public static int buchu = 2131492871;
        public static int bujiao = 2131492872;
        public static int changelogo_1 = 2131492873;
        public static int changelogo_2 = 2131492874;
        public static int changelogo_3 = 2131492875;
        public static int changelogo_4 = 2131492876;
        public static int changelogo_5 = 2131492877;
        public static int changelogo_6 = 2131492878;
        public static int changelogo_7 = 2131492879;
        public static int checkbox_off = 2131492880;
        public static int checkbox_on = 2131492881;
        public static int chongxuan = 2131492882;
        public static int chupai = 2131492883;
        public static int feiji = 2131492884;
        public static int go = 2131492885;
        public static int ic_launcher = 2131492886;
        public static int ic_launcher_round = 2131492887;
        public static int level_down = 2131492888;
        public static int level_logo_1 = 2131492889;
        public static int level_logo_10 = 2131492890;
        public static int level_logo_11 = 2131492891;
        public static int level_logo_12 = 2131492892;
        public static int level_logo_13 = 2131492893;
        public static int level_logo_14 = 2131492894;
        public static int level_logo_15 = 2131492895;
        public static int level_logo_16 = 2131492896;
        public static int level_logo_17 = 2131492897;
        public static int level_logo_18 = 2131492898;
        public static int level_logo_19 = 2131492899;
        public static int level_logo_2 = 2131492900;
        public static int level_logo_20 = 2131492901;
        public static int level_logo_3 = 2131492902;
        public static int level_logo_4 = 2131492903;
        public static int level_logo_5 = 2131492904;
        public static int level_logo_6 = 2131492905;
        public static int level_logo_7 = 2131492906;
        public static int level_logo_8 = 2131492907;
        public static int level_logo_9 = 2131492908;
        public static int level_up = 2131492909;
        public static int liangfen = 2131492910;
        public static int logo_boss_man = 2131492911;
        public static int logo_boss_woman = 2131492912;
        public static int logo_famer_man = 2131492913;
        public static int logo_famer_woman = 2131492914;
        public static int logo_highlight = 2131492915;
        public static int logo_unknow = 2131492916;
        public static int loss_dizhu = 2131492917;
        public static int loss_nongmin = 2131492918;
        public static int menu_head_bg = 2131492919;
        public static int menu_left_logo = 2131492920;
        public static int menu_right_bg = 2131492921;
        public static int menu_set_bg = 2131492922;
        public static int menu_set_line = 2131492923;
        public static int number = 2131492924;
        public static int poke_dawang1 = 2131492925;
        public static int poke_dawang2 = 2131492926;
        public static int poke_dawang3 = 2131492927;
        public static int poke_mask1 = 2131492928;
        public static int poke_xiaowang1 = 2131492929;
        public static int poke_xiaowang2 = 2131492930;
        public static int poke_xiaowang3 = 2131492931;
        public static int pokebg1 = 2131492932;
        public static int pokebg2 = 2131492933;
        public static int pokebg3 = 2131492934;
        public static int pokebk1 = 2131492935;
        public static int pokebk2 = 2131492936;
        public static int pokebk3 = 2131492937;
        public static int pokemark1 = 2131492938;
        public static int pokemark2 = 2131492939;
        public static int pokenum1 = 2131492940;
        public static int pokenum2 = 2131492941;
        public static int pop = 2131492942;
        public static int res_dialog_bg = 2131492943;
        public static int robot = 2131492944;
        public static int rocket = 2131492945;
        public static int sanfen = 2131492946;
        public static int score_bg = 2131492947;
        public static int tbbtn_autoplay = 2131492948;
        public static int tbbtn_exit = 2131492949;
        public static int tbbtn_soundoff = 2131492950;
        public static int tbbtn_soundon = 2131492951;
        public static int tip = 2131492952;
        public static int tishi = 2131492953;
        public static int toolbar_bg = 2131492954;
        public static int try_again_btn = 2131492955;
        public static int try_again_btn_prs = 2131492956;
        public static int win_dizhu = 2131492957;
        public static int win_nongmin = 2131492958;
        public static int yifen = 2131492959;
        public static int zhadan_1 = 2131492960;
        public static int zhadan_10 = 2131492961;
        public static int zhadan_2 = 2131492962;
        public static int zhadan_3 = 2131492963;
        public static int zhadan_4 = 2131492964;
        public static int zhadan_5 = 2131492965;
        public static int zhadan_6 = 2131492966;
        public static int zhadan_7 = 2131492967;
        public static int zhadan_8 = 2131492968;
        public static int zhadan_9 = 2131492969;
    }

    public static final class raw {
        private raw() {}

        public static int effect_aircraft = 2131558400;
        public static int effect_bomb = 2131558401;
        public static int effect_change_logo = 2131558402;
        public static int effect_dispatch = 2131558403;
        public static int effect_level_down = 2131558404;
        public static int effect_level_up = 2131558405;
        public static int effect_lose = 2131558406;
        public static int effect_out_card = 2131558407;
        public static int effect_start = 2131558408;
        public static int effect_win = 2131558409;
        public static int m_big_00 = 2131558410;
        public static int m_big_01 = 2131558411;
        public static int m_big_02 = 2131558412;
        public static int m_bjdz = 2131558413;
        public static int m_bobm = 2131558414;
        public static int m_bobm_big = 2131558415;
        public static int m_bqdz = 2131558416;
        public static int m_danpai_00 = 2131558417;
        public static int m_danpai_01 = 2131558418;
        public static int m_danpai_03 = 2131558419;
        public static int m_danpai_04 = 2131558420;
        public static int m_danpai_05 = 2131558421;
        public static int m_danpai_06 = 2131558422;
        public static int m_danpai_07 = 2131558423;
        public static int m_danpai_08 = 2131558424;
        public static int m_danpai_09 = 2131558425;
        public static int m_danpai_10 = 2131558426;
        public static int m_danpai_11 = 2131558427;
        public static int m_danpai_12 = 2131558428;
        public static int m_danpai_13 = 2131558429;
        public static int m_danpai_14 = 2131558430;
        public static int m_danpai_15 = 2131558431;
        public static int m_duipai_03 = 2131558432;
        public static int m_duipai_04 = 2131558433;
        public static int m_duipai_05 = 2131558434;
        public static int m_duipai_06 = 2131558435;
        public static int m_duipai_07 = 2131558436;
        public static int m_duipai_08 = 2131558437;
        public static int m_duipai_09 = 2131558438;
        public static int m_duipai_10 = 2131558439;
        public static int m_duipai_11 = 2131558440;
        public static int m_duipai_12 = 2131558441;
        public static int m_duipai_13 = 2131558442;
        public static int m_duipai_14 = 2131558443;
        public static int m_duipai_15 = 2131558444;
        public static int m_four_take2 = 2131558445;
        public static int m_four_take_double2 = 2131558446;
        public static int m_jdz = 2131558447;
        public static int m_liandui = 2131558448;
        public static int m_pass_00 = 2131558449;
        public static int m_pass_01 = 2131558450;
        public static int m_pass_02 = 2131558451;
        public static int m_pass_03 = 2131558452;
        public static int m_plane = 2131558453;
        public static int m_qdz = 2131558454;
        public static int m_remain_01 = 2131558455;
        public static int m_remain_02 = 2131558456;
        public static int m_rocket = 2131558457;
        public static int m_score_01 = 2131558458;
        public static int m_score_02 = 2131558459;
        public static int m_score_03 = 2131558460;
        public static int m_straight = 2131558461;
        public static int m_three = 2131558462;
        public static int m_three_take1 = 2131558463;
        public static int m_three_take_double2 = 2131558464;
        public static int normal = 2131558465;
        public static int w_big_00 = 2131558466;
        public static int w_big_01 = 2131558467;
        public static int w_big_02 = 2131558468;
        public static int w_bjdz = 2131558469;
        public static int w_bobm = 2131558470;
        public static int w_bobm_big = 2131558471;
        public static int w_bqdz = 2131558472;
        public static int w_danpai_00 = 2131558473;
        public static int w_danpai_01 = 2131558474;
        public static int w_danpai_03 = 2131558475;
        public static int w_danpai_04 = 2131558476;
        public static int w_danpai_05 = 2131558477;
        public static int w_danpai_06 = 2131558478;
        public static int w_danpai_07 = 2131558479;
        public static int w_danpai_08 = 2131558480;
        public static int w_danpai_09 = 2131558481;
        public static int w_danpai_10 = 2131558482;
        public static int w_danpai_11 = 2131558483;
        public static int w_danpai_12 = 2131558484;
        public static int w_danpai_13 = 2131558485;
        public static int w_danpai_14 = 2131558486;
        public static int w_danpai_15 = 2131558487;
        public static int w_duipai_03 = 2131558488;
        public static int w_duipai_04 = 2131558489;
        public static int w_duipai_05 = 2131558490;
        public static int w_duipai_06 = 2131558491;
        public static int w_duipai_07 = 2131558492;
        public static int w_duipai_08 = 2131558493;
        public static int w_duipai_09 = 2131558494;
        public static int w_duipai_10 = 2131558495;
        public static int w_duipai_11 = 2131558496;
        public static int w_duipai_12 = 2131558497;
        public static int w_duipai_13 = 2131558498;
        public static int w_duipai_14 = 2131558499;
        public static int w_duipai_15 = 2131558500;
        public static int w_four_take2 = 2131558501;
        public static int w_four_take_double2 = 2131558502;
        public static int w_jdz = 2131558503;
        public static int w_liandui = 2131558504;
        public static int w_pass_00 = 2131558505;
        public static int w_pass_01 = 2131558506;
        public static int w_pass_02 = 2131558507;
        public static int w_pass_03 = 2131558508;
        public static int w_plane = 2131558509;
        public static int w_qdz = 2131558510;
        public static int w_remain_01 = 2131558511;
        public static int w_remain_02 = 2131558512;
        public static int w_rocket = 2131558513;
        public static int w_score_01 = 2131558514;
        public static int w_score_02 = 2131558515;
        public static int w_score_03 = 2131558516;
        public static int w_straight = 2131558517;
        public static int w_three = 2131558518;
        public static int w_three_take1 = 2131558519;
        public static int w_three_take_double2 = 2131558520;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131623937;
        public static int banner_id = 2131623938;
        public static int button_beishu = 2131623939;
        public static int button_difen = 2131623940;
        public static int exit = 2131623960;
        public static int image_default_desc = 2131623964;
        public static int interstitial_id = 2131623965;
        public static int left_logo = 2131623966;
        public static int loading_progress = 2131623967;
        public static int max_level_reached = 2131623968;
        public static int menu_btn_more = 2131623969;
        public static int menu_btn_rate = 2131623970;
        public static int menu_btn_set = 2131623971;
        public static int menu_btn_start = 2131623972;
        public static int menu_head = 2131623973;
        public static int menu_username = 2131623974;
        public static int menu_zichan = 2131623975;
        public static int multiplier_value = 2131623976;
        public static int music_set = 2131623977;
        public static int no = 2131623981;
        public static int num_0 = 2131623985;
        public static int player_0 = 2131623994;
        public static int player_1 = 2131623995;
        public static int player_2 = 2131623996;
        public static int player_level = 2131623997;
        public static int rate_later = 2131623998;
        public static int rate_now = 2131623999;
        public static int rate_title = 2131624000;
        public static int restart = 2131624001;
        public static int score_value = 2131624009;
        public static int set = 2131624010;
        public static int sounds_set = 2131624011;
        public static int text_on_exit = 2131624013;
        public static int text_on_rate = 2131624014;
        public static int total_money = 2131624015;
        public static int tv_loading = 2131624016;
        public static int upgrade_to = 2131624017;
        public static int yes = 2131624019;
        public static int you_need = 2131624020;
    }

    public static final class style {
        private style() {}

        public static int setCheckBox = 2131689480;
    }
}
