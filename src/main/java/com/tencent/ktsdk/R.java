package com.tencent.ktsdk;

public final class R
{
  public static final class array
  {
    public static final int kttv_rotate_tips = 2131296256;

    public array()
    {
    }
  }

  public static final class attr
  {
    public static final int focusOutEnd = 2130771976;
    public static final int focusOutFront = 2130771975;
    public static final int hlv_childDivider = 2130771988;
    public static final int hlv_childIndicator = 2130771990;
    public static final int hlv_childIndicatorGravity = 2130771987;
    public static final int hlv_childIndicatorPaddingLeft = 2130771993;
    public static final int hlv_childIndicatorPaddingTop = 2130771994;
    public static final int hlv_dividerWidth = 2130771968;
    public static final int hlv_footerDividersEnabled = 2130771970;
    public static final int hlv_groupIndicator = 2130771989;
    public static final int hlv_headerDividersEnabled = 2130771969;
    public static final int hlv_indicatorGravity = 2130771986;
    public static final int hlv_indicatorPaddingLeft = 2130771991;
    public static final int hlv_indicatorPaddingTop = 2130771992;
    public static final int hlv_measureWithChild = 2130771973;
    public static final int hlv_overScrollFooter = 2130771972;
    public static final int hlv_overScrollHeader = 2130771971;
    public static final int hlv_stackFromRight = 2130771984;
    public static final int hlv_transcriptMode = 2130771985;
    public static final int horizontalMargin = 2130771977;
    public static final int kttv_common_hlv_absHListViewStyle = 2130771982;
    public static final int kttv_common_hlv_listPreferredItemWidth = 2130771983;
    public static final int kttv_common_hlv_listViewStyle = 2130771981;
    public static final int kttv_rotate_hlv_absHListViewStyle = 2130771996;
    public static final int kttv_rotate_hlv_dividerWidth = 2130771998;
    public static final int kttv_rotate_hlv_footerDividersEnabled = 2130772000;
    public static final int kttv_rotate_hlv_headerDividersEnabled = 2130771999;
    public static final int kttv_rotate_hlv_listPreferredItemWidth = 2130771997;
    public static final int kttv_rotate_hlv_listViewStyle = 2130771995;
    public static final int kttv_rotate_hlv_measureWithChild = 2130772003;
    public static final int kttv_rotate_hlv_overScrollFooter = 2130772002;
    public static final int kttv_rotate_hlv_overScrollHeader = 2130772001;
    public static final int kttv_rotate_hlv_stackFromRight = 2130772004;
    public static final int kttv_rotate_hlv_transcriptMode = 2130772005;
    public static final int margin_left_fixed = 2130771974;
    public static final int numberOfRows = 2130771980;
    public static final int rowHeight = 2130771979;
    public static final int verticalMargin = 2130771978;

    public attr()
    {
    }
  }

  public static final class color
  {
    public static final int kttv_common_background_color = 2131034131;
    public static final int kttv_common_btn_player_item_hover = 2131034122;
    public static final int kttv_common_btn_player_item_normal = 2131034123;
    public static final int kttv_common_player_episode_text_normal_focused = 2131034121;
    public static final int kttv_common_player_episode_text_normal_unfocused = 2131034120;
    public static final int kttv_common_player_episode_text_playing_focused = 2131034119;
    public static final int kttv_common_player_episode_text_playing_unfocused = 2131034116;
    public static final int kttv_common_player_episode_text_playing_unfocused_chiq = 2131034117;
    public static final int kttv_common_player_episode_text_playing_unfocused_tcl = 2131034118;
    public static final int kttv_common_player_error_extra_text_color = 2131034125;
    public static final int kttv_common_player_error_extra_text_color_comm = 2131034132;
    public static final int kttv_common_player_pause_mask = 2131034114;
    public static final int kttv_common_tvdialog_bg = 2131034126;
    public static final int kttv_common_webview_bg = 2131034124;
    public static final int kttv_common_white = 2131034112;
    public static final int kttv_common_white50 = 2131034130;
    public static final int kttv_common_white60 = 2131034128;
    public static final int kttv_common_white80 = 2131034127;
    public static final int kttv_common_wihte10 = 2131034129;
    public static final int kttv_projection_color_mainpage_titletext_focus = 2131034113;
    public static final int kttv_projection_player_overlayer_background = 2131034115;
    public static final int kttv_rotate_color_mainpage_titletext_focus = 2131034133;
    public static final int kttv_rotate_player_error_extra_text_color = 2131034134;

    public color()
    {
    }
  }

