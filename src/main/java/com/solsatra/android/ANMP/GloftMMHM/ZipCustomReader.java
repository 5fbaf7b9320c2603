/*
 * Reads a ZIP archive with its own parser to extract native .so libraries. The constructor opens
 * the file and parses the end-of-central-directory record into entries, a map from entry name to
 * offsets and sizes. readEntryData() then uses an entry's local header to find its data and
 * inflates it, and extractLib() writes the bytes under a directory and marks them executable.
 * unzipSoFiles() runs this whole path for the first .so entry that extracts, and the
 * RandomAccessFile opened during parsing is reused by every later read.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ZipCustomReader {

	 public static String libDirectory = "/data/data/com.solsatra.android.ANMP.GloftMMHM/libs/";
	 
	 static ArrayList<String> extractedNames;

     HashMap<String, ComponentInfo> entries = new HashMap<String, ComponentInfo>();
     RandomAccessFile zipFile;
     
	 /**
	  * Assembles size bytes least significant first, e.g. bytes 0x34,0x12 give 0x1234; with size
	  * 4, a top byte of 0x80 or more yields a negative int.
	  */
	 private static int readLittleEndian(byte[] data, int offset, int size) {
	        int result = 0;
	        for (int i = 0; i < size; i++)
	            result += (data[offset + i] & 0x000000FF) << 8 * i;
	        return result;
	    }
	    
	    static long EOCD_SIGNATURE = 101010256;
	    static long CENTRAL_DIR_SIGNATURE = 33639248;
	    static long LOCAL_HEADER_SIGNATURE = 67324752;
	    static long DATA_DESCRIPTOR_SIGNATURE = 134695760;

	    static long ZIP64_EOCD_SIGNATURE = 1347240518;
	    static long CENTRAL_DIR_SIGNATURE_ALT = 33639248;
	    static long ZIP64_LOCATOR_SIGNATURE = 1347240519;
	    static long DATA_DESCRIPTOR_SIGNATURE_ALT = 134695760;

	    // reads the end-of-central-directory record and indexes every entry by name
	    private boolean parseCentralDirectory(String filePath){
	        
	        int signature, centralDirEntriesDisk, centralDirEntriesTotal,centralDirSize,centralDirOffset,nameLength,extraLength,commentLength;
	       
	        try {
	        	zipFile = new RandomAccessFile(filePath,"r");
	            
	            byte[] probeRaw = new byte[1024];
	            
	            // header is the same array as probeRaw, so each record read into probeRaw below is
	            // parsed through header.
	            byte[] header = probeRaw;
					
					int fileLength = (int)zipFile.length();
					// The end record is read from the last 22 bytes, its size without a trailing
					// comment, so an archive ending in a comment fails the signature check and
					// parsing returns false.
					zipFile.seek(fileLength - 22);
					if (zipFile.read(probeRaw, 0, 22) < 22)
						return false;	
					
					signature = readLittleEndian(probeRaw, 0, 4);
				    centralDirEntriesDisk = readLittleEndian(probeRaw, 8, 2);
				    centralDirEntriesTotal = readLittleEndian(probeRaw, 10, 2);
				    centralDirSize = readLittleEndian(probeRaw, 12, 4);
				    centralDirOffset = readLittleEndian(probeRaw, 16, 4);
				    
				    // Rejects a bad signature, a central directory that does not fit inside the
				    // file, or a multi-disk archive; entries then stays as it was, which is empty
				    // for a new reader.
				    if (((signature != EOCD_SIGNATURE) && (signature != ZIP64_EOCD_SIGNATURE)) 
		        			||  (centralDirSize + centralDirOffset) > fileLength 
		        			|| centralDirEntriesDisk != centralDirEntriesTotal) 
		        		return false;
					
		        	
		        	entries = new HashMap<String, ComponentInfo>();

		        // Each record is 46 fixed bytes followed by the name, extra and comment fields;
		        // e.g. an 8-byte name with no extra or comment moves the offset on by 54. A short
		        // read stops the loop but still returns true with the entries found so far, and a
		        // repeated name replaces the earlier entry.
		        for (int i = 0; i < centralDirEntriesDisk; i++) {
		                   // seek to appropriate offset
		        		zipFile.seek(centralDirOffset);
		        		
		        		if (zipFile.read(probeRaw, 0, 46) < 46)
		        			break;
		        		
		        		ComponentInfo centralDirInfo = new ComponentInfo();
        
		        		  centralDirInfo.modTime = readLittleEndian(header, 12, 2);
                              centralDirInfo.crc = readLittleEndian(header, 16, 4);
                              centralDirInfo.compressedSize = readLittleEndian(header, 20, 4);
                              centralDirInfo.uncompressedSize = readLittleEndian(header, 24, 4);
                              
                         
                              nameLength = readLittleEndian(header, 28, 2);
                              extraLength = readLittleEndian(header, 30, 2);
                              commentLength = readLittleEndian(header, 32, 2);
                              centralDirInfo.localHeaderOffset = readLittleEndian(header, 42, 4);
		        		   
		        		   byte[] nameBuf = new byte[nameLength];
                           centralDirOffset += 46;
                            // read the entry's name field
                           zipFile.seek(centralDirOffset);
                           zipFile.read(nameBuf, 0, nameLength);

                           centralDirInfo.name =  new String(nameBuf,"UTF-8");
                           
                           centralDirOffset += nameLength + extraLength + commentLength;
                           entries.put(centralDirInfo.name, centralDirInfo);
                           
                           
                        }
		        return true;
			} catch (IOException e) {
			}
	        return false;
	    }
	    
    public static void makeLibExecutable(String path)
    {
    	// From GINGERBREAD on, File.setExecutable sets the owner execute bit; older versions run
    	// chmod on the lib directory and on the file, ignoring failures.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
    		File lib = new File(path);
    		lib.setExecutable(true);
    	}
    	else {
    		try{
    			Runtime.getRuntime().exec("/system/bin/chmod u+x "+libDirectory );
    			Runtime.getRuntime().exec("/system/bin/chmod u+x "+path );
    		}
    		catch (Exception e) {
    		}
    	}
    }
    
    static public boolean unzipSoFiles(String zipPath, String libDir)
    {
    	  // The constructor parses the archive; an unreadable file leaves no entries, so the
    	  // result is false.
    	  ZipCustomReader reader = new ZipCustomReader(zipPath);  
          	// extract the first .so entry that can be written
    		return reader.extractFirstSo(libDir) != null;
    }
    
    
    public ZipCustomReader(String filePath)
	 {		
	 // extractedNames is static, so each new reader resets the list shared by all readers.
	 extractedNames = new ArrayList<String>();
		
	     
	 this.parseCentralDirectory(filePath); 		
	 }
  
    
    public  boolean extractLib(String extractDir, String libName)
	 {
    	// check if entry exists in the zip
		ComponentInfo entry = entries.get(libName);
		if (entry == null)
			return false;
		
		byte[] uncompressedValue = readEntryData(libName);
		if (uncompressedValue == null)
			return false;
		
		
		File file = new File(libDirectory);
		file.mkdir();
		
		try {
			String outputPath = extractDir + "/" + libName;
			outputPath.replace("//", "/");
			// Refuses names such as ../x.so that would resolve outside extractDir.
			if (!isInsideDir(extractDir, outputPath))
				return false;
			FileOutputStream outputStream= new FileOutputStream(outputPath);	
			outputStream.write(uncompressedValue);
			outputStream.close();
			ZipCustomReader.makeLibExecutable(libDirectory+"/"+libName);
			return true;		
		} catch (IOException e) {
			return false;			
		}		
	 }
	 

    private static boolean isInsideDir(String baseDir, String path) throws IOException
    {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// The separator is appended so that a sibling such as /data/libs2/a.so is not taken as
		// inside /data/libs.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
    }

    public byte[] readEntryData(String libName)
	 {
     // Returns null for an unknown name, a bad local header, a failed read or inflate, or a size
     // mismatch.
     if (entries == null)
    	 return null;
        
       ComponentInfo entry = entries.get(libName);

       if (entry == null)
		return null;
       
       try {
         
       byte[] compressedValue;
       byte[] uncompressedValue;
       int mHdrGPBF,mHdrMethod,mHdrCompressedSize, mHdrUncompressedSize, mHdrFilenameLength,mHdrExtraLength;
       
   dataSeek: {

       byte[] header = new byte[30];
   
       // seek to the current entry & read the local header
      
       zipFile.seek(entry.localHeaderOffset);
       zipFile.read(header, 0, 30);
		  
       // Only the signature, flags, method and length fields of the local header are used; the
       // data sizes come from the central directory entry.
       int signature  = readLittleEndian(header, 0, 4);
       mHdrGPBF  = readLittleEndian(header, 6, 2);
       mHdrMethod = readLittleEndian(header, 8, 2);
       mHdrCompressedSize = readLittleEndian(header, 18, 4);
       mHdrUncompressedSize = readLittleEndian(header, 22, 4);
       mHdrFilenameLength = readLittleEndian(header, 26, 2);
       mHdrExtraLength = readLittleEndian(header, 28, 2);
           
       // verify local header's signature
       if (signature!= LOCAL_HEADER_SIGNATURE &&
               signature != ZIP64_LOCATOR_SIGNATURE) {
           return null;
       }

       // verify that GPBF is sane
       if ((mHdrGPBF & 0x0008) != 0 &&
               (mHdrCompressedSize != 0 || mHdrUncompressedSize != 0)) {
           // Flag bit 0x0008 means the sizes follow the data, so the local header must hold zeros
           // there.
           return null;
       }

   } // dataSeek

   compressedValue = new byte[entry.compressedSize];
   uncompressedValue = new byte[entry.uncompressedSize];

  // Data starts after the 30-byte local header and the header's own name and extra lengths, which
  // may differ from the central directory's.
  zipFile.seek(entry.localHeaderOffset + 30 + mHdrFilenameLength + mHdrExtraLength);
  zipFile.read(compressedValue,0, entry.compressedSize);
  // a stored entry's data is not compressed
  if (mHdrMethod == 0)
      return compressedValue;
  
      
   // true selects raw deflate without a zlib header, which is how ZIP entries store it.
   Inflater inflater = new Inflater( true);

   inflater.setInput(compressedValue);

   try {
       // One inflate call must produce exactly uncompressedSize bytes; any other count is treated
       // as corrupt data and gives null.
       int extracted = inflater.inflate(uncompressedValue);

       if (extracted != entry.uncompressedSize) {
           throw new DataFormatException();
       }
   } catch (DataFormatException e) {
       return null;
   } finally {
       inflater.end();
   }
   
  
   return uncompressedValue;

   
   	   
      } catch (IOException ex) {           
          return null;
      }

	 }
   
    public String extractFirstSo(String outputDir)
    {
        // HashMap order is unspecified, so with several matches the one extracted first is not
        // fixed; any name containing ".so" counts.
        for (String key : entries.keySet() )
        {
            ComponentInfo entry = entries.get(key);
            if (entry.name.contains(".so"))
            {
                if (extractLib(outputDir, key))
                    return entry.name;
            }
        }
        
        return null;
    }
}
