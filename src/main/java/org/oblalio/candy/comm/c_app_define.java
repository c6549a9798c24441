package org.oblalio.candy.comm;

/**
 * app related definitions
 */
public class c_app_define {
    // define current version of the application
    public final static String define_app_outer_version = "3.0.2.guest"; // current
                                                                           // version

    // define url links
    public final static String define_url_http_game_dns = "http://api.game-server.example/";
    /**
     * The base URL followed by the outer version and a slash. c_application also compares
     * define_app_outer_version with the stored "versionName" and clears the picture directory when
     * they differ. Changing that value therefore moves every request built on this prefix and
     * wipes cached images once on the next start.
     */
    public final static String define_url_http_game_dns_ex = "http://api.game-server.example/"
            + define_app_outer_version + "/";
    public final static String define_app_package_name = "org.oblalio.candy"; // app
                                                                           // package
                                                                           // location
    public final static Integer define_app_version = 16;
    public final static String define_android_app_market_signature = "00000000"; // android
                                                                                  // app
                                                                                  // market
                                                                                  // signature

    // define current type of the version
    public final static Boolean define_app_current_is_release_version = true; // mark
                                                                               // client
                                                                               // as
                                                                               // formal
                                                                               // release
                                                                               // version
                                                                               // ,vice
                                                                               // versa
    public final static Boolean define_app_log_file_tracker = true; // detect or
                                                                    // not to
                                                                    // log file
                                                                    // for each
                                                                    // client
}