  public static final class dimen
  {
    public static final int kttv_common_detail_episode_item_text_size = 2131099752;
    public static final int kttv_common_detail_singel_episode_icon_tailer_height = 2131099649;
    public static final int kttv_common_detail_singel_episode_icon_tailer_width = 2131099648;
    public static final int kttv_common_episode_prompt_content_size = 2131099768;
    public static final int kttv_common_error_button_margin_left = 2131099724;
    public static final int kttv_common_error_player_button_height = 2131099720;
    public static final int kttv_common_error_player_button_height_comm = 2131099725;
    public static final int kttv_common_error_player_button_text_size = 2131099771;
    public static final int kttv_common_error_player_button_text_size_comm = 2131099776;
    public static final int kttv_common_error_player_button_width = 2131099721;
    public static final int kttv_common_error_player_button_width_comm = 2131099726;
    public static final int kttv_common_error_player_extra_margin_top = 2131099723;
    public static final int kttv_common_error_player_extra_margin_top_comm = 2131099728;
    public static final int kttv_common_error_player_extra_title_size = 2131099770;
    public static final int kttv_common_error_player_extra_title_size_comm = 2131099775;
    public static final int kttv_common_error_player_margin_top_comm = 2131099727;
    public static final int kttv_common_error_player_title_size = 2131099769;
    public static final int kttv_common_error_player_title_size_comm = 2131099774;
    public static final int kttv_common_item_video_player_menu_padding_width = 2131099697;
    public static final int kttv_common_menu_remind_image_size = 2131099701;
    public static final int kttv_common_player_definition_layout_height = 2131099699;
    public static final int kttv_common_player_episode_padding_top = 2131099718;
    public static final int kttv_common_player_episode_prompt_arrow_height = 2131099716;
    public static final int kttv_common_player_episode_prompt_arrow_width = 2131099715;
    public static final int kttv_common_player_episode_prompt_content_height = 2131099713;
    public static final int kttv_common_player_episode_prompt_content_margin_top = 2131099714;
    public static final int kttv_common_player_episode_prompt_content_padding_left = 2131099717;
    public static final int kttv_common_player_episode_prompt_content_width = 2131099712;
    public static final int kttv_common_player_episode_prompt_margin_left = 2131099710;
    public static final int kttv_common_player_episode_prompt_margin_left_fix = 2131099711;
    public static final int kttv_common_player_episode_prompt_margin_right = 2131099719;
    public static final int kttv_common_player_menu_divider_width = 2131099698;
    public static final int kttv_common_player_menu_item_height_large = 2131099690;
    public static final int kttv_common_player_menu_item_height_normal = 2131099689;
    public static final int kttv_common_player_menu_margin_left = 2131099695;
    public static final int kttv_common_player_menu_margin_right = 2131099696;
    public static final int kttv_common_player_menu_remind_height = 2131099670;
    public static final int kttv_common_player_menu_remind_margin_top = 2131099669;
    public static final int kttv_common_player_menu_remind_text_margin_left = 2131099671;
    public static final int kttv_common_player_menu_remind_text_size = 2131099761;
    public static final int kttv_common_samll_window_title_text_margint_top = 2131099693;
    public static final int kttv_common_samll_window_title_text_size = 2131099764;
    public static final int kttv_common_small_view_error_player_extra_title_size = 2131099773;
    public static final int kttv_common_small_view_error_player_title_size = 2131099772;
    public static final int kttv_common_tvdialog_btn_font_size = 2131099767;
    public static final int kttv_common_tvdialog_btn_height = 2131099706;
    public static final int kttv_common_tvdialog_button_width = 2131099708;
    public static final int kttv_common_tvdialog_line_span = 2131099709;
    public static final int kttv_common_tvdialog_msg_font_size = 2131099766;
    public static final int kttv_common_tvdialog_msg_margin_bottom = 2131099705;
    public static final int kttv_common_tvdialog_padding_top = 2131099703;
    public static final int kttv_common_tvdialog_pading_left = 2131099702;
    public static final int kttv_common_tvdialog_title_font_size = 2131099765;
    public static final int kttv_common_tvdialog_title_margin_bottom = 2131099704;
    public static final int kttv_common_tvdialog_width = 2131099707;
    public static final int kttv_common_video_bottom_layout_height = 2131099660;
    public static final int kttv_common_video_bottom_left_margin = 2131099662;
    public static final int kttv_common_video_bottom_right_margin = 2131099661;
    public static final int kttv_common_video_clarity_menu_item_height = 2131099685;
    public static final int kttv_common_video_loading_text_size = 2131099754;
    public static final int kttv_common_video_player_bottom_time_text_size = 2131099760;
    public static final int kttv_common_video_player_error_text_max_width = 2131099700;
    public static final int kttv_common_video_player_loading_center_view_height = 2131099652;
    public static final int kttv_common_video_player_loading_center_view_width = 2131099651;
    public static final int kttv_common_video_player_loading_progress_bar_margin_right = 2131099674;
    public static final int kttv_common_video_player_menu_text_size = 2131099757;
    public static final int kttv_common_video_player_rewind_forward_layout_margin_bottom = 2131099672;
    public static final int kttv_common_video_player_time_seekbar_margin_left = 2131099667;
    public static final int kttv_common_video_player_time_seekbar_margin_right = 2131099668;
    public static final int kttv_common_video_preparing_progress_loading_speed_text_margin_right = 2131099675;
    public static final int kttv_common_video_preparing_progress_loading_text_margin_right = 2131099673;
    public static final int kttv_common_video_projection_playing_tips_imageview_height = 2131099678;
    public static final int kttv_common_video_projection_playing_tips_imageview_width = 2131099677;
    public static final int kttv_common_video_projection_playing_tips_margin_right = 2131099676;
    public static final int kttv_common_video_remind_text_size = 2131099755;
    public static final int kttv_common_video_rewind_layout_width = 2131099686;
    public static final int kttv_common_video_seek_bar_layout_height = 2131099663;
    public static final int kttv_common_video_seek_bar_layout_margin_bottom = 2131099664;
    public static final int kttv_common_video_seek_bar_layout_margin_right = 2131099666;
    public static final int kttv_common_video_speed_time_text_height = 2131099687;
    public static final int kttv_common_video_speed_trianle_height = 2131099688;
    public static final int kttv_common_video_time_margin_bottom = 2131099665;
    public static final int kttv_common_video_title_margin = 2131099656;
    public static final int kttv_common_video_title_text_size = 2131099753;
    public static final int kttv_common_video_title_toast_margin = 2131099658;
    public static final int kttv_common_video_title_toast_textsize = 2131099756;
    public static final int kttv_common_video_title_width = 2131099657;
    public static final int kttv_common_video_top_layout_height = 2131099659;
    public static final int kttv_common_video_voice_layout_height = 2131099680;
    public static final int kttv_common_video_voice_layout_margin_right = 2131099681;
    public static final int kttv_common_video_voice_layout_width = 2131099679;
    public static final int kttv_common_voice_progress_layout_height = 2131099683;
    public static final int kttv_common_voice_progress_layout_width = 2131099682;
    public static final int kttv_common_voice_progressbar_layout_width = 2131099684;
    public static final int kttv_projection_choice_title = 2131099777;
    public static final int kttv_projection_choice_title_top = 2131099729;
    public static final int kttv_projection_error_player_margin_top = 2131099722;
    public static final int kttv_projection_samll_window_show_tips_bottom_size = 2131099763;
    public static final int kttv_projection_samll_window_show_tips_top_layout_height = 2131099694;
    public static final int kttv_projection_samll_window_show_tips_top_size = 2131099762;
    public static final int kttv_projection_samll_window_top_tips_margin_left = 2131099692;
    public static final int kttv_projection_samll_window_top_tips_margin_top = 2131099691;
    public static final int kttv_projection_unbind_bottom_dialog_content_mbottom = 2131099748;
    public static final int kttv_projection_unbind_bottom_dialog_content_mtop = 2131099749;
    public static final int kttv_projection_unbind_choic_grid_item_tip = 2131099780;
    public static final int kttv_projection_unbind_choic_grid_item_tx = 2131099779;
    public static final int kttv_projection_unbind_dialog_bottom_btn_height = 2131099751;
    public static final int kttv_projection_unbind_dialog_bottom_btn_width = 2131099750;
    public static final int kttv_projection_unbind_dialog_bottom_dialog_tip_mtop = 2131099747;
    public static final int kttv_projection_unbind_dialog_btn_text_size = 2131099778;
    public static final int kttv_projection_unbind_hg_hmargin = 2131099736;
    public static final int kttv_projection_unbind_hg_mbottom = 2131099735;
    public static final int kttv_projection_unbind_hg_mleft = 2131099732;
    public static final int kttv_projection_unbind_hg_mright = 2131099733;
    public static final int kttv_projection_unbind_hg_mtop = 2131099734;
    public static final int kttv_projection_unbind_hg_padding = 2131099737;
    public static final int kttv_projection_unbind_multi_grid_del_height = 2131099743;
    public static final int kttv_projection_unbind_multi_grid_del_width = 2131099742;
    public static final int kttv_projection_unbind_multi_grid_iv_mtop = 2131099741;
    public static final int kttv_projection_unbind_multi_grid_iv_width = 2131099740;
    public static final int kttv_projection_unbind_multi_grid_shap_mtop = 2131099739;
    public static final int kttv_projection_unbind_multi_grid_shap_width = 2131099738;
    public static final int kttv_projection_unbind_multi_grid_tip_mbottom = 2131099746;
    public static final int kttv_projection_unbind_multi_grid_tip_mtop = 2131099745;
    public static final int kttv_projection_unbind_multi_grid_tx_mtop = 2131099744;
    public static final int kttv_projection_unbind_title_mleft = 2131099731;
    public static final int kttv_projection_unbind_title_mtop = 2131099730;
    public static final int kttv_projection_video_player_loading_icon_margin_top = 2131099650;
    public static final int kttv_projection_video_player_loading_network_text_size = 2131099758;
    public static final int kttv_projection_video_prepare_loading_image_layout_margint_top = 2131099653;
    public static final int kttv_projection_video_prepare_loading_network_margin_top = 2131099654;
    public static final int kttv_projection_video_prepare_title_text_margint_top = 2131099655;
    public static final int kttv_projection_video_prepare_title_text_size = 2131099759;
    public static final int kttv_rotate_error_button_margin_left = 2131099839;
    public static final int kttv_rotate_error_player_button_height = 2131099834;
    public static final int kttv_rotate_error_player_button_text_size = 2131099838;
    public static final int kttv_rotate_error_player_button_width = 2131099835;
    public static final int kttv_rotate_error_player_extra_margin_top = 2131099837;
    public static final int kttv_rotate_error_player_extra_title_size = 2131099841;
    public static final int kttv_rotate_error_player_margin_top = 2131099836;
    public static final int kttv_rotate_error_player_title_size = 2131099840;
    public static final int kttv_rotate_item_video_player_menu_padding_width = 2131099798;
    public static final int kttv_rotate_player_20sp = 2131099825;
    public static final int kttv_rotate_player_22sp = 2131099826;
    public static final int kttv_rotate_player_30sp = 2131099827;
    public static final int kttv_rotate_player_32sp = 2131099828;
    public static final int kttv_rotate_player_36sp = 2131099829;
    public static final int kttv_rotate_player_40sp = 2131099830;
    public static final int kttv_rotate_player_42sp = 2131099831;
    public static final int kttv_rotate_player_52sp = 2131099832;
    public static final int kttv_rotate_player_buffering_height = 2131099818;
    public static final int kttv_rotate_player_channelId_margin_left = 2131099806;
    public static final int kttv_rotate_player_channelName_margin_left = 2131099807;
    public static final int kttv_rotate_player_channel_info_name_width = 2131099820;
    public static final int kttv_rotate_player_channel_item_height = 2131099805;
    public static final int kttv_rotate_player_channel_list_margin_top = 2131099819;
    public static final int kttv_rotate_player_channel_list_tips_height = 2131099809;
    public static final int kttv_rotate_player_channel_list_width = 2131099808;
    public static final int kttv_rotate_player_guider_tips_icon_height = 2131099802;
    public static final int kttv_rotate_player_guider_tips_icon_margin_left = 2131099803;
    public static final int kttv_rotate_player_guider_tips_icon_margin_top = 2131099804;
    public static final int kttv_rotate_player_guider_tips_icon_width = 2131099801;
    public static final int kttv_rotate_player_infoview_padding_left = 2131099812;
    public static final int kttv_rotate_player_infoview_padding_top = 2131099811;
    public static final int kttv_rotate_player_infoview_width = 2131099810;
    public static final int kttv_rotate_player_menu_default_margin_left = 2131099817;
    public static final int kttv_rotate_player_menu_divider_width = 2131099813;
    public static final int kttv_rotate_player_menu_item_height = 2131099815;
    public static final int kttv_rotate_player_menu_item_width = 2131099814;
    public static final int kttv_rotate_player_menu_margin_left = 2131099797;
    public static final int kttv_rotate_player_menu_margin_top = 2131099816;
    public static final int kttv_rotate_player_menu_text_width = 2131099824;
    public static final int kttv_rotate_player_vip_tag_padding = 2131099823;
    public static final int kttv_rotate_player_vip_tips_icon_height = 2131099822;
    public static final int kttv_rotate_player_vip_tips_icon_width = 2131099821;
    public static final int kttv_rotate_small_view_error_player_extra_title_size = 2131099843;
    public static final int kttv_rotate_small_view_error_player_title_size = 2131099842;
    public static final int kttv_rotate_video_player_error_text_max_width = 2131099833;
    public static final int kttv_rotate_video_player_loading_center_view_height = 2131099794;
    public static final int kttv_rotate_video_player_loading_center_view_width = 2131099793;
    public static final int kttv_rotate_video_player_loading_icon_margin_top = 2131099792;
    public static final int kttv_rotate_video_player_loading_network_text_size = 2131099799;
    public static final int kttv_rotate_video_prepare_loading_image_layout_margint_top = 2131099795;
    public static final int kttv_rotate_video_prepare_title_text_margint_top = 2131099796;
    public static final int kttv_rotate_video_prepare_title_text_size = 2131099800;
    public static final int match_coll_posText = 2131099788;
    public static final int match_colletion_item_durTextSize = 2131099786;
    public static final int match_colletion_item_titleTextSize = 2131099787;
    public static final int sport_players_nav_item_textSize = 2131099791;
    public static final int title_item_textSize = 2131099781;
    public static final int tv_match_detail_liveTime_Pre = 2131099785;
    public static final int tv_match_detail_score_textSize = 2131099784;
    public static final int tv_match_detail_titleTextSize = 2131099783;
    public static final int tv_match_mini_player_no_login = 2131099790;
    public static final int tv_match_mini_player_tips = 2131099789;
    public static final int tv_teamLogoView_textSize = 2131099782;

