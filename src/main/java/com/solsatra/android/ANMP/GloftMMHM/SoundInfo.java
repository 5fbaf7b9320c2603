/*
 * Keeps static, index-parallel tables that describe each sound the game can play, with the sound
 * index as the shared key across every array. init(length) allocates all the arrays. It fills each
 * slot with defaults and with flags computed only from index ranges, or for engine loops from
 * substrings of the built-in resourceFileNames table. It then calls SoundBinFile.load().
 * registerSounds(idx, filename) is called afterwards for each sound to resolve its raw resource
 * id, copy its offset and size from SoundBinFile, store the name to open and record a shared remap
 * index. All state is static and shared, so init must run before any registerSounds call, and
 * MainActivity.activity must be set before registerSounds.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.content.res.Resources;

/**
 * Holds only static members, so no instance is ever needed; every array below is read and written
 * by the sound index alone.
 */
class SoundInfo {
    /**
     * Built-in file names in sound-index order, so entry i belongs to sound i. The range tests in
     * this class follow this order: 0–2 are the three tire drift files, 3–10 run from
     * sfx_asphalt_roll to sfx_offroad_wood, 51–55 are sfx_instant_boost and the four pickups,
     * 77–89 run from the beach ambience to the warehouse ambience, 256–375 are the mem_od engine
     * loops, 376–495 their mem_od_16khz copies, 496–544 the mem_gp npc loops, and 607–634 run from
     * sfx_menu_back to vfx_countdown_go, with 630 being sfx_engine_menu. Inserting or removing an
     * entry shifts every one of those ranges.
     */
    private static String resourceFileNames[] = {
        "sfx_tire_drift_low.ogg", "sfx_tire_drift_med.ogg", "sfx_tire_drift_high.ogg", "sfx_asphalt_roll.ogg", "sfx_car_land.ogg", "sfx_offroad_grass.ogg", "sfx_offroad_sand.ogg", "sfx_offroad_snow.ogg", "sfx_offroad_concrete.ogg", "sfx_offroad_vibration.ogg", 
        "sfx_offroad_wood.ogg", "sfx_tire_hit_curb_1.ogg", "sfx_tire_hit_curb_2.ogg", "sfx_tire_hit_curb_3.ogg", "sfx_tire_enter_asphalt.ogg", "sfx_tire_enter_asphalt_2.ogg", "sfx_tire_enter_asphalt_3.ogg", "sfx_intro_rev_1_car.ogg", "sfx_intro_rev_2_car.ogg", "sfx_intro_rev_4_car.ogg", 
        "sfx_intro_rev_1_bike.ogg", "sfx_intro_rev_2_bike.ogg", "sfx_intro_rev_4_bike.ogg", "sfx_intro_rev_1_electric.ogg", "sfx_intro_rev_2_electric.ogg", "sfx_intro_rev_4_electric.ogg", "sfx_car_impact_1.ogg", "sfx_car_impact_2.ogg", "sfx_car_impact_3.ogg", "sfx_impact_wall.ogg", 
        "sfx_grind_loop.ogg", "sfx_light_impact_1.ogg", "sfx_light_impact_2.ogg", "sfx_med_impact_2.ogg", "sfx_hit_road_block.ogg", "sfx_plastic_cones.ogg", "sfx_hit_bench.ogg", "sfx_hit_booth.ogg", "sfx_hit_cardboardbox.ogg", "sfx_hit_mailbox.ogg", 
        "sfx_hit_news_stand.ogg", "sfx_hit_short_metal_pole_1.ogg", "sfx_hit_short_metal_pole_2.ogg", "sfx_hit_short_metal_pole_3.ogg", "sfx_hit_shrub.ogg", "sfx_hit_street_light.ogg", "sfx_hit_trashcan.ogg", "sfx_hit_window.ogg", "sfx_hit_wooden_crate.ogg", "sfx_boost_na.ogg", 
        "sfx_nitro_stop.ogg", "sfx_instant_boost.ogg", "sfx_pickup_nitro_blue.ogg", "sfx_pickup_nitro_yellow.ogg", "sfx_pickup_dollar_blue.ogg", "sfx_pickup_dollar_yellow.ogg", "sfx_nitro_boost_blue.vxn", "sfx_nitro_boost_orange.vxn", "sfx_nitro_boost_red.vxn", "sfx_hyper_speed.vxn", 
        "sfx_pass_by_rv_honk_1.ogg", "sfx_pass_by_rv_honk_2.ogg", "sfx_pass_by_rv_honk_3.ogg", "sfx_pass_by_rv_no_honk.ogg", "sfx_pass_by_fast_right_lane.ogg", "sfx_pass_by_fast_right_lane_02.ogg", "sfx_pass_by_fast_right_lane_03.ogg", "sfx_pass_by_fast_right_lane_04.ogg", "sfx_pass_by_fast_right_lane_05.ogg", "sfx_passby_whoosh_3d_01.ogg", 
        "sfx_passby_whoosh_3d_02.ogg", "sfx_passby_whoosh_3d_03.ogg", "sfx_slow_car_engine.ogg", "sfx_countdown_elimination.ogg", "sfx_countdown_elimination_3210.ogg", "sfx_finish_line.ogg", "sfx_ambience_747.ogg", "sfx_ambience_beach.ogg", "sfx_ambience_city.ogg", "sfx_ambience_countryside.ogg", 
        "sfx_ambience_geiser.ogg", "sfx_ambience_industrial.ogg", "sfx_ambience_lava.ogg", "sfx_ambience_park_night.ogg", "sfx_ambiance_rain.ogg", "sfx_ambiance_shanghai.ogg", "sfx_ambience_snow.ogg", "sfx_ambience_train_japan.ogg", "sfx_ambience_tunnel.ogg", "sfx_ambience_warehouse.ogg", 
        "vfx_intro_top3.ogg", "vfx_intro_weakest.ogg", "vfx_intro_timelap.ogg", "vfx_intro_duel.ogg", "vfx_intro_underpressure.ogg", "vfx_intro_manhunter.ogg", "vfx_intro_collector.ogg", "vfx_intro_driftrace.ogg", "vfx_unlock_car_first.ogg", "vfx_unlock_decal_first.ogg", 
        "vfx_unlock_tuning_first.ogg", "vfx_map_innsbruck.ogg", "vfx_map_bahamas.ogg", "vfx_map_capetown.ogg", "vfx_map_havana.ogg", "vfx_map_iceland.ogg", "vfx_map_losangeles.ogg", "vfx_map_monaco.ogg", "vfx_map_moscow.ogg", "vfx_map_neworleans.ogg", 
        "vfx_map_newyork.ogg", "vfx_map_shanghai.ogg", "vfx_map_tokyo.ogg", "vfx_ingame_behind_01.ogg", "vfx_ingame_behind_02.ogg", "vfx_ingame_behind_03.ogg", "vfx_ingame_behind_04.ogg", "vfx_ingame_behind_05.ogg", "vfx_ingame_behind_06.ogg", "vfx_ingame_behind_07.ogg", 
        "vfx_ingame_behind_08.ogg", "vfx_ingame_nice_takeover_01.ogg", "vfx_ingame_nice_takeover_02.ogg", "vfx_ingame_nice_takeover_03.ogg", "vfx_ingame_nice_takeover_04.ogg", "vfx_ingame_nice_takeover_05.ogg", "vfx_ingame_nice_takeover_06.ogg", "vfx_ingame_nice_takeover_07.ogg", "vfx_ingame_nice_takeover_08.ogg", "vfx_ingame_nice_takeover_09.ogg", 
        "vfx_ingame_nice_takeover_10.ogg", "vfx_ingame_finish_first_01.ogg", "vfx_ingame_finish_first_02.ogg", "vfx_ingame_finish_first_03.ogg", "vfx_ingame_finish_first_04.ogg", "vfx_ingame_finish_first_05.ogg", "vfx_ingame_finish_first_06.ogg", "vfx_ingame_finish_second_01.ogg", "vfx_ingame_finish_second_02.ogg", "vfx_ingame_finish_second_03.ogg", 
        "vfx_ingame_finish_second_04.ogg", "vfx_ingame_finish_second_05.ogg", "vfx_ingame_finish_third_01.ogg", "vfx_ingame_finish_third_02.ogg", "vfx_ingame_finish_third_03.ogg", "vfx_ingame_finish_third_04.ogg", "vfx_ingame_finish_third_05.ogg", "vfx_ingame_finish_lose_01.ogg", "vfx_ingame_finish_lose_02.ogg", "vfx_ingame_finish_lose_03.ogg", 
        "vfx_ingame_finish_lose_04.ogg", "vfx_ingame_finish_lose_05.ogg", "vfx_ingame_finish_lose_06.ogg", "vfx_ingame_finish_lose_07.ogg", "vfx_ingame_finish_lose_08.ogg", "vfx_ingame_wrong_way_01.ogg", "vfx_ingame_wrong_way_02.ogg", "vfx_ingame_wrong_way_03.ogg", "vfx_ingame_wrong_way_04.ogg", "vfx_ingame_takedown_01.ogg", 
        "vfx_ingame_takedown_02.ogg", "vfx_ingame_takedown_03.ogg", "vfx_ingame_takedown_05.ogg", "vfx_ingame_takedown_06.ogg", "vfx_ingame_takedown_07.ogg", "vfx_ingame_takedown_08.ogg", "vfx_ingame_takedown_09.ogg", "vfx_ingame_takedown_10.ogg", "vfx_ingame_takedown_11.ogg", "vfx_ingame_takedown_12.ogg", 
        "vfx_ingame_takedown_14.ogg", "vfx_ingame_takedown_15.ogg", "vfx_ingame_takedown_16.ogg", "vfx_ingame_takedown_17.ogg", "vfx_ingame_takedown_18.ogg", "vfx_ingame_takedown_19.ogg", "vfx_ingame_takedown_20.ogg", "vfx_ingame_wrecked_01.ogg", "vfx_ingame_wrecked_02.ogg", "vfx_ingame_wrecked_03.ogg", 
        "vfx_ingame_wrecked_04.ogg", "vfx_ingame_wrecked_06.ogg", "vfx_ingame_wrecked_07.ogg", "vfx_ingame_wrecked_08.ogg", "vfx_ingame_wrecked_09.ogg", "vfx_ingame_wrecked_10.ogg", "vfx_ingame_new_car_01.ogg", "vfx_ingame_new_car_02.ogg", "vfx_ingame_new_car_03.ogg", "vfx_ingame_new_car_04.ogg", 
        "vfx_ingame_new_car_05.ogg", "vfx_ingame_new_decal.ogg", "vfx_ingame_new_tuning.ogg", "vfx_ingame_close_call_01.ogg", "vfx_ingame_close_call_02.ogg", "vfx_ingame_close_call_03.ogg", "vfx_ingame_close_call_04.ogg", "vfx_ingame_drift_01.ogg", "vfx_ingame_drift_02.ogg", "vfx_ingame_drift_03.ogg", 
        "vfx_ingame_drift_04.ogg", "vfx_ingame_drift_05.ogg", "vfx_ingame_drift_06.ogg", "vfx_ingame_final_lap_01.ogg", "vfx_ingame_final_lap_02.ogg", "vfx_ingame_final_lap_03.ogg", "vfx_ingame_final_lap_04.ogg", "vfx_ingame_final_lap_05.ogg", "vfx_ingame_urban_havoc_01.ogg", "vfx_ingame_urban_havoc_02.ogg", 
        "vfx_ingame_urban_havoc_03.ogg", "vfx_ingame_urban_havoc_04.ogg", "vfx_ingame_urban_havoc_05.ogg", "vfx_car_mercedes_dtm.ogg", "vfx_car_mercedes_benz_slr_mclaren_slr_stirling_moss.ogg", "vfx_car_mercedes_c63_amg.ogg", "vfx_car_ferrari_458_italia.ogg", "vfx_car_ferrari_california.ogg", "vfx_car_ferrari_430_scuderia.ogg", "vfx_car_ferrari_599_gto.ogg", 
        "vfx_car_aston_martin_dbs_volante.ogg", "vfx_car_aston_martin_one77.ogg", "vfx_car_aston_martin_v12_vantage.ogg", "vfx_car_maserati_gran_turismo_s.ogg", "vfx_car_bmw_z4_sdrive_35is.ogg", "vfx_car_bmw_m6_coupe.ogg", "vfx_car_bmw_m3_gts.ogg", "vfx_car_ford_shelby_gt_500.ogg", "vfx_car_bentley_gt_super_sport.ogg", "vfx_car_bentley_speed8.ogg", 
        "vfx_car_bentley_gt_speed.ogg", "vfx_car_audi_ttrs.ogg", "vfx_car_audi_s5.ogg", "vfx_car_audi_rs5.ogg", "vfx_car_audi_r8.ogg", "vfx_car_lamborghini_lp5704_superleggera.ogg", "vfx_car_lamborghini_murcielago_lp6704_sv.ogg", "vfx_car_lamborghini_estoque.ogg", "vfx_car_bugatti_veyron_grand_sport.ogg", "vfx_car_pagani_zonda_cinque.ogg", 
        "vfx_car_nissan_gtr_r35.ogg", "vfx_car_nissan_370z_nismo.ogg", "vfx_car_ruf_3400k.ogg", "vfx_car_ruf_rt12.ogg", "vfx_car_ruf_ctr3.ogg", "vfx_car_tesla_roadster.ogg", "vfx_car_ducati_hypermotard.ogg", "vfx_car_ducati_1198.ogg", "vfx_ingame_wrecked_06.ogg", "vfx_car_ktm_xbow.ogg", 
        "vfx_car_abarth_500ss.ogg", "vfx_car_maclaren_mp412c.ogg", "vfx_car_canam_spyder.ogg", "vfx_car_ktm_rc8.ogg", "vfx_car_mini_john_cooper_works.ogg", "vfx_car_citroen_survolt.ogg", "mem_od_sfx_4na_idle.ogg", "mem_od_sfx_4na_limiter.ogg", "mem_od_sfx_4na_offhigh.ogg", "mem_od_sfx_4na_offlow.ogg", 
        "mem_od_sfx_4na_offmid.ogg", "mem_od_sfx_4na_offverylow.ogg", "mem_od_sfx_4na_onhigh.ogg", "mem_od_sfx_4na_onidle.ogg", "mem_od_sfx_4na_onlow.ogg", "mem_od_sfx_4na_onmid.ogg", "mem_od_sfx_4na_onverylow.ogg", "mem_od_sfx_4t_idle.ogg", "mem_od_sfx_4t_offhigh.ogg", "mem_od_sfx_4t_offlow.ogg", 
        "mem_od_sfx_4t_offmid.ogg", "mem_od_sfx_4t_offrumble.ogg", "mem_od_sfx_4t_offverylow.ogg", "mem_od_sfx_4t_onhigh.ogg", "mem_od_sfx_4t_onidle.ogg", "mem_od_sfx_4t_onlimiter.ogg", "mem_od_sfx_4t_onlow.ogg", "mem_od_sfx_4t_onlowmid.ogg", "mem_od_sfx_4t_onmid.ogg", "mem_od_sfx_4t_onverylow.ogg", 
        "mem_od_sfx_electric_engine_offload_high.ogg", "mem_od_sfx_electric_engine_offload_low.ogg", "mem_od_sfx_electric_engine_onload_high.ogg", "mem_od_sfx_electric_engine_onload_low.ogg", "mem_od_sfx_sb_idle.ogg", "mem_od_sfx_sb_limiter.ogg", "mem_od_sfx_sb_offhigh.ogg", "mem_od_sfx_sb_offidle.ogg", "mem_od_sfx_sb_offlow.ogg", "mem_od_sfx_sb_offmid.ogg", 
        "mem_od_sfx_sb_offrumble.ogg", "mem_od_sfx_sb_offverylow.ogg", "mem_od_sfx_sb_onhigh.ogg", "mem_od_sfx_sb_onidle.ogg", "mem_od_sfx_sb_onlow.ogg", "mem_od_sfx_sb_onmid.ogg", "mem_od_sfx_sb_onverylow.ogg", "mem_od_sfx_v6na_idle.ogg", "mem_od_sfx_v6na_limiter.ogg", "mem_od_sfx_v6na_offhigh.ogg", 
        "mem_od_sfx_v6na_offlow.ogg", "mem_od_sfx_v6na_offmid.ogg", "mem_od_sfx_v6na_offrumble.ogg", "mem_od_sfx_v6na_offverylow.ogg", "mem_od_sfx_v6na_onhigh.ogg", "mem_od_sfx_v6na_onidle.ogg", "mem_od_sfx_v6na_onlow.ogg", "mem_od_sfx_v6na_onmid.ogg", "mem_od_sfx_v6na_onverylow.ogg", "mem_od_sfx_v6t_idle.ogg", 
        "mem_od_sfx_v6t_limiter.ogg", "mem_od_sfx_v6t_offhigh.ogg", "mem_od_sfx_v6t_offlow.ogg", "mem_od_sfx_v6t_offmid.ogg", "mem_od_sfx_v6t_offrumble.ogg", "mem_od_sfx_v6t_offverylow.ogg", "mem_od_sfx_v6t_onhigh.ogg", "mem_od_sfx_v6t_onidle.ogg", "mem_od_sfx_v6t_onlow.ogg", "mem_od_sfx_v6t_onmid.ogg", 
        "mem_od_sfx_v6t_onverylow.ogg", "mem_od_sfx_z06_idle.ogg", "mem_od_sfx_z06_offidle.ogg", "mem_od_sfx_z06_offlow.ogg", "mem_od_sfx_z06_offmid.ogg", "mem_od_sfx_z06_offrumble.ogg", "mem_od_sfx_z06_offveryhigh.ogg", "mem_od_sfx_z06_offverylow.ogg", "mem_od_sfx_z06_onidle.ogg", "mem_od_sfx_z06_onlimiter.ogg", 
        "mem_od_sfx_z06_onmid.ogg", "mem_od_sfx_z06_onhigh.ogg", "mem_od_sfx_z06_onlow.ogg", "mem_od_sfx_z06_onlowmid.ogg", "mem_od_sfx_z06_onverylow.ogg", "mem_od_sfx_murcielago_idle.ogg", "mem_od_sfx_murcielago_limiter.ogg", "mem_od_sfx_murcielago_offhigh.ogg", "mem_od_sfx_murcielago_offidle.ogg", "mem_od_sfx_murcielago_offlow.ogg", 
        "mem_od_sfx_murcielago_offmid.ogg", "mem_od_sfx_murcielago_offrumble.ogg", "mem_od_sfx_murcielago_offverylow.ogg", "mem_od_sfx_murcielago_onhigh.ogg", "mem_od_sfx_murcielago_onidle.ogg", "mem_od_sfx_murcielago_onlow.ogg", "mem_od_sfx_murcielago_onmid.ogg", "mem_od_sfx_murcielago_onverylow.ogg", "mem_od_sfx_testarossa_idle.ogg", "mem_od_sfx_testarossa_limiter.ogg", 
        "mem_od_sfx_testarossa_offhigh.ogg", "mem_od_sfx_testarossa_offlow.ogg", "mem_od_sfx_testarossa_offrumble.ogg", "mem_od_sfx_testarossa_onhigh.ogg", "mem_od_sfx_testarossa_onlow.ogg", "mem_od_sfx_ruf_idle.ogg", "mem_od_sfx_ruf_offhigh.ogg", "mem_od_sfx_ruf_offhighrumble_2.ogg", "mem_od_sfx_ruf_offlimiter.ogg", "mem_od_sfx_ruf_offlow.ogg", 
        "mem_od_sfx_ruf_offmid.ogg", "mem_od_sfx_ruf_offverylow.ogg", "mem_od_sfx_ruf_onhigh.ogg", "mem_od_sfx_ruf_onlimiter.ogg", "mem_od_sfx_ruf_onlow.ogg", "mem_od_sfx_ruf_onmid.ogg", "mem_od_sfx_ruf_onverylow.ogg", "mem_od_sfx_supercar_idle.ogg", "mem_od_sfx_supercar_limiter.ogg", "mem_od_sfx_supercar_offhigh.ogg", 
        "mem_od_sfx_supercar_offlow.ogg", "mem_od_sfx_supercar_offmid.ogg", "mem_od_sfx_supercar_onhigh.ogg", "mem_od_sfx_supercar_onlow.ogg", "mem_od_sfx_supercar_onmid.ogg", "mem_od_sfx_supercar_onverylow.ogg", "mem_od_16khz_sfx_4na_idle.ogg", "mem_od_16khz_sfx_4na_limiter.ogg", "mem_od_16khz_sfx_4na_offhigh.ogg", "mem_od_16khz_sfx_4na_offlow.ogg", 
        "mem_od_16khz_sfx_4na_offmid.ogg", "mem_od_16khz_sfx_4na_offverylow.ogg", "mem_od_16khz_sfx_4na_onhigh.ogg", "mem_od_16khz_sfx_4na_onidle.ogg", "mem_od_16khz_sfx_4na_onlow.ogg", "mem_od_16khz_sfx_4na_onmid.ogg", "mem_od_16khz_sfx_4na_onverylow.ogg", "mem_od_16khz_sfx_4t_idle.ogg", "mem_od_16khz_sfx_4t_offhigh.ogg", "mem_od_16khz_sfx_4t_offlow.ogg", 
        "mem_od_16khz_sfx_4t_offmid.ogg", "mem_od_16khz_sfx_4t_offrumble.ogg", "mem_od_16khz_sfx_4t_offverylow.ogg", "mem_od_16khz_sfx_4t_onhigh.ogg", "mem_od_16khz_sfx_4t_onidle.ogg", "mem_od_16khz_sfx_4t_onlimiter.ogg", "mem_od_16khz_sfx_4t_onlow.ogg", "mem_od_16khz_sfx_4t_onlowmid.ogg", "mem_od_16khz_sfx_4t_onmid.ogg", "mem_od_16khz_sfx_4t_onverylow.ogg", 
        "mem_od_sfx_electric_engine_offload_high.ogg", "mem_od_sfx_electric_engine_offload_low.ogg", "mem_od_sfx_electric_engine_onload_high.ogg", "mem_od_sfx_electric_engine_onload_low.ogg", "mem_od_16khz_sfx_sb_idle.ogg", "mem_od_16khz_sfx_sb_limiter.ogg", "mem_od_16khz_sfx_sb_offhigh.ogg", "mem_od_16khz_sfx_sb_offidle.ogg", "mem_od_16khz_sfx_sb_offlow.ogg", "mem_od_16khz_sfx_sb_offmid.ogg", 
        "mem_od_16khz_sfx_sb_offrumble.ogg", "mem_od_16khz_sfx_sb_offverylow.ogg", "mem_od_16khz_sfx_sb_onhigh.ogg", "mem_od_16khz_sfx_sb_onidle.ogg", "mem_od_16khz_sfx_sb_onlow.ogg", "mem_od_16khz_sfx_sb_onmid.ogg", "mem_od_16khz_sfx_sb_onverylow.ogg", "mem_od_16khz_sfx_v6na_idle.ogg", "mem_od_16khz_sfx_v6na_limiter.ogg", "mem_od_16khz_sfx_v6na_offhigh.ogg", 
        "mem_od_16khz_sfx_v6na_offlow.ogg", "mem_od_16khz_sfx_v6na_offmid.ogg", "mem_od_16khz_sfx_v6na_offrumble.ogg", "mem_od_16khz_sfx_v6na_offverylow.ogg", "mem_od_16khz_sfx_v6na_onhigh.ogg", "mem_od_16khz_sfx_v6na_onidle.ogg", "mem_od_16khz_sfx_v6na_onlow.ogg", "mem_od_16khz_sfx_v6na_onmid.ogg", "mem_od_16khz_sfx_v6na_onverylow.ogg", "mem_od_16khz_sfx_v6t_idle.ogg", 
        "mem_od_16khz_sfx_v6t_limiter.ogg", "mem_od_16khz_sfx_v6t_offhigh.ogg", "mem_od_16khz_sfx_v6t_offlow.ogg", "mem_od_16khz_sfx_v6t_offmid.ogg", "mem_od_16khz_sfx_v6t_offrumble.ogg", "mem_od_16khz_sfx_v6t_offverylow.ogg", "mem_od_16khz_sfx_v6t_onhigh.ogg", "mem_od_16khz_sfx_v6t_onidle.ogg", "mem_od_16khz_sfx_v6t_onlow.ogg", "mem_od_16khz_sfx_v6t_onmid.ogg", 
        "mem_od_16khz_sfx_v6t_onverylow.ogg", "mem_od_16khz_sfx_z06_idle.ogg", "mem_od_16khz_sfx_z06_offidle.ogg", "mem_od_16khz_sfx_z06_offlow.ogg", "mem_od_16khz_sfx_z06_offmid.ogg", "mem_od_16khz_sfx_z06_offrumble.ogg", "mem_od_16khz_sfx_z06_offveryhigh.ogg", "mem_od_16khz_sfx_z06_offverylow.ogg", "mem_od_16khz_sfx_z06_onidle.ogg", "mem_od_16khz_sfx_z06_onlimiter.ogg", 
        "mem_od_16khz_sfx_z06_onmid.ogg", "mem_od_16khz_sfx_z06_onhigh.ogg", "mem_od_16khz_sfx_z06_onlow.ogg", "mem_od_16khz_sfx_z06_onlowmid.ogg", "mem_od_16khz_sfx_z06_onverylow.ogg", "mem_od_16khz_sfx_murcielago_idle.ogg", "mem_od_16khz_sfx_murcielago_limiter.ogg", "mem_od_16khz_sfx_murcielago_offhigh.ogg", "mem_od_16khz_sfx_murcielago_offidle.ogg", "mem_od_16khz_sfx_murcielago_offlow.ogg", 
        "mem_od_16khz_sfx_murcielago_offmid.ogg", "mem_od_16khz_sfx_murcielago_offrumble.ogg", "mem_od_16khz_sfx_murcielago_offverylow.ogg", "mem_od_16khz_sfx_murcielago_onhigh.ogg", "mem_od_16khz_sfx_murcielago_onidle.ogg", "mem_od_16khz_sfx_murcielago_onlow.ogg", "mem_od_16khz_sfx_murcielago_onmid.ogg", "mem_od_16khz_sfx_murcielago_onverylow.ogg", "mem_od_16khz_sfx_testarossa_idle.ogg", "mem_od_16khz_sfx_testarossa_limiter.ogg", 
        "mem_od_16khz_sfx_testarossa_offhigh.ogg", "mem_od_16khz_sfx_testarossa_offlow.ogg", "mem_od_16khz_sfx_testarossa_offrumble.ogg", "mem_od_16khz_sfx_testarossa_onhigh.ogg", "mem_od_16khz_sfx_testarossa_onlow.ogg", "mem_od_16khz_sfx_ruf_idle.ogg", "mem_od_16khz_sfx_ruf_offhigh.ogg", "mem_od_16khz_sfx_ruf_offhighrumble_2.ogg", "mem_od_16khz_sfx_ruf_offlimiter.ogg", "mem_od_16khz_sfx_ruf_offlow.ogg", 
        "mem_od_16khz_sfx_ruf_offmid.ogg", "mem_od_16khz_sfx_ruf_offverylow.ogg", "mem_od_16khz_sfx_ruf_onhigh.ogg", "mem_od_16khz_sfx_ruf_onlimiter.ogg", "mem_od_16khz_sfx_ruf_onlow.ogg", "mem_od_16khz_sfx_ruf_onmid.ogg", "mem_od_16khz_sfx_ruf_onverylow.ogg", "mem_od_16khz_sfx_supercar_idle.ogg", "mem_od_16khz_sfx_supercar_limiter.ogg", "mem_od_16khz_sfx_supercar_offhigh.ogg", 
        "mem_od_16khz_sfx_supercar_offlow.ogg", "mem_od_16khz_sfx_supercar_offmid.ogg", "mem_od_16khz_sfx_supercar_onhigh.ogg", "mem_od_16khz_sfx_supercar_onlow.ogg", "mem_od_16khz_sfx_supercar_onmid.ogg", "mem_od_16khz_sfx_supercar_onverylow.ogg", "mem_gp_sfx_npc_4na_idle.ogg", "mem_gp_sfx_npc_4na_offhigh.ogg", "mem_gp_sfx_npc_4na_onhigh.ogg", "mem_gp_sfx_npc_4na_onlow.ogg", 
        "mem_gp_sfx_npc_4na_onverylow.ogg", "mem_gp_sfx_npc_4t_idle.ogg", "mem_gp_sfx_npc_4t_offhigh.ogg", "mem_gp_sfx_npc_4t_onhigh.ogg", "mem_gp_sfx_npc_4t_onlowmid.ogg", "mem_gp_sfx_npc_4t_onverylow.ogg", "mem_gp_sfx_npc_sb2_idle.ogg", "mem_gp_sfx_npc_sb2_offhigh.ogg", "mem_gp_sfx_npc_sb2_onhigh.ogg", "mem_gp_sfx_npc_sb2_onidle.ogg", 
        "mem_gp_sfx_npc_sb2_onlow.ogg", "mem_gp_sfx_npc_v6na_idle.ogg", "mem_gp_sfx_npc_v6na_offhigh.ogg", "mem_gp_sfx_npc_v6na_onhigh.ogg", "mem_gp_sfx_npc_v6na_onmid.ogg", "mem_gp_sfx_npc_v6na_onverylow.ogg", "mem_gp_sfx_npc_v6t_idle.ogg", "mem_gp_sfx_npc_v6t_offhigh.ogg", "mem_gp_sfx_npc_v6t_onhigh.ogg", "mem_gp_sfx_npc_v6t_onidle.ogg", 
        "mem_gp_sfx_npc_v6t_onlow.ogg", "mem_gp_sfx_npc_z06_idle.ogg", "mem_gp_sfx_npc_z06_offveryhigh.ogg", "mem_gp_sfx_npc_zo6_onhigh.ogg", "mem_gp_sfx_npc_zo6_onlowmid.ogg", "mem_gp_sfx_npc_zo6_onverylow.ogg", "mem_gp_sfx_npc_murcielago_offhigh.ogg", "mem_gp_sfx_npc_murcielago_offidle.ogg", "mem_gp_sfx_npc_murcielago_onhigh.ogg", "mem_gp_sfx_npc_murcielago_onidle.ogg", 
        "mem_gp_sfx_npc_murcielago_onlow.ogg", "mem_gp_sfx_npc_testarossa_idle.ogg", "mem_gp_sfx_npc_testarossa_offhigh.ogg", "mem_gp_sfx_npc_testarossa_onhigh.ogg", "mem_gp_sfx_npc_testarossa_onlow.ogg", "mem_gp_sfx_npc_ruf_idle.ogg", "mem_gp_sfx_npc_ruf_offhigh.ogg", "mem_gp_sfx_npc_ruf_onhigh.ogg", "mem_gp_sfx_npc_ruf_onmid.ogg", "mem_gp_sfx_npc_ruf_onverylow.ogg", 
        "mem_gp_sfx_npc_supercar_idle.ogg", "mem_gp_sfx_npc_supercar_offhigh.ogg", "mem_gp_sfx_npc_supercar_onhigh.ogg", "mem_gp_sfx_npc_supercar_onlow.ogg", "mem_gp_sfx_npc_supercar_onverylow.ogg", "mem_od_sfx_gear_308_02_outside.ogg", "mem_od_sfx_gear_japanese_01_outside.ogg", "mem_od_sfx_gear_japanese_02_outside.ogg", "mem_od_sfx_gear_muscle_car_01_outside.ogg", "mem_od_sfx_gear_muscle_car_02_outside.ogg", 
        "mem_od_sfx_gear_race_01_outside.ogg", "mem_od_sfx_gear_race_02_outside.ogg", "mem_od_sfx_turbo_dump_low_1.ogg", "mem_od_sfx_turbo_dump_med_1.ogg", "mem_od_sfx_turbo_dump_high_1.ogg", "mem_od_sfx_turbo_hiss.ogg", "mem_od_sfx_turbo_whine.ogg", "sfx_crashcam_4cyl_na_1.ogg", "sfx_crashcam_4cyl_na_2.ogg", "sfx_crashcam_4cyl_na_3.ogg", 
        "sfx_crashcam_4cyl_turbo_1.ogg", "sfx_crashcam_4cyl_turbo_2.ogg", "sfx_crashcam_4cyl_turbo_3.ogg", "sfx_crashcam_electric_engine_1.ogg", "sfx_crashcam_electric_engine_2.ogg", "sfx_crashcam_electric_engine_3.ogg", "sfx_crashcam_superbike_1.ogg", "sfx_crashcam_superbike_2.ogg", "sfx_crashcam_superbike_3.ogg", "sfx_crashcam_v6_na_1.ogg", 
        "sfx_crashcam_v6_na_2.ogg", "sfx_crashcam_v6_na_3.ogg", "sfx_crashcam_v6_turbo_1.ogg", "sfx_crashcam_v6_turbo_2.ogg", "sfx_crashcam_v6_turbo_3.ogg", "sfx_crashcam_z06_1.ogg", "sfx_crashcam_z06_2.ogg", "sfx_crashcam_z06_3.ogg", "sfx_crashcam_murcielago_1.ogg", "sfx_crashcam_murcielago_2.ogg", 
        "sfx_crashcam_murcielago_3.ogg", "sfx_crashcam_testarossa_1.ogg", "sfx_crashcam_testarossa_2.ogg", "sfx_crashcam_testarossa_3.ogg", "sfx_crashcam_ruf_1.ogg", "sfx_crashcam_ruf_2.ogg", "sfx_crashcam_ruf_3.ogg", "sfx_crashcam_supercar_1.ogg", "sfx_crashcam_supercar_2.ogg", "sfx_crashcam_supercar_3.ogg", 
        "m_electro_1.ogg", "m_electro_2.ogg", "m_electro_3.ogg", "m_electro_4.ogg", "m_electro_5.ogg", "m_electro_6.ogg", "m_electro_7.ogg", "m_electro_8.ogg", "m_electro_9.ogg", "m_electro_10.ogg", 
        "m_electro_11.ogg", "m_electro_12.ogg", "m_title.ogg", "m_garage.ogg", "m_win.vxn", "m_lose.vxn", "m_loading.ogg", "sfx_menu_back.ogg", "sfx_menu_scroll_1.ogg", "sfx_menu_scroll_2.ogg", 
        "sfx_spray_paint.ogg", "sfx_menu_pause.ogg", "sfx_menu_unpause.ogg", "sfx_countdown.ogg", "sfx_countdown_go.ogg", "sfx_menu_confirm_1.ogg", "sfx_menu_confirm_2.ogg", "sfx_menu_confirm_3.ogg", "sfx_score_counter.ogg", "sfx_score_counter_final.ogg", 
        "sfx_score_star.ogg", "sfx_menu_insufficient_fund.ogg", "sfx_menu_purchase.ogg", "sfx_menu_quit.ogg", "sfx_menu_stat_whoosh.ogg", "sfx_menu_unlock.ogg", "sfx_menu_whoosh_forward.ogg", "sfx_menu_whoosh_backward.ogg", "sfx_menu_start_race.ogg", "sfx_menu_browse.ogg", 
        "sfx_engine_menu.ogg", "vfx_countdown_3.ogg", "vfx_countdown_2.ogg", "vfx_countdown_1.ogg", "vfx_countdown_go.ogg"
    };
    /**
     * Symbolic names in the same order as resourceFileNames, so index 0 here is SFX_CAR_DRIFT_LOW
     * beside sfx_tire_drift_low.ogg, and index 376 is SFX_4NA_IDLE_LOWFI beside
     * mem_od_16khz_sfx_4na_idle.ogg. Any edit to one table needs the matching edit at the same
     * position in the other.
     */
    private static String constantNames[] = {
        "SFX_CAR_DRIFT_LOW", "SFX_CAR_DRIFT_MED", "SFX_CAR_DRIFT_HIGH", "SFX_ROLL", "SFX_CAR_LAND", "SFX_CAR_OFFROAD_GRASS", "SFX_CAR_OFFROAD_SAND", "SFX_CAR_OFFROAD_SNOW", "SFX_CAR_OFFROAD_CONCRETE", "SFX_CAR_OFFROAD_TRACK_EDGE", 
        "SFX_CAR_OFFROAD_WOOD", "SFX_CAR_HIT_CURB_1", "SFX_CAR_HIT_CURB_2", "SFX_CAR_HIT_CURB_3", "SFX_CAR_ENTER_ASPHALT_1", "SFX_CAR_ENTER_ASPHALT_2", "SFX_CAR_ENTER_ASPHALT_3", "SFX_CAR_INTRO_REV_1", "SFX_CAR_INTRO_REV_2", "SFX_CAR_INTRO_REV_4", 
        "SFX_BIKE_INTRO_REV_1", "SFX_BIKE_INTRO_REV_2", "SFX_BIKE_INTRO_REV_4", "SFX_ELECTRIC_INTRO_REV_1", "SFX_ELECTRIC_INTRO_REV_2", "SFX_ELECTRIC_INTRO_REV_4", "SFX_IMPACT_1", "SFX_IMPACT_2", "SFX_IMPACT_3", "SFX_IMPACT_WALL", 
        "SFX_GRIND", "SFX_IMPACT_SMALL_1", "SFX_IMPACT_SMALL_2", "SFX_IMPACT_MEDIUM_2", "SFX_OBJECT_BREAK", "SFX_PLASTIC_CONES", "SFX_HIT_BENCH", "SFX_HIT_BOOTH", "SFX_HIT_CARDBOARD_BOX", "SFX_HIT_MAILBOX", 
        "SFX_HIT_NEWSSTAND", "SFX_HIT_SHORT_METAL_POLE_1", "SFX_HIT_SHORT_METAL_POLE_2", "SFX_HIT_SHORT_METAL_POLE_3", "SFX_HIT_SHRUB", "SFX_HIT_STREET_LIGHT", "SFX_HIT_TRASH_CAN", "SFX_HIT_WINDOW", "SFX_HIT_WOODEN_CRATE", "SFX_NITRO_EMPTY", 
        "SFX_NITRO_STOP", "SFX_INSTANT_BOOST", "SFX_PICKUP_NITRO_BLUE", "SFX_PICKUP_NITRO_YELLOW", "SFX_PICKUP_DOLLAR_BLUE", "SFX_PICKUP_DOLLAR_YELLOW", "SFX_NITRO_LV_1", "SFX_NITRO_LV_2", "SFX_NITRO_LV_3", "SFX_NITRO_HYPER_SPEED", 
        "SFX_PASSBY_LEFTLANE_CAR_01", "SFX_PASSBY_LEFTLANE_CAR_02", "SFX_PASSBY_LEFTLANE_CAR_03", "SFX_PASSBY_LEFTLANE_CAR_04", "SFX_PASSBY_RIGHTLANE_CAR_01", "SFX_PASSBY_RIGHTLANE_CAR_02", "SFX_PASSBY_RIGHTLANE_CAR_03", "SFX_PASSBY_RIGHTLANE_CAR_04", "SFX_PASSBY_RIGHTLANE_CAR_05", "SFX_WHOOSH_01", 
        "SFX_WHOOSH_02", "SFX_WHOOSH_03", "SFX_SLOW_CAR", "SFX_COUNTDOWN_ELIMINATION", "SFX_COUNTDOWN_ELIMINATION_3210", "SFX_FINISH_LINE", "SFX_PLANE", "AMB_BEACH", "AMB_CITY", "AMB_COUNTRYSIDE", 
        "AMB_GEISER", "AMB_INDUSTRIAL", "AMB_LAVA", "AMB_PARK_NIGHT", "AMB_RAIN", "AMB_SHANGHAI", "AMB_SNOW", "AMB_TRAIN_JAPAN", "AMB_TUNNEL", "AMB_WAREHOUSE", 
        "VFX_INTRO_NORMAL", "VFX_INTRO_LAST_MAN", "VFX_INTRO_TIMEATTACK", "VFX_INTRO_DUEL", "VFX_INTRO_UNDERPRESSURE", "VFX_INTRO_BEATEMALL", "VFX_INTRO_COLLECTOR", "VFX_INTRO_DRIFT", "VFX_UNLOCK_CAR_FIRST", "VFX_UNLOCK_DECAL_FIRST", 
        "VFX_UNLOCK_TUNING_FIRST", "VFX_MAP_ALPS", "VFX_MAP_BAHAMAS", "VFX_MAP_CAPE_TOWN", "VFX_MAP_HAVANA", "VFX_MAP_ICELAND", "VFX_MAP_LOS_ANGELES", "VFX_MAP_MONACO", "VFX_MAP_MOSCOW", "VFX_MAP_NEW_ORLEANS", 
        "VFX_MAP_NEW_YORK", "VFX_MAP_SHANGHAI", "VFX_MAP_TOKYO", "VFX_BEHIND_01", "VFX_BEHIND_02", "VFX_BEHIND_03", "VFX_BEHIND_04", "VFX_BEHIND_05", "VFX_BEHIND_06", "VFX_BEHIND_07", 
        "VFX_BEHIND_08", "VFX_TAKEOVER_01", "VFX_TAKEOVER_02", "VFX_TAKEOVER_03", "VFX_TAKEOVER_04", "VFX_TAKEOVER_05", "VFX_TAKEOVER_06", "VFX_TAKEOVER_07", "VFX_TAKEOVER_08", "VFX_TAKEOVER_09", 
        "VFX_TAKEOVER_10", "VFX_1ST_01", "VFX_1ST_02", "VFX_1ST_03", "VFX_1ST_04", "VFX_1ST_05", "VFX_1ST_06", "VFX_2ND_01", "VFX_2ND_02", "VFX_2ND_03", 
        "VFX_2ND_04", "VFX_2ND_05", "VFX_3RD_01", "VFX_3RD_02", "VFX_3RD_03", "VFX_3RD_04", "VFX_3RD_05", "VFX_LOSE_01", "VFX_LOSE_02", "VFX_LOSE_03", 
        "VFX_LOSE_04", "VFX_LOSE_05", "VFX_LOSE_06", "VFX_LOSE_07", "VFX_LOSE_08", "VFX_WRONG_WAY_01", "VFX_WRONG_WAY_02", "VFX_WRONG_WAY_03", "VFX_WRONG_WAY_04", "VFX_CRASHAI_01", 
        "VFX_CRASHAI_02", "VFX_CRASHAI_03", "VFX_CRASHAI_04", "VFX_CRASHAI_05", "VFX_CRASHAI_06", "VFX_CRASHAI_07", "VFX_CRASHAI_08", "VFX_CRASHAI_09", "VFX_CRASHAI_10", "VFX_CRASHAI_11", 
        "VFX_CRASHAI_12", "VFX_CRASHAI_13", "VFX_CRASHAI_14", "VFX_CRASHAI_15", "VFX_CRASHAI_16", "VFX_CRASHAI_17", "VFX_CRASHAI_18", "VFX_CRASH_01", "VFX_CRASH_02", "VFX_CRASH_03", 
        "VFX_CRASH_04", "VFX_CRASH_05", "VFX_CRASH_06", "VFX_CRASH_07", "VFX_CRASH_08", "VFX_CRASH_09", "VFX_UNLOCK_CAR_01", "VFX_UNLOCK_CAR_02", "VFX_UNLOCK_CAR_03", "VFX_UNLOCK_CAR_04", 
        "VFX_UNLOCK_CAR_05", "VFX_UNLOCK_DECAL", "VFX_UNLOCK_TUNING", "VFX_CLOSE_CALL_01", "VFX_CLOSE_CALL_02", "VFX_CLOSE_CALL_03", "VFX_CLOSE_CALL_04", "VFX_DRIFT_01", "VFX_DRIFT_02", "VFX_DRIFT_03", 
        "VFX_DRIFT_04", "VFX_DRIFT_05", "VFX_DRIFT_06", "VFX_FINAL_LAP_01", "VFX_FINAL_LAP_02", "VFX_FINAL_LAP_03", "VFX_FINAL_LAP_04", "VFX_FINAL_LAP_05", "VFX_URBAN_HAVOC_01", "VFX_URBAN_HAVOC_02", 
        "VFX_URBAN_HAVOC_03", "VFX_URBAN_HAVOC_04", "VFX_URBAN_HAVOC_05", "VFX_CAR_ID_01", "VFX_CAR_ID_02", "VFX_CAR_ID_03", "VFX_CAR_ID_04", "VFX_CAR_ID_05", "VFX_CAR_ID_06", "VFX_CAR_ID_07", 
        "VFX_CAR_ID_08", "VFX_CAR_ID_09", "VFX_CAR_ID_10", "VFX_CAR_ID_11", "VFX_CAR_ID_12", "VFX_CAR_ID_13", "VFX_CAR_ID_14", "VFX_CAR_ID_15", "VFX_CAR_ID_16", "VFX_CAR_ID_17", 
        "VFX_CAR_ID_18", "VFX_CAR_ID_19", "VFX_CAR_ID_20", "VFX_CAR_ID_21", "VFX_CAR_ID_22", "VFX_CAR_ID_23", "VFX_CAR_ID_24", "VFX_CAR_ID_25", "VFX_CAR_ID_26", "VFX_CAR_ID_27", 
        "VFX_CAR_ID_28", "VFX_CAR_ID_29", "VFX_CAR_ID_30", "VFX_CAR_ID_31", "VFX_CAR_ID_32", "VFX_CAR_ID_33", "VFX_CAR_ID_34", "VFX_CAR_ID_35", "VFX_CAR_ID_36", "VFX_CAR_ID_37", 
        "VFX_CAR_ID_38", "VFX_CAR_ID_39", "VFX_CAR_ID_40", "VFX_CAR_ID_41", "VFX_CAR_ID_42", "VFX_CAR_ID_43", "SFX_4NA_IDLE", "SFX_4NA_LIMITER", "SFX_4NA_OFFHIGH", "SFX_4NA_OFFLOW", 
        "SFX_4NA_OFFMID", "SFX_4NA_OFFVERYLOW", "SFX_4NA_ONHIGH", "SFX_4NA_ONIDLE", "SFX_4NA_ONLOW", "SFX_4NA_ONMID", "SFX_4NA_ONVERYLOW", "SFX_4T_IDLE", "SFX_4T_OFFHIGH", "SFX_4T_OFFLOW", 
        "SFX_4T_OFFMID", "SFX_4T_OFFRUMBLE", "SFX_4T_OFFVERYLOW", "SFX_4T_ONHIGH", "SFX_4T_ONIDLE", "SFX_4T_ONLIMITER", "SFX_4T_ONLOW", "SFX_4T_ONLOWMID", "SFX_4T_ONMID", "SFX_4T_ONVERYLOW", 
        "SFX_ELECTRIC_OFFHIGH", "SFX_ELECTRIC_OFFLOW", "SFX_ELECTRIC_ONHIGH", "SFX_ELECTRIC_ONLOW", "SFX_SUPERBIKE_IDLE", "SFX_SUPERBIKE_LIMITER", "SFX_SUPERBIKE_OFFHIGH", "SFX_SUPERBIKE_OFFIDLE", "SFX_SUPERBIKE_OFFLOW", "SFX_SUPERBIKE_OFFMID", 
        "SFX_SUPERBIKE_OFFRUMBLE", "SFX_SUPERBIKE_OFFVERYLOW", "SFX_SUPERBIKE_ONHIGH", "SFX_SUPERBIKE_ONIDLE", "SFX_SUPERBIKE_ONLOW", "SFX_SUPERBIKE_ONMID", "SFX_SUPERBIKE_ONVERYLOW", "SFX_V6NA_IDLE", "SFX_V6NA_LIMITER", "SFX_V6NA_OFFHIGH", 
        "SFX_V6NA_OFFLOW", "SFX_V6NA_OFFMID", "SFX_V6NA_OFFRUMBLE", "SFX_V6NA_OFFVERYLOW", "SFX_V6NA_ONHIGH", "SFX_V6NA_ONIDLE", "SFX_V6NA_ONLOW", "SFX_V6NA_ONMID", "SFX_V6NA_ONVERYLOW", "SFX_V6T_IDLE", 
        "SFX_V6T_LIMITER", "SFX_V6T_OFFHIGH", "SFX_V6T_OFFLOW", "SFX_V6T_OFFMID", "SFX_V6T_OFFRUMBLE", "SFX_V6T_OFFVERYLOW", "SFX_V6T_ONHIGH", "SFX_V6T_ONIDLE", "SFX_V6T_ONLOW", "SFX_V6T_ONMID", 
        "SFX_V6T_ONVERYLOW", "SFX_V8_Z06_IDLE", "SFX_V8_Z06_OFFIDLE", "SFX_V8_Z06_OFFLOW", "SFX_V8_Z06_OFFMID", "SFX_V8_Z06_OFFRUMBLE", "SFX_V8_Z06_OFFVERYHIGH", "SFX_V8_Z06_OFFVERYLOW", "SFX_V8_Z06_ONIDLE", "SFX_V8_Z06_ONLIMITER", 
        "SFX_V8_Z06_ONMID", "SFX_V8_Z06_ONHIGH", "SFX_V8_Z06_ONLOW", "SFX_V8_Z06_ONLOWMID", "SFX_V8_Z06_ONVERYLOW", "SFX_V12_LAMBORGHINI_IDLE", "SFX_V12_LAMBORGHINI_LIMITER", "SFX_V12_LAMBORGHINI_OFFHIGH", "SFX_V12_LAMBORGHINI_OFFIDLE", "SFX_V12_LAMBORGHINI_OFFLOW", 
        "SFX_V12_LAMBORGHINI_OFFMID", "SFX_V12_LAMBORGHINI_OFFRUMBLE", "SFX_V12_LAMBORGHINI_OFFVERYLOW", "SFX_V12_LAMBORGHINI_ONHIGH", "SFX_V12_LAMBORGHINI_ONIDLE", "SFX_V12_LAMBORGHINI_ONLOW", "SFX_V12_LAMBORGHINI_ONMID", "SFX_V12_LAMBORGHINI_ONVERYLOW", "SFX_V12_TESTAROSSA_IDLE", "SFX_V12_TESTAROSSA_LIMITER", 
        "SFX_V12_TESTAROSSA_OFFHIGH", "SFX_V12_TESTAROSSA_OFFLOW", "SFX_V12_TESTAROSSA_OFFRUMBLE", "SFX_V12_TESTAROSSA_ONHIGH", "SFX_V12_TESTAROSSA_ONLOW", "SFX_V8_RUF_IDLE", "SFX_V8_RUF_OFFHIGH", "SFX_V8_RUF_OFFRUMBLE", "SFX_V8_RUF_OFFLIMITER", "SFX_V8_RUF_OFFLOW", 
        "SFX_V8_RUF_OFFMID", "SFX_V8_RUF_OFFVERYLOW", "SFX_V8_RUF_ONHIGH", "SFX_V8_RUF_ONLIMITER", "SFX_V8_RUF_ONLOW", "SFX_V8_RUF_ONMID", "SFX_V8_RUF_ONVERYLOW", "SFX_V8_SUPERCAR_IDLE", "SFX_V8_SUPERCAR_LIMITER", "SFX_V8_SUPERCAR_OFFHIGH", 
        "SFX_V8_SUPERCAR_OFFLOW", "SFX_V8_SUPERCAR_OFFMID", "SFX_V8_SUPERCAR_ONHIGH", "SFX_V8_SUPERCAR_ONLOW", "SFX_V8_SUPERCAR_ONMID", "SFX_V8_SUPERCAR_ONVERYLOW", "SFX_4NA_IDLE_LOWFI", "SFX_4NA_LIMITER_LOWFI", "SFX_4NA_OFFHIGH_LOWFI", "SFX_4NA_OFFLOW_LOWFI", 
        "SFX_4NA_OFFMID_LOWFI", "SFX_4NA_OFFVERYLOW_LOWFI", "SFX_4NA_ONHIGH_LOWFI", "SFX_4NA_ONIDLE_LOWFI", "SFX_4NA_ONLOW_LOWFI", "SFX_4NA_ONMID_LOWFI", "SFX_4NA_ONVERYLOW_LOWFI", "SFX_4T_IDLE_LOWFI", "SFX_4T_OFFHIGH_LOWFI", "SFX_4T_OFFLOW_LOWFI", 
        "SFX_4T_OFFMID_LOWFI", "SFX_4T_OFFRUMBLE_LOWFI", "SFX_4T_OFFVERYLOW_LOWFI", "SFX_4T_ONHIGH_LOWFI", "SFX_4T_ONIDLE_LOWFI", "SFX_4T_ONLIMITER_LOWFI", "SFX_4T_ONLOW_LOWFI", "SFX_4T_ONLOWMID_LOWFI", "SFX_4T_ONMID_LOWFI", "SFX_4T_ONVERYLOW_LOWFI", 
        "SFX_ELECTRIC_OFFHIGH_LOWFI", "SFX_ELECTRIC_OFFLOW_LOWFI", "SFX_ELECTRIC_ONHIGH_LOWFI", "SFX_ELECTRIC_ONLOW_LOWFI", "SFX_SUPERBIKE_IDLE_LOWFI", "SFX_SUPERBIKE_LIMITER_LOWFI", "SFX_SUPERBIKE_OFFHIGH_LOWFI", "SFX_SUPERBIKE_OFFIDLE_LOWFI", "SFX_SUPERBIKE_OFFLOW_LOWFI", "SFX_SUPERBIKE_OFFMID_LOWFI", 
        "SFX_SUPERBIKE_OFFRUMBLE_LOWFI", "SFX_SUPERBIKE_OFFVERYLOW_LOWFI", "SFX_SUPERBIKE_ONHIGH_LOWFI", "SFX_SUPERBIKE_ONIDLE_LOWFI", "SFX_SUPERBIKE_ONLOW_LOWFI", "SFX_SUPERBIKE_ONMID_LOWFI", "SFX_SUPERBIKE_ONVERYLOW_LOWFI", "SFX_V6NA_IDLE_LOWFI", "SFX_V6NA_LIMITER_LOWFI", "SFX_V6NA_OFFHIGH_LOWFI", 
        "SFX_V6NA_OFFLOW_LOWFI", "SFX_V6NA_OFFMID_LOWFI", "SFX_V6NA_OFFRUMBLE_LOWFI", "SFX_V6NA_OFFVERYLOW_LOWFI", "SFX_V6NA_ONHIGH_LOWFI", "SFX_V6NA_ONIDLE_LOWFI", "SFX_V6NA_ONLOW_LOWFI", "SFX_V6NA_ONMID_LOWFI", "SFX_V6NA_ONVERYLOW_LOWFI", "SFX_V6T_IDLE_LOWFI", 
        "SFX_V6T_LIMITER_LOWFI", "SFX_V6T_OFFHIGH_LOWFI", "SFX_V6T_OFFLOW_LOWFI", "SFX_V6T_OFFMID_LOWFI", "SFX_V6T_OFFRUMBLE_LOWFI", "SFX_V6T_OFFVERYLOW_LOWFI", "SFX_V6T_ONHIGH_LOWFI", "SFX_V6T_ONIDLE_LOWFI", "SFX_V6T_ONLOW_LOWFI", "SFX_V6T_ONMID_LOWFI", 
        "SFX_V6T_ONVERYLOW_LOWFI", "SFX_V8_Z06_IDLE_LOWFI", "SFX_V8_Z06_OFFIDLE_LOWFI", "SFX_V8_Z06_OFFLOW_LOWFI", "SFX_V8_Z06_OFFMID_LOWFI", "SFX_V8_Z06_OFFRUMBLE_LOWFI", "SFX_V8_Z06_OFFVERYHIGH_LOWFI", "SFX_V8_Z06_OFFVERYLOW_LOWFI", "SFX_V8_Z06_ONIDLE_LOWFI", "SFX_V8_Z06_ONLIMITER_LOWFI", 
        "SFX_V8_Z06_ONMID_LOWFI", "SFX_V8_Z06_ONHIGH_LOWFI", "SFX_V8_Z06_ONLOW_LOWFI", "SFX_V8_Z06_ONLOWMID_LOWFI", "SFX_V8_Z06_ONVERYLOW_LOWFI", "SFX_V12_LAMBORGHINI_IDLE_LOWFI", "SFX_V12_LAMBORGHINI_LIMITER_LOWFI", "SFX_V12_LAMBORGHINI_OFFHIGH_LOWFI", "SFX_V12_LAMBORGHINI_OFFIDLE_LOWFI", "SFX_V12_LAMBORGHINI_OFFLOW_LOWFI", 
        "SFX_V12_LAMBORGHINI_OFFMID_LOWFI", "SFX_V12_LAMBORGHINI_OFFRUMBLE_LOWFI", "SFX_V12_LAMBORGHINI_OFFVERYLOW_LOWFI", "SFX_V12_LAMBORGHINI_ONHIGH_LOWFI", "SFX_V12_LAMBORGHINI_ONIDLE_LOWFI", "SFX_V12_LAMBORGHINI_ONLOW_LOWFI", "SFX_V12_LAMBORGHINI_ONMID_LOWFI", "SFX_V12_LAMBORGHINI_ONVERYLOW_LOWFI", "SFX_V12_TESTAROSSA_IDLE_LOWFI", "SFX_V12_TESTAROSSA_LIMITER_LOWFI", 
        "SFX_V12_TESTAROSSA_OFFHIGH_LOWFI", "SFX_V12_TESTAROSSA_OFFLOW_LOWFI", "SFX_V12_TESTAROSSA_OFFRUMBLE_LOWFI", "SFX_V12_TESTAROSSA_ONHIGH_LOWFI", "SFX_V12_TESTAROSSA_ONLOW_LOWFI", "SFX_V8_RUF_IDLE_LOWFI", "SFX_V8_RUF_OFFHIGH_LOWFI", "SFX_V8_RUF_OFFRUMBLE_LOWFI", "SFX_V8_RUF_OFFLIMITER_LOWFI", "SFX_V8_RUF_OFFLOW_LOWFI", 
        "SFX_V8_RUF_OFFMID_LOWFI", "SFX_V8_RUF_OFFVERYLOW_LOWFI", "SFX_V8_RUF_ONHIGH_LOWFI", "SFX_V8_RUF_ONLIMITER_LOWFI", "SFX_V8_RUF_ONLOW_LOWFI", "SFX_V8_RUF_ONMID_LOWFI", "SFX_V8_RUF_ONVERYLOW_LOWFI", "SFX_V8_SUPERCAR_IDLE_LOWFI", "SFX_V8_SUPERCAR_LIMITER_LOWFI", "SFX_V8_SUPERCAR_OFFHIGH_LOWFI", 
        "SFX_V8_SUPERCAR_OFFLOW_LOWFI", "SFX_V8_SUPERCAR_OFFMID_LOWFI", "SFX_V8_SUPERCAR_ONHIGH_LOWFI", "SFX_V8_SUPERCAR_ONLOW_LOWFI", "SFX_V8_SUPERCAR_ONMID_LOWFI", "SFX_V8_SUPERCAR_ONVERYLOW_LOWFI", "SFX_NPC_4NA_IDLE", "SFX_NPC_4NA_OFFHIGH", "SFX_NPC_4NA_ONHIGH", "SFX_NPC_4NA_ONLOW", 
        "SFX_NPC_4NA_ONVERYLOW", "SFX_NPC_4T_IDLE", "SFX_NPC_4T_OFFHIGH", "SFX_NPC_4T_ONHIGH", "SFX_NPC_4T_ONLOWMID", "SFX_NPC_4T_ONVERYLOW", "SFX_NPC_SUPERBIKE_IDLE", "SFX_NPC_SUPERBIKE_OFFHIGH", "SFX_NPC_SUPERBIKE_ONHIGH", "SFX_NPC_SUPERBIKE_ONIDLE", 
        "SFX_NPC_SUPERBIKE_ONLOW", "SFX_NPC_V6NA_IDLE", "SFX_NPC_V6NA_OFFHIGH", "SFX_NPC_V6NA_ONHIGH", "SFX_NPC_V6NA_ONMID", "SFX_NPC_V6NA_ONVERYLOW", "SFX_NPC_V6T_IDLE", "SFX_NPC_V6T_OFFHIGH", "SFX_NPC_V6T_ONHIGH", "SFX_NPC_V6T_ONIDLE", 
        "SFX_NPC_V6T_ONLOW", "SFX_NPC_V8_Z06_IDLE", "SFX_NPC_V8_Z06_OFFVERYHIGH", "SFX_NPC_V8_Z06_ONHIGH", "SFX_NPC_V8_Z06_ONLOWMID", "SFX_NPC_V8_Z06_ONVERYLOW", "SFX_NPC_V12_LAMBORGHINI_OFFHIGH", "SFX_NPC_V12_LAMBORGHINI_OFFIDLE", "SFX_NPC_V12_LAMBORGHINI_ONHIGH", "SFX_NPC_V12_LAMBORGHINI_ONIDLE", 
        "SFX_NPC_V12_LAMBORGHINI_ONLOW", "SFX_NPC_V12_TESTAROSSA_IDLE", "SFX_NPC_V12_TESTAROSSA_OFFHIGH", "SFX_NPC_V12_TESTAROSSA_ONHIGH", "SFX_NPC_V12_TESTAROSSA_ONLOW", "SFX_NPC_V8_RUF_IDLE", "SFX_NPC_V8_RUF_OFFHIGH", "SFX_NPC_V8_RUF_ONHIGH", "SFX_NPC_V8_RUF_ONMID", "SFX_NPC_V8_RUF_ONVERYLOW", 
        "SFX_NPC_V8_SUPERCAR_IDLE", "SFX_NPC_V8_SUPERCAR_OFFHIGH", "SFX_NPC_V8_SUPERCAR_ONHIGH", "SFX_NPC_V8_SUPERCAR_ONLOW", "SFX_NPC_V8_SUPERCAR_ONVERYLOW", "SFX_GEAR_308_02", "SFX_GEAR_JAPANESE_01", "SFX_GEAR_JAPANESE_02", "SFX_GEAR_MUSCLECAR_01", "SFX_GEAR_MUSCLECAR_02", 
        "SFX_GEAR_RACE_01", "SFX_GEAR_RACE_02", "SFX_TURBO_DUMP_LOW_01", "SFX_TURBO_DUMP_MED_01", "SFX_TURBO_DUMP_HIGH_01", "SFX_TURBO_HISS", "SFX_TURBO_WHINE", "SFX_CRASHCAM_4NA_01", "SFX_CRASHCAM_4NA_02", "SFX_CRASHCAM_4NA_03", 
        "SFX_CRASHCAM_4T_01", "SFX_CRASHCAM_4T_02", "SFX_CRASHCAM_4T_03", "SFX_CRASHCAM_ELECTRIC_01", "SFX_CRASHCAM_ELECTRIC_02", "SFX_CRASHCAM_ELECTRIC_03", "SFX_CRASHCAM_SUPERBIKE_01", "SFX_CRASHCAM_SUPERBIKE_02", "SFX_CRASHCAM_SUPERBIKE_03", "SFX_CRASHCAM_V6NA_01", 
        "SFX_CRASHCAM_V6NA_02", "SFX_CRASHCAM_V6NA_03", "SFX_CRASHCAM_V6T_01", "SFX_CRASHCAM_V6T_02", "SFX_CRASHCAM_V6T_03", "SFX_CRASHCAM_V8_Z06_01", "SFX_CRASHCAM_V8_Z06_02", "SFX_CRASHCAM_V8_Z06_03", "SFX_CRASHCAM_V12_LAMBORGHINI_01", "SFX_CRASHCAM_V12_LAMBORGHINI_02", 
        "SFX_CRASHCAM_V12_LAMBORGHINI_03", "SFX_CRASHCAM_V12_TESTAROSSA_01", "SFX_CRASHCAM_V12_TESTAROSSA_02", "SFX_CRASHCAM_V12_TESTAROSSA_03", "SFX_CRASHCAM_V8_RUF_01", "SFX_CRASHCAM_V8_RUF_02", "SFX_CRASHCAM_V8_RUF_03", "SFX_CRASHCAM_V8_SUPERCAR_01", "SFX_CRASHCAM_V8_SUPERCAR_02", "SFX_CRASHCAM_V8_SUPERCAR_03", 
        "M_ELECTRO_01", "M_ELECTRO_02", "M_ELECTRO_03", "M_ELECTRO_04", "M_ELECTRO_05", "M_ELECTRO_06", "M_ELECTRO_07", "M_ELECTRO_08", "M_ELECTRO_09", "M_ELECTRO_10", 
        "M_ELECTRO_11", "M_ELECTRO_12", "M_TITLE", "M_GARAGE", "M_WIN", "M_LOSE", "M_LOADING", "SFX_MENU_BACK", "SFX_MENU_OPTION_BROWSE_1", "SFX_MENU_OPTION_BROWSE_2", 
        "SFX_MENU_PAINTSPRAY", "SFX_MENU_PAUSE", "SFX_MENU_UNPAUSE", "SFX_INGAME_COUNTDOWN", "SFX_INGAME_COUNTER_GO", "SFX_MENU_CONFIRM_1", "SFX_MENU_CONFIRM_2", "SFX_MENU_CONFIRM_3", "SFX_SCORE_COUNTER", "SFX_SCORE_COUNTER_FINAL", 
        "SFX_SCORE_STAR", "SFX_MENU_INSUFFISENT_FUNDS", "SFX_MENU_PURCHASE", "SFX_MENU_QUIT", "SFX_MENU_STAT_WHOOSH", "SFX_MENU_UNLOCK", "SFX_MENU_WHOOSH_FORWARD", "SFX_MENU_WHOOSH_BACKWARD", "SFX_MENU_START_RACE", "SFX_MENU_BROWSE", 
        "SFX_ENGINE_MENU", "VFX_COUNTDOWN_3", "VFX_COUNTDOWN_2", "VFX_COUNTDOWN_1", "VFX_COUNTDOWN_GO"
    };
    /**
     * Name to open for each registered sound: the bare file name when a raw resource was found,
     * otherwise the path exactly as passed to registerSounds; null until that index is registered.
     */
    static String fileNames[];
    /**
     * Byte offset of the sound inside the sound bin, set to -1 by init and replaced only when
     * SoundBinFile.getData returns an entry for the name.
     */
    static int dataOffsets[];
    /**
     * Byte size matching dataOffsets; stays 0 for a sound with no bin entry.
     */
    static int dataSizes[];
    /**
     * Raw resource id from getApkID; 0 when Resources.getIdentifier finds no raw resource of that
     * name, which registerSounds treats as "not packaged as a resource".
     */
    static int apkIds[];
    /**
     * True once registerSounds finds a remap target for the index, that is, when remapIndexes
     * holds something other than -1.
     */
    private static boolean remapped[];
    /**
     * Result of canSkipFile per index: false for the pickup range and the menu range, true for all
     * other sounds.
     */
    static boolean skipFlags[];
    /**
     * Result of isAlwaysLoaded per index, computed once in init.
     */
    private static boolean alwaysLoaded[];
    /**
     * Result of isBanned per index; init fills it with false for every slot.
     */
    private static boolean banned[];
    /**
     * Result of getPriority per index; init fills it with 0 for every slot.
     */
    private static int priorities[];
    /**
     * Group number from getInternalGroup, in the range 0–5, fixed in init before any sound is
     * registered.
     */
    static int groups[];
    /**
     * Index of the sound that stands in for this one, or -1 when none; init writes -1 and
     * registerSounds writes the result of getRemplaceIndex.
     */
    private static int remapIndexes[];
    /**
     * True for the drift, roll, offroad and ambience ranges, as decided by isForcedLongSFX.
     */
    static boolean forcedLongSfx[];
    /**
     * True for the player engine loops at both qualities, as decided by isForcedShortSFX.
     */
    static boolean forcedShortSfx[];
    /**
     * True for the ambience range only, as decided by isForcedUnload.
     */
    private static boolean forcedUnload[];

