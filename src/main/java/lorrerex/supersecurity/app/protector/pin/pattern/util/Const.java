/*
 * Shared constants: store links, the text offered when sharing the app, and key names for a
 * preferences file.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.util;

public class Const {

    public static String APP_URL = "https://play.google.com/store/apps/details?id=lorrerex.supersecurity.app.protector.pin.pattern";
    public static String ACCNAME = "https://play.google.com/store/apps/developer?id=Example+Studio";
    /**
     * Built once when the class loads, so a later change to APP_URL does not reach this text.
     */
    public static String SHARE_APP = "Download this amazing app. : \n\n" + APP_URL;

    public static void setFacebookTest(){
    }
    public static final String GOOGLE_TEST_DEVICE = "";

    public static String PRFS_ADS1 = "ads1";
    public static String PRFS_ADS3 = "ads2";
    public static String PRFS_NAME = "MyAppPrfs";
    public static String PRFS_INSTALLED = "installed";
    public static String PRFS_INSTALL_COUNT = "installCount";

}