    public dimen()
    {
    }
  }

  public static final class drawable
  {
    public static final int kttv_common_bg_player_menu_episode_prompt_content = 2130837504;
    public static final int kttv_common_bg_vedio_comm = 2130837505;
    public static final int kttv_common_bg_video_player_voice1 = 2130837506;
    public static final int kttv_common_bg_video_player_voice2 = 2130837507;
    public static final int kttv_common_bg_video_player_voice3 = 2130837508;
    public static final int kttv_common_bg_video_player_voice4 = 2130837509;
    public static final int kttv_common_bg_video_progress_bar = 2130837510;
    public static final int kttv_common_bg_video_progress_bar_layout = 2130837511;
    public static final int kttv_common_bg_video_rewind_text = 2130837512;
    public static final int kttv_common_bg_video_rewind_triangle = 2130837513;
    public static final int kttv_common_bg_video_seekbar_back = 2130837514;
    public static final int kttv_common_bg_video_seekbar_play = 2130837515;
    public static final int kttv_common_bg_video_seekbar_speed = 2130837516;
    public static final int kttv_common_botton_bg_hover = 2130837517;
    public static final int kttv_common_botton_bg_hover_comm = 2130837518;
    public static final int kttv_common_botton_bg_normal = 2130837519;
    public static final int kttv_common_botton_bg_normal_comm = 2130837520;
    public static final int kttv_common_btn_player_item_hover = 2130837521;
    public static final int kttv_common_btn_player_item_normal = 2130837522;
    public static final int kttv_common_button_default = 2130837523;
    public static final int kttv_common_button_default_no_padding = 2130837524;
    public static final int kttv_common_button_focused = 2130837525;
    public static final int kttv_common_button_selected_no_padding = 2130837526;
    public static final int kttv_common_cibn_water_mask_fg = 2130837527;
    public static final int kttv_common_cnr_water_mask_fg = 2130837528;
    public static final int kttv_common_error_image = 2130837529;
    public static final int kttv_common_error_image_wifi = 2130837530;
    public static final int kttv_common_error_image_wifi_comm = 2130837531;
    public static final int kttv_common_hlv_overscroll_edge = 2130837532;
    public static final int kttv_common_hlv_overscroll_glow = 2130837533;
    public static final int kttv_common_icn_water_mask_fg = 2130837534;
    public static final int kttv_common_icon_arrow_left = 2130837535;
    public static final int kttv_common_icon_arrow_right = 2130837536;
    public static final int kttv_common_icon_dynamic_large = 2130837537;
    public static final int kttv_common_icon_trailer = 2130837538;
    public static final int kttv_common_icon_video_pause_play = 2130837539;
    public static final int kttv_common_loading = 2130837540;
    public static final int kttv_common_player_menu_bg = 2130837541;
    public static final int kttv_common_player_menu_definition_select = 2130837542;
    public static final int kttv_common_player_menu_definition_select_focus = 2130837543;
    public static final int kttv_common_player_menu_episode_prompt_arrow = 2130837544;
    public static final int kttv_common_player_menu_icon = 2130837545;
    public static final int kttv_common_player_menu_list_selector = 2130837546;
    public static final int kttv_common_player_menu_list_selector_focused = 2130837547;
    public static final int kttv_common_sel_detail_episode_item_btn_bg = 2130837548;
    public static final int kttv_common_sel_detail_episode_text_btn_fg = 2130837549;
    public static final int kttv_common_sel_player_definition_select = 2130837550;
    public static final int kttv_common_sel_player_definition_select_item_bg = 2130837551;
    public static final int kttv_common_sel_player_definition_single_item_bg = 2130837552;
    public static final int kttv_common_sel_player_episode_single_item_bg_playing = 2130837553;
    public static final int kttv_common_sel_player_episode_text_normal = 2130837554;
    public static final int kttv_common_sel_player_episode_text_playing = 2130837555;
    public static final int kttv_common_sel_player_error_page_btn_bg = 2130837556;
    public static final int kttv_common_sel_player_error_page_btn_bg_comm = 2130837557;
    public static final int kttv_common_snm_water_mask_fg = 2130837558;
    public static final int kttv_common_upgrade_dialog_cancel_btn_bg = 2130837559;
    public static final int kttv_projection_bg_video_player_blue_bar = 2130837560;
    public static final int kttv_projection_bg_video_player_menu_definition_login_tips1 = 2130837561;
    public static final int kttv_projection_bg_video_player_menu_definition_login_tips2 = 2130837562;
    public static final int kttv_projection_bg_video_player_white_bar = 2130837563;
    public static final int kttv_projection_default_avatar = 2130837564;
    public static final int kttv_projection_icon_video_player_loading = 2130837565;
    public static final int kttv_projection_projection_playing = 2130837566;
    public static final int kttv_projection_small_view_bottom_layout_bg = 2130837567;
    public static final int kttv_projection_small_view_top_layout_bg = 2130837568;
    public static final int kttv_projection_unbind_alertdialog_button = 2130837569;
    public static final int kttv_projection_unbind_bg_multiscreen_head = 2130837570;
    public static final int kttv_projection_unbind_button_normal = 2130837571;
    public static final int kttv_projection_unbind_tip_delete_bind = 2130837572;
    public static final int kttv_rotate_bg_vedio = 2130837573;
    public static final int kttv_rotate_bg_vedio_comm = 2130837574;
    public static final int kttv_rotate_bg_video_player_blue_bar = 2130837575;
    public static final int kttv_rotate_bg_video_player_white_bar = 2130837576;
    public static final int kttv_rotate_bg_video_progress_bar_comm = 2130837577;
    public static final int kttv_rotate_bg_video_progress_bar_layout_comm = 2130837578;
    public static final int kttv_rotate_bg_video_seekbar_back = 2130837579;
    public static final int kttv_rotate_bg_video_seekbar_play = 2130837580;
    public static final int kttv_rotate_button_default = 2130837581;
    public static final int kttv_rotate_button_default_no_padding = 2130837582;
    public static final int kttv_rotate_button_focused = 2130837583;
    public static final int kttv_rotate_button_selected_no_padding = 2130837584;
    public static final int kttv_rotate_error_image = 2130837585;
    public static final int kttv_rotate_error_image_wifi = 2130837586;
    public static final int kttv_rotate_icon_video_player_loading = 2130837587;
    public static final int kttv_rotate_player_channel_bg = 2130837588;
    public static final int kttv_rotate_player_channel_focus = 2130837589;
    public static final int kttv_rotate_player_channel_icon = 2130837590;
    public static final int kttv_rotate_player_channel_key_icon = 2130837591;
    public static final int kttv_rotate_player_menu = 2130837592;
    public static final int kttv_rotate_player_menu_definition_select = 2130837593;
    public static final int kttv_rotate_player_menu_definition_select_focus = 2130837594;
    public static final int kttv_rotate_player_menu_list_selector = 2130837595;
    public static final int kttv_rotate_player_menu_list_selector_focused = 2130837596;
    public static final int kttv_rotate_player_ok = 2130837597;
    public static final int kttv_rotate_player_text_color = 2130837598;
    public static final int kttv_rotate_player_tips = 2130837599;
    public static final int kttv_rotate_player_vip_tips_icon = 2130837600;
    public static final int kttv_rotate_player_viptag_bg = 2130837601;
    public static final int kttv_rotate_rotate_player_menu_list_selector = 2130837602;
    public static final int kttv_rotate_sel_player_definition_select = 2130837603;
    public static final int kttv_rotate_sel_player_definition_select_item_bg = 2130837604;
    public static final int kttv_rotate_sel_player_definition_single_item_bg = 2130837605;
    public static final int kttv_rotate_sel_player_error_page_btn_bg = 2130837606;
    public static final int kttv_rotate_water_mask_fg = 2130837607;
    public static final int kttv_vipcharge_bg_video_progress_bar_comm = 2130837608;
    public static final int kttv_vipcharge_bg_video_progress_bar_layout_comm = 2130837609;
    public static final int multiscreen_phone_icon = 2130837610;
    public static final int transparent = 2130837611;

