package net_62v.meta;

import java.io.File;

public final class FileUtils
{
    /**
     * Deletes the file or the whole tree under it; true when nothing of it is left.
     */
    public static boolean deleteRecursively(File file)
    {
        boolean deleted = true;
        // Null for a plain file or a directory that cannot be listed.
        File[] children = file.listFiles();
        if(children != null)
            for(File child : children)
                deleted &= deleteRecursively(child);
        // A file already gone counts as deleted.
        return (file.delete() || !file.exists()) && deleted;
    }
}
