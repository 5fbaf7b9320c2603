/*
 * Saves a copy of one web page into a directory. mirror() empties the directory, fetches the page
 * and writes it line by line; rewriteImageLinks() downloads the image of each image-map tag next
 * to the page and points the tag at the local file name. failed starts true, is cleared only by a
 * 200 response and is set again by any exception, so getFailed() is meaningful after mirror()
 * returns.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class WebPageMirror
{
  private boolean failed = true;
  private String pageUrl;
  private String outputDir;
  private String fileName;
  public ArrayList<String> imageUrls;
  boolean downloaded = false;


  public WebPageMirror( String pgUrl, String outDir, String file)
  {
    this.pageUrl = pgUrl;
    this.outputDir = outDir;
    this.fileName = file;
    this.imageUrls = new ArrayList();
  }  
  
  private String rewriteImageLinks( String line )
  {  	  	  	
    if( line.contains( "<img" ) && line.contains( "usemap"))
    {
      int start = line.indexOf( "http" ), end;

      if( start == -1 )
        return line;

      end = start;

      while( end < line.length() && "\"' \t>".indexOf( line.charAt( end ) ) == -1 )
        end++;

      String url = line.substring( start, end );
      downloadFile(url, outputDir + "/" + fileNameOf(url));      
      line = line.replace( url, fileNameOf(url));     
    }

    return line;
  }  
  
    public String fileNameOf( String url )
    {
        // With no '/' the whole string is returned, and a URL ending in '/' yields an empty name.
        return url.substring( url.lastIndexOf( '/' ) + 1 );
    }  

   public void mirror()
   {
	
    File dir = new File( outputDir );
    String[] children;
    
    dir.mkdirs();
    
    try
    {
    	if ( dir.isDirectory() )
    	{
    	    children = dir.list();
    	
    	    // Only plain files and empty subdirectories are removed, since delete() does not
    	    // recurse.
    	    for( int i = 0; i < children.length; i++ )
    	    {
    	    	new File( dir, children[i] ).delete();
    	    }     
    	}
    	
        PrintWriter p = new PrintWriter( new FileWriter( this.outputDir + "/" + this.fileName  ) );
        BufferedReader reader = null;

        HttpURLConnection conn = ( HttpURLConnection ) ( new URL ( pageUrl ) ).openConnection();
        
    	if( conn.getResponseCode() == HttpURLConnection.HTTP_OK )
    	{
    		failed = false;
			
    		reader = new BufferedReader( new InputStreamReader( conn.getInputStream() ) );
    		String l;
        		
    		while( ( l = reader.readLine() ) != null )
    			p.println( rewriteImageLinks(l) );	
    	}
    	else
    	{
    		failed = true;
    	}    	
    	
    	if ( reader != null )
    		reader.close();
    	
    	p.close();
    }    
    catch ( Exception ex )
    {
        failed = true;
        ex.printStackTrace();
    }
    
  }
  
  public void downloadFile(String url, String outputFileName) 
  {
    
      InputStream in = null;
      OutputStream out = null;
      URLConnection conn = null;
      
      try
      {
        conn = new URL( url ).openConnection();   
        in = new BufferedInputStream( conn.getInputStream() );
        out = new BufferedOutputStream( new FileOutputStream( outputFileName ) );
        
        int i;
        
        // Copies one byte at a time; downloaded becomes true once any byte is written, and an
        // IOException also marks the whole mirror as failed.
        while( ( i = in.read() ) != -1)
        {        	
        	out.write( i );
        	downloaded = true;
        }
        
        out.flush();
        out.close();
        in.close();
        
      }
      catch( IOException e )
      {
          failed = true;
          e.printStackTrace();
      }
      
    }
   
   public boolean getFailed()
   {
	    return failed;
   }
  
}
