package xhc.phone.ehome;

public final class R {
	// Resource IDs for the drawable assets.
	public static final class drawable {
		public static final int main_menu5 = 0x7f0201c4;

		public static final int main_menu5_selector = 0x7f0201c5;

		public static final int main_paper_0 = 0x7f0201c6;

		public static final int main_paper_1 = 0x7f0201c7;

		public static final int main_paper_2 = 0x7f0201c8;

		public static final int main_paper_3 = 0x7f0201c9;

		public static final int main_paper_4 = 0x7f0201ca;

		public static final int main_paper_5 = 0x7f0201cb;

		public static final int main_smarthome_box = 0x7f0201cc;

		public static final int main_smarthome_camera = 0x7f0201cd;

		public static final int main_smarthome_chekhealth = 0x7f0201ce;

		public static final int main_smarthome_cube = 0x7f0201cf;

		public static final int main_smarthome_curtain = 0x7f0201d0;

		public static final int main_smarthome_led = 0x7f0201d1;

		public static final int main_smarthome_pwdlock = 0x7f0201d2;

		public static final int main_smarthome_satellite = 0x7f0201d3;

		public static final int main_smarthome_socket = 0x7f0201d4;

		public static final int main_smarthome_top = 0x7f0201d5;

		public static final int main_talk_callcenter = 0x7f0201d6;

		public static final int main_talk_callfriend = 0x7f0201d7;

		public static final int main_talk_callrecord = 0x7f0201d8;

		public static final int main_talk_message = 0x7f0201d9;

		public static final int main_talk_monitor = 0x7f0201da;

		public static final int main_talk_securityrecord = 0x7f0201db;

		public static final int main_top_bg = 0x7f0201dc;

		public static final int main_voice = 0x7f0201dd;

		public static final int maindata_manage = 0x7f0201de;

		public static final int mainmenu_menu_bg1 = 0x7f0201df;

		public static final int message = 0x7f0201e0;

		public static final int message_a1_bg = 0x7f0201e1;

		public static final int message_back = 0x7f0201e2;

		public static final int message_back_sel = 0x7f0201e3;

		public static final int message_back_selector = 0x7f0201e4;

		public static final int message_border_bg = 0x7f0201e5;

		public static final int message_callhelp = 0x7f0201e6;

		public static final int message_door = 0x7f0201e7;

		public static final int message_infrared = 0x7f0201e8;

		public static final int message_item_bg_selector = 0x7f0201e9;

		public static final int message_play = 0x7f0201ea;

		public static final int message_play_dis = 0x7f0201eb;

		public static final int message_play_sel = 0x7f0201ec;

		public static final int message_play_selector = 0x7f0201ed;

		public static final int message_sel = 0x7f0201ee;

		public static final int message_smoke = 0x7f0201ef;

		public static final int message_video = 0x7f0201f0;

		public static final int message_video_dis = 0x7f0201f1;

		public static final int message_video_sel = 0x7f0201f2;

		public static final int message_video_selector = 0x7f0201f3;

		public static final int mm_on_off = 0x7f0201f4;

		public static final int mm_submenu = 0x7f0201f5;

		public static final int mm_submenu_normal = 0x7f0201f6;

		public static final int mm_submenu_pressed = 0x7f0201f7;

		public static final int mm_trans = 0x7f0201f8;

		public static final int more = 0x7f0201f9;

		public static final int motion_delete_s = 0x7f0201fa;

		public static final int motion_edit_s = 0x7f0201fb;

		public static final int motion_move_s = 0x7f0201fc;

		public static final int msg = 0x7f0201fd;

		public static final int msg_close = 0x7f0201fe;

		public static final int msg_open = 0x7f0201ff;

		public static final int my_add = 0x7f020200;

		public static final int my_cover = 0x7f020201;

		public static final int my_no_video = 0x7f020202;

		public static final int my_progress_drawable = 0x7f020203;

		public static final int my_shoping = 0x7f020204;

		public static final int my_switch_off = 0x7f020205;

		public static final int my_switch_on = 0x7f020206;

		public static final int my_switch_selector = 0x7f020207;

		public static final int myplaying_ani = 0x7f020208;

		public static final int name_del = 0x7f020209;

		public static final int name_del_sel = 0x7f02020a;