    /**
     * Decides per index whether a sound may be skipped. It returns false for 51–55 and 607–634 and
     * true everywhere else, including negative indexes and indexes past the table. For example, 52
     * gives false, 606 (m_loading) gives true, 607 gives false and 635 gives true.
     */
    static boolean canSkipFile(int p_idx) {
        // The instant boost and pickup sounds, 51–55, are kept out of the skippable set by this
        // early return.
        if (p_idx >= 51 && p_idx <= 55) {
            return false;
        }
        // True exactly when the index lies outside the menu and countdown block 607–634; the
        // bounds are inclusive, so both 607 and 634 return false.
        return p_idx < 607 || p_idx > 634;
    }

    /**
     * Resolves a file name to a raw resource id in this package. MainActivity.activity must be set before
     * the first call.
     */
    static int getApkID(String p_filename) {
        // Looks up the resources on each call, so a null MainActivity.activity fails here with a
        // NullPointerException before any name handling.
        Resources rec = MainActivity.activity.getResources();
        // Only the text after the last dot is removed: "sfx_roll.ogg" becomes "sfx_roll" and
        // "a.b.ogg" becomes "a.b". A name without a dot gives -1 here and is passed through
        // unchanged.
        int end = p_filename.lastIndexOf('.');
        if (end >= 0) {
            p_filename = p_filename.substring(0, end);
        }
        // Resources.getIdentifier returns 0 when no raw resource has this name in the app package;
        // registerSounds relies on that 0 through its apkIds[idx] > 0 test.
        return rec.getIdentifier(p_filename, "raw", MainActivity.activity.getPackageName());
    }

