/*
 * Decodes a license key through VLicense.authenticate, parses the pipe-separated result into
 * license fields and decides validity, all in the constructor. The first token's 8-character
 * prefix selects a permanent or a fixed-term license. The second token holds slash-separated
 * flags, the product, a cutoff and a range list, which is parsed into HexRange objects. Offline
 * licenses are checked against the device clock and the rest against a date fetched over HTTP, so
 * construction can block on the network. The getters then read the outcome; validity and the error
 * message are settled when the constructor returns.
 */
package unnamed;

import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.dradalia.camerafi.VLicense;
import com.dradalia.camerafi.VaultLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LicenseInfo {

    /**
     * True only when the first flag field is exactly online=false; selects the device-clock check
     * instead of the server-date check.
     */
    private boolean offline = false;
    /**
     * Stays false unless a check passes; read through isValid.
     */
    private boolean valid = false;
    public boolean watermark = false;
    public boolean intro = false;
    /**
     * Text in yyyy-MM-dd form: a fixed far-future value for permanent licenses, or the header
     * after its 8-character prefix.
     */
    private String expiryDate;
    public String licenseType;
    public String product;
    /**
     * Compared as text with today's yyMMdd in isCutoffReached, so it needs that same six-digit
     * form.
     */
    public String cutoffDate;
    /**
     * Null while the license is valid; otherwise the reason the check failed.
     */
    public String errorMessage;

    /**
     * Set when any range is added, so it tells whether ranges is non-empty.
     */
    public boolean hasRanges = false;
    public List ranges = new ArrayList();

    public LicenseInfo(String key) {
        VaultLog.logStart(VaultLog.getMethodName());

        VaultLog.logStart(VaultLog.getMethodName());


        new VLicense();
        String decrypt = VLicense.authenticate(key.toCharArray(), key.length());
        Log.d("camerafi-lib", "decrypt : " +  decrypt);

        VaultLog.logEnd(VaultLog.getMethodName());

        // Splits on a literal '|', escaped because split takes a regex. Token 0 is the header and
        // token 1 the slash-separated field list; with fewer tokens the constructor throws.
        String[] tokens = decrypt.split("\\|");

        String header = tokens[0];
        // Only the first 8 characters pick the type; a prefix that matches neither branch leaves
        // expiryDate and licenseType null.
        String headerType = header.substring(0, 8);
        if (headerType.equals("00010201")) {
            this.expiryDate = "9999-12-31";
            this.licenseType = "Permanent";
        } else if (headerType.equals("00010202")) {
            // The rest of the header after the prefix is taken as the expiry date in yyyy-MM-dd
            // form.
            this.expiryDate = header.substring(8);
            this.licenseType = String.format("Fixed Term / Expiration Date : %s", new Object[]{this.expiryDate});
        }

        // The fields are positional: online flag, watermark flag, product, intro flag, cutoff,
        // range list. A flag is true only on an exact match, so watermark=TRUE reads as false.
        String[] licenseInfo = tokens[1].split("/");
        this.offline = licenseInfo[0].equals("online=false");
        this.watermark = licenseInfo[1].equals("watermark=true");
        this.product = licenseInfo[2];
        this.intro = licenseInfo[3].equals("intro=true");
        this.cutoffDate = licenseInfo[4];

        String ranges = licenseInfo[5];
        parseRanges(ranges);

        if (this.offline) {
            VaultLog.logStart(VaultLog.getMethodName());

            if (this.licenseType.equals("Permanent")) {
                this.valid = true;
            } else {
                String today = formatDate("yyyy-MM-dd");
                // Dates compare as text, which orders yyyy-MM-dd correctly because every field is
                // zero-padded and fixed-width. The test is strict, so a license that expires today
                // already counts as expired.
                if (this.expiryDate.compareTo(today) > 0) {
                    this.valid = true;
                }
                else {
                    this.errorMessage = "License has expired.";
                }
            }
            VaultLog.logEnd(VaultLog.getMethodName());

        }
        else {
            VaultLog.logStart(VaultLog.getMethodName());

            VaultLog.logStart(VaultLog.getMethodName());
            VaultLog.logStart(VaultLog.getMethodName());

            VaultLog.logStart(VaultLog.getMethodName());

            String serverDate = fetchUrl("http://support.vendor.example/datetime/date.php");
            // Keeps only the first 10 characters, the length of yyyy-MM-dd, which drops any time
            // part and the newline fetchUrl appends.
            if (serverDate.length() > 10) {
                serverDate = serverDate.substring(0, 10);
            }

            VaultLog.logEnd(VaultLog.getMethodName());

            // An empty reply, from a non-200 status or an empty body, is reported as a network
            // problem and leaves the license invalid.
            if (!serverDate.isEmpty()) {
                // Permanent licenses carry the far-future expiry, so online they pass whenever a
                // server date is obtained.
                if (this.expiryDate.compareTo(serverDate) > 0) {
                    this.valid = true;
                } else {
                    this.errorMessage = "License has expired.";
                }
            } else {
                this.errorMessage = "Unable to connect to the network. Please check the network connection status.";
            }

            VaultLog.logEnd(VaultLog.getMethodName());

        }
        VaultLog.logEnd(VaultLog.getMethodName());
    }

    // Checks the expiry date against the local device date.
    private void checkExpiry(){
        VaultLog.logStart(VaultLog.getMethodName());
        // Runs the same device-clock check as the constructor's offline branch.
        if (this.licenseType.equals("Permanent")) {
            this.valid = true;
        }
        else {
            String today = formatDate("yyyy-MM-dd");
            if (this.expiryDate.compareTo(today) > 0) {
                this.valid = true;
            }
            else {
                this.errorMessage = "License has expired.";
            }
        }
        VaultLog.logEnd(VaultLog.getMethodName());

    }


    /**
     * Works like the constructor's online branch, except that with smartLicense false it reports
     * an unregistered user even when the server date was obtained, and valid stays false.
     */
    private void verifyOnline(boolean smartLicense) {
        VaultLog.logStart(VaultLog.getMethodName());

        VaultLog.logStart(VaultLog.getMethodName());

        String serverDate = fetchUrl("http://support.vendor.example/datetime/date.php");
        if (serverDate.length() > 10) {
            serverDate = serverDate.substring(0, 10);
        }

        VaultLog.logEnd(VaultLog.getMethodName());

        if (!serverDate.isEmpty()) {
            if (smartLicense) {
                if (this.expiryDate.compareTo(serverDate) > 0) {
                    this.valid = true;
                } else {
                    this.errorMessage = "License has expired.";
                }
            } else {
                this.errorMessage = "Unregistered user.";
            }
        } else {
            this.errorMessage = "Unable to connect to the network. Please check the network connection status.";
        }

        VaultLog.logEnd(VaultLog.getMethodName());


    }

    public final boolean isValid() {
        VaultLog.logStart(VaultLog.getMethodName());
        VaultLog.logEnd(VaultLog.getMethodName());
        return this.valid;
    }

    public final String getErrorMessage() {
        VaultLog.logStart(VaultLog.getMethodName());
        VaultLog.logEnd(VaultLog.getMethodName());
        return this.errorMessage;
    }

    public final String getProduct() {

        VaultLog.logStart(VaultLog.getMethodName());
        VaultLog.logEnd(VaultLog.getMethodName());
        return this.product;
    }

    public final String getLicenseType() {

        VaultLog.logStart(VaultLog.getMethodName());
        VaultLog.logEnd(VaultLog.getMethodName());
        return this.licenseType;
    }

    public final boolean isWatermark() {

        VaultLog.logStart(VaultLog.getMethodName());
        VaultLog.logEnd(VaultLog.getMethodName());
        return this.watermark;
    }
    public final boolean isIntro() {

        VaultLog.logStart(VaultLog.getMethodName());
        VaultLog.logEnd(VaultLog.getMethodName());
        return this.intro;
    }

    /**
     * Compares today's yyMMdd from the device clock with cutoffDate. Because the test is <= 0, the
     * cutoff counts as reached on the cutoff day itself.
     */
    public final boolean isCutoffReached() {
        VaultLog.logStart(VaultLog.getMethodName());
        String today = formatDate("yyMMdd");
        boolean reached = this.cutoffDate.compareTo(today) <= 0;
        VaultLog.logEnd(VaultLog.getMethodName());
        return reached;
    }

    /**
     * Makes the same decoding call the constructor makes on the key, and returns the text
     * unparsed.
     */
    private static String decrypt(String s) {
        VaultLog.logStart(VaultLog.getMethodName());


        new VLicense();
        String decrypt = VLicense.authenticate(s.toCharArray(), s.length());
        Log.d("camerafi-lib", "decrypt : " +  decrypt);

        VaultLog.logEnd(VaultLog.getMethodName());
        return decrypt;
    }

    /**
     * Formats the current device time, not a server time, with the given SimpleDateFormat pattern
     * in the Korean locale; the parameter is reused to hold the result.
     */
    public static String formatDate(String pattern) {
        VaultLog.logStart(VaultLog.getMethodName());
        pattern = new SimpleDateFormat(pattern, Locale.KOREA).format(new Date(System.currentTimeMillis()));
        VaultLog.logEnd(VaultLog.getMethodName());

        return pattern;

    }

    /**
     * Returns the server reply cut to 10 characters, the same steps the constructor performs
     * inline.
     */
    private String fetchServerDate() {

        VaultLog.logStart(VaultLog.getMethodName());

        String serverDate = fetchUrl("http://support.vendor.example/datetime/date.php");
        if (serverDate.length() > 10) {
            serverDate = serverDate.substring(0, 10);
        }

        VaultLog.logEnd(VaultLog.getMethodName());

        return serverDate;
    }

    /**
     * Returns the body of a GET request with each line followed by '\n', an empty string for a
     * non-200 status, or text starting with "Error :" when an exception is thrown.
     */
    private static String fetchUrl(String urlStr) {

        VaultLog.logStart(VaultLog.getMethodName());

        StringBuilder builder = new StringBuilder();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlStr).openConnection();
            if (connection != null) {
                // The connection attempt gives up after 10 seconds, and caching is off so each
                // call reaches the server for a fresh date.
                connection.setConnectTimeout(10000);
                connection.setUseCaches(false);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    while (true) {
                        String inputLine = reader.readLine();
                        if (inputLine == null) {
                            break;
                        }
                        builder.append(new StringBuilder(String.valueOf(inputLine)).append('\n').toString());
                    }
                    reader.close();
                }
                connection.disconnect();
            }
        }
        catch (NetworkOnMainThreadException e) {
            // Android throws this when network I/O runs on the main thread, so building a
            // LicenseInfo there yields this text instead of a date.
            return "Error : NetworkOnMainThreadException - " + e.getMessage();
        }
        catch (Exception e) {
            return "Error : Exception - " + e.getMessage();
        }
        VaultLog.logEnd(VaultLog.getMethodName());

        return builder.toString();
    }

    private static boolean isAuthorized() {
        VaultLog.logStart(VaultLog.getMethodName());
        VaultLog.logStart(VaultLog.getMethodName());

        return true;
    }


    public final boolean hasRanges() {
        VaultLog.logStart(VaultLog.getMethodName());
        VaultLog.logEnd(VaultLog.getMethodName());
        return this.hasRanges;
    }

    // Parses "start:end[:label]" hex ranges separated by '^'.
    private void parseRanges(String rangesText) {

        VaultLog.logStart(VaultLog.getMethodName());

        // Entries are separated by '^' (escaped for the regex) and the fields within an entry by
        // ':'. For example, "1a:2f:cam" becomes a range from 26 to 47 labelled cam, and "1a:2f"
        // gets an empty label.
        String[] strings = rangesText.split("\\^");
        for (int strIndex = 0; strIndex < strings.length; strIndex++) {
            String[] rangelist = strings[strIndex].split(":");
            // An entry whose start field is the text null is skipped, which lets a license carry
            // an empty range list.
            if (rangelist[0].equals("null")) {
                continue;
            }

            // Hex parsing throws NumberFormatException on a bad digit, and the exception escapes
            // the constructor.
            int start = Integer.parseInt(rangelist[0], 16);
            int end = Integer.parseInt(rangelist[1], 16);
            String label = "";

            if (rangelist.length == 3) {
                label = rangelist[2];
            }
            HexRange range = new HexRange(start, end, label);
            this.ranges.add(range);
            this.hasRanges = true;

        }
        VaultLog.logEnd(VaultLog.getMethodName());

    }

    /**
     * Returns the live list, so changes a caller makes show up in later calls.
     */
    public final List getRanges() {
        VaultLog.logStart(VaultLog.getMethodName());
        VaultLog.logEnd(VaultLog.getMethodName());
        return this.ranges;
    }
}