		public static final int name_del_selector = 0x7f02020b;

		public static final int next_ = 0x7f02020c;

		public static final int no_message = 0x7f02020d;

		public static final int no_read = 0x7f02020e;

		public static final int nomessage = 0x7f02020f;

		public static final int notify_bg = 0x7f020210;

		public static final int number_bg = 0x7f020211;

		public static final int offline = 0x7f020212;

		public static final int one = 0x7f020213;

		public static final int open_cameralist_alarmlist_selector = 0x7f020214;

		public static final int open_cameralist_button_selector = 0x7f020215;

		public static final int open_cameralist_remotepb_selector = 0x7f020216;

		public static final int open_cameralist_setup_selector = 0x7f020217;

		public static final int opinion = 0x7f020218;

		public static final int order_asc = 0x7f020219;

		public static final int order_asc1 = 0x7f02021a;

		public static final int order_desc = 0x7f02021b;

		public static final int order_desc1 = 0x7f02021c;

		public static final int outgoing = 0x7f02021d;

		public static final int page = 0x7f02021e;

		public static final int page_now = 0x7f02021f;

		public static final int palyback_alarm_icon2 = 0x7f020220;

		public static final int palyback_close = 0x7f020221;

		public static final int palyback_close_sel = 0x7f020222;

		public static final int palyback_close_selector = 0x7f020223;

		public static final int palyback_date_down = 0x7f020224;

		public static final int palyback_date_down_sel = 0x7f020225;

		public static final int palyback_full_down = 0x7f020226;

		public static final int palyback_full_up = 0x7f020227;

		public static final int palyback_nest = 0x7f020228;

		public static final int palyback_pause = 0x7f020229;

		public static final int palyback_pause_sel = 0x7f02022a;

		public static final int palyback_previously = 0x7f02022b;

		public static final int palyback_previously_sel = 0x7f02022c;

		public static final int palyback_previously_selector = 0x7f02022d;

		public static final int palyback_replay = 0x7f02022e;

		public static final int palyback_retry = 0x7f02022f;

		public static final int palyback_time_bg = 0x7f020230;

		public static final int palyback_video = 0x7f020231;

		public static final int palyback_video_now = 0x7f020232;

		public static final int palyback_video_now_sel = 0x7f020233;

		public static final int palyback_video_now_selector = 0x7f020234;

		public static final int palyback_video_sel = 0x7f020235;

		public static final int palyback_video_selector = 0x7f020236;

		public static final int pause = 0x7f020237;

		public static final int pause_sel = 0x7f020238;

		public static final int phone = 0x7f020239;

		public static final int pic_bg = 0x7f02023a;

		public static final int play = 0x7f02023b;

		public static final int play_balanced = 0x7f02023c;

		public static final int play_balanced_disabel = 0x7f02023d;

		public static final int play_balanced_sel = 0x7f02023e;

		public static final int play_balanced_selector = 0x7f02023f;

		public static final int play_big = 0x7f020240;

		public static final int play_big_press = 0x7f020241;

		public static final int play_bigbtn_selector = 0x7f020242;

		public static final int play_button_bg = 0x7f020243;

		public static final int play_button_sel = 0x7f020244;

		public static final int play_button_selector = 0x7f020245;

		public static final int play_close = 0x7f020246;

		public static final int play_close_sel = 0x7f020247;

		public static final int play_close_selector = 0x7f020248;

		public static final int play_disable = 0x7f020249;

		public static final int play_flunet = 0x7f02024a;

		public static final int play_flunet_disabel = 0x7f02024b;

		public static final int play_flunet_sel = 0x7f02024c;

		public static final int play_flunet_selector = 0x7f02024d;

		public static final int play_full_loding_logo = 0x7f02024e;

		public static final int play_full_multiple = 0x7f02024f;

		public static final int play_full_multiple2 = 0x7f020250;

		public static final int play_full_multiple3 = 0x7f020251;

		public static final int play_full_multiple4 = 0x7f020252;

		public static final int play_full_multiple5 = 0x7f020253;

		public static final int play_full_pause = 0x7f020254;

		public static final int play_full_pause_sel = 0x7f020255;

		public static final int play_full_pause_selector = 0x7f020256;

		public static final int play_full_play = 0x7f020257;