    /**
     * Picks a group number from 0 to 5 by testing ranges in a fixed order, so the first matching
     * range wins. Engine loops in 256–544 are split by their file name from resourceFileNames: any
     * name containing "limiter" or "idle" goes to 0, any other name containing "on" to 1, and the
     * rest to 2. Outside the named ranges, the menu block 607–634 goes to 3, except 630, and every
     * other index goes to 0.
     */
    static int getInternalGroup(int p_idx) {
        // Tire drift sounds 0–2; this test runs first, so these never reach the range checks
        // below.
        if (p_idx >= 0 && p_idx <= 2) {
            return 1;
        }
        // Roll, land and offroad surface sounds 3–10 share group 2.
        if (p_idx >= 3 && p_idx <= 10) {
            return 2;
        }
        // The same pickup range that canSkipFile refuses to skip.
        if (p_idx >= 51 && p_idx <= 55) {
            return 4;
        }
        // Ambience loops 77–89; index 76, the 747 ambience, is left out and falls through to group
        // 0.
        if (p_idx >= 77 && p_idx <= 89) {
            return 5;
        }
        // Engine loops for the player at both qualities and for npcs; these are the only indexes
        // for which resourceFileNames is read, so that table must keep at least 545 entries.
        if (p_idx >= 256 && p_idx <= 544) {
            // The limiter test comes before the "on" test, so "mem_od_sfx_4t_onlimiter.ogg" lands
            // in group 0 rather than 1.
            if (resourceFileNames[p_idx].lastIndexOf("limiter") != -1) {
                return 0;
            }
            // "idle" is checked before "on" too, so "mem_od_sfx_4na_onidle.ogg" and
            // "mem_od_sfx_sb_offidle.ogg" both give 0.
            if (resourceFileNames[p_idx].lastIndexOf("idle") != -1) {
                return 0;
            }
            // A plain substring test on the whole name: "mem_od_sfx_4na_onhigh.ogg" contains "on"
            // and gives 1. A name such as "mem_od_sfx_4na_offhigh.ogg" contains no "on" and falls
            // to 2 below.
            if (resourceFileNames[p_idx].lastIndexOf("on") != -1) {
                return 1;
            }
            // Remaining engine names, such as the off-load entries "offlow" and "offrumble", end
            // up in group 2.
            return 2;
        }
        // Index 630, sfx_engine_menu, sits inside the menu block but is pulled out here into group
        // 0 before the block test below.
        if (p_idx == 630) {
            return 0;
        }
        // Anything not yet matched and outside 607–634 gets group 0, for example 76, 545 or a
        // negative index.
        if (p_idx < 607 || p_idx > 634) {
            return 0;
        }
        // Only the menu and countdown indexes 607–629 and 631–634 reach this line.
        return 3;
    }

