package com.solsatra.android.ANMP.GloftMMHM;

/**
 * One entry of a zip file's central directory: its name, sizes, CRC, time and where its local
 * header starts. It has no behaviour.
 */
class ComponentInfo{
	public String name;
	public int uncompressedSize;
	public int compressedSize;
	public int crc;
	public int modTime;
	public int localHeaderOffset;
}