		public static final int play_full_play_sel = 0x7f020258;

		public static final int play_full_play_selector = 0x7f020259;

		public static final int play_full_previously = 0x7f02025a;

		public static final int play_full_previously_sel = 0x7f02025b;

		public static final int play_full_previously_selector = 0x7f02025c;

		public static final int play_full_ptz_selector = 0x7f02025d;

		public static final int play_full_quality_color_selector = 0x7f02025e;

		public static final int play_full_quality_selector = 0x7f02025f;

		public static final int play_full_soundoff_btn_selector = 0x7f020260;

		public static final int play_full_soundon_btn_selector = 0x7f020261;

		public static final int play_full_stop = 0x7f020262;

		public static final int play_full_stop_sel = 0x7f020263;

		public static final int play_full_stop_selector = 0x7f020264;

		public static final int play_full_talk_selector = 0x7f020265;

		public static final int play_full_video = 0x7f020266;

		public static final int play_full_video_now = 0x7f020267;

		public static final int play_full_video_now_sel = 0x7f020268;

		public static final int play_full_video_now_selector = 0x7f020269;

		public static final int play_full_video_sel = 0x7f02026a;

		public static final int play_full_video_selector = 0x7f02026b;

		public static final int play_hd = 0x7f02026c;

		public static final int play_hd_disabel = 0x7f02026d;

		public static final int play_hd_sel = 0x7f02026e;

		public static final int play_hd_selector = 0x7f02026f;

		public static final int play_play = 0x7f020270;

		public static final int play_play_dis = 0x7f020271;

		public static final int play_play_sel = 0x7f020272;

		public static final int play_play_selector = 0x7f020273;

		public static final int play_press = 0x7f020274;

		public static final int play_previously = 0x7f020275;

		public static final int play_previously_dis = 0x7f020276;

		public static final int play_previously_disabel = 0x7f020277;

		public static final int play_previously_sel = 0x7f020278;

		public static final int play_previously_selector = 0x7f020279;

		public static final int play_privacy_selector = 0x7f02027a;

		public static final int play_ptz = 0x7f02027b;

		public static final int play_ptz_dis = 0x7f02027c;

		public static final int play_ptz_disabel = 0x7f02027d;

		public static final int play_ptz_sel = 0x7f02027e;

		public static final int play_ptz_selector = 0x7f02027f;

		public static final int play_small = 0x7f020280;

		public static final int play_small_press = 0x7f020281;

		public static final int play_smallbtn_selector = 0x7f020282;

		public static final int play_speech = 0x7f020283;

		public static final int play_speech_dis = 0x7f020284;

		public static final int play_speech_sel = 0x7f020285;

		public static final int play_speech_selector = 0x7f020286;

		public static final int play_stop = 0x7f020287;

		public static final int play_stop_sel = 0x7f020288;

		public static final int play_stop_selector = 0x7f020289;

		public static final int play_talk = 0x7f02028a;

		public static final int play_talk_dis = 0x7f02028b;

		public static final int play_talk_disabel = 0x7f02028c;

		public static final int play_talk_sel = 0x7f02028d;

		public static final int play_talk_selector = 0x7f02028e;

		public static final int play_talkback = 0x7f02028f;

		public static final int play_talkback_sel = 0x7f020290;

		public static final int play_talkback_selector = 0x7f020291;

		public static final int play_video = 0x7f020292;

		public static final int play_video_dis = 0x7f020293;

		public static final int play_video_disabel = 0x7f020294;

		public static final int play_video_record = 0x7f020295;

		public static final int play_video_sel = 0x7f020296;

		public static final int play_video_selector = 0x7f020297;

		public static final int play_video_start = 0x7f020298;

		public static final int play_video_time_bg = 0x7f020299;

		public static final int play_voice = 0x7f02029a;

		public static final int play_voice_dis = 0x7f02029b;

		public static final int play_voice_sel = 0x7f02029c;

		public static final int play_voice_selector = 0x7f02029d;

		public static final int playback = 0x7f02029e;

		public static final int playback_button = 0x7f02029f;

		public static final int playback_cancel = 0x7f0202a0;

		public static final int playback_check_selector = 0x7f0202a1;

		public static final int playback_cover2 = 0x7f0202a2;

		public static final int playback_cut = 0x7f0202a3;