    /**
     * Every index gets priority 0; the argument is not read.
     */
    static int getPriority(int p_idx) {
        return 0;
    }

    /**
     * Maps an index to the single index that represents its family, or -1 when it has none. Tire
     * drifts 0–2 map to 1, curb hits 11–13 to 12, asphalt entries 14–16 to 15, the four rv passbys
     * 60–63 to 60 and the five fast right-lane passbys 64–68 to 64. A representative maps to
     * itself, so getRemplaceIndex(1) is 1, and registerSounds then marks index 1 as remapped as
     * well.
     */
    static int getRemplaceIndex(int p_idx) {
        // low-fi engine sounds share the indexes of their full-quality counterparts
        if (p_idx >= 376 && p_idx <= 495) {
            // An index in 376–495 is moved down by 120 into 256–375, so 380 becomes 260. Since
            // 256–375 falls in none of the ranges below, such an index still ends with -1.
            p_idx -= 120;
        }
        // First match wins; for example 2 returns 1, and 13 skips this branch and returns 12 from
        // the next one.
        if (p_idx >= 0 && p_idx <= 2) {
return 1;
        } else if (p_idx >= 11 && p_idx <= 13) {
return 12;
        } else if (p_idx >= 14 && p_idx <= 16) {
return 15;
        } else if (p_idx >= 60 && p_idx <= 63) {
return 60;
        } else if (p_idx >= 64 && p_idx <= 68) {
return 64;
        }
        // Every index outside the five families, such as 3, 17, 69 or any engine loop, lands here
        // with -1, which registerSounds reads as "no remap".
        return -1;
    }

