/*
 * Decides whether the game should run in a reduced "optimization" mode on this device. The checks
 * run against MainActivity: a free-RAM threshold, a screen-size limit and a list of device models
 * read from a text file in the SD folder. Any single check that passes turns the mode on.
 * MainActivity.instance must already exist, because the memory and screen checks read it.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.Display;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class PhonesOptimization{

    public static boolean IsOptimization(){
        // Starts from the memory result, and each later check can only switch it to true, never
        // back to false.
        boolean bReturn = IsOptimizationForMemory();

        if(isSmallScreen())
            bReturn = true;

        String phonelist = MainActivity.getSDFolder() + "/phonelist.txt";
        if(isModelInList(phonelist, Build.MODEL))
            bReturn = true;

        return bReturn;
    }

    public static boolean IsOptimizationForMemory(){
        long availMemory = getAvailMemory();
        getThresholdMemory();
        getTotalMemory();
        // getAvailMemory has already turned bytes into KB, so this second division gives MB. For
        // example, 157286400 bytes becomes 153600 KB, then 150 MB, and 150 < 200 returns true.
        return availMemory / 1024 < 200;
    }

    private static boolean isSmallScreen()
    {
        Display d = MainActivity.instance.getWindowManager().getDefaultDisplay();
        int width = d.getWidth();
        int height = d.getHeight();
        // Both dimensions must be under 700 pixels. A 1280x720 display fails on both sides, while
        // 480x640 passes.
        return width < 700 && height < 700;
    }

    private static boolean isModelInList(String fileName, String key)
    {
        boolean bReturn = false;
        FileReader fr = null;

        try
        {
            File f = new File(fileName);
            fr = new FileReader(f);
            BufferedReader reader = new BufferedReader(fr);

            String line;

            while ((line = reader.readLine()) != null)
            {
                // if the phone model contains us, we are good
                if (!line.trim().isEmpty() && key.contains(line.trim()))
                {
                    // A matching line starting with '#' still ends the search at the break below,
                    // but it leaves the result false. Only the first matching line decides.
                    if(line.charAt(0) != '#')
                        bReturn = true;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            // A missing or unreadable list file lands here, and the method returns false.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (fr != null)
                    fr.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return bReturn;
    }

    private static long getAvailMemory()
    {
        ActivityManager m = (ActivityManager)MainActivity.instance.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        m.getMemoryInfo(mi);
        // Returns kilobytes; MemoryInfo.availMem is in bytes.
        return mi.availMem / 1024;
    }

    private static long getThresholdMemory()
    {
        ActivityManager m = (ActivityManager)MainActivity.instance.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        m.getMemoryInfo(mi);
        return mi.threshold / 1024;
    }

    private static long getTotalMemory()
    {
        long total = 0;
        try
        {
            final FileReader fileReader = new FileReader("/proc/meminfo");
            final BufferedReader reader = new BufferedReader(fileReader, 8192);
            // The first line of /proc/meminfo normally reads like "MemTotal:  1024000 kB". That
            // splits into three fields, and the middle one is the size in kB.
            final String[] fields = reader.readLine().split("\\s+");
            if(fields != null && fields.length == 3)
            {
                total = Integer.valueOf(fields[1]);
            }
            reader.close();
            return total;
        }
        catch (final IOException e)
        {
        }
        // Stays 0 when the file can't be read or the first line doesn't split into exactly three
        // fields.
        return total;
    }

}
