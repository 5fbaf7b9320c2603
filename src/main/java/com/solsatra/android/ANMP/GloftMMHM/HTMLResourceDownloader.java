/*
 * Fetches one HTML page on the calling thread and saves it as fileName under outputDir, after
 * emptying that directory. Run passes each page line to rewriteLine. For image-map lines,
 * rewriteLine calls download to save the image beside the page and fileNameOf to swap the absolute
 * address for a local name. The failed flag is shared by run and download, so an image error marks
 * the whole run failed, as read through isFailed after run returns.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public final class HTMLResourceDownloader
{
    public ArrayList resources;
    private String   outputDir;
    private String   url;
    /**
     * Starts true and is cleared only when the page answers HTTP 200, so a downloader never run,
     * or whose run threw, reports failure.
     */
    private boolean  failed = true;
    private String   fileName;
    /**
     * Set once any image byte is written and never reset.
     */
    boolean          received = false;
    
    public HTMLResourceDownloader(final String url, final String outputDir, final String fileName) {
        this.url = url;
        this.outputDir = outputDir;
        this.fileName = fileName;
        this.resources = new ArrayList();
    }
    
    // Downloads the image of an image-map line and points the line at the local copy.
    private String rewriteLine(String line) {
        if (line.contains("<img") && line.contains("usemap")) {
            final int start = line.indexOf("http");
            if (start != -1) {
                int end;
                // Only the first address starting with http on the line is taken, ending at the
                // first quote, apostrophe, space, tab or '>'; an src URL ending in /img/map.png is
                // saved as outputDir/map.png and replaced in the line by map.png.
                for (end = start; end < line.length() && "\"' \t>".indexOf(line.charAt(end)) == -1; ++end) {}
                final String imageUrl = line.substring(start, end);
                this.download(imageUrl, this.outputDir + "/" + fileNameOf(imageUrl));
                line = line.replace(imageUrl, fileNameOf(imageUrl));
            }
        }
        return line;
    }
    
    private void download(final String url, final String outputFileName) {
        try {
            final BufferedInputStream bufferedInputStream = new BufferedInputStream(new URL(url).openConnection().getInputStream());
            final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outputFileName));
            while (true) {
                final int read = bufferedInputStream.read();
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(read);
                this.received = true;
            }
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            bufferedInputStream.close();
        }
        catch (IOException ex) {
            this.failed = true;
            ex.printStackTrace();
        }
    }
    
    private static String fileNameOf(final String str) {
        // With no '/' lastIndexOf gives -1, so the whole string is returned; any query string
        // stays in the name.
        return str.substring(str.lastIndexOf('/') + 1);
    }
    
    public final void run() {
        final File file = new File(this.outputDir);
        file.mkdirs();
        try {
            if (file.isDirectory()) {
                final String[] list = file.list();
                for (int i = 0; i < list.length; ++i) {
                    new File(file, list[i]).delete();
                }
            }
            // The writer is opened before the request, so the output file exists, empty, even when
            // the page is not fetched.
            final PrintWriter printWriter = new PrintWriter(new FileWriter(this.outputDir + "/" + this.fileName));
            final HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(this.url).openConnection();
            BufferedReader bufferedReader = null;
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                this.failed = false;
                String line;
                bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                while ((line = bufferedReader.readLine()) != null) {
                    printWriter.println(this.rewriteLine(line));
                }
            }
            else {
                this.failed = true;
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            printWriter.close();
        }
        catch (Exception ex) {
            this.failed = true;
            ex.printStackTrace();
        }
    }
    
    public final boolean isFailed() {
        return this.failed;
    }
}