    /**
     * True for 607–630, the menu block from sfx_menu_back up to sfx_engine_menu; the countdown
     * voices 631–634 are left out even though canSkipFile and getInternalGroup treat them as part
     * of the block.
     */
    static boolean isAlwaysLoaded(int p_idx) {
        return p_idx >= 607 && p_idx <= 630;
    }

    /**
     * No index is banned; the argument is not read.
     */
    static boolean isBanned(int p_idx) {
        return false;
    }

    /**
     * The two leading tests together cover 0–10, so this is true for 0–10 and 77–89: drifts, roll
     * and offroad surfaces, and ambiences. Index 76 and the curb hits at 11–13 give false.
     */
    static boolean isForcedLongSFX(int p_idx) {
        return (p_idx >= 0 && p_idx <= 2) || (p_idx >= 3 && p_idx <= 10) || (p_idx >= 77 && p_idx <= 89);
    }

    /**
     * Covers the player engine loops at both qualities, 256–495; the npc loops 496–544 give false
     * even though getInternalGroup still splits them by name.
     */
    static boolean isForcedShortSFX(int p_idx) {
        return p_idx >= 256 && p_idx <= 495;
    }

    /**
     * Only the ambience range 77–89, which isForcedLongSFX also includes, so those sounds carry
     * both flags.
     */
    static boolean isForcedUnload(int p_idx) {
        return p_idx >= 77 && p_idx <= 89;
    }

