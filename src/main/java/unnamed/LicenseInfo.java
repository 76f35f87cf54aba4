package unnamed;

import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.dradalia.camerafi.VLicense;
import com.dradalia.camerafi.vl;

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

    private boolean offline = false;
    private boolean valid = false;
    public boolean watermark = false;
    public boolean intro = false;
    private String expiryDate;
    public String licenseType;
    public String product;
    public String cutoffDate;
    public String errorMessage;

    public boolean hasRanges = false;
    public List ranges = new ArrayList();

    public LicenseInfo(String key) {
        vl.s(vl.getMethodName());

        vl.s(vl.getMethodName());


        new VLicense();
        String decrypt = VLicense.authenticate(key.toCharArray(), key.length());
        Log.d("camerafi-lib", "decrypt : " +  decrypt);

        vl.e(vl.getMethodName());

        String[] tokens = decrypt.split("\\|");

        String header = tokens[0];
        String headerType = header.substring(0, 8);
        if (headerType.equals("00010201")) {
            this.expiryDate = "9999-12-31";
            this.licenseType = "Permanent";
        } else if (headerType.equals("00010202")) {
            this.expiryDate = header.substring(8);
            this.licenseType = String.format("Fixed Term / Expiration Date : %s", new Object[]{this.expiryDate});
        }

        String[] licenseInfo = tokens[1].split("/");
        this.offline = licenseInfo[0].equals("online=false");
        this.watermark = licenseInfo[1].equals("watermark=true");
        this.product = licenseInfo[2];
        this.intro = licenseInfo[3].equals("intro=true");
        this.cutoffDate = licenseInfo[4];

        String ranges = licenseInfo[5];
        parseRanges(ranges);

        if (this.offline) {
            vl.s(vl.getMethodName());

            if (this.licenseType.equals("Permanent")) {
                this.valid = true;
            } else {
                String today = formatDate("yyyy-MM-dd");
                if (this.expiryDate.compareTo(today) > 0) {
                    this.valid = true;
                }
                else {
                    this.errorMessage = "License has expired.";
                }
            }
            vl.e(vl.getMethodName());

        }
        else {
            vl.s(vl.getMethodName());

            vl.s(vl.getMethodName());
            vl.s(vl.getMethodName());

            vl.s(vl.getMethodName());

            String serverDate = fetchUrl("http://support.vendor.example/datetime/date.php");
            if (serverDate.length() > 10) {
                serverDate = serverDate.substring(0, 10);
            }

            vl.e(vl.getMethodName());

            if (!serverDate.isEmpty()) {
                if (this.expiryDate.compareTo(serverDate) > 0) {
                    this.valid = true;
                } else {
                    this.errorMessage = "License has expired.";
                }
            } else {
                this.errorMessage = "Unable to connect to the network. Please check the network connection status.";
            }

            vl.e(vl.getMethodName());

        }
        vl.e(vl.getMethodName());
    }

    // Checks the expiry date against the local device date.
    private void checkExpiry(){
        vl.s(vl.getMethodName());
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
        vl.e(vl.getMethodName());

    }


    private void verifyOnline(boolean smartLicense) {
        vl.s(vl.getMethodName());

        vl.s(vl.getMethodName());

        String serverDate = fetchUrl("http://support.vendor.example/datetime/date.php");
        if (serverDate.length() > 10) {
            serverDate = serverDate.substring(0, 10);
        }

        vl.e(vl.getMethodName());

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

        vl.e(vl.getMethodName());


    }

    public final boolean isValid() {
        vl.s(vl.getMethodName());
        vl.e(vl.getMethodName());
        return this.valid;
    }

    public final String getErrorMessage() {
        vl.s(vl.getMethodName());
        vl.e(vl.getMethodName());
        return this.errorMessage;
    }

    public final String getProduct() {

        vl.s(vl.getMethodName());
        vl.e(vl.getMethodName());
        return this.product;
    }

    public final String getLicenseType() {

        vl.s(vl.getMethodName());
        vl.e(vl.getMethodName());
        return this.licenseType;
    }

    public final boolean isWatermark() {

        vl.s(vl.getMethodName());
        vl.e(vl.getMethodName());
        return this.watermark;
    }
    public final boolean isIntro() {

        vl.s(vl.getMethodName());
        vl.e(vl.getMethodName());
        return this.intro;
    }

    public final boolean isCutoffReached() {
        vl.s(vl.getMethodName());
        String today = formatDate("yyMMdd");
        boolean reached = this.cutoffDate.compareTo(today) <= 0;
        vl.e(vl.getMethodName());
        return reached;
    }

    private static String decrypt(String s) {
        vl.s(vl.getMethodName());


        new VLicense();
        String decrypt = VLicense.authenticate(s.toCharArray(), s.length());
        Log.d("camerafi-lib", "decrypt : " +  decrypt);

        vl.e(vl.getMethodName());
        return decrypt;
    }

    public static String formatDate(String pattern) {
        vl.s(vl.getMethodName());
        pattern = new SimpleDateFormat(pattern, Locale.KOREA).format(new Date(System.currentTimeMillis()));
        vl.e(vl.getMethodName());

        return pattern;

    }

    private String fetchServerDate() {

        vl.s(vl.getMethodName());

        String serverDate = fetchUrl("http://support.vendor.example/datetime/date.php");
        if (serverDate.length() > 10) {
            serverDate = serverDate.substring(0, 10);
        }

        vl.e(vl.getMethodName());

        return serverDate;
    }

    private static String fetchUrl(String urlStr) {

        vl.s(vl.getMethodName());

        StringBuilder builder = new StringBuilder();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlStr).openConnection();
            if (connection != null) {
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
            return "Error : NetworkOnMainThreadException - " + e.getMessage();
        }
        catch (Exception e) {
            return "Error : Exception - " + e.getMessage();
        }
        vl.e(vl.getMethodName());

        return builder.toString();
    }

    private static boolean isAuthorized() {
        vl.s(vl.getMethodName());
        vl.s(vl.getMethodName());

        return true;
    }


    public final boolean hasRanges() {
        vl.s(vl.getMethodName());
        vl.e(vl.getMethodName());
        return this.hasRanges;
    }

    // Parses "start:end[:label]" hex ranges separated by '^'.
    private void parseRanges(String rangesText) {

        vl.s(vl.getMethodName());

        String[] strings = rangesText.split("\\^");
        for (int strIndex = 0; strIndex < strings.length; strIndex++) {
            String[] rangelist = strings[strIndex].split(":");
            if (rangelist[0].equals("null")) {
                continue;
            }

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
        vl.e(vl.getMethodName());

    }

    public final List getRanges() {
        vl.s(vl.getMethodName());
        vl.e(vl.getMethodName());
        return this.ranges;
    }
}