    public drawable()
    {
    }
  }

  public static final class id
  {
    public static final int alwaysScroll = 2130968578;
    public static final int animation_video_view = 2130968616;
    public static final int base_background = 2130968596;
    public static final int base_btn_refresh = 2130968601;
    public static final int base_btn_setting = 2130968602;
    public static final int base_error_extra_text = 2130968600;
    public static final int base_error_text = 2130968599;
    public static final int base_networkerrotips = 2130968598;
    public static final int base_preparing_progress_bar = 2130968597;
    public static final int bg = 2130968684;
    public static final int bottom = 2130968581;
    public static final int cancel = 2130968690;
    public static final int center = 2130968582;
    public static final int center_horizontal = 2130968583;
    public static final int center_vertical = 2130968584;
    public static final int center_view = 2130968619;
    public static final int clip_horizontal = 2130968585;
    public static final int clip_vertical = 2130968586;
    public static final int controller_player_menu = 2130968653;
    public static final int definition_hlistview = 2130968625;
    public static final int definition_menu = 2130968662;
    public static final int delete_tip = 2130968693;
    public static final int dialog_btn_default_area = 2130968613;
    public static final int dialog_msg_area = 2130968611;
    public static final int dialog_title_area = 2130968609;
    public static final int disabled = 2130968579;
    public static final int end = 2130968587;
    public static final int episode_list = 2130968607;
    public static final int episode_menu = 2130968661;
    public static final int fill = 2130968588;
    public static final int fill_horizontal = 2130968589;
    public static final int fill_vertical = 2130968590;
    public static final int gridview = 2130968685;
    public static final int icon_video_player_loading = 2130968618;
    public static final int iv = 2130968692;
    public static final int iv_loading = 2130968686;
    public static final int kttv_rotate_base_hlistview = 2130968721;
    public static final int kttv_rotate_center_view = 2130968712;
    public static final int kttv_rotate_channel_list_view = 2130968702;
    public static final int kttv_rotate_channel_name = 2130968703;
    public static final int kttv_rotate_channel_tag = 2130968704;
    public static final int kttv_rotate_cur_video_name = 2130968705;
    public static final int kttv_rotate_definition_layout = 2130968718;
    public static final int kttv_rotate_definition_menu_view = 2130968720;
    public static final int kttv_rotate_definition_tips = 2130968719;
    public static final int kttv_rotate_icon_video_player_loading = 2130968711;
    public static final int kttv_rotate_loading_error_btn_layout = 2130968699;
    public static final int kttv_rotate_loading_error_cancel_button = 2130968701;
    public static final int kttv_rotate_loading_error_extra_text = 2130968698;
    public static final int kttv_rotate_loading_error_image = 2130968696;
    public static final int kttv_rotate_loading_error_retry_button = 2130968700;
    public static final int kttv_rotate_loading_error_text = 2130968697;
    public static final int kttv_rotate_next_video_name = 2130968709;
    public static final int kttv_rotate_next_video_tips_name = 2130968723;
    public static final int kttv_rotate_next_video_tips_start_time = 2130968722;
    public static final int kttv_rotate_player_buffering_layout = 2130968731;
    public static final int kttv_rotate_player_channelList = 2130968730;
    public static final int kttv_rotate_player_error_view = 2130968724;
    public static final int kttv_rotate_player_infoview = 2130968729;
    public static final int kttv_rotate_player_loading_speed_text = 2130968735;
    public static final int kttv_rotate_player_loading_text = 2130968733;
    public static final int kttv_rotate_player_loading_view = 2130968725;
    public static final int kttv_rotate_player_menu = 2130968728;
    public static final int kttv_rotate_player_next_video_tips_view = 2130968736;
    public static final int kttv_rotate_player_tips_imageview = 2130968737;
    public static final int kttv_rotate_player_vip_tips_extra_text = 2130968742;
    public static final int kttv_rotate_player_vip_tips_image = 2130968739;
    public static final int kttv_rotate_player_vip_tips_layout = 2130968738;
    public static final int kttv_rotate_player_vip_tips_text = 2130968740;
    public static final int kttv_rotate_player_vip_tips_view = 2130968726;
    public static final int kttv_rotate_player_watermask = 2130968727;
    public static final int kttv_rotate_small_window_error_page_view = 2130968695;
    public static final int kttv_rotate_video_play_progress_layout = 2130968706;
    public static final int kttv_rotate_video_play_time = 2130968707;
    public static final int kttv_rotate_video_player_loading_network = 2130968713;
    public static final int kttv_rotate_video_prepare_channel_text = 2130968716;
    public static final int kttv_rotate_video_prepare_layout = 2130968710;
    public static final int kttv_rotate_video_prepare_loading_image = 2130968715;
    public static final int kttv_rotate_video_prepare_loading_image_layout = 2130968714;
    public static final int kttv_rotate_video_prepare_title_text = 2130968717;
    public static final int kttv_rotate_video_start_time = 2130968708;
    public static final int kttv_vipcharge_base_preparing_progress_bar = 2130968744;
    public static final int lb_focus_animator = 2130968576;
    public static final int left = 2130968591;
    public static final int live_menu_remind = 2130968638;
    public static final int live_menu_remind_image = 2130968639;
    public static final int loading_center_view = 2130968669;
    public static final int loading_center_view_network = 2130968674;
    public static final int loading_error_btn_layout = 2130968658;
    public static final int loading_error_cancel_button = 2130968660;
    public static final int loading_error_extra_text = 2130968657;
    public static final int loading_error_image = 2130968655;
    public static final int loading_error_retry_button = 2130968659;
    public static final int loading_error_text = 2130968656;
    public static final int loading_icon_video_player_loading = 2130968673;
    public static final int loading_playing_background = 2130968666;
    public static final int loading_video_framelayout = 2130968665;
    public static final int loading_video_player_loading_network = 2130968676;
    public static final int loading_video_player_loading_network_text = 2130968675;
    public static final int loading_video_prepare_layout = 2130968672;
    public static final int loading_video_prepare_loading_image = 2130968678;
    public static final int loading_video_prepare_loading_image_layout = 2130968677;
    public static final int loading_video_prepare_title_text = 2130968679;
    public static final int login_tips = 2130968663;
    public static final int login_tips_arrow = 2130968664;
    public static final int menu_remind = 2130968640;
    public static final int menu_remind_image = 2130968641;
    public static final int message = 2130968612;
    public static final int negativeButton = 2130968615;
    public static final int network_error_tips = 2130968595;
    public static final int nomember = 2130968687;
    public static final int normal = 2130968580;
    public static final int ok = 2130968689;
    public static final int player_error_view = 2130968624;
    public static final int player_menu_episode_arrow_left = 2130968606;
    public static final int player_menu_episode_arrow_right = 2130968608;
    public static final int player_menu_episode_prompt = 2130968603;
    public static final int player_menu_episode_prompt_arrow = 2130968605;
    public static final int player_menu_episode_prompt_content = 2130968604;
    public static final int player_pause_mask = 2130968629;
    public static final int positiveButton = 2130968614;
    public static final int right = 2130968592;
    public static final int rotate_player_loading_speed_text = 2130968734;
    public static final int rotate_player_loading_text = 2130968732;
    public static final int rotate_player_vip_tips_image = 2130968741;
    public static final int rotate_player_vip_tips_text = 2130968743;
    public static final int samll_window_loading_progress_layout = 2130968667;
    public static final int samll_window_show_tips_bottom = 2130968683;
    public static final int samll_window_show_tips_bottom_layout = 2130968682;
    public static final int samll_window_show_tips_top = 2130968681;
    public static final int samll_window_show_tips_top_layout = 2130968680;
    public static final int shap = 2130968691;
    public static final int small_window_error_page_view = 2130968654;
    public static final int small_window_loading_network = 2130968671;
    public static final int small_window_loading_network_text = 2130968670;
    public static final int small_window_progress_bar = 2130968668;
    public static final int start = 2130968593;
    public static final int surface_video_view = 2130968627;
    public static final int tip = 2130968688;
    public static final int title = 2130968610;
    public static final int top = 2130968594;
    public static final int tx = 2130968694;
    public static final int video_bottom_layout = 2130968637;
    public static final int video_pause_play_image = 2130968648;
    public static final int video_player_loading_network = 2130968620;
    public static final int video_player_rewind_forward_layout = 2130968646;
    public static final int video_player_time_second_seekbar = 2130968644;
    public static final int video_player_time_seekbar = 2130968645;
    public static final int video_player_watermask = 2130968628;
    public static final int video_prepare_layout = 2130968617;
    public static final int video_prepare_loading_image = 2130968622;
    public static final int video_prepare_loading_image_layout = 2130968621;
    public static final int video_prepare_title_text = 2130968623;
    public static final int video_preparing_progress_bar = 2130968634;
    public static final int video_preparing_progress_bar_layout = 2130968632;
    public static final int video_preparing_progress_loading_speed_text = 2130968636;
    public static final int video_preparing_progress_loading_text = 2130968635;
    public static final int video_projection_playing_tips = 2130968633;
    public static final int video_seek_bar_layout = 2130968643;
    public static final int video_speed_time_text = 2130968647;
    public static final int video_title_text = 2130968631;
    public static final int video_top_layout = 2130968630;
    public static final int video_total_time_text = 2130968642;
    public static final int video_voice_layout = 2130968649;
    public static final int voice_button = 2130968651;
    public static final int voice_progress = 2130968650;
    public static final int voice_progressbar = 2130968652;
    public static final int webview_container = 2130968626;
    public static final int wrap_content = 2130968577;

