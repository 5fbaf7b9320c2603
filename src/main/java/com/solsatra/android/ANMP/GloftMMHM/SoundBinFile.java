/*
 * Reads the packed sound file's index into a static map from name to SoundBinEntry, and getData
 * looks names up in that map. load has to run before lookups can find anything. It can run again,
 * because it empties the map first.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.HashMap;

/**
 * The index of the game's packed sound file, sounds.bin in the game's SD folder. The file starts
 * with the entry count, then each entry's name (modified UTF-8), offset from the file's start and
 * size (big-endian ints); the sound data follows. Without such a file the index holds no entry.
 */
final class SoundBinFile
{
    private static final HashMap<String, SoundBinEntry> entries = new HashMap<String, SoundBinEntry>();

    static String getPath()
    {
        return MainActivity.getSDFolder() + "/sounds.bin";
    }

    public static void load()
    {
        // Emptying the map first means a reload keeps no entry that the current file lacks. Only
        // entries read before any failure remain.
        entries.clear();
        try
        {
            DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(getPath())));
            try
            {
                // A count of zero or less reads no entry; a count of 3 reads three name, offset,
                // size triples.
                for (int i = in.readInt(); i > 0; i--)
                {
                    String name = in.readUTF();
                    SoundBinEntry entry = new SoundBinEntry();
                    entry.offset = in.readInt();
                    entry.size = in.readInt();
                    // When a name repeats, the later entry replaces the earlier one.
                    entries.put(name, entry);
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns null for a name that no load put in the map.
     */
    public static SoundBinEntry getData(String name)
    {
        return entries.get(name);
    }
}
