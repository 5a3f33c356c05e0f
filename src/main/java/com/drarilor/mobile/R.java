package com.drarilor.mobile;

public final class R {
    private R() {
    }

    public static final class color {
        public static int colorPrimary = 2131099698;
        public static int colorPrimaryDark = 2131099699;
        public static int iconBackground = 2131099767;
        public static int splashscreen_background = 2131100449;

        private color() {
        }
    }

    public static final class drawable {
        public static int assets_map_hmsatellite = 2131230839;
        public static int assets_map_hmvector = 2131230840;
        public static int ic_launcher_background = 2131230971;
        public static int node_modules_maplibre_maplibrereactnative_lib_module_assets_heading = 2131231080;
        public static int node_modules_reactnativedropdownpicker_src_themes_dark_icons_arrowdown = 2131231081;
        public static int node_modules_reactnativedropdownpicker_src_themes_dark_icons_arrowup = 2131231082;
        public static int node_modules_reactnativedropdownpicker_src_themes_dark_icons_close = 2131231083;
        public static int node_modules_reactnativedropdownpicker_src_themes_dark_icons_tick = 2131231084;
        public static int node_modules_reactnativedropdownpicker_src_themes_light_icons_arrowdown = 2131231085;
        public static int node_modules_reactnativedropdownpicker_src_themes_light_icons_arrowup = 2131231086;
        public static int node_modules_reactnativedropdownpicker_src_themes_light_icons_close = 2131231087;
        public static int node_modules_reactnativedropdownpicker_src_themes_light_icons_tick = 2131231088;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131231089;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131231090;
        public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131231091;
        public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131231092;
        public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131231093;
        public static int node_modules_rnmapbox_maps_src_assets_heading = 2131231094;
        public static int rn_edit_text_material = 2131231115;
        public static int splashscreen_logo = 2131231121;

        private drawable() {
        }
    }

    public static final class integer {
        public static int react_native_dev_server_port = 2131427397;

        private integer() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int keep = 2131820544;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 2131820546;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 2131820547;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 2131820548;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 2131820549;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 2131820550;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 2131820551;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 2131820552;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 2131820553;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 2131820554;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 2131820555;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 2131820556;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 2131820557;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 2131820558;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 2131820559;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 2131820560;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 2131820561;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 2131820562;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 2131820563;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 2131820564;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131886111;
        public static int expo_splash_screen_resize_mode = 2131886237;
        public static int expo_splash_screen_status_bar_translucent = 2131886238;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131951630;
        public static int Theme_App_SplashScreen = 2131952191;

        private style() {
        }
    }
}