    /**
     * Allocates every table at the given length, fills each slot from the index-based rules and
     * then calls SoundBinFile.load(). The length must be zero or more, or allocation throws
     * NegativeArraySizeException. Calling init again replaces all arrays, discarding names, ids,
     * offsets and remaps recorded by earlier registerSounds calls. registerSounds must come after
     * this, since before it the arrays are null.
     */
    public static void init(int length) {
        fileNames = new String[length];
        dataOffsets = new int[length];
        dataSizes = new int[length];
        apkIds = new int[length];
        priorities = new int[length];
        groups = new int[length];
        remapIndexes = new int[length];
        remapped = new boolean[length];
        skipFlags = new boolean[length];
        alwaysLoaded = new boolean[length];
        banned = new boolean[length];
        forcedLongSfx = new boolean[length];
        forcedShortSfx = new boolean[length];
        forcedUnload = new boolean[length];
        // Runs from the last index down to 0. Each slot depends only on its own index, so the
        // direction does not change the result.
        for (int i = length - 1; i >= 0; i--) {
            // -1 marks "no bin entry yet"; registerSounds overwrites it only when
            // SoundBinFile.getData finds the name.
            dataOffsets[i] = -1;
            dataSizes[i] = 0;
            // -1 is the "no remap" marker that getRemplaceIndex also returns; the real value is
            // written at registration time.
            remapIndexes[i] = -1;
            remapped[i] = false;
            // Every flag below is a pure function of the index, so its value is known here before
            // any file is registered.
            skipFlags[i] = canSkipFile(i);
            priorities[i] = getPriority(i);
            alwaysLoaded[i] = isAlwaysLoaded(i);
            banned[i] = isBanned(i);
            // getInternalGroup reads resourceFileNames for 256–544, so this line reads the
            // built-in table rather than any registered name.
            groups[i] = getInternalGroup(i);
            forcedLongSfx[i] = isForcedLongSFX(i);
            forcedShortSfx[i] = isForcedShortSFX(i);
            forcedUnload[i] = isForcedUnload(i);
        }
        // Runs after all tables exist, so the bin data is loaded once per init, before the
        // SoundBinFile.getData lookups that registerSounds makes.
        SoundBinFile.load();
    }

