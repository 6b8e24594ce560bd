/*
 * Path helpers: the last segment of a slash-separated path, and a rename that never overwrites.
 */
package com.network.fransfer.upload.utils;

import java.io.File;

public class Utils {
    public static String getFileName(String filePath) {
        if (filePath != null) {
            // With no '/' the index is -1 + 1 = 0, so the whole string is returned; "dir/x.txt"
            // gives "x.txt".
            return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        }
        return "";
    }

    public  static boolean renameFile(String ofile, String nfile){
        try{
            File f0=new File(ofile);
            File f1=new File(nfile);
            // Returns false if the source is missing, the target exists, or an exception is
            // thrown.
            if(f0.exists()&&!f1.exists()){
                return f0.renameTo(f1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
