/*
 * String constants for exchanging intents with the DataWedge scanning service: one action for this
 * app, the soft-scan trigger action with its extra key and values, and the extra keys read from a
 * decoded barcode or magnetic stripe result.
 */
package be.garmevik.cru.data;

public class DataWedge {

    /**
     * Uses this app's own package prefix rather than the DataWedge namespace, so it names an
     * action belonging to this app.
     */
    public static final String ACTION_DATAWEDGE_RECEIVER = "be.garmevik.cru.datawedge";

    //DataWedge Action
    public final static String ACTION_SOFTSCANTRIGGER = "com.motorolasolutions.emdk.datawedge.api.ACTION_SOFTSCANTRIGGER";

    //Tags for the broadcast intent between the application and DataWedge service
    public final static String EXTRA_PARAM = "com.motorolasolutions.emdk.datawedge.api.EXTRA_PARAMETER";

    //Constants for toggle soft scan trigger api
    public final static String DWAPI_TOGGLE_SCANNING = "TOGGLE_SCANNING";
    /**
     * Start and stop values go in EXTRA_PARAM of an ACTION_SOFTSCANTRIGGER intent, alongside the
     * toggle value above.
     */
    public final static String DWAPI_START_SCANNING = "START_SCANNING";
    public final static String DWAPI_STOP_SCANNING = "STOP_SCANNING";
    /**
     * Extra keys for the decoded text, the input source and the barcode label type; SOURCE_TAG can
     * be compared with SCANNER_SOURCE.
     */
    public static final String DATA_STRING_TAG = "com.motorolasolutions.emdk.datawedge.data_string";
    public static final String SOURCE_TAG = "com.motorolasolutions.emdk.datawedge.source";
    public static final String SCANNER_SOURCE = "scanner";
    public static final String LABEL_TYPE_TAG = "com.motorolasolutions.emdk.datawedge.label_type";
    public static final String UNKNOWN = "Unknown";
    /**
     * Key for the raw decoded data, as opposed to the text in DATA_STRING_TAG.
     */
    public static final String DECODE_DATA_TAG = "com.motorolasolutions.emdk.datawedge.decode_data";

    //MSR
    public static final String MSR_DATA_TAG = "com.motorolasolutions.emdk.datawedge.msr_data";

    /**
     * Each of the three stripe tracks has four keys: data, status, encrypted and hashed, in the
     * same order per track.
     */
    public static final String MSR_TRACK1_TAG = "com.motorolasolutions.emdk.datawedge.msr_track1";
    public static final String MSR_TRACK1_STATUS_TAG = "com.motorolasolutions.emdk.datawedge.msr_track1_status";
    public static final String MSR_TRACK1_ENCRYPTED_TAG = "com.motorolasolutions.emdk.datawedge.msr_track1_encrypted";
    public static final String MSR_TRACK1_HASHED_TAG = "com.motorolasolutions.emdk.datawedge.msr_track1_hashed";

    public static final String MSR_TRACK2_TAG = "com.motorolasolutions.emdk.datawedge.msr_track2";
    public static final String MSR_TRACK2_STATUS_TAG = "com.motorolasolutions.emdk.datawedge.msr_track2_status";
    public static final String MSR_TRACK2_ENCRYPTED_TAG = "com.motorolasolutions.emdk.datawedge.msr_track2_encrypted";
    public static final String MSR_TRACK2_HASHED_TAG = "com.motorolasolutions.emdk.datawedge.msr_track2_hashed";

    public static final String MSR_TRACK3_TAG = "com.motorolasolutions.emdk.datawedge.msr_track3";
    public static final String MSR_TRACK3_STATUS_TAG = "com.motorolasolutions.emdk.datawedge.msr_track3_status";
    public static final String MSR_TRACK3_ENCRYPTED_TAG = "com.motorolasolutions.emdk.datawedge.msr_track3_encrypted";
    public static final String MSR_TRACK3_HASHED_TAG = "com.motorolasolutions.emdk.datawedge.msr_track3_hashed";
}