		public static final int playback_cut_btn_selector = 0x7f0202a4;

		public static final int playback_cut_disable = 0x7f0202a5;

		public static final int playback_cut_sel = 0x7f0202a6;

		public static final int playback_matte = 0x7f0202a7;

		public static final int playback_more_down = 0x7f0202a8;

		public static final int playback_more_down1 = 0x7f0202a9;

		public static final int playback_more_up1 = 0x7f0202aa;

		public static final int playback_play = 0x7f0202ab;

		public static final int playback_play_sel = 0x7f0202ac;

		public static final int playback_sel = 0x7f0202ad;

		public static final int playback_slider = 0x7f0202ae;

		public static final int playbackslider = 0x7f0202af;

		public static final int playbackslider_sel = 0x7f0202b0;

		public static final int playbtn_selector = 0x7f0202b1;

		public static final int popup = 0x7f0202b2;

		public static final int popup_down = 0x7f0202b3;

		public static final int popup_middle = 0x7f0202b4;

		public static final int popup_side = 0x7f0202b5;

		public static final int pre_ = 0x7f0202b6;

		public static final int preference_first_item = 0x7f0202b7;

		public static final int preference_item = 0x7f0202b8;

		public static final int preference_last_item = 0x7f0202b9;

		public static final int preference_single_item = 0x7f0202ba;

		public static final int prepare_device = 0x7f0202bb;

		public static final int preview_close1_video_ico = 0x7f0202bc;

		public static final int preview_close_video = 0x7f0202bd;

		public static final int preview_close_video_dis = 0x7f0202be;

		public static final int preview_close_video_sel = 0x7f0202bf;

		public static final int preview_down_bg_normal = 0x7f0202c0;

		public static final int preview_down_bg_pressed = 0x7f0202c1;

		public static final int preview_down_ico = 0x7f0202c2;

		public static final int preview_down_selector = 0x7f0202c3;

		public static final int preview_enlarge = 0x7f0202c4;

		public static final int preview_enlarge_btn_sel = 0x7f0202c5;

		public static final int preview_enlarge_dis = 0x7f0202c6;

		public static final int preview_enlarge_selector = 0x7f0202c7;

		public static final int preview_play_btn = 0x7f0202c8;

		public static final int preview_play_btn_dis = 0x7f0202c9;

		public static final int preview_play_btn_sel = 0x7f0202ca;

		public static final int preview_recording = 0x7f0202cb;

		public static final int preview_recording_dis = 0x7f0202cc;

		public static final int preview_recording_sel = 0x7f0202cd;

		public static final int preview_selection_bg = 0x7f0202ce;

		public static final int preview_stopplay_btn_dis = 0x7f0202cf;

		public static final int preview_unvoice_btn = 0x7f0202d0;

		public static final int preview_unvoice_btn_sel = 0x7f0202d1;

		public static final int preview_video_selection = 0x7f0202d2;

		public static final int preview_video_selection_hover = 0x7f0202d3;

		public static final int preview_voice_btn = 0x7f0202d4;

		public static final int preview_voice_btn_dis = 0x7f0202d5;

		public static final int preview_voice_btn_sel = 0x7f0202d6;

		public static final int previously = 0x7f0202d7;

		public static final int previously_dis = 0x7f0202d8;

		public static final int previously_sel = 0x7f0202d9;

		public static final int progress_1 = 0x7f0202da;

		public static final int progress_2 = 0x7f0202db;

		public static final int progress_3 = 0x7f0202dc;

		public static final int progress_4 = 0x7f0202dd;

		public static final int progress_5 = 0x7f0202de;

		public static final int progress_6 = 0x7f0202df;

		public static final int progress_7 = 0x7f0202e0;

		public static final int progress_8 = 0x7f0202e1;

		public static final int progress_bar = 0x7f0202e2;

		public static final int progress_color_horizontal = 0x7f0202e3;

		public static final int progress_horizontal = 0x7f0202e4;

		public static final int progress_style = 0x7f0202e5;

		public static final int ptz_bg = 0x7f0202e6;

		public static final int ptz_bottom_limit = 0x7f0202e7;

		public static final int ptz_bottom_sel = 0x7f0202e8;

		public static final int ptz_left_limit = 0x7f0202e9;