    /**
     * Records one sound at slot idx. It strips any directory from filename, resolves a raw
     * resource id, copies offset and size from the bin when the name is listed there, chooses the
     * name to store and sets the remap fields. idx must be below the length given to init, or the
     * array writes throw ArrayIndexOutOfBoundsException. The stored data depends on the file name
     * passed, not on resourceFileNames, while the remap depends only on idx.
     */
    public static void registerSounds(int idx, String filename) {
        // find the last occurrence of '/'
        int start = filename.lastIndexOf('/');
        // A name without any '/' is used whole; otherwise "sounds/sfx_menu_back.ogg" becomes
        // "sfx_menu_back.ogg". A path ending in '/' leaves an empty name.
        String name = filename;
        if (start >= 0) {
            name = filename.substring(start + 1);
        }

        // Looks up the name without its extension, so "sfx_menu_back.ogg" is searched as the raw
        // resource "sfx_menu_back".
        apkIds[idx] = getApkID(name);

        // The bin is searched by the bare name including its extension, not by the path passed in.
        SoundBinEntry bin = SoundBinFile.getData(name);
        // With no bin entry, the -1 offset and 0 size set by init stay in place for this slot.
        if (bin != null) {
            dataOffsets[idx] = bin.offset;
            dataSizes[idx] = bin.size;
        }

        // A positive id means a raw resource exists, so only the bare name is kept. With id 0 the
        // full path as passed is stored, for example "sounds/x.ogg" rather than "x.ogg".
        if (apkIds[idx] > 0) {
            fileNames[idx] = name;
        } else {
            fileNames[idx] = filename;
        }

        // Uses only the index, so the same idx always gets the same remap target whatever file
        // name was passed.
        remapIndexes[idx] = getRemplaceIndex(idx);
        // The flag is only ever set to true here; once it is set, only a new init resets it to
        // false.
        if (remapIndexes[idx] != -1) {
            remapped[idx] = true;
        }
    }
}