    public id()
    {
    }
  }

  public static final class layout
  {
    public static final int kttv_common_layout_network_tips = 2130903040;
    public static final int kttv_common_template_episode_hlist_layout = 2130903041;
    public static final int kttv_common_tv_dialog = 2130903042;
    public static final int kttv_projection_layout_activity_projection_player = 2130903043;
    public static final int kttv_projection_layout_definition_chooser = 2130903044;
    public static final int kttv_projection_layout_h5_activity = 2130903045;
    public static final int kttv_projection_layout_media_controller = 2130903046;
    public static final int kttv_projection_layout_player_error = 2130903047;
    public static final int kttv_projection_layout_video_player_menu = 2130903048;
    public static final int kttv_projection_player_layout_loading_player = 2130903049;
    public static final int kttv_projection_unbind = 2130903050;
    public static final int kttv_projection_unbind_dialog = 2130903051;
    public static final int kttv_projection_unbind_multi_grid_item = 2130903052;
    public static final int kttv_rotate_layout_player_error = 2130903053;
    public static final int kttv_rotate_layout_rotate_player_channel_list = 2130903054;
    public static final int kttv_rotate_layout_rotate_player_infoview = 2130903055;
    public static final int kttv_rotate_layout_rotate_player_loading = 2130903056;
    public static final int kttv_rotate_layout_rotate_player_menu = 2130903057;
    public static final int kttv_rotate_layout_rotate_player_menu_base = 2130903058;
    public static final int kttv_rotate_layout_rotate_player_next_video_tips = 2130903059;
    public static final int kttv_rotate_layout_rotate_player_view = 2130903060;
    public static final int kttv_rotate_layout_rotate_player_vip_tips = 2130903061;
    public static final int kttv_vipcharge_layout_charge_activity = 2130903062;
    public static final int kttv_vipcharge_layout_network_tips = 2130903063;

