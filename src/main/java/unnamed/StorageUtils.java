package unnamed;

import com.dradalia.camerafi.VaultLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage lookups for the SD card search before API 19.
 */
public final class StorageUtils {
    private static final String MOUNT_TABLE = "/proc/mounts";
    private static final String[] STORAGE_VARIABLES = {"EXTERNAL_STORAGE", "SECONDARY_STORAGE"};

    /**
     * The mount point of every entry of the mount table; empty when the table can't be read.
     */
    public static List<String> getMountPoints() {
        List<String> mounts = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new FileReader(MOUNT_TABLE))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\\s+");
                if (fields.length > 1) {
                    mounts.add(fields[1]);
                }
            }
        } catch (IOException e) {
            VaultLog.logLabeled(VaultLog.getMethodName(), e.toString());
        }
        return mounts;
    }

    /**
     * The directories that the storage environment variables name; a variable may list several,
     * separated by ':'.
     */
    public static List<String> getStorageDirectories() {
        List<String> directories = new ArrayList<String>();
        for (String variable : STORAGE_VARIABLES) {
            String value = System.getenv(variable);
            if (value == null) {
                continue;
            }
            for (String directory : value.split(":")) {
                if (!directory.isEmpty()) {
                    directories.add(directory);
                }
            }
        }
        return directories;
    }

    public static boolean isStorageWritable(String path) {
        return new File(path).canWrite();
    }
}
