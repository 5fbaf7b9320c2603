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
        return availMemory / 1024 < 200;
    }

    private static boolean isSmallScreen()
    {
        Display d = MainActivity.instance.getWindowManager().getDefaultDisplay();
        int mWidth = d.getWidth();
        int mHeight = d.getHeight();
        return mWidth < 700 && mHeight < 700;
    }

    private static boolean isModelInList(String fileName, String key)
    {
        boolean bReturn = false;
        FileReader fr = null;

        try
        {
            File f = new File(fileName);
            fr = new FileReader(f);
            BufferedReader BR = new BufferedReader(fr);

            String line;

            while ((line = BR.readLine()) != null)
            {
                // if the phone model contains us, we are good
                if (!line.trim().isEmpty() && key.contains(line.trim()))
                {
                    if(line.charAt(0) != '#')
                        bReturn = true;
                    break;
                }
            }
        }
        catch (Exception e)
        {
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
        long l = 0;
        try
        {
            final FileReader localFileReader = new FileReader("/proc/meminfo");
            final BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            final String[] arrayOfString = localBufferedReader.readLine().split("\\s+");
            if(arrayOfString != null && arrayOfString.length == 3)
            {
                l = Integer.valueOf(arrayOfString[1]);
            }
            localBufferedReader.close();
            return l;
        }
        catch (final IOException e)
        {
        }
        return l;
    }

}