    public layout()
    {
    }
  }

  public static final class string
  {
    public static final int kttv_common_app_name = 2131165184;
    public static final int kttv_common_detail_drm_msg = 2131165238;
    public static final int kttv_common_kttv_common_video_player_error_appeal_failed = 2131165201;
    public static final int kttv_common_kttv_common_video_player_error_appeal_repeat = 2131165200;
    public static final int kttv_common_kttv_common_video_player_error_appeal_success = 2131165199;
    public static final int kttv_common_live_disconnect_msg = 2131165239;
    public static final int kttv_common_player_error_page_cancel_text = 2131165204;
    public static final int kttv_common_player_error_page_feedback_text = 2131165205;
    public static final int kttv_common_player_error_page_retry_text = 2131165203;
    public static final int kttv_common_player_error_page_retry_text_comm = 2131165247;
    public static final int kttv_common_player_error_page_setting_text_comm = 2131165248;
    public static final int kttv_common_player_menu_remind_text = 2131165195;
    public static final int kttv_common_player_menu_remind_text_live = 2131165196;
    public static final int kttv_common_player_video_unkown_title = 2131165191;
    public static final int kttv_common_toast_exit = 2131165240;
    public static final int kttv_common_video_player_empty_time = 2131165185;
    public static final int kttv_common_video_player_error_appeal = 2131165198;
    public static final int kttv_common_video_player_error_appeal_tips = 2131165202;
    public static final int kttv_common_video_player_error_area = 2131165215;
    public static final int kttv_common_video_player_error_authorized_error = 2131165229;
    public static final int kttv_common_video_player_error_av_src = 2131165208;
    public static final int kttv_common_video_player_error_av_unsupported = 2131165209;
    public static final int kttv_common_video_player_error_buffering = 2131165212;
    public static final int kttv_common_video_player_error_check_retry = 2131165227;
    public static final int kttv_common_video_player_error_creat_error = 2131165228;
    public static final int kttv_common_video_player_error_device_unsupported = 2131165214;
    public static final int kttv_common_video_player_error_getfilminfo_error = 2131165236;
    public static final int kttv_common_video_player_error_getkey_error = 2131165234;
    public static final int kttv_common_video_player_error_getvinfo_error = 2131165233;
    public static final int kttv_common_video_player_error_memory = 2131165211;
    public static final int kttv_common_video_player_error_net_buffering = 2131165213;
    public static final int kttv_common_video_player_error_network_disconnected = 2131165219;
    public static final int kttv_common_video_player_error_network_disconnected_comm = 2131165243;
    public static final int kttv_common_video_player_error_network_disconnected_extra = 2131165220;
    public static final int kttv_common_video_player_error_network_disconnected_extra_comm = 2131165244;
    public static final int kttv_common_video_player_error_not_exist = 2131165235;
    public static final int kttv_common_video_player_error_not_started = 2131165218;
    public static final int kttv_common_video_player_error_open_failed = 2131165207;
    public static final int kttv_common_video_player_error_over = 2131165216;
    public static final int kttv_common_video_player_error_param_error = 2131165224;
    public static final int kttv_common_video_player_error_pay = 2131165217;
    public static final int kttv_common_video_player_error_play_error = 2131165226;
    public static final int kttv_common_video_player_error_player = 2131165206;
    public static final int kttv_common_video_player_error_player_error = 2131165232;
    public static final int kttv_common_video_player_error_reson_unknow = 2131165223;
    public static final int kttv_common_video_player_error_server_exception = 2131165222;
    public static final int kttv_common_video_player_error_server_exception_comm = 2131165246;
    public static final int kttv_common_video_player_error_server_receiver = 2131165221;
    public static final int kttv_common_video_player_error_server_receiver_comm = 2131165245;
    public static final int kttv_common_video_player_error_source_error = 2131165231;
    public static final int kttv_common_video_player_error_state_error = 2131165225;
    public static final int kttv_common_video_player_error_unkown = 2131165210;
    public static final int kttv_common_video_player_loading_end = 2131165194;
    public static final int kttv_common_video_player_loading_live_title = 2131165190;
    public static final int kttv_common_video_player_loading_prepare = 2131165187;
    public static final int kttv_common_video_player_loading_start = 2131165192;
    public static final int kttv_common_video_player_loading_text = 2131165186;
    public static final int kttv_common_video_player_loading_title = 2131165189;
    public static final int kttv_common_video_player_preview_movie = 2131165241;
    public static final int kttv_common_video_player_trailer_end = 2131165193;
    public static final int kttv_common_video_video_player_error_parsejson_error = 2131165237;
    public static final int kttv_common_video_video_player_error_url_null = 2131165230;
    public static final int kttv_projection_player_menu_definition_login_tips = 2131165197;
    public static final int kttv_projection_samll_window_show_tips_top_string = 2131165242;
    public static final int kttv_projection_string_video_player_loading_network = 2131165188;
    public static final int kttv_projection_unbind_no_member = 2131165252;
    public static final int kttv_projection_unbind_text_cancel = 2131165251;
    public static final int kttv_projection_unbind_text_ok = 2131165250;
    public static final int kttv_projection_unbind_tip_delete = 2131165249;
    public static final int kttv_rotate_detail_drm_msg = 2131165303;
    public static final int kttv_rotate_live_disconnect_msg = 2131165304;
    public static final int kttv_rotate_play_channel_charge_tip = 2131165260;
    public static final int kttv_rotate_play_channel_gointo = 2131165261;
    public static final int kttv_rotate_play_channel_need_pay_bid_1 = 2131165257;
    public static final int kttv_rotate_play_channel_need_pay_bid_2 = 2131165258;
    public static final int kttv_rotate_play_channel_need_pay_bid_3 = 2131165259;
    public static final int kttv_rotate_play_channel_not_exist = 2131165256;
    public static final int kttv_rotate_player_channel_list = 2131165306;
    public static final int kttv_rotate_player_default_set = 2131165311;
    public static final int kttv_rotate_player_defination = 2131165310;
    public static final int kttv_rotate_player_error_page_cancel_text = 2131165266;
    public static final int kttv_rotate_player_error_page_feedback_text = 2131165267;
    public static final int kttv_rotate_player_error_page_retry_text = 2131165265;
    public static final int kttv_rotate_player_error_remind = 2131165264;
    public static final int kttv_rotate_player_get_channel_info = 2131165312;
    public static final int kttv_rotate_player_setting = 2131165307;
    public static final int kttv_rotate_player_video_playing = 2131165308;
    public static final int kttv_rotate_player_video_prepare = 2131165309;
    public static final int kttv_rotate_toast_exit = 2131165305;
    public static final int kttv_rotate_video_player_error_appeal = 2131165262;
    public static final int kttv_rotate_video_player_error_appeal_tips = 2131165263;
    public static final int kttv_rotate_video_player_error_area = 2131165279;
    public static final int kttv_rotate_video_player_error_authorized_error = 2131165294;
    public static final int kttv_rotate_video_player_error_av_src = 2131165271;
    public static final int kttv_rotate_video_player_error_av_unsupported = 2131165272;
    public static final int kttv_rotate_video_player_error_buffering = 2131165275;
    public static final int kttv_rotate_video_player_error_check_retry = 2131165292;
    public static final int kttv_rotate_video_player_error_creat_error = 2131165293;
    public static final int kttv_rotate_video_player_error_device_unsupported = 2131165277;
    public static final int kttv_rotate_video_player_error_getfilminfo_error = 2131165301;
    public static final int kttv_rotate_video_player_error_getkey_error = 2131165299;
    public static final int kttv_rotate_video_player_error_getvinfo_error = 2131165298;
    public static final int kttv_rotate_video_player_error_http = 2131165278;
    public static final int kttv_rotate_video_player_error_memory = 2131165274;
    public static final int kttv_rotate_video_player_error_net_buffering = 2131165276;
    public static final int kttv_rotate_video_player_error_network = 2131165268;
    public static final int kttv_rotate_video_player_error_network_disconnected = 2131165283;
    public static final int kttv_rotate_video_player_error_network_disconnected_extra = 2131165284;
    public static final int kttv_rotate_video_player_error_not_exist = 2131165300;
    public static final int kttv_rotate_video_player_error_not_started = 2131165282;
    public static final int kttv_rotate_video_player_error_open_failed = 2131165270;
    public static final int kttv_rotate_video_player_error_over = 2131165280;
    public static final int kttv_rotate_video_player_error_param_error = 2131165289;
    public static final int kttv_rotate_video_player_error_parsejson_error = 2131165302;
    public static final int kttv_rotate_video_player_error_pay = 2131165281;
    public static final int kttv_rotate_video_player_error_play_error = 2131165291;
    public static final int kttv_rotate_video_player_error_player = 2131165269;
    public static final int kttv_rotate_video_player_error_player_error = 2131165297;
    public static final int kttv_rotate_video_player_error_reson_unknow = 2131165288;
    public static final int kttv_rotate_video_player_error_server_exception = 2131165286;
    public static final int kttv_rotate_video_player_error_server_receiver = 2131165285;
    public static final int kttv_rotate_video_player_error_source_error = 2131165296;
    public static final int kttv_rotate_video_player_error_state_error = 2131165290;
    public static final int kttv_rotate_video_player_error_unkown = 2131165273;
    public static final int kttv_rotate_video_player_error_url_null = 2131165295;
    public static final int kttv_rotate_video_player_loading = 2131165253;
    public static final int kttv_rotate_video_player_loading_network = 2131165255;
    public static final int kttv_rotate_video_player_loading_prepare = 2131165254;
    public static final int kttv_rotate_video_player_toast_live_play_end = 2131165287;