		public static final int ptz_left_sel = 0x7f0202ea;

		public static final int ptz_prompt = 0x7f0202eb;

		public static final int ptz_right_limit = 0x7f0202ec;

		public static final int ptz_right_sel = 0x7f0202ed;

		public static final int ptz_top_limit = 0x7f0202ee;

		public static final int ptz_turn = 0x7f0202ef;

		public static final int ptz_turn_sel = 0x7f0202f0;

		public static final int ptz_turn_selector = 0x7f0202f1;

		public static final int ptz_up_sel = 0x7f0202f2;

		public static final int push_close = 0x7f0202f3;

		public static final int push_close_sel = 0x7f0202f4;

		public static final int push_close_selector = 0x7f0202f5;

		public static final int put_ico = 0x7f0202f6;

		public static final int query_loding1 = 0x7f0202f7;

		public static final int query_loding2 = 0x7f0202f8;

		public static final int query_loding3 = 0x7f0202f9;

		public static final int query_loding4 = 0x7f0202fa;

		public static final int query_loding5 = 0x7f0202fb;

		public static final int radio_focus1 = 0x7f0202fc;

		public static final int radio_nofocus2 = 0x7f0202fd;

		public static final int radiobuttonselecter = 0x7f0202fe;

		public static final int rating_bar = 0x7f0202ff;

		public static final int read_button = 0x7f020300;

		public static final int read_button_sel = 0x7f020301;

		public static final int read_button_selector = 0x7f020302;

		public static final int refresh_selector = 0x7f020303;

		public static final int register_bg = 0x7f020304;

		public static final int register_server_bg = 0x7f020305;

		public static final int remote_cal_selector = 0x7f020306;

		public static final int remote_exit_btn_selector = 0x7f020307;

		public static final int remote_list_pause_btn_selector = 0x7f020308;

		public static final int remote_list_play_btn_selector = 0x7f020309;

		public static final int remote_list_soundoff_btn_selector = 0x7f02030a;

		public static final int remote_list_soundon_btn_selector = 0x7f02030b;

		public static final int remote_play = 0x7f02030c;

		public static final int remote_play_sel = 0x7f02030d;

		public static final int remote_seekbar_style = 0x7f02030e;

		public static final int remote_seekbar_thumb = 0x7f02030f;

		public static final int reset_deivce = 0x7f020310;

		public static final int results_pic_bg = 0x7f020311;

		public static final int results_pic_c1 = 0x7f020312;

		public static final int results_pic_default = 0x7f020313;

		public static final int results_pic_f1 = 0x7f020314;

		public static final int retouxiang = 0x7f020315;

		public static final int retouxiang_offline = 0x7f020316;

		public static final int right_horizontal = 0x7f020317;

		public static final int right_twinkle = 0x7f020318;

		public static final int room_panel = 0x7f020319;

		public static final int say_bg = 0x7f02031a;

		public static final int scene_common = 0x7f02031b;

		public static final int scene_security = 0x7f02031c;

		public static final int search = 0x7f02031d;

		public static final int search_bnt = 0x7f02031e;

		public static final int search_bnt_sel = 0x7f02031f;

		public static final int search_button_selector = 0x7f020320;

		public static final int search_input = 0x7f020321;

		public static final int security_athome = 0x7f020322;

		public static final int security_no = 0x7f020323;

		public static final int security_out = 0x7f020324;

		public static final int security_sleep = 0x7f020325;

		public static final int seekbar_backgroud = 0x7f020326;

		public static final int seekbar_define_style = 0x7f020327;

		public static final int seekbar_thumb = 0x7f020328;

		public static final int select_icon = 0x7f020329;

		public static final int selected_icon = 0x7f02032a;

		public static final int server1 = 0x7f02032b;

		public static final int server2 = 0x7f02032c;

		public static final int server3 = 0x7f02032d;

		public static final int server4 = 0x7f02032e;

		public static final int setting = 0x7f02032f;

		public static final int setting_arrow = 0x7f020330;

		public static final int setup = 0x7f020331;

		public static final int setup_sel = 0x7f020332;

		public static final int setup_wechat = 0x7f020333;

		public static final int share_vp_back = 0x7f020334;

		public static final int shared_dialog_background = 0x7f020335;

