/*
 * Measures storage two ways. The constructor reads a filesystem's block counts through StatFs and
 * keeps its total and used bytes, from which getUsedPercent derives a percentage. Each static
 * category method queries the MediaStore content provider for the SIZE column of matching rows and
 * sums the nonzero values. Each of those methods zeroes one shared public static field, refills
 * it, and returns it, so the field holds the last total computed for its category.
 */
package com.lorletia.navigationview;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

class Storage {
    //This Class is For Storage Measurements
    public static long otherappsize =0;
    /**
     * Each of these static totals is zeroed and refilled by its matching get...CateSize method;
     * otherappsize above is filled by getDocCateSize.
     */
    public static long imageappsize =0;
    public static long vedioappsize =0;
    public static long musicappsize =0;
    public static long appsize =0;

    /**
     * Both sizes are in bytes and are held as doubles, so the percentage below is computed in
     * floating point.
     */
    private final double m_l_total_Space;
    private final double m_l_total_Used_Space;

    /**
     * StatFs throws IllegalArgumentException for a path it cannot stat, so construction fails for
     * a bad directory.
     */
    Storage(String l_Dir_path, Boolean l_extern_yes_no, Boolean remove, int display_number, int color_code) {
        boolean primary_External_sd_yes_no = l_Dir_path.equalsIgnoreCase(Environment.getExternalStorageDirectory().toString());
        boolean primary_External_sd_not_removable = primary_External_sd_yes_no && !Environment.isExternalStorageRemovable();

        StatFs m_o_stat = new StatFs(l_Dir_path);

        double l_total_Free_Space;

        // Before API 18 only the int getters exist; casting each to long before multiplying keeps
        // the product from overflowing, e.g. 4096-byte blocks × 1,000,000 blocks = 4,096,000,000,
        // which is above int's 2,147,483,647.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            m_l_total_Space = (long) m_o_stat.getBlockSize() * (long) m_o_stat.getBlockCount();
            l_total_Free_Space = (long) m_o_stat.getBlockSize() * (long) m_o_stat.getFreeBlocks();
        } else {
            m_l_total_Space = m_o_stat.getBlockSizeLong() * m_o_stat.getBlockCountLong();
            l_total_Free_Space = m_o_stat.getBlockSizeLong() * m_o_stat.getFreeBlocksLong();
        }
        // Free blocks include those reserved for the system, so used space counts only blocks
        // actually allocated.
        m_l_total_Used_Space = m_l_total_Space - l_total_Free_Space;
    }

    /**
     * Example: total 64e9 bytes and free 16e9 give used 48e9, so the result is 48/64 × 100 = 75.0;
     * a zero total gives 0/0, which is NaN in float.
     */
    public float getUsedPercent() {
        return ((float) m_l_total_Used_Space / (float) m_l_total_Space) * 100;
    }

    public static long getApkCateSize(Context con){
        appsize =0;
        // Searches the Files table of the external volume, projecting only SIZE, so column index 0
        // in the loop is the size; SQLite LIKE ignores ASCII case, so ".APK" paths match too.
        Uri Fileuri = MediaStore.Files.getContentUri("external");
        String appselec = MediaStore.Files.FileColumns.DATA +" LIKE '%.apk'";
        Cursor cursorapk = con.getContentResolver().query(Fileuri, new String[] {MediaStore.Files.FileColumns.SIZE},appselec,
                null, null);
        // query returns null when the provider cannot be reached; with Java assertions off this
        // line does nothing, and a null cursor then throws at moveToNext.
        assert cursorapk != null;
        while(cursorapk.moveToNext()) {
            long size = cursorapk.getLong(0);
            // Rows with a zero or null size (getLong gives 0) add nothing to the total.
            if(size != 0) {
                appsize += size;
            }
        }
        cursorapk.close();
        return appsize;
    }

    public static long getDocCateSize(Context con){
        otherappsize =0;
        Uri Fileuri = MediaStore.Files.getContentUri("external");
        // Twelve OR-joined suffix tests on the file path; the string is the whole WHERE clause, so
        // no parentheses are needed.
        String docselec = MediaStore.Files.FileColumns.DATA +" LIKE '%.text'"+
                " or "+MediaStore.Files.FileColumns.DATA +" LIKE '%.txt'"+
                " or "+MediaStore.Files.FileColumns.DATA +" LIKE '%.pdf'"+
                " or "+MediaStore.Files.FileColumns.DATA +" LIKE '%.xlsx'"+
                " or "+MediaStore.Files.FileColumns.DATA +" LIKE '%.ppt'"+
                " or "+MediaStore.Files.FileColumns.DATA +" LIKE '%.pptx'"+
                " or "+MediaStore.Files.FileColumns.DATA +" LIKE '%.doc'"+
                " or "+MediaStore.Files.FileColumns.DATA +" LIKE '%.docx'"+
                " or "+MediaStore.Files.FileColumns.DATA +" LIKE '%.odp'"+
                " or "+MediaStore.Files.FileColumns.DATA +" LIKE '%.odt'"+
                " or "+MediaStore.Files.FileColumns.DATA +" LIKE '%.xls'"+
                " or "+MediaStore.Files.FileColumns.DATA +" LIKE '%.rtf'";
        Cursor cursordoc = con.getContentResolver().query(Fileuri, new String[] {MediaStore.Files.FileColumns.SIZE},docselec,
                null, null);
        assert cursordoc != null;
        while(cursordoc.moveToNext()) {
            long size = cursordoc.getLong(0);
            if(size != 0) {
                otherappsize += size;
            }
        }
        cursordoc.close();
        return otherappsize;
    }

    public static long getMusicCateSize(Context con){
        musicappsize =0;
        // No selection is given, so every row in the external audio table is counted.
        Uri Audiouri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursormusic = con.getContentResolver().query(Audiouri, new String[] {MediaStore.Files.FileColumns.SIZE},
                null, null, null);
        assert cursormusic != null;
        while(cursormusic.moveToNext()) {
            long size = cursormusic.getLong(0);
            if(size != 0) {
                musicappsize += size;
            }
        }
        cursormusic.close();
        return musicappsize;
    }

    public static long getVideoCateSize(Context con){
        vedioappsize =0;
        // As with audio, every external video row is summed with no filter.
        Uri Vediouri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursorvideo = con.getContentResolver().query(Vediouri, new String[] {MediaStore.Files.FileColumns.SIZE},
                null, null, null);
        assert cursorvideo != null;
        while(cursorvideo.moveToNext()) {
            long size = cursorvideo.getLong(0);
            if(size != 0) {
                vedioappsize += size;
            }
        }
        cursorvideo.close();
        return vedioappsize;
    }



    public static long getImageCateSize(Context con){
        imageappsize =0;
        // Every external image row is summed with no filter.
        Uri Imageuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursorImg = con.getContentResolver().query(Imageuri, new String[] {MediaStore.Files.FileColumns.SIZE},
                null, null, null);
        assert cursorImg != null;
        while(cursorImg.moveToNext()) {
            long size = cursorImg.getLong(0);
            if(size != 0) {
                imageappsize += size;
            }
        }
        cursorImg.close();
        return imageappsize;
    }

}
