/*
 * Fills static device settings once, in init, called with the application canvas. The settings are
 * the platform string, a low-memory flag, screen size, soft-key and cancel codes, the ok, hash and
 * star key characters, and a keyMode number. init probes optional classes and system properties,
 * then takes exactly one branch from an ordered chain of platform checks, each setting its own key
 * layout. initDefaults supplies the layout shared by one branch and the fallback, and other
 * classes read the public fields afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

// Configuration and device capability storage
public final class Config {

    /**
     * Set when the weak-reference class is missing, when a listed device matches, or by some
     * platform branches; no code here resets it to false.
     */
    public static boolean lowMemory = false;

    public static int screenWidth;
    public static int screenHeight;

    public static int leftSoftKey;
    public static int rightSoftKey;
    public static int okKey;
    public static int hashKey;
    public static int starKey;
    private static int cancelKey;

    public static String platform;
    public static int keyMode;

    public static boolean razrV3;

    /**
     * Device flags: game actions only for the codes -5 to -1, and round rects drawn one pixel
     * smaller.
     */
    public static boolean restrictGameActions;
    public static boolean roundRectFix;

    /**
     * Property names probed in order; the first one present ends the search.
     */
    private static final String[] imeiProperties = {"com.nokia.mid.imei","com.nokia.IMEI",
            "phone.imei", "com.sonyericsson.imei", "IMEI",
            "com.motorola.IMEI", "com.samsung.imei",
            "com.siemens.imei",
    };

    private static final String[] imsiProperties = {"com.nokia.mid.imsi",
            "com.sonyericsson.sim.subscribernumber", "phone.imsi","IMSI",
    };

    /**
     * Suffixes appended to "com.motorola."; any one of them loading counts as a match.
     */
    private static final String[] motorolaClasses = {
            "lwt.Button",
            "multimedia.FunLight",
            "pim.Contact",
            "location.AggregatePosition",
            "phonebook.PhoneBookRecord",
            "multimedia.Vibrator",
            "graphics.j3d.Effect3D",
            "multimedia.Lighting",
            "funlight.FunLight",
            "phone.Dialer",
            "io.FileConnection",
            "smsaccess.SMSMessage",
    };

    private static boolean snapshotSupported;

    /**
     * Returns true at the first class that loads and false only after all of them fail.
     */
    private static boolean hasMotorolaApi() {
        for (int n = 0; n < motorolaClasses.length; n++) {
            try {
                Class.forName("com.motorola." + motorolaClasses[n]);
                return true;
            } catch (ClassNotFoundException e) {
                continue;
            }
        }
        return false;
    }

    /**
     * True when the platform contains "SGH" or either of two vendor classes loads; catching
     * Throwable treats a linkage error as absence.
     */
    private static boolean isSamsung() {
        if (platform != null && platform.indexOf("SGH") != -1) {
            return true;
        }
        try {
            Class.forName("com.samsung.util.SMS");
            return true;
        } catch (Throwable t) {
            try {
                Class.forName("com.samsung.util.Vibration");
                return true;
            } catch (Throwable t2) {
                return false;
            }
        }

    }

    public static void init(Canvas canvas) {
        platform = System.getProperty("microedition.platform");

        // Early detection of some capabilities

        // Check for low memory
        try {
            // The result only affects lowMemory.
            Class.forName("java.lang.ref.WeakReference");
        } catch (ClassNotFoundException cnfe) {
            lowMemory = true;
        }

        try {
            Class.forName("javax.microedition.io.file.FileConnection");
        } catch (ClassNotFoundException cnfe) {
        }

        try {
            Class.forName("javax.microedition.pim.PIM");
        } catch (ClassNotFoundException cnfe) {
        }

        // Detect Bluetooth
        try {
            Class.forName("javax.bluetooth.UUID");
        } catch (ClassNotFoundException cnfe) {
        }

        // Requires the snapshot encodings property and a platform string without the excluded
        // model; initDefaults may clear the flag again later.
        if (((System.getProperty("video.snapshot.encodings") != null))
                && platform != null && (platform.indexOf("E61") == -1)) {
            snapshotSupported = true;
        }

        Config.screenWidth = canvas.getWidth();
        Config.screenHeight = canvas.getHeight();

        // Default codes; the branches below override them for their platforms.
        leftSoftKey = -6;
        rightSoftKey = -7;
        cancelKey = -8;

        int n;

        // Not all devices support getting of IMEI and IMSI numbers (Opaque
        // error if not supported).
        for (n = 0; n < imeiProperties.length; n++) {
            // Some devices throw instead of returning null for an unsupported property, so each
            // lookup is guarded on its own.
            try {
                if (System.getProperty(imeiProperties[n]) != null) {
                    break;
                }
            } catch (Throwable t) {
            }
        }
        for (n = 0; n < imsiProperties.length; n++) {
            try {
                if (System.getProperty(imsiProperties[n]) != null) {
                    break;
                }
            } catch (Throwable t) {
            }
        }

        // Nokia
        if (platform != null && platform.indexOf("Nokia") != -1) {

            // The first branch of the chain: getKeyName throws IllegalArgumentException for a code
            // the canvas does not know, and keyMode becomes 1 when the code is accepted or for the
            // listed model, otherwise 0 with cancelKey set to Integer.MIN_VALUE.
            okKey = '0';
            hashKey = '#';
            starKey = '*';
            try {
                if (platform.indexOf("E61") != -1) {
                    cancelKey = 8;
                } else {
                    canvas.getKeyName(cancelKey);
                }
                keyMode = 1;
            } catch (IllegalArgumentException iae) {
                cancelKey = Integer.MIN_VALUE;
                keyMode = 0;
            }

            String[] lowSgbDevices = new String[]{"6600", "7610", "6500", "6270",};

            for (n = 0; n < lowSgbDevices.length; n++) {
                if (platform.indexOf(lowSgbDevices[n]) != -1) {
                    break;
                }
            }

            // Set devices known to have low heap allocations
            String[] lowMemoryDevices = new String[]{"6280"};

            // A match on the low-heap list forces lowMemory.
            for (n = 0; n < lowMemoryDevices.length; n++) {
                if (platform.indexOf(lowMemoryDevices[n]) != -1) {
                    lowMemory = true;
                    break;
                }
            }

            String[] portraitScreens = new String[]{"7610"};

            for (n = 0; n < portraitScreens.length; n++) {
                if (platform.indexOf(portraitScreens[n]) != -1) {
                    break;
                }
            }

        } else if (platform != null && platform.indexOf("SonyEricsson") != -1) {

            // This branch uses the shared defaults, keyMode 2 included.
            initDefaults();

        } else if (hasMotorolaApi()) {

            // Motorola
            keyMode = 3;
            // The keyMode 3 branch; when the platform is missing or just "j2me", device.model
            // stands in before the model checks.
            okKey = '*';
            hashKey = '0';
            starKey = '0';

            if (platform == null || platform.equals("j2me")) {
                // fall back to the device.model property
                String dev;
                if ((dev = System.getProperty("device.model")) != null) {
                    platform = dev;
                }
                platform.indexOf("MOTORAZRV9");
                if (platform.indexOf("RAZRV3xx") != -1) {
                    razrV3 = true;
                }
            }

            // Test for S60
            if (platform != null && platform.indexOf("SymbianJ2ME") != -1) {
                // This sub-branch uses soft keys -10 and -11 and cancel code 8.
                leftSoftKey = -10;
                rightSoftKey = -11;
                cancelKey = 8;
            } else {
                if (platform == null) {
                    platform = "Probably Motorola V3";
                }

                // Otherwise the soft keys are -21 and -22, the cancel code survives only if the
                // canvas accepts it and snapshots are supported, and lowMemory is always set.
                leftSoftKey = -21;
                rightSoftKey = -22;
                try {
                    canvas.getKeyName(cancelKey);
                    if (!snapshotSupported) {
                        cancelKey = Integer.MIN_VALUE;
                    }
                } catch (IllegalArgumentException iae) {
                    cancelKey = Integer.MIN_VALUE;
                }
                lowMemory = true;
            }

        } else if (isSamsung()) { // Samsung

            // The keyMode 4 branch; oldPlatform is true only when the SMS class is missing and the
            // platform is exactly "j2me".
            keyMode = 4;
            okKey = '#';
            hashKey = '*';
            starKey = '0';
            boolean oldPlatform = false;
            try {
                Class.forName("com.samsung.util.SMS");
            } catch (Throwable t) {
                if (null != platform && platform.equals("j2me")) {
                    oldPlatform = true;
                }
            }

            if (platform != null) {

                if (platform.indexOf("SGH-U700") != -1 || platform.indexOf("SGH-U900") != -1 || oldPlatform) {
                    // On the listed models or an old platform the small fonts are replaced by the
                    // regular ones; any other non-null platform is marked low-memory.
                    TextFont.smallPlain = TextFont.plain;
                    TextFont.smallBold = TextFont.bold;
                } else {
                    lowMemory = true;
                }

            }


        } else if (platform != null && platform.indexOf("Jbed-FastBCC") != -1) {

            // The keyMode 6 branch sets key characters only and keeps the default soft and cancel
            // codes.
            keyMode = 6;
            starKey = '0';
            okKey = '0';
            hashKey = '#';

        } else if (platform != null && (platform.indexOf("SymbianJ2ME") != -1
                || platform.indexOf("Motorola") != -1)) {

            // The keyMode 5 branch takes the same soft and cancel codes as the S60 sub-branch
            // above.
            keyMode = 5;
            okKey = '*';
            hashKey = '0';
            starKey = '0';
            leftSoftKey = -10;
            rightSoftKey = -11;
            cancelKey = 8;

        } else {

            // Default
            initDefaults();
            // Overrides the keyMode 2 set by initDefaults, while its key characters and memory and
            // snapshot flags stay.
            keyMode = -1;
        }
    }

    private static void initDefaults() {

        okKey = '#';
        hashKey = '*';
        starKey = '0';
        keyMode = 2;

        // A platform containing any listed model is marked low-memory.
        String[] lowMemoryDevices = new String[]{"W550", "K500", "V800"};
        for (int n = 0; n < lowMemoryDevices.length; n++) {
            if (platform != null && platform.indexOf(lowMemoryDevices[n]) != -1) {
                lowMemory = true;
                break;
            }
        }

        // Runs after the snapshot test in init, so this model has no snapshot support even when
        // the property is reported.
        if (platform != null && platform.indexOf("K700") != -1) {
            snapshotSupported = false;
        }
    }

}
