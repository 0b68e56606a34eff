/*
 * Static helpers that turn raw values into display text: recording names into dates, byte counts
 * into K/M/G/T sizes, millisecond durations into mm:ss, and the current clock into date and time
 * strings. Only formatRecordName builds on another helper, reformatDate.
 */
package app.media;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class FormatUtils {
    public static String formatRecordName(String srcName) {
        // The name must split into exactly four parts on "_"; parts 1 and 2 joined form a
        // yyyyMMddHHmmss stamp and part 3 is appended, so "A_20200101_123000_x.mp4" becomes
        // "2020-01-01  12:30:00  x.mp4".
        String[] strArray = srcName.split("_");
        if (strArray.length != 4) {
            return srcName;
        }
        String name = "";
        try {
            name = reformatDate(strArray[1] + strArray[2], "yyyyMMddHHmmss", "yyyy-MM-dd  HH:mm:ss  ");
            name += strArray[3];
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String formatSize(long size) {
        String suffix = "0.00K";
        double fileSize = size;
        NumberFormat df = new DecimalFormat("0.00");
        String[] units = {"K", "M", "G", "T"};
        // Each pass divides by 1024 and keeps the last value that was at least 1 in its unit: 1536
        // gives 1.50K, 3145728 gives 3.00M, and under 1024 bytes the value stays in K, so 512
        // gives 0.50K.
        for (int i = 0; i < 4; i++) {
            fileSize /= 1024.0;
            if (fileSize < 1.0) {
                if (i == 0) {
                    suffix = df.format(fileSize) + units[i];
                    break;
                }
                break;
            } else
                suffix = df.format(fileSize) + units[i];
        }
        return suffix;
    }

    public static String reformatDate(String string, String fromPattern, String toPattern) throws ParseException {
        DateFormat fDate = new SimpleDateFormat(fromPattern);
        // Non-lenient parsing throws ParseException for out-of-range fields such as month 13
        // instead of rolling them over.
        fDate.setLenient(false);
        Date d = fDate.parse(string);
        DateFormat tDate = new SimpleDateFormat(toPattern);
        return tDate.format(d);
    }

    public static String currentDate() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        return f.format(date);
    }

    public static String currentTime() {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return f.format(date);
    }

    public static String formatDuration(int mms) {
        String min = "";
        String sss = "";
        // Integer division drops the leftover milliseconds: 125500 gives 125 s, shown as "02:05";
        // minutes are not split into hours, so 3600000 gives "60:00".
        mms = mms / 1000;
        min = mms / 60 + "";
        sss = mms % 60 + "";
        return String.format("%02d:%02d", Integer.parseInt(min), Integer.parseInt(sss));
    }

}