    public string()
    {
    }
  }

  public static final class style
  {
    public static final int kttv_common_Dialog = 2131230723;
    public static final int kttv_common_video_player_loading_progress_bar = 2131230720;
    public static final int kttv_common_video_webview_loading_progress_bar = 2131230721;
    public static final int kttv_projection_small_window_loading_progress_bar = 2131230722;
    public static final int kttv_rotate_video_player_loading_progress_bar = 2131230724;
    public static final int kttv_vipcharge_video_webview_loading_progress_bar = 2131230725;

    public style()
    {
    }
  }

  public static final class styleable
  {
    public static final int[] ExpandableHListView = { 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994 };
    public static final int ExpandableHListView_hlv_childDivider = 2;
    public static final int ExpandableHListView_hlv_childIndicator = 4;
    public static final int ExpandableHListView_hlv_childIndicatorGravity = 1;
    public static final int ExpandableHListView_hlv_childIndicatorPaddingLeft = 7;
    public static final int ExpandableHListView_hlv_childIndicatorPaddingTop = 8;
    public static final int ExpandableHListView_hlv_groupIndicator = 3;
    public static final int ExpandableHListView_hlv_indicatorGravity = 0;
    public static final int ExpandableHListView_hlv_indicatorPaddingLeft = 5;
    public static final int ExpandableHListView_hlv_indicatorPaddingTop = 6;
    public static final int[] kttv_common_AbsHListView = { 16843003, 16843004, 16843006, 16843009, 16843051, 16843313, 2130771984, 2130771985 };
    public static final int kttv_common_AbsHListView_android_cacheColorHint = 3;
    public static final int kttv_common_AbsHListView_android_choiceMode = 4;
    public static final int kttv_common_AbsHListView_android_drawSelectorOnTop = 1;
    public static final int kttv_common_AbsHListView_android_listSelector = 0;
    public static final int kttv_common_AbsHListView_android_scrollingCache = 2;
    public static final int kttv_common_AbsHListView_android_smoothScrollbar = 5;
    public static final int kttv_common_AbsHListView_hlv_stackFromRight = 6;
    public static final int kttv_common_AbsHListView_hlv_transcriptMode = 7;
    public static final int[] kttv_common_EpisoePrompt = { 2130771974 };
    public static final int kttv_common_EpisoePrompt_margin_left_fixed = 0;
    public static final int[] kttv_common_HListView = { 16842930, 16843049, 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973 };
    public static final int kttv_common_HListView_android_divider = 1;
    public static final int kttv_common_HListView_android_entries = 0;
    public static final int kttv_common_HListView_hlv_dividerWidth = 2;
    public static final int kttv_common_HListView_hlv_footerDividersEnabled = 4;
    public static final int kttv_common_HListView_hlv_headerDividersEnabled = 3;
    public static final int kttv_common_HListView_hlv_measureWithChild = 7;
    public static final int kttv_common_HListView_hlv_overScrollFooter = 6;
    public static final int kttv_common_HListView_hlv_overScrollHeader = 5;
    public static final int[] kttv_common_lbBaseGridView = { 16842927, 2130771975, 2130771976, 2130771977, 2130771978 };
    public static final int kttv_common_lbBaseGridView_android_gravity = 0;
    public static final int kttv_common_lbBaseGridView_focusOutEnd = 2;
    public static final int kttv_common_lbBaseGridView_focusOutFront = 1;
    public static final int kttv_common_lbBaseGridView_horizontalMargin = 3;
    public static final int kttv_common_lbBaseGridView_verticalMargin = 4;
    public static final int[] kttv_common_lbHorizontalGridView = { 2130771979, 2130771980 };
    public static final int kttv_common_lbHorizontalGridView_numberOfRows = 1;
    public static final int kttv_common_lbHorizontalGridView_rowHeight = 0;
    public static final int[] kttv_rotate_AbsHListView = { 16843003, 16843004, 16843006, 16843009, 16843051, 16843313, 2130772004, 2130772005 };
    public static final int kttv_rotate_AbsHListView_android_cacheColorHint = 3;
    public static final int kttv_rotate_AbsHListView_android_choiceMode = 4;
    public static final int kttv_rotate_AbsHListView_android_drawSelectorOnTop = 1;
    public static final int kttv_rotate_AbsHListView_android_listSelector = 0;
    public static final int kttv_rotate_AbsHListView_android_scrollingCache = 2;
    public static final int kttv_rotate_AbsHListView_android_smoothScrollbar = 5;
    public static final int kttv_rotate_AbsHListView_kttv_rotate_hlv_stackFromRight = 6;
    public static final int kttv_rotate_AbsHListView_kttv_rotate_hlv_transcriptMode = 7;
    public static final int[] kttv_rotate_HListView = { 16842930, 16843049, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003 };
    public static final int kttv_rotate_HListView_android_divider = 1;
    public static final int kttv_rotate_HListView_android_entries = 0;
    public static final int kttv_rotate_HListView_kttv_rotate_hlv_dividerWidth = 2;
    public static final int kttv_rotate_HListView_kttv_rotate_hlv_footerDividersEnabled = 4;
    public static final int kttv_rotate_HListView_kttv_rotate_hlv_headerDividersEnabled = 3;
    public static final int kttv_rotate_HListView_kttv_rotate_hlv_measureWithChild = 7;
    public static final int kttv_rotate_HListView_kttv_rotate_hlv_overScrollFooter = 6;
    public static final int kttv_rotate_HListView_kttv_rotate_hlv_overScrollHeader = 5;

    public styleable()
    {
    }
  }
}