		public static final int shipin7_alarm_msg_new = 0x7f020336;

		public static final int shrink_screen_normal = 0x7f020337;

		public static final int shrink_screen_pressed = 0x7f020338;

		public static final int small_button_cameralist = 0x7f020339;

		public static final int smart_home = 0x7f02033a;

		public static final int solid_blue_bg = 0x7f02033b;

		public static final int sound_off = 0x7f02033c;

		public static final int sound_off_blue = 0x7f02033d;

		public static final int sound_off_sel = 0x7f02033e;

		public static final int sound_off_sel_blue = 0x7f02033f;

		public static final int sound_on = 0x7f020340;

		public static final int sound_on_blue = 0x7f020341;

		public static final int sound_on_sel = 0x7f020342;

		public static final int sound_on_sel_blue = 0x7f020343;

		public static final int sound_source = 0x7f020344;

		public static final int sound_source_sel = 0x7f020345;

		public static final int speech = 0x7f020346;

		public static final int speech_0 = 0x7f020347;

		public static final int speech_1 = 0x7f020348;

		public static final int speech_2 = 0x7f020349;

		public static final int speech_3 = 0x7f02034a;

		public static final int speech_4 = 0x7f02034b;

		public static final int speech_5 = 0x7f02034c;

		public static final int speech_full_selector = 0x7f02034d;

		public static final int spinner_before = 0x7f02034e;

		public static final int spinner_selector_back = 0x7f02034f;

		public static final int star_check = 0x7f020350;

		public static final int star_uncheck = 0x7f020351;

		public static final int startmeasure = 0x7f020352;

		public static final int stop = 0x7f020353;

		public static final int stop_disable = 0x7f020354;

		public static final int stop_press = 0x7f020355;

		public static final int stopbtn_selector = 0x7f020356;

		public static final int stoplay_btn = 0x7f020357;

		public static final int stoplay_btn_sel = 0x7f020358;

		public static final int stopmeasure = 0x7f020359;

		public static final int success = 0x7f02035a;

		public static final int success_icon = 0x7f02035b;

		public static final int success_img = 0x7f02035c;

		public static final int switch_off = 0x7f02035d;

		public static final int switch_on = 0x7f02035e;

		public static final int talk_addcamera_selector = 0x7f02035f;

		public static final int talk_alert = 0x7f020360;

		public static final int talk_btn_camera = 0x7f020361;

		public static final int talk_btn_delete = 0x7f020362;

		public static final int talk_btn_setting = 0x7f020363;

		public static final int talk_callin = 0x7f020364;

		public static final int talk_callmissed = 0x7f020365;

		public static final int talk_callout = 0x7f020366;

		public static final int talk_icon_arrow = 0x7f020367;

		public static final int talk_selector_transparent = 0x7f020368;

		public static final int talk_shape = 0x7f020369;

		public static final int talk_video_bigwindow_bg = 0x7f02036a;

		public static final int talk_video_smallwindow_bg = 0x7f02036b;

		public static final int three = 0x7f02036c;

		public static final int tiltle_button_selector = 0x7f02036d;

		public static final int timeline = 0x7f02036e;

		public static final int timeline_sel = 0x7f02036f;

		public static final int tip_textview_bg = 0x7f020370;

		public static final int title_add = 0x7f020371;

		public static final int title_add_h = 0x7f020372;

		public static final int title_addcamera = 0x7f020373;

		public static final int title_addcamera_h = 0x7f020374;

		public static final int title_back = 0x7f020375;

		public static final int title_back_h = 0x7f020376;

		public static final int title_bg = 0x7f020377;

		public static final int title_btn_back = 0x7f020378;

		public static final int title_btn_modify = 0x7f020379;

		public static final int title_dev_list_btn = 0x7f02037a;

		public static final int title_down_bg = 0x7f02037b;

		public static final int title_down_play = 0x7f02037c;

		public static final int title_down_play_sel = 0x7f02037d;

		public static final int title_down_play_selector = 0x7f02037e;

		public static final int title_filemanagement = 0x7f02037f;

		public static final int title_filemanagement_h = 0x7f020380;

		public static final int title_menu_bg = 0x7f020381;

		public static final int title_menu_btn = 0x7f020382;

		public static final int title_menu_nor = 0x7f020383;
	}
}
